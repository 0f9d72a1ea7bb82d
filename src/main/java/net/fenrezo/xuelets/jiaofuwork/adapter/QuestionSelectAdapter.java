/*
 * Binds questions to CommonQuestionView rows. A question whose type equals "5" gets the English
 * layout, and every other question gets the normal one. The setters only store values and do not
 * refresh anything themselves. convert copies the lesson id, listener, bank type and flags onto a
 * row each time it binds, so a change reaches a row only when that row is bound again.
 */
package net.fenrezo.xuelets.jiaofuwork.adapter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.view.assign.CommonQuestionView;
import net.fenrezo.xuelets.homework.view.assign.EnglishQuestionView;
import net.fenrezo.xuelets.jiaofuwork.interfaces.IQuestionOperationListener;

public class QuestionSelectAdapter extends XLBaseAdapter<M_AssignHomeWorkQuestion, XLBaseViewHolder> {
    private static final int TYPE_ENGLISH = 1;
    private static final int TYPE_NORMAL = 2;

    private boolean mDisableUserClick;

    private String mLessonId;

    private IQuestionOperationListener mListener;

    /**
     * This public field is read at bind time. The change-item button shows only when it is true
     * and the question's jfRelNum is above zero, so a question with zero related items never shows
     * it.
     */
    public boolean mShowChangeItemButton = false;
    private String mBankType;
    private boolean mIsShowSelect = true;
    private boolean mIsCanOperate = true;
    /**
     * Has three states: null leaves the row's copy-question visibility as it is, while true or
     * false is applied on every bind.
     */
    private Boolean mShowCopyQuestion = null;

    public QuestionSelectAdapter() {
        registerMultiItem(TYPE_NORMAL, R.layout.item_homework_question);
        registerMultiItem(TYPE_ENGLISH, R.layout.item_homework_english_question);
    }

    public void setBankType(String bankType) {
        mBankType = bankType;
    }

    public void setCanOperate(boolean canOperate) {
        mIsCanOperate = canOperate;
    }

    public void setDisableUserClick(boolean disableUserClick) {
        mDisableUserClick = disableUserClick;
    }

    public void setLessonId(String lessonId) {
        this.mLessonId = lessonId;
    }

    public void setListener(IQuestionOperationListener listener) {
        this.mListener = listener;
    }


    public void setShowCopyQuestion(Boolean showCopyQuestion) {
        this.mShowCopyQuestion = showCopyQuestion;
    }

    public void setShowSelect(boolean showSelect) {
        this.mIsShowSelect = showSelect;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_AssignHomeWorkQuestion item) {
        // The root view of both registered layouts is cast to CommonQuestionView, so each root
        // must be that class or a subclass. Only an EnglishQuestionView root also receives the
        // click-disable flag.
        CommonQuestionView itemView = (CommonQuestionView) holder.itemView;
        itemView.setLessonId(mLessonId);
        if (itemView instanceof EnglishQuestionView) {
            ((EnglishQuestionView) itemView).setDisableCheckEnglish(mDisableUserClick);
        }
        itemView.setQuestionChooseListener(mListener);

        itemView.showSelect(mIsShowSelect);
        itemView.bindData(item, mBankType, mIsCanOperate);
        itemView.showChangeItem(mShowChangeItemButton && item.jfRelNum > 0);
        if (mShowCopyQuestion != null) {
            itemView.showCopyQuestion(mShowCopyQuestion);
        }
    }

    @Override
    protected int getItemType(M_AssignHomeWorkQuestion item) {

        if (CommonUtil.equals(item.getQueType(), "5")) {
            return TYPE_ENGLISH;
        }
        return TYPE_NORMAL;
    }
}
