/*
 * Shows a student's monthly challenge screen: a list of classmates to challenge, placed under two
 * header views with the user's avatar, badge, clouds, score, rank and attack and defense
 * statistics. start passes a ChallengeParamHelper through the intent and initParams reads it back.
 * The activity then reads and writes the helper's flower count, consume cost and mate count as
 * shared state. getChallengeMonthData runs on every resume and on retry, fills the headers and
 * replaces the adapter's list. Changing the batch of classmates first queries the cloud balance,
 * confirms through a dialog, then calls the change API and deducts the cost locally.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.CircleImageView;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.ChallengeStudentAdapter;
import net.fenrezo.xuelets.ui.model.M_ChallengeClassmate;
import net.fenrezo.xuelets.ui.model.ReCloudCount;
import net.fenrezo.xuelets.ui.model.circle.ChallengeStudentBean;
import net.fenrezo.xuelets.ui.model.re.RE_ChallengeStudentMonth;
import net.fenrezo.xuelets.ui.model.re.RE_ChangeChallengeStudent;
import net.fenrezo.xuelets.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ChallengeParamHelper;
import net.fenrezo.xuelets.utils.record.ChallengeUtils;

/**
 * Implementing IListener lets the loading indicator, given this activity in readyForWork, call
 * onErrorReLoadData after an error.
 */
