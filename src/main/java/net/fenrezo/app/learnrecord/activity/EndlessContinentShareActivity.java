/*
 * Renders a player's endless-mode result card from the intent extras and turns it into a shared
 * image. start packs the result and a resource parameter into the intent. initParams reads them
 * and picks the season title, and initViews binds the widgets and lets the resource helper set the
 * container background. bindDatas fills in the widgets, then after half a second hands the
 * container to the share helper and closes the screen.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.endless.EndlessContinentActivityParam;
import net.fenrezo.android.common.endless.EndlessResourceHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_MyEndLessInfo;
import net.fenrezo.app.learnrecord.util.EndlessImageShareHelper;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class EndlessContinentShareActivity extends XLBaseActivity {

    /**
     * Despite its name, this key carries the EndlessContinentActivityParam. start and initParams
     * must use the same two keys.
     */
    private static final String PARAM_KEY = "PARAM_SEASON_ID_KEY";
    private static final String PARAM_MY_INFO = "PARAM_MY_INFO";

    private LinearLayout mLlContainer;

    private TextView mTvDegree;
    private VerticalTitleTextView mTvTime;
    private VerticalTitleTextView mTvTotalRank;
    private VerticalTitleTextView mTvClassRank;
    private ImageView mIvBadge;

    private EndlessResourceHelper mEndlessResourceHelper;

    /**
     * This is null when the launcher passed no result, and bindMyInfo then shows placeholder
     * values.
     */
    private RE_MyEndLessInfo.MyEndLessInfo mMyInfo;
    private String mSeasonStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_endless_continent_share);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mMyInfo = (RE_MyEndLessInfo.MyEndLessInfo) intent.getSerializableExtra(PARAM_MY_INFO);
            EndlessContinentActivityParam param = (EndlessContinentActivityParam) intent.getSerializableExtra(PARAM_KEY);
            // The helper built here is used again in initViews for the background, so initViews
            // relies on this branch having run.
            mEndlessResourceHelper = new EndlessResourceHelper(param);

            // If the result carries non-empty season text, a fixed prefix is put in front of it.
            // With no result or empty text, the resource helper's challenge text is used instead.
            if (mMyInfo != null && !TextUtils.isEmpty(mMyInfo.seasonStr)) {
                mSeasonStr = "无尽大陆" + mMyInfo.seasonStr;
            } else {
                mSeasonStr = mEndlessResourceHelper.getChallengeText();
            }

        }
    }

    @Override
    protected void initViews() {
        // This reads mSeasonStr and mEndlessResourceHelper, both set in initParams, so initParams
        // must run first.
        TextView tvSeasonName = (TextView) bindView(R.id.tv_rankList_season);
        tvSeasonName.setText(mSeasonStr);
        mTvDegree = (TextView) bindView(R.id.tv_rankList_degree);
        mTvTime = (VerticalTitleTextView) bindView(R.id.ll_ranList_time);
        mTvTotalRank = (VerticalTitleTextView) bindView(R.id.ll_ranList_totalRank);
        mTvClassRank = (VerticalTitleTextView) bindView(R.id.ll_ranList_classRank);

        mIvBadge = (ImageView) bindView(R.id.iv_ranList_badge);

        mLlContainer = (LinearLayout) bindView(R.id.ll_ranList_container);
        mEndlessResourceHelper.bindBackgroundImage(mLlContainer);

    }

    @Override
    public void bindDatas() {
        bindMyInfo(mMyInfo);
    }

    /**
     * Numbers are shown through String.valueOf, so a useTime of 125 displays "125". With no
     * result, degree shows "0", the three metrics show "-", the class label uses a fixed text, and
     * the badge for level 0 is shown.
     */
    private void bindMyInfo(RE_MyEndLessInfo.MyEndLessInfo myInfo) {
        if (myInfo != null) {
            mTvDegree.setText(String.valueOf(myInfo.degree));
            mTvTime.setTitleText(String.valueOf(myInfo.useTime));
            mTvTotalRank.setTitleText(String.valueOf(myInfo.nationalRank));
            mTvClassRank.setTitleText(String.valueOf(myInfo.gradeRank));
            // The bottom label is the student's grade name followed by a fixed suffix.
            mTvClassRank.setBottomText(myInfo.stuGradeName + "排名");
            mIvBadge.setImageResource(LearnHelper.getBadgeSrc(myInfo.colorLevel));
        } else {
            mTvDegree.setText("0");
            mTvTime.setTitleText("-");
            mTvTotalRank.setTitleText("-");
            mTvClassRank.setTitleText("-");
            mTvClassRank.setBottomText("年级排名");
            mIvBadge.setImageResource(LearnHelper.getBadgeSrc(0));
        }

        // This runs in both branches. After 500 ms the filled container goes to the share helper
        // and the activity finishes, so the screen serves only to produce this image.
        mLlContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                EndlessImageShareHelper.uploadImage(EndlessContinentShareActivity.this, mLlContainer);
                finish();
            }
        }, 500);


    }

    /**
     * Both values are read back with getSerializableExtra and cast, so the extras must be
     * Serializable.
     */
    public static void start(Context context, RE_MyEndLessInfo.MyEndLessInfo myInfo, EndlessContinentActivityParam param) {
        Intent intent = new Intent(context, EndlessContinentShareActivity.class);
        intent.putExtra(PARAM_MY_INFO, myInfo);
        intent.putExtra(PARAM_KEY, param);
        context.startActivity(intent);
    }

}
