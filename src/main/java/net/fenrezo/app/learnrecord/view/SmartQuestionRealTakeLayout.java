/*
 * Builds a vertical list of knowledge-point rows showing mastery stars, a mastery description and
 * the star change since the last result. bindData clears the layout and inflates one row per Data
 * entry, adding a fixed gap above every row but the first. Each row carries its Data as a tag, and
 * onClick reads that tag to log an event keyed by the host activity type and open the
 * knowledge-point detail screen. showVideoPop separately shows a full-screen popup that any tap
 * dismisses.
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

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;
import java.util.Locale;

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

/**
 * 用于 ‘智能答疑’ ‘智能辅导’中 实时掌握
 */

public class SmartQuestionRealTakeLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Extra top margin in pixels added above every row except the first; it starts at 33dp
     * converted by initView and can be replaced through setDivideHeight.
     */
    private float mDivideHeight;

    /**
     * 画在右侧的文字的颜色
     */
    @ColorInt
    private int mTextColor;

    public SmartQuestionRealTakeLayout(Context context) {
        super(context);
        initView();
    }

    public SmartQuestionRealTakeLayout(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmartQuestionRealTakeLayout(Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    @RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
    public SmartQuestionRealTakeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Converts dp to pixels with the current display density, e.g. 33 at density 2.0 gives 66.0.
     */
    private float dip2px(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Every constructor calls this, so rows always stack vertically and the gap defaults to 33dp.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        mDivideHeight = dip2px(33);
    }

    /**
     * Rebuilds all rows from scratch, so repeated calls never duplicate rows; a null or empty list
     * leaves the layout empty.
     */
    public void bindData(List<Data> dataList) {
        removeAllViews();
        if (CommonUtil.isEmpty(dataList)) {
            return;
        }

        float extSpace = 0;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        float extSpaceNextItem = 0;
        for (Data data : dataList) {
            // extSpaceNextItem is still 0 on the first pass, so with a 66px gap three rows get
            // extra top margins of 0, 66 and 66.
            extSpace = extSpaceNextItem;
            bindDataInternal(data, layoutInflater, extSpace);
            extSpaceNextItem = mDivideHeight;
        }


    }

    private void bindDataInternal(Data data, LayoutInflater layoutInflater, float extSpace) {
        // Inflating against this layout without attaching makes it generate LinearLayout params
        // from the row's XML, which is why the cast below holds; the null check covers a row that
        // ends up with no params.
        View itemView = layoutInflater.inflate(R.layout.layout_knowledge_real_take_item_v2, this, false);

        LinearLayout.LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        if (extSpace != 0) {
            // The compound assignment narrows the float sum to int, so a 66.5px gap adds 66 to the
            // XML margin.
            lp.topMargin += extSpace;
        }


        TextView title = (TextView) itemView.findViewById(R.id.tv_knowledge_title);
        title.setText(data.mKnowledgeTitle);
        // Only video rows get the play icon and carry their Data on the title under the same key
        // the row uses.
        if (data.mIsPlayVideo) {
            title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_gray_play_video, 0, 0, 0);
            title.setCompoundDrawablePadding((int) dip2px(10));

            title.setTag(R.id.tv_knowledge_title, data);
        }

        RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.rb_knowledgeDetail_materLevel);
        // The RatingBar carries its Data only when a nonzero progress change was set through
        // setChangeProgress.
        if (data.mChangeProgress != 0) {
            ratingBar.setTag(data);
        }
        ratingBar.setRating(LearnRecordHelper.getRatingBarStar(data.mProgress));

        TextView rightView = (TextView) itemView.findViewById(R.id.tv_rightview);
        rightView.setText(LearnRecordHelper.getRatingBarDesc(data.mProgress));

        String changeText;
        int imageResId;
        int textColor;

        // The sign of mChangeStar picks text, icon and colour: 0 gives gray "+0", 2 gives "+2"
        // with the blue star, and -3 gives "-3" with the blue star, the minus written by hand
        // around the absolute value.
        if (data.mChangeStar == 0) {
            changeText = String.format(Locale.CHINESE, "+%d", data.mChangeStar);
            imageResId = R.drawable.lr_five_start_gray;
            textColor = 0xff757575;
        } else if (data.mChangeStar > 0) {
            changeText = String.format(Locale.CHINESE, "+%d", data.mChangeStar);
            imageResId = R.drawable.lr_five_start_blue;
            textColor = 0xff9de33a;
        } else {
            changeText = String.format(Locale.CHINESE, "-%d", Math.abs(data.mChangeStar));
            imageResId = R.drawable.lr_five_start_blue;
            textColor = 0xffff826a;
        }

        TextView tvChangeMaterLevelCount = (TextView) itemView.findViewById(R.id.tv_change_materLevel_count);
        tvChangeMaterLevelCount.setText(changeText);
        tvChangeMaterLevelCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageResId, 0);
        tvChangeMaterLevelCount.setTextColor(textColor);

        // The row is added with the adjusted params so the extra top margin takes effect.
        addView(itemView, lp);

        itemView.setOnClickListener(this);
        // onClick reads this tag to find the Data behind a tapped row.
        itemView.setTag(R.id.tv_knowledge_title, data);

    }

    /**
     * Chooses page type 4 for the two smart-question activities, 5 for the result activity and 6
     * for any other host, then records the event with that value.
     */
    private void writeDotCluster() {
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }

        int pageType;
        if ((activity instanceof CoachSmartQuestionActivity) || (activity instanceof ParentCreateSmartQuestionActivity)) {
            pageType = 4;
        } else if (activity instanceof CoachResultActivity) {
            pageType = 5;
        } else {
            pageType = 6;
        }


        BJDotServiceCluster.getInstance().writeDotCluster("3100002", pageType);

    }

    /**
     * Views without a Data tag under this key are ignored.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tv_knowledge_title);
        if (tag instanceof Data) {
            Data data = (Data) tag;

            // The event is written before the detail screen starts, using the ids set on Data
            // after construction.
            writeDotCluster();

            KnowledgePointDetailActivity.start(getContext(), data.getSubjectId(), data.getTagId());
        }


    }


    /**
     * Takes pixels, not dp, and only affects rows built by the next bindData call.
     */
    public void setDivideHeight(int divideHeight) {
        mDivideHeight = divideHeight;
    }

    public void setTextColor(@ColorInt int textColor) {
        mTextColor = textColor;
    }

    /**
     * Each of the three listeners only dismisses the popup, so tapping either option or the
     * background closes it without recording a choice.
     */
    public void showVideoPop(View anchorView) {

        new XLPopup.Builder(getContext(), anchorView)
                .setLayout(R.layout.pop_watch_video_result)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {

                        TextView tvNotUnderstand = (TextView) contentView.findViewById(R.id.tv_not_understand);
                        TextView tvUnderstand = (TextView) contentView.findViewById(R.id.tv_understand);

                        UIUtils.trySetRippleBg(tvNotUnderstand);
                        UIUtils.trySetRippleBg(tvUnderstand);

                        final View.OnClickListener onClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };
                        contentView.setOnClickListener(onClickListener);
                        tvNotUnderstand.setOnClickListener(onClickListener);
                        tvUnderstand.setOnClickListener(onClickListener);
                    }
                }).build().showFullScreen();
    }

    /**
     * Row model: the two text fields are converted from HTML once in the constructor, progress is
     * declared as 0 to 100 and drives both the stars and the description, and the sign of
     * changeStar drives the change styling.
     */
    public static class Data {

        final CharSequence mKnowledgeTitle;
        final boolean mIsPlayVideo;
        final int mProgress;
        final CharSequence mRightViewText;
        private int mChangeStar;

        public Data(String knowledgeTitle, boolean isPlayVideo, @IntRange (from = 0, to = 100) int progress, String rightViewText, int changeStar) {
            this.mKnowledgeTitle = HtmlUtil.fromHtml(knowledgeTitle);
            this.mIsPlayVideo = isPlayVideo;
            this.mProgress = progress;
            this.mRightViewText = HtmlUtil.fromHtml(rightViewText);
            this.mChangeStar = changeStar;
        }

        /**
         * Set after construction; a nonzero value makes bindDataInternal tag the row's RatingBar
         * with this Data.
         */
        private int mChangeProgress;
        /**
         * subjectId and tagId are the two values onClick passes to the detail screen.
         */
        private String subjectId;
        private String tagId;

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
