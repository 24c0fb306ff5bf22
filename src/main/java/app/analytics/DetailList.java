/*
 * Drives a per-ear test over 22 bands in shuffled order, testing each band once for ear 0 and once
 * for ear 1. A cursor walks the cases: the getters and setGain act on the current case, and
 * nextCase moves on. The list can cross a Parcel with its cursor intact. After the run,
 * BinauralList pairs the two ears of each band.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import app.log2.AudioEffectLog;

import java.util.ArrayList;
import java.util.Collections;

public class DetailList implements Parcelable {
    private int mTotalCnt;
    private int mIndex; // 用于记录实例跟进度
    private ArrayList mList;

    public DetailList() {
        mList = new ArrayList();
        for (int i = 0; i < 22; i++) {
            for (int j = 0; j < 2; j++) {
                // Each case starts at its band's level from HearingTables; 22 bands times 2 ears
                // gives the 44 cases.
                mList.add(new TestCase(i, HearingTables.bandFrequencies[i], j, HearingTables.bandLevels[i]));
            }
        }
        // Shuffling mixes bands and ears, so consecutive cases can be any band or ear.
        Collections.shuffle(mList);

        mIndex = 0;
        mTotalCnt = 44;
        AudioEffectLog.logInfo("DetailList", "mTotalCnt: " + mTotalCnt);
    }

    protected DetailList(Parcel in) {
        // Reads in the order writeToParcel writes: list, cursor, count.
        mList = in.createTypedArrayList(TestCase.CREATOR);
        mIndex = in.readInt();
        mTotalCnt = in.readInt();
    }

    public static final Creator<DetailList> CREATOR = new Creator<DetailList>() {
        @Override
        public DetailList createFromParcel(Parcel in) {
            return new DetailList(in);
        }

        @Override
        public DetailList[] newArray(int size) {
            return new DetailList[size];
        }
    };

    public int getIndex() {
        return mIndex;
    }

    public int getTotalCount() {
        return mTotalCnt;
    }

    public int getFrequency() {
        // A cursor past the end is clamped to the last case and stays there, so reads after the
        // run keep hitting the final case.
        if (mIndex >= mTotalCnt) {
            mIndex = mTotalCnt - 1;
        }
        return ((TestCase) mList.get(mIndex)).getFrequency();
    }

    public int getGain() {
        if (mIndex >= mTotalCnt) {
            mIndex = mTotalCnt - 1;
        }
        return ((TestCase) mList.get(mIndex)).getGain();
    }

    public int getChannel() {
        if (mIndex >= mTotalCnt) {
            mIndex = mTotalCnt - 1;
        }
        return mapChannel(((TestCase) mList.get(mIndex)).getEar());
    }

    /**
     * The value passes through TestCase.setGain, which clamps it to -90..0.
     */
    public void setGain(int gain) {
        if (mIndex >= mTotalCnt) {
            mIndex = mTotalCnt - 1;
        }
        ((TestCase) mList.get(mIndex)).setGain(gain);
    }

    public ArrayList getCases() {
        return mList;
    }

    public void nextCase() {
        // No bound check here; the getters clamp the cursor later.
        mIndex++;
        AudioEffectLog.logInfo("DetailList", "getNextCase: mIndex = " + mIndex);
    }

    /**
     * Ear 0 maps to channel 1 and ear 1 to channel 2. Anything else maps to 0.
     */
    private int mapChannel(int index) {
        if (index == 0) {
            return 1;
        } else if (index == 1) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mList);
        dest.writeInt(mIndex);
        dest.writeInt(mTotalCnt);
    }

}