public class ChallengeStudentActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    @BindView(R.id.rv_challenge_student)
    XRecyclerView mRecyclerView;
    @BindView(R.id.liv_challenge_student)
    LoadingIndicatorView mLoadingIndicatorView;

    /**
     * These views live in the inflated header layouts rather than the activity layout, so
     * initTopView looks them up with findViewById instead of Butter Knife.
     */
    CircleImageView mIvHead;
    ImageView mIvHeadAchievement;
    VerticalTitleTextView mTvFlowers;
    VerticalTitleTextView mTvTotalScore;
    VerticalTitleTextView mTvGlobalRank;

    TextView mTvAttackCount;
    TextView mTvAttackSuccessCount;
    TextView mTvMonthScore;
    TextView mTvAttackRecord;

    TextView mTvDefenseCount;
    TextView mTvDefenseSuccessCount;
    TextView mTvMonthFlower;
    TextView mTvDefenseRecord;

    TextView mTvChangeStudent;

    /**
     * Holds the subject and the running counts; it is passed on to the record screens and to the
     * challenge launch.
     */
    private ChallengeParamHelper paramHelper;

    private ChallengeStudentAdapter mAdapter;
    private TextView mTvNoneChallengeStduent;
    //更换挑战同学需要消耗的云朵
    private int mConsumeIntegration;

    /**
     * The extra key must match the one initParams reads back.
     */
    public static void start(Context context, ChallengeParamHelper paramHelper) {
        Intent intent = new Intent(context, ChallengeStudentActivity.class);
        intent.putExtra("PARAM_HELPER", paramHelper);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_student);
        setStatusBarColor(getResources().getColor(R.color.bg_challenge_student));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first, so headers and list reload each time the
        // screen comes back to the foreground.
        getChallengeMonthData();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent, paramHelper stays null.
            paramHelper = (ChallengeParamHelper) intent.getSerializableExtra("PARAM_HELPER");
        }
    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        initTopView();
        // Starts empty; setStudentList fills it once data arrives.
        mAdapter = new ChallengeStudentAdapter(new ArrayList<ChallengeStudentBean>());
        mAdapter.setOnItemButtonClickListener(new ChallengeStudentAdapter.OnItemButtonClickListener() {
            @Override
            public void onButtonClicked(ChallengeStudentBean item) {
                // Items whose challengeResult is 3 ignore the button; any other value starts a
                // challenge through the helper.
                if (item.challengeResult != 3) {
                    paramHelper.startChallengeStudent(ChallengeStudentActivity.this, item, mRecyclerView);
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // The indicator stays in loading until getChallengeMonthData reports success or error.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView);
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_one);
        mLoadingIndicatorView.loading();
    }

    private void initTopView() {
        // Inflating with mRecyclerView as parent but attachToRoot false gives the views proper
        // layout params while leaving them detached, so they can be added as headers.
        View headView = LayoutInflater.from(this).inflate(R.layout.view_challenge_student_top, mRecyclerView, false);
        View middleView = LayoutInflater.from(this).inflate(R.layout.view_change_challenge_student, mRecyclerView, false);
        mIvHead = (CircleImageView) headView.findViewById(R.id.iv_user_head_challenge_student);
        mIvHeadAchievement = (ImageView) headView.findViewById(R.id.iv_head_achievement_challenge_student);

        mTvFlowers = (VerticalTitleTextView) headView.findViewById(R.id.tv_flowers_challenge_student);
        mTvTotalScore = (VerticalTitleTextView) headView.findViewById(R.id.tv_total_score_challenge_student);
        mTvGlobalRank = (VerticalTitleTextView) headView.findViewById(R.id.tv_global_rank_challenge_student);

        mTvAttackCount = (TextView) headView.findViewById(R.id.tv_attack_count_challenge_student);
        mTvAttackSuccessCount = (TextView) headView.findViewById(R.id.tv_attack_success_count_challenge_student);
        mTvMonthScore = (TextView) headView.findViewById(R.id.tv_month_score_challenge_student);
        mTvAttackRecord = (TextView) headView.findViewById(R.id.tv_attack_record_challenge_student);

        mTvDefenseCount = (TextView) headView.findViewById(R.id.tv_defense_count_challenge_student);
        mTvDefenseSuccessCount = (TextView) headView.findViewById(R.id.tv_defense_success_count_challenge_student);
        mTvMonthFlower = (TextView) headView.findViewById(R.id.tv_month_flower_challenge_student);
        mTvDefenseRecord = (TextView) headView.findViewById(R.id.tv_defense_record_challenge_student);

        mTvChangeStudent = (TextView) middleView.findViewById(R.id.tv_change_challenge_student);

        // All three clicks go to this activity and are routed by id in onClick.
        mTvAttackRecord.setOnClickListener(this);
        mTvDefenseRecord.setOnClickListener(this);
        mTvChangeStudent.setOnClickListener(this);

        mTvNoneChallengeStduent = (TextView) middleView.findViewById(R.id.tv_none_challenge_student);
        // Hidden until month data reports an empty classmate list.
        mTvNoneChallengeStduent.setVisibility(View.GONE);
        // Order sets position: the stats header comes first, then the change bar with the empty
        // notice, both above the student rows.
        mRecyclerView.addHeaderView(headView);
        mRecyclerView.addHeaderView(middleView);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the title ids and the three header ids are then
        // handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                PopWindowUtils.alert(this, mRecyclerView, "挑战同学说明", getString(R.string.challenge_student_instruction), "确定", null);
                break;
            case R.id.tv_attack_record_challenge_student:
                //查看攻击记录
                ChallengeStudentRecordActivity.startAttackRecord(this, paramHelper);
                break;
            case R.id.tv_defense_record_challenge_student:
                //查看防守记录
                ChallengeStudentRecordActivity.startDefenseRecord(this, paramHelper);
                break;
            case R.id.tv_change_challenge_student:
                //点击更换一批挑战同学
                showChangeChallengeStudentPrompt();
                break;
            default:
                break;
        }
    }

    private void showChangeChallengeStudentPrompt() {
        // Disabled while the balance query runs, so repeated taps cannot start several queries;
        // both callbacks enable it again.
        mTvChangeStudent.setEnabled(false);
        //先查询可用云朵数
        Api.ready().queryCloudCount(new ReqCallBack<ReCloudCount>() {
            @Override
            public void onReqSuccess(ReCloudCount reCloudCount) {
                int mUserIntegration = reCloudCount.getUserIntegration();
                final int consumeIntegration = reCloudCount.getConsumeIntegration();
                // Example: a balance of 30 and a cost of 20 is enough, so the normal prompt shows;
                // a balance of 10 with the same cost selects the no-flower prompt.
                final boolean isIntegrationEnough = mUserIntegration >= consumeIntegration;
                int stringId = isIntegrationEnough ? R.string.challenge_change_student_prompt :
                        R.string.challenge_change_student_prompt_no_flower;
                // The prompt string receives the cost as a string and the balance as an int.
                Spanned spanned = Html.fromHtml(String.format(getString(stringId), String.valueOf(consumeIntegration), mUserIntegration));
                PopWindowUtils.alert(ChallengeStudentActivity.this, mRecyclerView, "换一批挑战同学", spanned,
                        isIntegrationEnough ? "取消" : null, "确定", new PopWindowUtils.IDialogClickCallback() {
                            @Override
                            public void onClick(View view, boolean isOk) {
                                if (isOk && isIntegrationEnough) {
                                    changeChallengeStudents(consumeIntegration);
                                }
                            }
                        });
                mTvChangeStudent.setEnabled(true);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // Enabled again before the error dialog so the user can retry.
                mTvChangeStudent.setEnabled(true);
                PopWindowUtils.alert(ChallengeStudentActivity.this,
                        mRecyclerView,
                        "获取数据失败",
                        "获取数据失败,请重试",
                        null, "确定",
                        new PopWindowUtils.IDialogClickCallback() {
                            @Override
                            public void onClick(View view, boolean isOk) {
                            }
                        });
            }
        });
    }

    /**
     * 换一批挑战同学
     */
    private void changeChallengeStudents(final int consumeIntergrate) {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready().changeChallengeStudent(paramHelper.mHelper.mSubjectId, new ReqCallBack<RE_ChangeChallengeStudent>() {
            @Override
            public void onReqSuccess(RE_ChangeChallengeStudent reChangeChallengeStudent) {
                dismissLoadingDlg();
                // Replaces the whole list with the new batch rather than appending to it.
                setStudentList(reChangeChallengeStudent.classmates);
                //更新mTvFlowers
                paramHelper.mFlowerCount = paramHelper.mFlowerCount - consumeIntergrate;
                mTvFlowers.setTitleText(String.valueOf(paramHelper.mFlowerCount));

            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMessage);
            }
        });
    }


    /**
     * 获取挑战同学的月度数据
     */
    private void getChallengeMonthData() {
        Api.ready().challengeStudentMonthData(paramHelper.mHelper.getMonthSubject(), new ReqCallBack<RE_ChallengeStudentMonth>() {
            @Override
            public void onReqSuccess(RE_ChallengeStudentMonth reChallengeMonth) {
                // The empty notice follows the month list: shown for an empty list, hidden
                // otherwise.
                if (CommonUtil.isEmpty(reChallengeMonth.challengeClasmate)) {
                    mTvNoneChallengeStduent.setVisibility(View.VISIBLE);
                } else {
                    mTvNoneChallengeStduent.setVisibility(View.GONE);
                }
                //头部数据的更新
                if (reChallengeMonth.globalRank > 9999) {
                    // Display cap: a rank of 12000 shows "9999+", while 9999 still shows "9999".
                    mTvGlobalRank.setTitleText("9999+");
                } else {
                    mTvGlobalRank.setTitleText(String.valueOf(reChallengeMonth.globalRank));
                }
                mTvTotalScore.setTitleText(String.valueOf(reChallengeMonth.score));
                // Overwrites any local deduction made by changeChallengeStudents with the server's
                // count.
                paramHelper.mFlowerCount = reChallengeMonth.cloudCount;
                paramHelper.consumeIntegration = reChallengeMonth.consumeIntegration;
                mTvFlowers.setTitleText(String.valueOf(paramHelper.mFlowerCount));

                ImageManager.bindImage(mIvHead, reChallengeMonth.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                if (!TextUtils.isEmpty(reChallengeMonth.achieveIcon)) {
                    mIvHeadAchievement.setVisibility(View.VISIBLE);
                    ImageManager.bindImage(mIvHeadAchievement, reChallengeMonth.achieveIcon, ChallengeUtils.getSmallBadgeOption());
                } else {
                    mIvHeadAchievement.setVisibility(View.INVISIBLE);
                }
                //设置消耗 更换挑战同学要消耗的云朵数
                mConsumeIntegration = reChallengeMonth.consumeIntegration;
                //设置挑战同学的个数
                paramHelper.mChallengeStudentCount = reChallengeMonth.challengeMateCount;
                //更新中间的数据
                if (reChallengeMonth.acccStatisticsDTO != null) {
                    // The statistics texts change only when the DTO is present; otherwise they
                    // keep their previous text.
                    mTvAttackCount.setText(String.format("挑战次数 %d", reChallengeMonth.acccStatisticsDTO.attackCount));
                    mTvAttackSuccessCount.setText(String.format("成功次数 %d", reChallengeMonth.acccStatisticsDTO.attackSuccCount));
                    mTvMonthScore.setText(String.format("获得积分 %d", reChallengeMonth.acccStatisticsDTO.score));

                    mTvDefenseCount.setText(String.format("防守次数 %d", reChallengeMonth.acccStatisticsDTO.defendCount));
                    mTvDefenseSuccessCount.setText(String.format("成功次数 %d", reChallengeMonth.acccStatisticsDTO.defendSuccCount));
                    mTvMonthFlower.setText(String.format("获得云朵 %d", reChallengeMonth.acccStatisticsDTO.cloudCount));
                }
                // Marks loading done before filling the list, so the headers show even when the
                // list is empty.
                mLoadingIndicatorView.success();
                //学生列表的更新
                setStudentList(reChallengeMonth.challengeClasmate);
            }

            // On failure the indicator shows the error, and its retry comes back through
            // onErrorReLoadData.
            @Override
            public void onReqFailed(String errorMessage) {
                //处理错误
                mLoadingIndicatorView.error(errorMessage);
            }
        });

    }

    /**
     * 更新数据
     *
     * @param classmates
     */
    private void setStudentList(List<M_ChallengeClassmate> classmates) {
        // Clearing before addAll makes each call a full replacement, converting classmates into
        // adapter beans.
        mAdapter.clear();
        mAdapter.addAll(M_ChallengeClassmate.toChallengeStudentBeanList(classmates));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorReLoadData() {
        // Switches back to the loading state before refetching, so success or error can replace it
        // again.
        mLoadingIndicatorView.loading();
        getChallengeMonthData();
    }
}
