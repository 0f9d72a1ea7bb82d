/*
 * Moves through an ordered list of step views in two phases. prepareNext or goStep changes the
 * current position, calls prepareExit on the old view and prepareEnter on the new one, and tells
 * the listener via onPrepareNext; next then finishes the move by calling exit on the previous view
 * and enter on the current one, after onNext. bindStepView must be called before any other method,
 * since they all index the list by mStepPosition.
 */
package net.fenrezo.app.learnrecord.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.app.learnrecord.view.SmartBaseView;

public class SmartQuestionManager {

    public enum Step {
        SUBJECT,
        KNOWLEDGE,
        LEARN_TIME,
        WAIT,
        PRACTICE
    }

    /**
     * mStepPosition indexes the current view; mLastStepPosition is the view left by the last move,
     * -1 when there is none.
     */
    private int mStepPosition;
    private int mLastStepPosition = -1;
    private List<SmartBaseView> mSmartBaseViews = new ArrayList<>(4);

    private SmartViewChangeListener mSmartViewChangeListener;

    /**
     * Positions reset to 0, but the views are appended to any already bound rather than replacing
     * them.
     */
    public void bindStepView(SmartBaseView... baseViews) {
        mStepPosition = 0;
        mLastStepPosition = -1;
        mSmartBaseViews.addAll(Arrays.asList(baseViews));
    }

    public Step getCurStep() {
        return mSmartBaseViews.get(mStepPosition).getStep();
    }

    /**
     * Only the upper bound is checked, and canDoNext is not asked, so this can jump backward or
     * skip steps; targetPos must be non-negative. Going to the current position runs both prepare
     * calls on the same view.
     */
    public boolean goStep(int targetPos) {
        if (targetPos >= mSmartBaseViews.size()) return false;
        SmartBaseView preView = mSmartBaseViews.get(mStepPosition);
        preView.prepareExit();

        SmartBaseView nextView = mSmartBaseViews.get(targetPos);
        nextView.prepareEnter();
        mLastStepPosition = mStepPosition;
        mStepPosition = targetPos;

        if (mSmartViewChangeListener != null) {
            mSmartViewChangeListener.onPrepareNext(preView, nextView);
        }
        return true;
    }

    /**
     * Before any move mLastStepPosition is -1, so the first call only enters view 0.
     */
    public void next() {

        // Exits the view that prepareNext or goStep just
        // moved away from.
        int lastStepPos = mLastStepPosition;
        if (lastStepPos >= 0) {
            mSmartBaseViews.get(lastStepPos).exit();
        }

        SmartBaseView nextView = mSmartBaseViews.get(mStepPosition);

        if (mSmartViewChangeListener != null) {
            mSmartViewChangeListener.onNext(nextView);
        }

        nextView.enter();
    }

    /**
     * Returns false and changes nothing at the last view or when the current view refuses via
     * canDoNext; with 4 views at position 3, 3 + 1 >= 4 gives false.
     */
    public boolean prepareNext() {
        if (mStepPosition + 1 >= mSmartBaseViews.size()) return false;
        SmartBaseView preView = mSmartBaseViews.get(mStepPosition);
        if (!preView.canDoNext()) {
            return false;
        }
        preView.prepareExit();

        SmartBaseView nextView = mSmartBaseViews.get(mStepPosition + 1);
        nextView.prepareEnter();
        mLastStepPosition = mStepPosition;
        mStepPosition++;

        if (mSmartViewChangeListener != null) {
            mSmartViewChangeListener.onPrepareNext(preView, nextView);
        }
        return true;
    }

    public void setSmartViewChangeListener(SmartViewChangeListener smartViewChangeListener) {
        mSmartViewChangeListener = smartViewChangeListener;
    }

    public interface SmartViewChangeListener {
        void onPrepareNext(SmartBaseView preView, SmartBaseView nextView);

        void onNext(SmartBaseView nextView);
    }
}
