/*
 * Passes a ChallengeRankSelectorHelper to the receiver along with two flags that say whether the
 * first page's rank type and its data changed.
 */
package net.fenrezo.xuelets.ui.widget.event;

import net.fenrezo.xuelets.utils.helper.ChallengeRankSelectorHelper;

/**
 * 新擂台赛选择改变时，事件传递
 */
public class ChallengeSelectionChangeEvent {
    /**
     * The reference passed in is stored directly, so the receiver reads the helper's state at the
     * time it handles the event.
     */
    private ChallengeRankSelectorHelper helper;
    //第1页排行榜是否改变
    private boolean isRankTypeChange;
    //第1页数据有变化
    private boolean isDataChange;


    /**
     * The two flags are independent, so both, either or neither may be true.
     */
    public ChallengeSelectionChangeEvent(ChallengeRankSelectorHelper helper, boolean isRankTypeChange, boolean isDataChange) {
        this.helper = helper;
        this.isRankTypeChange = isRankTypeChange;
        this.isDataChange = isDataChange;
    }

    public ChallengeRankSelectorHelper getHelper() {
        return helper;
    }

    public boolean isDataChange() {
        return isDataChange;
    }

    public boolean isRankTypeChange() {
        return isRankTypeChange;
    }

    public void setDataChange(boolean dataChange) {
        isDataChange = dataChange;
    }

    public void setHelper(ChallengeRankSelectorHelper helper) {
        this.helper = helper;
    }

    public void setRankTypeChange(boolean rankTypeChange) {
        isRankTypeChange = rankTypeChange;
    }
}
