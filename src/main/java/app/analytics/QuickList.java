/*
 * Drives a quick test of 8 bands at three levels each, 24 cases in shuffled order, tracked by a
 * cursor. Callers read the current case's frequency, gain and channel, record a mark with
 * setCurrentCheated, then call nextCase. nextCase may skip a case made redundant by an earlier
 * mark. isCheatDetected judges the marks as a whole, and BinauralList later turns them into one
 * level per band. State crosses a Parcel intact.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import app.log2.AudioEffectLog;

import java.util.ArrayList;
import java.util.Collections;

public class QuickList implements Parcelable {
    private int mTotalCnt;
    private int mIndex;// 用于记录实例跟进度
    private int mSkipCnt; // 用于记录跳过的数目
    private ArrayList mList;

    public QuickList() {
        mList = new ArrayList();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 3; j++) {
                // Levels are the band's quickLevels base plus 0, 4 and 8, giving -55, -51 and -47
                // at 500 Hz. Ear 2 makes getChannel return 0.
                mList.add(new TestCase(i, HearingTables.quickFrequencies[i], 2, HearingTables.quickLevels[i] + j * 4));
            }
        }
        Collections.shuffle(mList);
        mIndex = 0;
        mSkipCnt = 0;
        mTotalCnt = 24;
        AudioEffectLog.logInfo("QuickList", "mTotalCnt: " + mTotalCnt);
    }

    protected QuickList(Parcel in) {
        // The order must match writeToParcel: list, cursor, count, skip count.
        mList = in.createTypedArrayList(TestCase.CREATOR);
        mIndex = in.readInt();
        mTotalCnt = in.readInt();
        mSkipCnt = in.readInt();
    }

    public static final Creator<QuickList> CREATOR = new Creator<QuickList>() {
        @Override
        public QuickList createFromParcel(Parcel in) {
            return new QuickList(in);
        }

        @Override
        public QuickList[] newArray(int size) {
            return new QuickList[size];
        }
    };

    public boolean isCheatDetected() {
        int cheatCnt = 0;
        boolean cheatDetected = false;

        // Counts marks over all 24 cases.
        for (int i = 0; i < mTotalCnt; i++) {
            if (((TestCase) mList.get(i)).isCheated()) {
                cheatCnt += 1;
            }
        }

        AudioEffectLog.logInfo("QuickList", "checkCheat: cnt = " + cheatCnt);

        // Returns true when every case that was not skipped is marked, or when none is. With 3
        // skipped, 21 marks gives true and 20 gives false.
        if (cheatCnt == mTotalCnt - mSkipCnt || cheatCnt == 0) {
            cheatDetected = true;
        } else {
            cheatDetected = false;
        }
        return cheatDetected;
    }

    public int getFrequency() {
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

    public int getIndex() {
        return mIndex;
    }

    public void nextCase() {
        mIndex++;
        // Past the end there is no case to check, and the getters clamp the cursor back to the
        // last case.
        if (mIndex < mTotalCnt) {
            int gain = ((TestCase) mList.get(mIndex)).getGain();
            int fineFreq = ((TestCase) mList.get(mIndex)).getFrequency();
            boolean skip = false;

            // The new case is skipped when an earlier case at the same frequency and a lower gain
            // was marked. A marked -55 at 500 Hz skips a later -51 or -47.
            for (int i = 0; i < mIndex; i++) {
                if (fineFreq == ((TestCase) mList.get(i)).getFrequency() && gain > ((TestCase) mList.get(i)).getGain()) {
                    if (((TestCase) mList.get(i)).isCheated()) {
                        AudioEffectLog.logInfo("QuickList", "Smaller gain checked, skip this case " + mIndex);
                        skip = true;
                    }
                }
            }

            // A skip moves one step further and is counted for isCheatDetected. The case after a
            // skipped one is not checked in this call.
            if (skip) {
                mIndex++;
                mSkipCnt++;
            }

        }

        AudioEffectLog.logInfo("QuickList", "getNextCase: mIndex = " + mIndex + "; mSkipCnt = " + mSkipCnt);
    }

    public int getTotalCount() {
        return mTotalCnt;
    }

    public void setCurrentCheated(boolean cheated) {
        // Marks the current case, first clamping a cursor past the end to the last case.
        if (mIndex >= mTotalCnt) {
            mIndex = mTotalCnt - 1;
        }
        ((TestCase) mList.get(mIndex)).setCheated(cheated);
    }

    private int mapChannel(int index) {
        if (index == 0) {
            return 1;
        } else if (index == 1) {
            return 2;
        } else {
            return 0;
        }
    }

    public ArrayList getCases() {
        return mList;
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
        dest.writeInt(mSkipCnt);
    }
}
