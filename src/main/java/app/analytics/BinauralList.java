/*
 * Reduces a finished QuickList or DetailList to TestCase result entries carrying a gainLimit and
 * gainBound for BinauralParam to read. The quick path folds the 24 quick cases into one entry per
 * band index 0 to 7, using their gains and marks. The detail path pairs each ear-0 case with the
 * ear-1 case of the same band.
 */
package app.analytics;

import app.log2.AudioEffectLog;

import java.util.ArrayList;

public class BinauralList {
    private int mIndex;// 用于记录实例跟进度
    private int mTotalCnt;
    private ArrayList mList = new ArrayList();

    public BinauralList(QuickList quickList) {
        // Each band starts at -90, below every quick level.
        int[] gain_set = new int[8];
        for (int i = 0; i < 8; i++) {
            gain_set[i] = -90;
        }

        // A gain that reaches the band's value raises it to gain + 4. With levels 4 apart this
        // ends at the top level plus 4, so -55, -51 and -47 give -43 in any order.
        for (int i = 0; i < quickList.getTotalCount(); i++) {
            int gain = ((TestCase) quickList.getCases().get(i)).getGain();
            int index = ((TestCase) quickList.getCases().get(i)).getIndex();
            if (gain >= gain_set[index]) {
                gain_set[index] = gain + 4;
            }
        }
        // Marked cases then lower the value to their lowest gain, so marks at -51 and -47 give
        // -51. A band with no marks keeps its value.
        for (int i = 0; i < quickList.getTotalCount(); i++) {
            int gain = ((TestCase) quickList.getCases().get(i)).getGain();
            int index = ((TestCase) quickList.getCases().get(i)).getIndex();
            if (((TestCase) quickList.getCases().get(i)).isCheated()) {
                if (gain < gain_set[index]) {
                    gain_set[index] = gain;
                }
            }
        }

        for (int i = 0; i < 8; i++) {
            // Limit and bound get the same value, so both sides match later in BinauralParam.
            mList.add(new TestCase(i, HearingTables.quickFrequencies[i], 2, gain_set[i], gain_set[i]));
            AudioEffectLog.logInfo("BinauralList", "gain_set[" + i + "]: " + gain_set[i]);
        }

        mTotalCnt = 8;
        mIndex = 0;
        AudioEffectLog.logInfo("BinauralList", "QuickList mTotalCnt=" + mTotalCnt);
    }

    public BinauralList(DetailList detailList) {
        for (int i = 0; i < detailList.getTotalCount(); i++) {
            // For each ear-0 case, scan for the ear-1 case at the same band index. The pair
            // becomes one entry: gainLimit is the ear-0 gain and gainBound is the ear-1 gain.
            if(((TestCase) detailList.getCases().get(i)).getEar() == 0) {
                for (int j = 0; j < detailList.getTotalCount(); j++) {
                    int index = ((TestCase) detailList.getCases().get(i)).getIndex();
                    if(index == ((TestCase) detailList.getCases().get(j)).getIndex() && ((TestCase) detailList.getCases().get(j)).getEar() == 1) {
                        mList.add(new TestCase(
                                index,
                                ((TestCase) detailList.getCases().get(i)).getFrequency(),
                                ((TestCase) detailList.getCases().get(i)).getEar(),
                                ((TestCase) detailList.getCases().get(i)).getGain(),
                                ((TestCase) detailList.getCases().get(j)).getGain()));
                    }
                }
            }
        }
        // 8 + 7 * 2 is 22, one entry per detail band.
        mTotalCnt = 8 + 7 * 2;
        mIndex = 0;
        AudioEffectLog.logInfo("BinauralList", "DetailList mTotalCnt=" + mTotalCnt);
    }

    public ArrayList getCases() {
        return mList;
    }

    public int getTotalCount() {
        return mTotalCnt;
    }
}
