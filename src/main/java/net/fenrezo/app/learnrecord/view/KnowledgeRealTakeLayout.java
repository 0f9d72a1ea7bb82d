/*
 * Builds a vertical list of knowledge-point rows, one inflated row per Data item. Each row shows a
 * title, a star rating derived from a 0–100 mastery value and a mastery description. bindData
 * clears the layout and rebuilds every row, so values set through setDivideHeight and setTextColor
 * only take effect on the next bindData. Tapping a row records a dot event whose page type depends
 * on the host Activity, then opens the knowledge-point detail screen for that row's subject and
 * tag ids. showVideoPop separately shows a full-screen popup whose controls only dismiss it.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.annotation.ColorInt;
import androidx.annotation.RequiresApi;

import java.util.List;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.CoachResultActivity;
import net.fenrezo.app.learnrecord.activity.CoachSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.KnowledgePointDetailActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

public class KnowledgeRealTakeLayout extends LinearLayout implements View.OnClickListener {


    /**
     * Extra top margin in pixels added to every row after the first. initView sets it from 33dp,
     * so at a density of 2.0 it is 66px.
     */
    private float mDivideHeight;//分割线的高度

    @ColorInt
    private int mTextColor;


    public KnowledgeRealTakeLayout(Context context) {
        super(context);
        initView();
    }

    public KnowledgeRealTakeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KnowledgeRealTakeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public KnowledgeRealTakeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    /**
     * Inflates with attachToRoot false, so the row gets layout params from this LinearLayout
     * without being added yet; addView then attaches it with the adjusted params. The float
     * bottomHeight is added to the int topMargin with +=, which drops any fraction: 24.5px adds
     * 24.
     */
    private void bindDataInternal(Data data, LayoutInflater inflater, float bottomHeight) {
        View itemView = inflater.inflate(R.layout.layout_knowledge_real_take_item, this, false);

        LayoutParams itemParams = (LayoutParams) itemView.getLayoutParams();
        if (itemParams == null) {
            itemParams = generateDefaultLayoutParams();
        }

        if (bottomHeight != 0) {
            itemParams.topMargin += bottomHeight;
        }

        TextView titleTv = (TextView) itemView.findViewById(R.id.tv_knowledge_title);
        titleTv.setText(data.mKnowledgeTitle);

        // Video rows get a play icon to the left of the title with 10dp padding. They also carry
        // the Data as a tag on the title, under the same key the row itself uses.
        if (data.mIsPlayVideo) {
            titleTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_play_video, 0, 0, 0);
            titleTv.setCompoundDrawablePadding((int) dip2px(10));
            titleTv.setTag(R.id.tv_knowledge_title, data);
        }

        RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.rb_knowledgeDetail_materLevel);

        // The rating bar is tagged with the Data only when a non-zero value was set through
        // setChangeProgress.
        if (data.mChangeProgress != 0) {
            ratingBar.setTag(data);
        }
        // The star count and the description below both come from LearnRecordHelper using the same
        // progress value, so they stay consistent within a row.
        ratingBar.setRating(LearnRecordHelper.getRatingBarStar(data.mProgress));

        TextView tvRightView = (TextView) itemView.findViewById(R.id.tv_rightview);
        tvRightView.setText(LearnRecordHelper.getRatingBarDesc(data.mProgress));
        tvRightView.setTextColor(mTextColor);
        ((TextView) itemView.findViewById(R.id.tv_label)).setTextColor(mTextColor);

        addView(itemView, itemParams);

        // This layout handles the row's click and reads the Data back from the tag stored just
        // below under R.id.tv_knowledge_title.
        itemView.setOnClickListener(this);

        itemView.setTag(R.id.tv_knowledge_title, data);
    }


    private float dip2px(int dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * The default text color is the white color resource and the default spacing is 33dp. Both are
     * applied only when rows are built, so callers should override them before bindData.
     */
    private void initView() {
        setOrientation(VERTICAL);

        mDivideHeight = dip2px(33);

        mTextColor = getResources().getColor(R.color.white);
    }

    /**
     * A null or empty list leaves the layout with no children. bottomHeight is 0 for the first row
     * and mDivideHeight afterwards, so three rows get extra top margins of 0, D and D.
     */
    public void bindData(List<Data> dataList) {
        removeAllViews();
        if (CommonUtil.isEmpty(dataList)) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        float bottomHeight = 0;
        for (Data data : dataList) {
            bindDataInternal(data, inflater, bottomHeight);
            bottomHeight = mDivideHeight;
        }
    }

    /**
     * Views without a Data tag under this key are ignored. The subject and tag ids passed on are
     * whatever the setters stored, and are null if they were never set.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tv_knowledge_title);
        if (tag instanceof KnowledgeRealTakeLayout.Data){
            KnowledgeRealTakeLayout.Data data = (KnowledgeRealTakeLayout.Data) tag;

            writeDotCluster();

            KnowledgePointDetailActivity.start(getContext(), data.getSubjectId(), data.getTagId());
        }
    }

    /**
     * Casts the context to Activity, so the layout must be hosted directly in an Activity. The
     * page type is 4 for the two smart-question hosts, 5 for the coach result host and 6 for any
     * other host, and is sent with the fixed event id.
     */
    private void writeDotCluster() {
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }

        int pageType;
        if (activity instanceof CoachSmartQuestionActivity || activity instanceof ParentCreateSmartQuestionActivity) {
            pageType = 4;
        } else if (activity instanceof CoachResultActivity) {
            pageType = 5;
        } else {
            pageType = 6;
        }

        BJDotServiceCluster.getInstance().writeDotCluster("3100002", pageType);
    }

    /**
     * @param divideHeight 分割线的高度 px
     */
    public void setDivideHeight(int divideHeight) {
        mDivideHeight = divideHeight;
    }

    public void setTextColor(@ColorInt int textColor) {
        mTextColor = textColor;
    }

    /**
     * The popup's background and both answer views share one listener, so tapping any of them just
     * closes the popup.
     */
    public void showVideoPop(View anchor) {
        new XLPopup.Builder(getContext(), anchor)
                .setLayout(R.layout.pop_watch_video_result)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View root, final PopupWindow popupWindow) {

                        TextView tvNotUnderstand = (TextView) root.findViewById(R.id.tv_not_understand);

                        TextView tvUnderStand = (TextView) root.findViewById(R.id.tv_understand);

                        UIUtils.trySetRippleBg(tvNotUnderstand);
                        UIUtils.trySetRippleBg(tvUnderStand);

                        View.OnClickListener onClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };
                        root.setOnClickListener(onClickListener);
                        tvNotUnderstand.setOnClickListener(onClickListener);
                        tvUnderStand.setOnClickListener(onClickListener);
                    }
                })
                .build()
                .showFullScreen();
    }

    /**
     * Holds a row's fixed content plus optional ids and a change value set after construction. The
     * title and right-side text are parsed as HTML once, in the constructor.
     */
    public static class Data {
        final CharSequence mKnowledgeTitle;//知识点标题
        final boolean mIsPlayVideo;//是否为视频知识点 带播放按钮
        final int mProgress;// 当前掌握度 0-100之间
        final CharSequence mRightViewText;// 右边显示的提示信息

        /**
         * Defaults to 0, in which case the row's rating bar gets no tag.
         */
        private int mChangeProgress;

        private String subjectId;
        private String tagId;

        public Data(String knowledgeTitle, boolean isPlayVideo, @IntRange(from = 0, to = 100) int progress, String rightViewText) {
            mKnowledgeTitle = HtmlUtil.fromHtml(knowledgeTitle);
            mIsPlayVideo = isPlayVideo;
            mProgress = progress;
            mRightViewText = HtmlUtil.fromHtml(rightViewText);
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getTagId() {
            return tagId;
        }

        public void setChangeProgress(int changeProgress) {
            mChangeProgress = changeProgress;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }
    }
}
