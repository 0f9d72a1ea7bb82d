/*
 * Drives a multi-type list with a fixed score card at position 0, followed either by the teacher's
 * class rows or by a single empty-class placeholder. List elements are IVisitor objects. The
 * adapter's convert and getItemType hand each element this adapter as an IHandle, whose overloads
 * for score and class beans choose the view type and bind the row. Callers bind the adapter to an
 * XLRecyclerView, then replace the score card with setScoreBean and the rows with addTeaClassList;
 * both keep slot 0 for the score. Shared sentinel instances mark a missing score or an empty class
 * list and are recognised by identity.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.tools.HackedTouchDelegate;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SmartCompetScoreBean;
import net.fenrezo.app.learnrecord.model.SmartCompetTeaClassBean;
import net.fenrezo.app.learnrecord.view.SmartCompetScoresView;

/**
 * Public contract used by callers; getBaseAdapter returns the implementing object itself, typed as
 * an XLBaseAdapter.
 */
public interface SmartCompetRealTeaAdapter {
    void addTeaClassList(List<SmartCompetTeaClassBean> timeLineList);

    void bindAdapter(XLRecyclerView recyclerView);

    XLBaseAdapter getBaseAdapter();

    void setScoreBean(SmartCompetScoreBean scoreBean);

    /**
     * Element side of the dispatch: each list element receives the adapter as an IHandle, so it
     * can reach the overload for its own bean class.
     */
    interface IVisitor {

        void convert(IHandle adapter, XLBaseViewHolder holder);

        int getItemType(IHandle adapter);
    }

    /**
     * Adapter side of the dispatch, with one type lookup and one binder per bean class.
     */
    interface IHandle {
        int getItemType(SmartCompetScoreBean item);

        void convertItem(XLBaseViewHolder helper, SmartCompetScoreBean item);

        int getItemType(SmartCompetTeaClassBean item);

        void convertItem(XLBaseViewHolder helper, SmartCompetTeaClassBean item);
    }


    class SmartCompetRealTeaAdapterImp extends XLBaseAdapter<IVisitor, XLBaseViewHolder> implements SmartCompetRealTeaAdapter, IHandle {
        /**
         * TYPE_EMPTY_TEA_CLASS is used only for the mEmptyTeaClass sentinel; every other class
         * bean gets TYPE_TEA_CLASS.
         */
        public static final int TYPE_SCORE = 0;
        public static final int TYPE_EMPTY_TEA_CLASS = 1;
        public static final int TYPE_TEA_CLASS = 2;

        /**
         * Sentinels are compared by reference (==), not equals. mEmptyScore holds slot 0 until a
         * real score arrives, and mEmptyTeaClass is the single row after it when the class list is
         * empty.
         */
        private final SmartCompetScoreBean mEmptyScore = new SmartCompetScoreBean();
        private final SmartCompetTeaClassBean mEmptyTeaClass = new SmartCompetTeaClassBean();

        /**
         * Seeds slot 0 before any data arrives, so setScoreBean and addTeaClassList can rely on
         * index 0 existing and holding the score card.
         */
        public SmartCompetRealTeaAdapterImp() {
            add(mEmptyScore);
            registerMultiItem(TYPE_SCORE, R.layout.lr_item_smart_compet_tea_score);
            registerMultiItem(TYPE_EMPTY_TEA_CLASS, R.layout.lr_item_smart_compet_tea_empty_class);
            registerMultiItem(TYPE_TEA_CLASS, R.layout.lr_item_smart_compet_tea_class);
        }

