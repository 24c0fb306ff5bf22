/*
 * Turns a Parcelable into a byte array through a pooled Parcel.
 */
package searchindex;

import android.os.Parcel;
import android.os.Parcelable;

public final class SearchUtils {
    private SearchUtils() {
    }

    /** The parcelled bytes of {@code p}, or null for null. */
    public static byte[] marshall(Parcelable p) {
        if (p == null) {
            return null;
        }
        // The Parcel is recycled in finally, after marshall has returned its bytes as a new array.
        // That way it goes back to the pool even when writeToParcel throws.
        Parcel parcel = Parcel.obtain();
        try {
            p.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }
}
