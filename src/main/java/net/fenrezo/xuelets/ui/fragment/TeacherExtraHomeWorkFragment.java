/*
 * Shows a teacher's view of one extra homework: the question text, an optional audio tape, and a
 * pager with one student-list page per score type. bindDatas starts two independent requests: the
 * score-type list that builds the pager, and the work content that fills the header and tape
 * player. If either fails, the loading indicator goes into its error state, and onErrorReLoadData
 * repeats both. The pager exists only after the score types arrive, so refreshChildList needs that
 * request to have succeeded first. Playback stops on pause and stop, and the tape icon is reset on
 * resume.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.TeacherHomeWorkActivity;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkContent;
import net.fenrezo.xuelets.ui.model.re.RE_ScoreDetail;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;

public class TeacherExtraHomeWorkFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    public static final String CMD_QUICK_CHECK = "TeacherExtraHomeWorkFragment.CMD_QUICK_CHECK";
    public static final int TAB_COUNT = 6;
    private static final String ARG_WORK_ID = "ARG_WORK_ID";
    private static final String ARG_WORK_TYPE = "ARG_WORK_TYPE";
    private TeacherHomeWorkActivity mContext;
    private String mWorkId;
    private int mWorkType;
    private LoadingIndicatorView mLoadingIndicator;

    private XLFragmentPagerAdapter mPagerAdapter;
    private MagicImageTextView mQuestionContentTextView;
    private XLTabLayout mTabLayout;
    private ViewPager viewPager;
    private TapePlayView mTapePlayView;
    private TextView tvSingleTextView;
    /**
     * Score types from the server, in page order. The list object is created once in onCreate and
     * only its contents change later, so the adapter built in initViewPager keeps reading the same
     * list.
     */
    private ArrayList<Integer> scoreList;

    /**
     * Replaces scoreList with the returned score types and only then builds the pager, so no pages
     * exist until this request succeeds.
     */
    private void getScoreDetail() {
        Api.ready().getScoreDetail(null, mWorkId, null, new ReqCallBack<RE_ScoreDetail>() {
            @Override
            public void onReqFailed(String errorMessage) {
                mLoadingIndicator.error();
            }

            @Override
            public void onReqSuccess(RE_ScoreDetail result) {

                scoreList.clear();
                scoreList.addAll(result.scoreList);
                initViewPager();
            }
        });
    }

    /**
     * Gives the title for one tab among several. getTabTitleSingle gives the wording used when
     * there is only one score type and no tabs are shown.
     */
    private String getTabTitle(int scoreType) {
        return ConstantHelper.getTabTitleByScoreType(scoreType);
    }

    private String getTabTitleSingle(int scoreType) {
        return ConstantHelper.getTabTitleByScoreTypeSingle(scoreType);
    }

    /**
     * Builds the pager from scoreList in one of three layouts. With no score types, the tabs are
     * hidden and a single untitled NoCommitWorkFragment page is shown. With one type, the tabs are
     * hidden and the single-title text shows that type instead. With, say, three types [a, b, c],
     * the tabs stay and three pages are made, each a TeacherExtraHomeWorkTypeFragment for a, b and
     * c in that order. Each run replaces any earlier adapter with a new one.
     */
    private void initViewPager() {

        if (scoreList.size() == 0) {
            mTabLayout.setVisibility(View.GONE);
        } else if (scoreList.size() == 1) {
            tvSingleTextView.setVisibility(View.VISIBLE);
            tvSingleTextView.setText(getTabTitleSingle(scoreList.get(0)));
            mTabLayout.setVisibility(View.GONE);
        }

        mPagerAdapter = new XLFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Never zero: an empty list still yields the one placeholder page.
                return scoreList.size() == 0 ? 1 : scoreList.size();
            }

            @Override
            public Fragment getFragmentItem(int position) {
                if (scoreList.size() == 0) {
                    return NoCommitWorkFragment.newInstance(mWorkId);
                } else {
                    return TeacherExtraHomeWorkTypeFragment.newInstance(mWorkId, mWorkType, scoreList
                            .get(position));
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (scoreList.size() == 0) {
                    return "";
                } else {
                    return getTabTitle(scoreList.get(position));
                }

            }

        };
        viewPager.setAdapter(mPagerAdapter);
        // Done after setAdapter so the tab strip is linked to a pager that already has pages.
        mTabLayout.setupWithViewPager(viewPager);
    }

    public static TeacherExtraHomeWorkFragment newInstance(String workId, int workType) {
        TeacherExtraHomeWorkFragment fragment = new TeacherExtraHomeWorkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORK_ID, workId);
        args.putInt(ARG_WORK_TYPE, workType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Accepts every command without acting on it.
     */
    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_extra_home_work;
    }

    @Override
    protected void initViews() {
        mQuestionContentTextView = (MagicImageTextView) bindView(R.id.textView_teacherExtraHomeWork_questionContent);
        mTabLayout = (XLTabLayout) bindView(R.id.tabLayout_teacherExtraHomeWork);
        viewPager = (ViewPager) bindView(R.id.teacherExtraHomeWork_viewPager);

        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.teacherExtraHomeWork_loadingIndicator);

        View rootView = (View) bindView(R.id.teacherExtraHomeWork_appBar);
        // Registers this fragment as the indicator's IListener and gives the indicator the pager
        // and app bar views.
        mLoadingIndicator.readyForWork(this, viewPager, rootView);
        tvSingleTextView = (TextView) bindView(R.id.tv_single_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARG_WORK_ID);
            mWorkType = getArguments().getInt(ARG_WORK_TYPE);
        }

        // The host must be a TeacherHomeWorkActivity, or this cast throws ClassCastException.
        mContext = (TeacherHomeWorkActivity) getActivity();
        scoreList = new ArrayList<>();

    }

    @Override
    public void onErrorReLoadData() {
        // Retries both requests; a successful score-detail reply then rebuilds the pager with a
        // fresh adapter.
        bindDatas();
    }


    /**
     * Forwards cmd to the page at index through its doAction. mPagerAdapter is null until
     * initViewPager has run, and index must be below getCount.
     */
    void refreshChildList(int index, String cmd) {
        XLBaseFragment fragment = (XLBaseFragment) mPagerAdapter.getItem(index);
        fragment.doAction(cmd, null);
    }

    @Override
    public void bindDatas() {
        mLoadingIndicator.loading();

        // The two requests run independently and their replies may arrive in either order. Only
        // the content reply sets the indicator's success state, while the pager appears only when
        // the score reply lands.
        getScoreDetail();

        Api.ready().teacherWorkGetWorkContent(mWorkId,
                new ReqCallBack<RE_GetWorkContent>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        mLoadingIndicator.error();
                    }

                    @Override
                    public void onReqSuccess(RE_GetWorkContent result) {
                        mLoadingIndicator.success();
                        if (!TextUtils.isEmpty(result.getWorkContent())) {
                            mQuestionContentTextView.bindData(result.getWorkContent());
                        }
                        // A tape counts only when it exists and has a non-empty URL. Otherwise the
                        // player is not bound here and mTapePlayView keeps its earlier value, null
                        // on first load, which the lifecycle methods check for.
                        boolean isHasTape = result.getTapeFile() != null && !TextUtils
                                .isEmpty(result.getTapeFile().getUrl());
                        if (isHasTape) {
                            mTapePlayView = (TapePlayView) bindView(R.id.tapPlayView_teacherExtraHomeWork);
                            // The tape's total time from the server is converted with
                            // toIntForServer and passed as the length in milliseconds.
                            int milliSeconds = ConvertUtil.toIntForServer(result.getTapeFile().getTotalTime());
                            mTapePlayView.setVisibility(View.VISIBLE);
                            mTapePlayView.bindData(milliSeconds, result.getTapeFile().getUrl(), true);
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTapePlayView != null) {
            mTapePlayView.stopPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTapePlayView != null) {
            mTapePlayView.resetSoundIcon();
        }
    }

    @Override
    public void onStop() {
        // Stops playback before the superclass stop work runs.
        if (mTapePlayView != null) {
            mTapePlayView.stopPlay();
        }
        super.onStop();
    }
}