        /**
         * Enlarges the tap area of the receive-record view by installing a delegate on its parent.
         * The parent must be a ViewGroup, and a view holds a single touch delegate, which is why
         * the caller only does this when none is set yet.
         */
        private void setTouchDelegateForReceiveRecord(final View view) {
            final Rect bounds = new Rect();
            view.getHitRect(bounds);
            final HackedTouchDelegate delegate = new HackedTouchDelegate(bounds, view);
            ((ViewGroup) view.getParent()).setTouchDelegate(delegate);

            // The first hit rect may be read before layout. Once the size is reported, the rect is
            // re-read in parent coordinates and grown, and onBoundChanged tells the delegate that
            // the shared Rect changed.
            UIUtils.getViewSize(view, new UIUtils.IViewSizeListener() {
                @Override
                public void getSize(int width, int height) {
                    view.getHitRect(bounds);
                    int deltaSize = -DisplayUtil.dip2px(9);
                    // A negative inset grows the rect on every side: if dip2px gives 18, a hit
                    // rect of (10,10,110,50) becomes (-8,-8,128,68).
                    bounds.inset(deltaSize, deltaSize);
                    delegate.onBoundChanged();
                }
            });
        }

        @Override
        public XLBaseAdapter getBaseAdapter() {
            return this;
        }

        @Override
        public void addTeaClassList(List<SmartCompetTeaClassBean> timeLineList) {
            // Rebuilds everything after the score card: slot 0 is kept, every later row is
            // dropped, and then the new rows are appended.
            List<IVisitor> dataList = getData();
            if (dataList.size() > 1) {
                IVisitor first = dataList.get(0);
                dataList.clear();
                dataList.add(first);
            }

            // An empty list yields exactly one placeholder row, so the empty-class layout appears
            // below the score card.
            if (CommonUtil.isEmpty(timeLineList)) {
                dataList.add(mEmptyTeaClass);
            } else {
                dataList.addAll(timeLineList);
            }

            // A full refresh is used because both the row count and the row types may change.
            notifyDataSetChanged();
        }

        @Override
        public void bindAdapter(XLRecyclerView recyclerView) {
            recyclerView.setAdapter(this);
        }

        @Override
        protected void convert(XLBaseViewHolder helper, IVisitor item) {
            // Binding is dispatched through the element, which receives this adapter as IHandle.
            item.convert(this, helper);
        }

        @Override
        public void convertItem(XLBaseViewHolder helper, SmartCompetScoreBean item) {
            // For the sentinel score, the prize button is hidden and the scores view is bound with
            // null.
            if (item == mEmptyScore) {
                helper.setVisibility(R.id.tv_get_prize, View.GONE);
                SmartCompetScoresView view = helper.getView(R.id.view_smart_compet_scores);
                view.bindData(null);
            } else {
                //领取奖品按钮
                if (CommonUtil.isOne(item.isAward)) {
                    // The button is shown and clickable only when isAward is one. The else branch
                    // clears its listener, so a holder reused from an awarded state stops
                    // responding.
                    helper.addOnClickListener(R.id.tv_get_prize);
                    helper.setVisibility(R.id.tv_get_prize, View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_get_prize).setOnClickListener(null);
                    helper.setVisibility(R.id.tv_get_prize, View.GONE);
                }

                SmartCompetScoresView view = helper.getView(R.id.view_smart_compet_scores);
                view.bindData(item);

                //本周、赛季的积分点击事件
                helper.addOnClickListener(R.id.ll_weekly_score);
                helper.addOnClickListener(R.id.ll_quarter_score);
            }
        }

        @Override
        protected int getItemType(IVisitor item) {
            // The type comes from the element: the score bean maps to TYPE_SCORE and class beans
            // map to one of the two class types.
            return item.getItemType(this);
        }

        @Override
        public int getItemType(SmartCompetScoreBean item) {
            return TYPE_SCORE;
        }

        @Override
        public void setScoreBean(SmartCompetScoreBean scoreBean) {
            // Null resets slot 0 to the sentinel. If the sentinel is already there, the call
            // returns without touching the base adapter, so no needless rebind happens.
            if (scoreBean == null) {
                IVisitor visitor = getItem(0);
                if (visitor == mEmptyScore) {
                    return;
                }
                scoreBean = mEmptyScore;
            }
            // Replaces index 0 through the base adapter and leaves the class rows untouched.
            super.setData(0, scoreBean);
        }

