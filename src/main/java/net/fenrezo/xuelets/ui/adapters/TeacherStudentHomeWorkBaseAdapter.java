/*
 * Holds the state shared by the teacher homework adapters. This covers the empty-list placeholder,
 * the row-type rule that makes position 0 the group row, and per-screen settings that the holders
 * read while binding: work and question ids, score type, score drawable and count. readyForWork
 * supplies the work id that greatHomeWork sends with a praise toggle. When that request succeeds,
 * the matching list item's praise flag and count are updated in place. Subclasses supply the
 * layouts and holders for the two row types.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.EmptyRecyclerViewAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_StudentInfos;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;

public abstract class TeacherStudentHomeWorkBaseAdapter extends EmptyRecyclerViewAdapter<M_StudentInfos> {
    protected XLBaseActivity mContext;
    protected String mWorkId;
    protected String mQueId;

    /**
     * View types returned by getMyItemViewType and matched in the subclasses' switches.
     */
    protected static final int NORMAL_ITEM = 0;
    protected static final int GROUP_ITEM = 1;

    /**
     * Count shown in the group row; it is set from outside and is independent of the list size.
     */
    protected int mDataSize = 0;
    /**
     * Stays -1 until setScoreType is called; ConstantHelper uses it to pick the empty-state
     * message.
     */
    protected int mScoreType = -1;
    protected Drawable mScoreDrawable;

    public TeacherStudentHomeWorkBaseAdapter(List<M_StudentInfos> data) {
        super(data);
    }

    @Override
    protected M_StudentInfos getEmptyItem() {
        M_StudentInfos item = new M_StudentInfos();
        // The flag marks the placeholder so it can be told apart from real student entries.
        item.setIsDataEmpty(true);
        return item;
    }

    @Override
    protected int getEmptyLayoutResId() {
        return R.layout.item_empty_student_view;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getEmptyViewHolderClass() {
        return EmptyViewHolder.class;
    }

    @Override
    protected int getMyItemViewType(int position) {
        // Only the first position is a group row; every later one is normal.
        return position == 0 ? GROUP_ITEM : NORMAL_ITEM;
    }

    public class EmptyViewHolder extends EfficientViewHolder<M_StudentInfos> {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos studentInfos) {
            String scoreTypeEmptyWords = ConstantHelper.getScoreTypeEmptyWords(mScoreType);
            // If there is no message for the current score type, the generic no-data text is shown
            // instead.
            setText(R.id.textView_emptyText, TextUtils.isEmpty(scoreTypeEmptyWords) ? "暂无数据" : scoreTypeEmptyWords);
        }
    }

    public void readyForWork(XLBaseActivity context, String workId, String queId) {
        mContext = context;
        mWorkId = workId;
        mQueId = queId;
    }

    public void setScoreType(int scoreType) {
        mScoreType = scoreType;
    }

    public int getScoreType() {
        return mScoreType;
    }

    public void setDataSize(int dataSize) {
        mDataSize = dataSize;
    }

    /**
     * isPrice is sent as "1" or "0" together with mWorkId, so readyForWork must run first or the
     * work id is null.
     */
    public void greatHomeWork(final LikeTextView likeTextView, final boolean isPrice, final String handworkId, final int listIndex) {

        // The view is held weakly so the pending request does not keep it alive, which means it
        // may be gone when the callback runs.
        final WeakReference<LikeTextView> likeTextViewRef = new WeakReference<>(likeTextView);
        final String isPriceStr = isPrice ? "1" : "0";
        Api.ready().praiseOrUnpraise(mWorkId, handworkId, isPriceStr, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                get(listIndex).setIsPraise(isPriceStr);

                // The count is adjusted locally rather than fetched again; for example, "5"
                // becomes 6 on praise and 4 on unpraise. listIndex is read when the callback runs,
                // so it must still point to the same item at that point.
                int amount = ConvertUtil.toIntForServer(get(listIndex).getPraiseAmount());
                amount = isPrice ? amount + 1 : amount - 1;
                get(listIndex).setPraiseAmount(String.valueOf(amount));

                // doneRequest is called on both success and failure, so a view that still exists
                // leaves its pending state either way.
                if (likeTextViewRef.get() != null) {
                    likeTextViewRef.get().doneRequest();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (likeTextViewRef.get() != null) {
                    likeTextViewRef.get().doneRequest();
                }
            }
        });
    }

    public void setScoreDrawable(Drawable scoreDrawable) {
        mScoreDrawable = scoreDrawable;
    }

}
