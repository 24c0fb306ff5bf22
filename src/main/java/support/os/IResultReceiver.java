/*
 * Binder interface that delivers a result code and an optional Bundle across processes.
 * Stub.asInterface returns the local object when the binder lives in this process and otherwise
 * wraps it in Proxy. Proxy marshals the call into a one-way transaction with code 1, and
 * Stub.onTransact on the receiving side unpacks the same layout and calls onReceiveResult. The
 * interface token, the result code and the flagged Bundle must be written and read in the same
 * order on both sides.
 */
package support.os;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    // Nullable values are written with a leading 0/1 presence flag.
    abstract class ParcelUtils {
        private static Object readNullableParcelable(Parcel source, Parcelable.Creator creator) {
            // Reads the flag written by writeNullableParcelable: 0 means null, and no data follows
            // it.
            boolean isNotNull = source.readInt() != 0;
            if (!isNotNull) return null;
            return creator.createFromParcel(source);
        }
        private static void writeNullableParcelable(Parcel source, Parcelable value, int flags) {
            boolean isNull = value == null;
            if (isNull) source.writeInt(0);
            else {
                source.writeInt(1);
                value.writeToParcel(source, flags);
            }
        }
    }
    public static String DESCRIPTOR = "android.support.v4.os.IResultReceiver";
    void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException;
    abstract class Stub extends Binder implements IResultReceiver {
        private static class Proxy implements IResultReceiver {
            private IBinder remote;
            Proxy(IBinder binder) {
                this.remote = binder;
            }
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IResultReceiver.DESCRIPTOR);
                    data.writeInt(resultCode);
                    ParcelUtils.writeNullableParcelable(data, resultData, 0);
                    // FLAG_ONEWAY makes transact return without waiting and no reply parcel is
                    // passed, so the caller gets nothing back from the receiver.
                    remote.transact(1, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the parcel goes back to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }
            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for callers in the same process and skips the proxy.
            this.attachInterface(this, IResultReceiver.DESCRIPTOR);
        }
        public static IResultReceiver asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface inf = obj.queryLocalInterface(DESCRIPTOR);
            IResultReceiver result = null;
            if (inf != null && inf instanceof IResultReceiver) result = (IResultReceiver) inf;
            else result = new Proxy(obj);
            return result;
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IResultReceiver.DESCRIPTOR;
            // Calls in the user code range must start with the matching interface token, which
            // enforceInterface reads before the arguments.
            if (code>=FIRST_CALL_TRANSACTION && code<=LAST_CALL_TRANSACTION) data.enforceInterface(descriptor);
            // INTERFACE_TRANSACTION is answered with the descriptor string.
            if (code==INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            } else if(code==1) {
                this.onReceiveResult(
                        data.readInt(), (Bundle) ParcelUtils.readNullableParcelable(data, Bundle.CREATOR)
                );
                return true;
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
