/*
 * Shows a share card with one student's or one class's monthly challenge results and lets the user
 * share it. The data arrives as a Serializable ChallengeUserInfo extra put in by show() and read
 * in initParams. initViews binds the card and fades its container in over 600 ms. bindDatas fills
 * in the text and images, switching the layout between class and student mode. The share button
 * captures the card container through CircleCaptureShareHelper, and finish closes with alpha
 * animations.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.ChallengeUserInfo;
import net.fenrezo.xuelets.challenge.util.CircleCaptureShareHelper;

public class ChallengeShareUserInfoActivity extends XLBaseActivity {

    private static final String PARAM_USER_INFO = "PARAM_USER_INFO";

    private RelativeLayout mRlShare;

    private ImageView mIvHeader;//头像
    private ImageView mIvSubject;//勋章 科目图标
    private TextView mTvSchoolName;
    private TextView mTvUserName;
    private TextView mTvTag;


    private VerticalTitleTextView mVtCount;
    private VerticalTitleTextView mVtRank;
    private VerticalTitleTextView mVtScore;

    private ImageView mIvClose;

    private Button mBtShare;

    private ChallengeUserInfo mChallengeUserInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_share_user_info);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        mChallengeUserInfo = (ChallengeUserInfo) getIntent().getSerializableExtra(PARAM_USER_INFO);
    }

    @Override
    protected void initViews() {
        mTvTag = bindView(R.id.tv_challengeShare_subject);
        mTvUserName = bindView(R.id.tv_challengeShare_name);
        mTvSchoolName = bindView(R.id.tv_challengeShare_school);
        mIvHeader = bindView(R.id.iv_challengeShare_header);
        mIvSubject = bindView(R.id.iv_challengeShare_subject);
        mIvClose = bindViewWithClick(R.id.iv_challengeShare_close);
        UIUtils.trySetRippleBg(mIvClose);
        mVtScore = bindView(R.id.ll_challengeShare_scores);
        mVtCount = bindView(R.id.ll_challengeShare_count);
        mVtRank = bindView(R.id.ll_challengeShare_rank);

        mBtShare = bindViewWithClick(R.id.bt_challengeShare);
        mRlShare = bindView(R.id.rl_challengeShare_container);

        AnimUtil.generateAlphaAnimator(findViewById(R.id.fr_challengeShare_container), 600, 0, 1)
                .start();

    }


    /**
     * In class mode the count column is made INVISIBLE, so it still takes up space. The name shows
     * the class, the labels get the "班级" (class) prefix, and the score column is aligned to the
     * parent's left. Score and count values of zero or below show "-".
     */
    private void bindCount(boolean isClassType) {
        String pre = "";
        if (isClassType) {
            mVtCount.setVisibility(View.INVISIBLE);
            mTvUserName.setText(mChallengeUserInfo.getClassName());
            pre = "班级";
            ((RelativeLayout.LayoutParams) mVtScore.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            mVtCount.setVisibility(View.VISIBLE);
            mVtCount.setText("月挑战次数", mChallengeUserInfo.getMouthCount() <= 0 ? "-" : "" + mChallengeUserInfo.getMouthCount());
            mTvUserName.setText(mChallengeUserInfo.getStudentName());
        }
        mVtScore.setText(pre + "积分"
                , mChallengeUserInfo.getScore() <= 0 ? "-" : "" + mChallengeUserInfo.getScore());
        // Rank 0 or below shows "-", ranks up to 9999 show the number, and anything higher, such
        // as 12000, shows HtmlUtil.addPlus("9999"). The result is passed through Html.fromHtml.
        mVtRank.setText(pre + mChallengeUserInfo.getRankTittle(), Html.fromHtml(mChallengeUserInfo.getRank() > 0 ?
                (mChallengeUserInfo.getRank() > 9999 ? HtmlUtil.addPlus("9999") : "" + mChallengeUserInfo.getRank()) : "-"));


    }


    /**
     * The info travels as a Serializable extra, so ChallengeUserInfo must stay serializable for
     * initParams to read it back.
     */
    public static void show(Activity activity, ChallengeUserInfo challengeUserInfo) {
        Intent intent = new Intent(activity, ChallengeShareUserInfoActivity.class);
        intent.putExtra(PARAM_USER_INFO, challengeUserInfo);
        activity.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Without user info the card keeps its layout defaults and nothing is filled in.
        if (mChallengeUserInfo == null) {
            return;
        }

        mTvTag.setText(mChallengeUserInfo.getSubjectTime());
        String schoolName = mChallengeUserInfo.getSchoolName();
        // An empty school name falls back to the logged-in user's school.
        schoolName = TextUtils.isEmpty(schoolName) ? LoginManager.getInstance().getSchoolName() : schoolName;
        mTvSchoolName.setText(schoolName);

        // The avatar is set from the loaded bitmap; on failure the image view keeps whatever it
        // already shows.
        ImageManager.loadDrawable(this, mChallengeUserInfo.getStudentIcon(), new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                mIvHeader.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {

            }
        });

        // With no achievement image URL, the medal icon is removed from the layout instead of
        // loading an empty source.
        if (TextUtils.isEmpty(mChallengeUserInfo.getUserAchieve())) {
            mIvSubject.setVisibility(View.GONE);
        } else {
            ImageManager.bindImage(mIvSubject, mChallengeUserInfo.getUserAchieve());
        }

        bindCount(mChallengeUserInfo.isClassType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1001 with RESULT_OK closes this screen as well.
        if (requestCode == 1001
                && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.iv_challengeShare_close) {
            finish();
        } else if (id == R.id.bt_challengeShare) {
            CircleCaptureShareHelper.shareViewToCircle(this, mRlShare);
        }
    }

    @Override
    public void finish() {
        // Replaces the default close transition with the alpha fade-in and fade-out animations.
        super.finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }
}
