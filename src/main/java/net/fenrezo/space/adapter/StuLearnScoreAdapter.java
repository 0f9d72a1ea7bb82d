/*
 * Binds class score records, each row holding a time band, a subject title and a variable list of
 * score details. On every bind the holder clears its container, then sets the time view. The time
 * is shown only when the row's day differs from the previous row's. It then rebuilds one detail
 * child view per entry, so recycled rows never keep children from an earlier item.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_MyScoreList;
import net.fenrezo.space.view.LearnScoreTimeView;
import net.fenrezo.space.view.group.MyLearnScoreContainerView;

public class StuLearnScoreAdapter extends HeadFootRecyclerAdapter<RE_MyScoreList.WrapperBean.MyScoreRow> {

    public StuLearnScoreAdapter(List<RE_MyScoreList.WrapperBean.MyScoreRow> data) {
        // Every row uses the same layout and holder class; header and footer handling comes from
        // HeadFootRecyclerAdapter.
        super(R.layout.item_class_learn_score, StuLearnScoreViewHolder.class, data);
    }

    public class StuLearnScoreViewHolder extends EfficientViewHolder<RE_MyScoreList.WrapperBean.MyScoreRow> {

        /**
         * This container is emptied and refilled on each bind; its children are created here, not
         * inflated from the layout.
         */
        private LinearLayout mLlContainer;
        private LearnScoreTimeView mTimeView;

        public StuLearnScoreViewHolder(View itemView) {
            super(itemView);
            // The container is looked up once per holder and reused for every later bind.
            mLlContainer = findViewByIdEfficient(R.id.ll_container_learn_score);
        }

        @Override
        protected void updateView(Context context, RE_MyScoreList.WrapperBean.MyScoreRow object) {
            // Clearing first is required because holders are recycled; otherwise the previous
            // row's detail views would stay and the new ones would be appended after them.
            mLlContainer.removeAllViews();
            setDateTime(object);
            setClassTitle(object);
            setScoreList(object.detailList);
        }

        private void setDateTime(RE_MyScoreList.WrapperBean.MyScoreRow object) {
            mTimeView = findViewByIdEfficient(R.id.rl_time_learn_score);
            // One is subtracted from the last bind position to index getObjects(). That row's
            // beginTime is then compared with the row before it.
            final int lastBindPosition = getLastBindPosition() - 1;
            RE_MyScoreList.WrapperBean.MyScoreRow scoreRow = getObjects().get(lastBindPosition);
            boolean isShowTime = true;
            // Index 0 has no predecessor, so it always shows the time, and get(-1) is never
            // reached. Example: if rows 2 and 3 start on the same day, row 3 hides its time, while
            // row 0 always shows it.
            if (lastBindPosition != 0) {
                boolean sameDay = DateTimeUtil.isSameDay(getObjects().get(lastBindPosition - 1).beginTime, scoreRow.beginTime);
                //同一天
                if (sameDay) {
                    isShowTime = false;
                } else {//非同一天
                    isShowTime = true;
                }
            }
            // The displayed times come from the bound object itself; only the show/hide flag comes
            // from the neighbouring rows.
            mTimeView.bindData(object.beginTime, object.endTime, isShowTime);
        }

        private void setClassTitle(RE_MyScoreList.WrapperBean.MyScoreRow object) {

            // With a subject, the badge is its first character and the title is "subject | user",
            // e.g. "语文" gives the badge "语". Without a subject, the badge is cleared and the title
            // is just the user name.
            if (!TextUtils.isEmpty(object.subjectName)) {
                setText(R.id.tv_subject_learn_score, object.subjectName.substring(0, 1));
                setText(R.id.tv_title_learn_score,String.format("%s | %s", object.subjectName,object.userName));
            } else {
                setText(R.id.tv_subject_learn_score, "");
                setText(R.id.tv_title_learn_score,object.userName);
            }

        }

        private void setScoreList(List<RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean> detailList) {
            // A null or empty list adds nothing, leaving the container empty because updateView
            // already cleared it.
            if (CommonUtil.isEmpty(detailList)) {
                return;
            }
            for (int i = 0; i < detailList.size(); i++) {
                RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean detailListBean = detailList.get(i);
                // A new view is created for each detail on every bind; none are reused between
                // binds.
                MyLearnScoreContainerView classScoreContainerView = new MyLearnScoreContainerView(getContext());
                // The divider line shows on all entries but the last; e.g. for 3 entries the flags
                // are true, true, false.
                boolean isShowLine = i != (detailList.size() - 1);
                classScoreContainerView.bindData(detailListBean, isShowLine);
                mLlContainer.addView(classScoreContainerView);

            }
        }

    }
}