        @Override
        public XLBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            XLBaseViewHolder baseHolder = super.onCreateViewHolder(parent, viewType);
            // The labels are constant, so they are set once when a score holder is created rather
            // than on every bind.
            if (viewType == TYPE_SCORE) {
                SmartCompetScoresView view = baseHolder.getView(R.id.view_smart_compet_scores);
                view.setLabelWeeklyScores("本周积分");
                view.setLabelQuarterScores("赛季积分");
            }
            return baseHolder;
        }

        @Override
        public int getItemType(SmartCompetTeaClassBean item) {
            // Identity check: only the shared sentinel gets the empty layout.
            return item == mEmptyTeaClass ? TYPE_EMPTY_TEA_CLASS : TYPE_TEA_CLASS;
        }

        @Override
        public void convertItem(XLBaseViewHolder helper, SmartCompetTeaClassBean item) {
            if (item == mEmptyTeaClass) {
                // The placeholder row exposes only the set-class action.
                helper.addOnClickListener(R.id.tv_set_teaclass);
            } else {
                //班级点击事件
                helper.addOnClickListener(R.id.ll_class_score_info_item);
                // Slot 0 is the score card, so the first class sits at index 1 and the last at
                // getItemCount() - 1. With three classes at 1, 2 and 3, row 1 shows the title and
                // row 3 hides the divider line.
                int position = getData().indexOf(item);

                //仅第一个班级显示标题
                helper.setVisibility(R.id.tv_label_title, position == 1 ? View.VISIBLE : View.GONE);

                //最后一项不显示分割线
                helper.setVisibility(R.id.view_line, position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

                helper.setText(R.id.tv_classname_subject, item.classInfo);
                helper.addOnClickListener(R.id.tv_classname_subject);
                //已生成积分
                helper.setText(R.id.tv_already_exist_score, String.format("已产生积分：%s", item.score));
                //已领取积分
                helper.setText(R.id.tv_already_receive_score, String.format("已领取积分：%s", item.receivedScore));

                // A received score of zero or less hides the record link with INVISIBLE, which
                // keeps its space in the layout, and clears its listener.
                if (item.receivedScore <= 0) {
                    helper.setVisibility(R.id.tv_receive_record, View.INVISIBLE);
                    helper.getView(R.id.tv_receive_record).setOnClickListener(null);
                } else {
                    helper.setVisibility(R.id.tv_receive_record, View.VISIBLE);
                    helper.addOnClickListener(R.id.tv_receive_record);
                    View receiveRecord = helper.getView(R.id.tv_receive_record);
                    View parentView = (View) receiveRecord.getParent();
                    // The delegate is installed at most once per parent, so later binds of a
                    // recycled holder do not stack new delegates.
                    if (parentView.getTouchDelegate() == null) {
                        setTouchDelegateForReceiveRecord(receiveRecord);
                    }
                }

                //可领取积分
                int unclaimedScore = item.unclaimedScore;
                TextView newScoresView = helper.getView(R.id.tv_new_scroes);
                View receiveScoreView = helper.getView(R.id.tv_receive_score);
                // A positive unclaimed score enables both the count and the receive button and
                // registers the click. Otherwise both are disabled and the button's listener is
                // cleared.
                if (unclaimedScore > 0) {
                    newScoresView.setEnabled(true);
                    receiveScoreView.setEnabled(true);
                    helper.addOnClickListener(R.id.tv_receive_score);
                } else {
                    newScoresView.setEnabled(false);
                    receiveScoreView.setEnabled(false);
                    receiveScoreView.setOnClickListener(null);
                }
                newScoresView.setText(String.valueOf(unclaimedScore));

                //失效积分
                int invalidScore = item.invalidScore;
                // The expired-score text appears only when the value is positive; otherwise it is
                // removed from layout with GONE.
                if (invalidScore <= 0) {
                    helper.setVisibility(R.id.tv_expire_score, View.GONE);
                } else {
                    helper.setText(R.id.tv_expire_score, String.format("失效积分: %s", invalidScore));
                    helper.setVisibility(R.id.tv_expire_score, View.VISIBLE);
                }

            }

        }
    }

}
