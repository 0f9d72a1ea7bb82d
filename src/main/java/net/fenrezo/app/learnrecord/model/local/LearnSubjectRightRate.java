/*
 * Reuses the three-bar layout of LearnSubjectTime for correct rates. Index 0 is the own rate, 1
 * the class average and 2 the class maximum, each scaled by 100 onto a fixed 0–100 axis and shown
 * with one decimal place and a percent sign.
 */
package net.fenrezo.app.learnrecord.model.local;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.app.learnrecord.model.dto.CorrectRateDTO;

public class LearnSubjectRightRate extends LearnSubjectTime {
    public CorrectRateDTO mCorrectRateDTO;
    public String[] labText = new String[]{"今日", "全班平均", "全班最高"};

    public LearnSubjectRightRate(CorrectRateDTO correctRateDTO) {
        // Goes through the int constructor, so the inherited duration record stays null. Both
        // inherited methods that read it, getMax and getProgress, are overridden here.
        super(3);
        mCorrectRateDTO = correctRateDTO;
    }

    @Override
    public String getTopText(int index) {
        return String.valueOf(ConvertUtil.toFloatWithPoint(getProgress(index), 1)) + "%";
    }

    @Override
    public int getMax() {
        return 100;
    }

    @Override
    public String getLabText(int index) {
        if (getDateType() == 1) {
            labText[0] = "昨日";
        }
        return index > 2 ? "" : labText[index];
    }

    @Override
    public float getProgress(int index) {
        float result = 0f;
        if (mCorrectRateDTO == null) {
            return 0;
        }
        switch (index) {
            case 0:
                // A rate of 0.856 becomes 85.6 here.
                result = mCorrectRateDTO.getCorrectRate() * 100;
                break;
            case 1:
                result = mCorrectRateDTO.getClassAvgCorrectRate() * 100;
                break;
            case 2:
                result = mCorrectRateDTO.getClassMaxCorrectRate() * 100;
                break;
        }
        return result;
    }
}
