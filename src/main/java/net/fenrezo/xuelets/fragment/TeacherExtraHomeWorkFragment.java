/*
 * Shows one extra homework item to a teacher: the work text and an optional audio tape at the top,
 * and six tabs of student lists below, one per score type. bindData loads the content, and a
 * failed load can be retried through the loading indicator's onErrorReLoadData callback. The host
 * activity starts a quick correction by sending CMD_QUICK_CHECK with a type through doAction. On
 * success, the matching tab is reloaded and the first tab is emptied. The shared
 * unchecked-students flag is then cleared, the activity's button is hidden, and a
 * HomeWorkCorrectEvent is posted.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.widget.custom.TextImageView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.homework.TeacherHomeWorkActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.helper.XLMainControlCenter;
import net.fenrezo.xuelets.model.ScoreType;
import net.fenrezo.xuelets.model.re.RE_GetWorkContent;
import net.fenrezo.xuelets.ui.TapePlayView;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkCorrectEvent;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class TeacherExtraHomeWorkFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    /**
     * Number of pager pages; positions 0 to 5 are turned into score types by getScoreType.
     */
    public static final int TAB_COUNT = 6;
    private static final String ARG_WORK_ID = "ARG_WORK_ID";
    private static final String ARG_WORK_TYPE = "ARG_WORK_TYPE";
    /*
    * 外面可以见
    * */
    public static final String CMD_QUICK_CHECK = "TeacherExtraHomeWorkFragment.CMD_QUICK_CHECK";

    /**
     * Read from the arguments in onCreate and passed to each tab fragment and to the content
     * request.
     */
    String mWorkId;
    int mWorkType;

    LoadingIndicatorView mLoadingIndicator;

    private XLFragmentPagerAdapter mPagerAdapter;

    /**
     * Set by a cast in onCreate, so this fragment only works inside a TeacherHomeWorkActivity; it
     * is the context for API calls and toasts and owns the quick-check button.
     */
    TeacherHomeWorkActivity mContext;

    /**
     * Stays null until a work with a tape file has loaded, which is why each lifecycle method
     * null-checks it.
     */
    TapePlayView mTapePlayView;
    TextImageView mQuestionContentTextView;

    private TabLayout mTabLayout;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param workId workId.
     * @return A new instance of fragment TeacherExtraHomeWorkFragment.
     */
    public static TeacherExtraHomeWorkFragment newInstance(String workId, int workType) {
        // The values go into the arguments bundle so that onCreate can read them back, including
        // when the system recreates the fragment.
        TeacherExtraHomeWorkFragment fragment = new TeacherExtraHomeWorkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORK_ID, workId);
        args.putInt(ARG_WORK_TYPE, workType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The operating dialog shown here is dismissed on both the failure and the success path.
     */
    private void quickCheck(final int type) {
        displayLoadingDlg(R.string.msg_operating);
        XLApiHelper.getInstance(mContext).teacherWorkQuickCorrectionsQuestion(mWorkId, mWorkId, type, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // An empty error message falls back to the generic network-error string.
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(mContext, R.string.msg_network_error);
                } else {
                    ToastUtil.shortShow(mContext, errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // Reloads the tab for this score type and empties the first tab, the score type 7
                // list whose contents drive the quick-check button.
                refreshScore(type);
                dismissLoadingDlg();
                // Clears the flag that the score type 7 tab stores, to match the button being
                // hidden next.
                XLMainControlCenter.getInstance(mContext).removeVariable("ARGS_HAS_UNCHECKED_STUDENTS");
                mContext.hideQuickCheckButton();
                ToastUtil.shortShow(mContext, "批改成功");
                // Tells other subscribers that the whole work was graded for all students, with
                // the score type derived from type.
                RxBusManager.getInstance().post(new HomeWorkCorrectEvent(HomeWorkCorrectEvent.CorrectType.OneWorkAllStudent, mWorkId, null, null, null, ScoreType.parseFromTypeIndex(type)));
            }
        });
    }

    final void refreshScore(int type) {
        int scoreType = -1;
        // Only types 1 to 4 lead to a refresh; any other value leaves scoreType at -1 and nothing
        // happens. For example, type 3 reloads pager position 3, which getScoreType also maps to
        // score type 3, and then empties position 0, whose score type is 7.
        switch (type) {
            case 1:
                scoreType = 1;
                break;
            case 2:
                scoreType = 2;
                break;
            case 3:
                scoreType = 3;
                break;
            case 4:
                scoreType = 4;
                break;
        }
        if (scoreType != -1) {
            refreshChildList(scoreType, TeacherExtraHomeWorkTypeFragment.CMD_REFRESH_LIST);
            refreshChildList(0, TeacherExtraHomeWorkTypeFragment.CMD_EMPTY_LIST);
        }
    }

    @Override
    public void bindData() {
        // The indicator stays in the loading state until the request returns; the error state
        // offers the retry that calls onErrorReLoadData.
        mLoadingIndicator.loading();
        XLApiHelper.getInstance(mContext).teacherWorkGetWorkContent(mWorkId, new ReqCallBack<RE_GetWorkContent>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingIndicator.error();
            }

            @Override
            public void onReqSuccess(RE_GetWorkContent result) {
                mLoadingIndicator.success();
                // An empty content string leaves the text view unchanged.
                if (!TextUtils.isEmpty(result.getWorkContent())) {
                    mQuestionContentTextView.bindData(result.getWorkContent());
                }

                // The player is bound and made visible only when a tape file with a non-empty URL
                // exists; otherwise mTapePlayView stays null.
                final boolean hasSoundFile = result.getTapeFile() != null && !TextUtils.isEmpty(result.getTapeFile().getUrl());
                if (hasSoundFile) {
                    mTapePlayView = bindView(R.id.chat_voice_view);
                    final int totalTime = ConvertUtil.toInt(result.getTapeFile().getTotalTime());
                    mTapePlayView.setVisibility(View.VISIBLE);
                    mTapePlayView.bindData(totalTime, result.getTapeFile().getUrl(), true);
                }
            }
        });

    }

    @Override
    public boolean doAction(String action, Object data) {
        // For CMD_QUICK_CHECK, data must be a boxed int because the cast unboxes it. Other actions
        // are ignored, but the method still returns true.
        if (action.equals(CMD_QUICK_CHECK)) {
            int type = (int) data;
            quickCheck(type);
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.l_extra_home_work;
    }

    // Maps a tab position to its score type; the first tab uses score type 7
    int getScoreType(int position) {
        // Positions 1 to 4 keep their own number and position 5 gives 8; position 0, or any value
        // outside 1 to 5, falls through to the default.
        int type = 7;
        switch (position) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 8;
                break;
        }
        return type;
    }

    @Override
    protected void initViews() {

        mQuestionContentTextView = bindView(R.id.tv_work_question_content);
        mTabLayout = bindView(R.id.tl_score);
        ViewPager viewPager = bindView(R.id.supportViewPager);
        // Each page is built from the work id, the work type and the score type of its position,
        // and its title comes from the subjective tab titles.
        mPagerAdapter = new XLFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return TAB_COUNT;
            }

            @Override
            public Fragment getFragmentItem(int position) {
                return TeacherExtraHomeWorkTypeFragment.newInstance(mWorkId, mWorkType, getScoreType(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return ConstantHelper.getSubjectiveTabTitle(position);
            }
        };

        viewPager.setAdapter(mPagerAdapter);
        // The tabs take their labels from the adapter's page titles.
        mTabLayout.setupWithViewPager(viewPager);

        mLoadingIndicator = bindView(R.id.v_loading_indicator);
        View loadingButton = bindView(R.id.ll_question_content);
        // The indicator gets the pager and the question header, with this fragment as the listener
        // for retries.
        mLoadingIndicator.readyForWork(this, viewPager, loadingButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARG_WORK_ID);
            mWorkType = getArguments().getInt(ARG_WORK_TYPE);
        }
        mContext = (TeacherHomeWorkActivity) getActivity();
    }

    @Override
    public void onErrorReLoadData() {
        // A retry repeats the whole content load.
        bindData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops once the fragment leaves the foreground; onStop repeats the same check
        // before calling the superclass.
        if (mTapePlayView != null) {
            mTapePlayView.stopPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTapePlayView != null) {
            // Resets the player's icon after playback was stopped in onPause.
            mTapePlayView.resetSoundIcon();
        }
    }

    @Override
    public void onStop() {
        if (mTapePlayView != null) {
            mTapePlayView.stopPlay();
        }
        super.onStop();
    }

    void refreshChildList(int position, String cmd) {
        // position is a pager position, not a score type. The page must be an XLBaseFragment so
        // that the command reaches its doAction; data is always null here.
        XLBaseFragment homeWorkTypeFragment = (XLBaseFragment) mPagerAdapter.getItem(position);
        homeWorkTypeFragment.doAction(cmd, null);
    }
}
