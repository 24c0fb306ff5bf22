/*
 * Stores one test tone: band index, frequency, ear, and either a gain with a mark or a gainLimit
 * and gainBound pair. The four-argument constructor builds per-ear and quick test cases, leaving
 * gainLimit and gainBound at 0. The five-argument one builds BinauralList results, leaving gain at
 * 0. It crosses a Parcel field by field.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

public class TestCase implements Parcelable {
    private int index;
    private int frequency;
    private int ear;
    private int gain;
    private int gainLimit;
    private int gainBound;
    private boolean cheated; // 标记是否被点过

    public TestCase(int index, int frequency, int ear, int gain) {
        this.index = index;
        this.frequency = frequency;
        this.ear = ear;
        this.gain = gain;
        cheated = false;
    }

    public TestCase(int index, int frequency, int ear, int gainLimit, int gainBound) {
        this.index = index;
        this.frequency = frequency;
        this.gainLimit = gainLimit;
        this.gainBound = gainBound;
        cheated = false;
    }

    /**
     * Reads fields in the order writeToParcel writes them. The mark is one byte, and any nonzero
     * value means true.
     */
    protected TestCase(Parcel in) {
        index = in.readInt();
        frequency = in.readInt();
        ear = in.readInt();
        gain = in.readInt();
        gainLimit = in.readInt();
        gainBound = in.readInt();
        cheated = in.readByte() != 0;
    }

    public static final Creator<TestCase> CREATOR = new Creator<TestCase>() {
        @Override
        public TestCase createFromParcel(Parcel in) {
            return new TestCase(in);
        }

        @Override
        public TestCase[] newArray(int size) {
            return new TestCase[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getGain() {
        return gain;
    }

    public int getGainLimit() {
        return gainLimit;
    }

    public int getEar() {
        return ear;
    }

    public int getGainBound() {
        return gainBound;
    }

    public boolean isCheated() {
        return cheated;
    }

    public void setCheated(boolean cheated) {
        this.cheated = cheated;
    }

    public void setGain(int gain) {
        // Clamps into -90..0, so 5 becomes 0 and -120 becomes -90. The constructors store their
        // gain without this clamp.
        if (gain > 0) {
            gain = 0;
        } else if (gain < -90) {
            gain = -90;
        }
        this.gain = gain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(frequency);
        dest.writeInt(ear);
        dest.writeInt(gain);
        dest.writeInt(gainLimit);
        dest.writeInt(gainBound);
        dest.writeByte((byte) (this.cheated ? 1 : 0));
    }
}
