/*
 * Shared base for the teacher-side student homework lists, holding the state both concrete
 * adapters read. That state is the activity, work id and question id set by readyForWork, the
 * header count, the score type and a score drawable applied to every row. Position 0 is typed as
 * the group header and every other position as a normal row. The empty state shows a placeholder
 * item whose text depends on the score type. greatHomeWork sends a praise or unpraise request and,
 * on success, updates the praise flag and count of the item at the given index.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.EmptyRecyclerViewAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_StudentInfos;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;

public abstract class TeacherStudentHomeWorkBaseAdapter extends EmptyRecyclerViewAdapter<M_StudentInfos>
{

    protected static final int NORMAL_ITEM = 0;
    protected static final int GROUP_ITEM = 1;

    /**
     * A single drawable shared by all rows as the score marker. It stays null until
     * setScoreDrawable is called.
     */
    protected Drawable mScoreDrawable;

    /**
     * These three fields are set only by readyForWork, and the praise and quick-correction
     * requests use them, so readyForWork must be called first.
     */
    protected BaseActivity mContext;
    protected String mWorkId;
    protected String mQueId;

    /**
     * The count shown in the group header. It is kept apart from the list size and is reset to 0
     * after a quick correction.
     */
    protected int mDataSize = 0;

    /**
     * Stays -1 until setScoreType runs. It selects the empty-state text and, in
     * StudentSubjectiveDetailAdapter, whether the quick-correction icon appears.
     */
    protected int mScoreType = -1;

    public TeacherStudentHomeWorkBaseAdapter(List<M_StudentInfos> data)
    {
        super(data);
    }

    @Override
    protected M_StudentInfos getEmptyItem()
    {
        // The placeholder is a blank M_StudentInfos marked with isDataEmpty set to true.
        M_StudentInfos des = new M_StudentInfos();
        des.setIsDataEmpty(true);
        return des;
    }

    @Override
    protected int getEmptyLayoutResId()
    {
        return R.layout.item_empty_des;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getEmptyViewHolderClass()
    {
        return EmptyViewHolder.class;
    }

    public static class EmptyViewHolder extends EfficientViewHolder<M_StudentInfos>
    {

        final TeacherStudentHomeWorkBaseAdapter mAdapter;

        public EmptyViewHolder(TeacherStudentHomeWorkBaseAdapter adapter, View itemView)
        {
            super(itemView);
            mAdapter = adapter;
        }

        @Override
        protected void updateView(Context context, M_StudentInfos data)
        {
            String strWords = ConstantHelper.getScoreTypeEmptyWords(mAdapter.mScoreType);
            // Falls back to 暂无数据 when ConstantHelper returns empty text for the current score
            // type.
            setText(R.id.tv_empty_description, TextUtils.isEmpty(strWords) ? "暂无数据" : strWords);
        }
    }


    @Override
    protected int getMyItemViewType(int position)
    {
        // Only position 0 is the group header, and every other position is a normal student row.
        return position == 0 ? GROUP_ITEM : NORMAL_ITEM;
    }

    public void setScoreDrawable(Drawable scoreDrawable)
    {
        mScoreDrawable = scoreDrawable;
    }

    public void setDataSize(int dataSize)
    {
        mDataSize = dataSize;
    }

    public void setScoreType(int scoreType)
    {
        mScoreType = scoreType;
    }

    public int getScoreType()
    {
        return mScoreType;
    }

    public void greatHomeWork(final LikeTextView view,
                              final boolean isPraise,
                              String studentNo,
                              final int listIndex)
    {
        // The view is held weakly so the pending request does not keep it alive. Because it may be
        // gone when the response arrives, both callbacks check for null.
        final WeakReference<LikeTextView> likeTextViewRef = new WeakReference<LikeTextView>(view);

        // The server receives "1" to praise and "0" to unpraise, and the same string is stored on
        // the item on success.
        final String praiseStr = isPraise ? "1" : "0";

        XLApiHelper.getInstance(mContext).praiseOrUnpraise(mWorkId,
                studentNo,
                praiseStr, new ReqCallBack<RE_Result>()
                {
                    @Override
                    public void onReqSuccess(RE_Result result)
                    {
                        get(listIndex).setIsPraise(praiseStr);
                        // The item at listIndex is looked up when the response arrives. The count
                        // moves by one, so a stored 5 becomes 6 on praise or 4 on unpraise.
                        int praiseCount = ConvertUtil.toInt(get(listIndex).getPraiseAmount()) + (isPraise ? 1 : -1);
                        get(listIndex).setPraiseAmount(String.valueOf(praiseCount));
                        // doneRequest is called after success as well as after failure, so the
                        // like view is notified whatever the outcome.
                        if (likeTextViewRef.get() != null)
                        {
                            likeTextViewRef.get().doneRequest();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg)
                    {
                        // On failure the item's praise flag and count are left unchanged.
                        if (likeTextViewRef.get() != null)
                        {
                            likeTextViewRef.get().doneRequest();
                        }
                    }
                });
    }

    public void readyForWork(BaseActivity activity, String workId, String quesId)
    {
        mContext = activity;
        mWorkId = workId;
        mQueId = quesId;
    }

}
