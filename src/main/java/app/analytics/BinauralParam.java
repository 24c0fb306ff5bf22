/*
 * Holds per-index frequency and left/right level arrays, built from a BinauralList or from caller
 * arrays. It also holds left/right levels shifted so the 1000 Hz entry sits at 0. getTestRank
 * folds the shifted levels of both sides into a score from 0 to 99. Only the array constructor
 * fills the normalized arrays; the list constructor leaves them at zero.
 */
package app.analytics;

import app.log2.AudioEffectLog;

public class BinauralParam {
    private int mTotalCnt = 0;
    private int[] mFreqData = null;
    private int[] mLvlDataLeft = null;
    private int[] mLvlDataLeftNormalized = null;
    private int[] mLvlDataRight = null;
    private int[] mLvlDataRightNormalized = null;

    public BinauralParam(BinauralList cases) {
        mTotalCnt = 0;
        mFreqData = null;
        mLvlDataLeft = null;
        mLvlDataLeftNormalized = null;
        mLvlDataRight = null;
        mLvlDataRightNormalized = null;
        mTotalCnt = cases.getTotalCount();
        // Arrays are sized by the list's fixed count. setEntry writes by each case's band index,
        // so every index must be below that count.
        mFreqData = new int[mTotalCnt];
        mLvlDataLeft = new int[mTotalCnt];
        mLvlDataLeftNormalized = new int[mTotalCnt];
        mLvlDataRight = new int[mTotalCnt];
        mLvlDataRightNormalized = new int[mTotalCnt];

        AudioEffectLog.logInfo("BinauralParam","mTotalCnt = " + mTotalCnt);

        for (int i = 0; i < mTotalCnt; i++) {
            mFreqData[i] = 0;
            mLvlDataLeft[i] = 0;
            mLvlDataLeftNormalized[i] = 0;
            mLvlDataRight[i] = 0;
            mLvlDataRightNormalized[i] = 0;
        }

        for (int i = 0; i < cases.getTotalCount(); i++) {
            setEntry(((TestCase) cases.getCases().get(i)).getIndex(),
                    ((TestCase) cases.getCases().get(i)).getFrequency(),
                    ((TestCase) cases.getCases().get(i)).getGainLimit(),
                    ((TestCase) cases.getCases().get(i)).getGainBound());
        }
    }

    public BinauralParam(int[] freqs, int[] gains_left, int[] gains_right) {
        mLvlDataLeftNormalized = null;
        mLvlDataRightNormalized = null;
        mTotalCnt = 0;
        // The given arrays are kept as passed, not copied, so the caller's later changes show
        // through the getters. gains_left and gains_right need at least freqs.length entries.
        mFreqData = freqs;
        mLvlDataLeft = gains_left;
        mLvlDataRight = gains_right;
        mTotalCnt = mFreqData.length;
        mLvlDataLeftNormalized = new int[mTotalCnt];
        mLvlDataRightNormalized = new int[mTotalCnt];
        AudioEffectLog.logInfo("BinauralParam","mTotalCnt = " + mTotalCnt);
        // -90 is the offset used when no entry is exactly 1000, so a level of -68 becomes 22. If
        // several entries are 1000, the last one wins.
        int leftNormalize = -90;
        int rightNormalize = -90;

        for (int j = 0; j < mTotalCnt; ++j) {
            if (mFreqData[j] == 1000) {
                leftNormalize = mLvlDataLeft[j];
                rightNormalize = mLvlDataRight[j];
                AudioEffectLog.logInfo("BinauralParam","leftNormalize = " + leftNormalize + ", rightNormalize = " + rightNormalize);
            }
        }

        for (int j = 0; j < mTotalCnt; ++j) {
            // Left levels of -60 at 500 and -68 at 1000 give normalized values of 8 and 0.
            mLvlDataLeftNormalized[j] = mLvlDataLeft[j] - leftNormalize;
            mLvlDataRightNormalized[j] = mLvlDataRight[j] - rightNormalize;
        }

    }

    /**
     * Left takes the case's gainLimit and right takes its gainBound.
     */
    private void setEntry(int index, int freq, int hl_left, int hl_right) {
        mFreqData[index] = freq;
        mLvlDataLeft[index] = hl_left;
        mLvlDataRight[index] = hl_right;
    }

    public int[] getFrequencies() {
        return mFreqData;
    }

    public int[] getLeftNormalized() {
        return mLvlDataLeftNormalized;
    }

    public int[] getLeftGain() {
        return mLvlDataLeft;
    }

    public int[] getRightNormalized() {
        return mLvlDataRightNormalized;
    }

    public int[] getRightGain() {
        return mLvlDataRight;
    }

    public int getTestRank() {
        int rank = 0;
        // Each total starts at 1 rather than 0.
        float total_l = 1.0f;
        float total_r = 1.0f;
        for (int i = 0; i < mTotalCnt; i++) {
            total_l += Math.abs(mLvlDataLeftNormalized[i]);
        }
        AudioEffectLog.logInfo("BinauralParam","getTestRank: total_l " + total_l);
        for (int i = 0; i < mTotalCnt; i++) {
            total_r += Math.abs(mLvlDataRightNormalized[i]);
        }
        AudioEffectLog.logInfo("BinauralParam","getTestRank: total_r " + total_r);
        // Each side's sum is divided by 16 per entry, and the two are averaged as a percentage.
        // With 8 entries of absolute value 8 per side, each total is 65, and 65/128 is about
        // 0.508, giving 50. With zero entries the float division gives infinity, which casts to
        // Integer.MAX_VALUE, so the cap returns 99.
        rank = (int) ((total_l / (mTotalCnt * 16.0f)  + total_r / (mTotalCnt * 16.0f)) / 2.0f * 100);
        AudioEffectLog.logInfo("BinauralParam","getTestRank: rank " + rank);

        return rank > 99 ? 99 : rank;
    }

    public int getTotalCount() {
        return mTotalCnt;
    }
}
