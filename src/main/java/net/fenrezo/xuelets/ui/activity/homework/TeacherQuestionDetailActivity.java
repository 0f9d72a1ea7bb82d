/*
 * Shows a teacher the detail of one homework question, with the question body and answer key on
 * top and per-score-type student results in a tab pager below. onCreate fires two independent
 * requests: bindDatas loads the question and picks a binder by mQueType, while getScoreDetail
 * loads the score types that drive initViewPager. The two meet through mScoreFailed, which
 * bindDatas checks so that a failed score request still leaves the loading indicator in its error
 * state. Leaving by back or the title button always goes through finishActivity, which returns
 * RESULT_OK to the caller that launched it with REQUEST_CODE_SYNC_DETAIL.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.ensentol.utils.XLSlowVoicePlayer;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.XLResourceForViewAdapter;
import net.fenrezo.xuelets.ui.fragment.NoCommitWorkFragment;
import net.fenrezo.xuelets.ui.fragment.TeacherQuestionDetailStudentFragment;
import net.fenrezo.xuelets.ui.model.M_HomeWorkQuestion;
import net.fenrezo.xuelets.ui.model.M_Question;
import net.fenrezo.xuelets.ui.model.re.RE_HomeWorkQuestionDetail;
import net.fenrezo.xuelets.ui.model.re.RE_ScoreDetail;
import net.fenrezo.xuelets.ui.widget.custom.AudioImageIconView;
import net.fenrezo.xuelets.ui.widget.custom.InputPlaceHolderView;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.Mp3PlayerView;
import net.fenrezo.xuelets.ui.widget.custom.SyncHomeWorkOptionContainerView;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;

/**
 * Implements LoadingIndicatorView.IListener so a reload from the error state reissues both
 * requests, and MagicImageTextView.IViewPositionListener so fill-in placeholders can follow the
 * rendered blanks.
 */
public class TeacherQuestionDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, MagicImageTextView.IViewPositionListener {

    private static final String ARGS_WORK_ID = "ARGS_WORK_ID";
    private static final String ARGS_WORK_TYPE = "ARGS_WORK_TYPE";
    private static final String ARGS_QUE_TYPE = "ARGS_QUE_TYPE";
    private static final String ARGS_QUE_ID = "ARGS_QUE_ID";

    /**
     * The launching activity receives the result of finishActivity under this request code.
     */
    public static final int REQUEST_CODE_SYNC_DETAIL = 3301;

    public static final String CMD_REFRESH_LIST = "CMD_REFRESH_LIST";

    public static final String ARG_NEW_CHECK_AMOUNT = "ARG_NEW_CHECK_AMOUNT";
    /**
     * Width of each fill-in blank in character units; it is passed to MagicImageTextView and
     * multiplied by the text size to size each placeholder.
     */
    private static final int INPUT_DEFAULT_LENGTH = 4;
    private int mNewCheckAmount = -1;

    private XLTabLayout mTabLayout;

    private MagicImageTextView mQuestionContent;

    private ViewPager mViewPager;

    private XLFragmentPagerAdapter mAdapter;

    private FrameLayout mQuestionContainer;

    private LoadingIndicatorView mLoadingIndicatorView;

    private FrameLayout mAdditionalControl;

    private View mResourceView;

    private TapePlayView mTapePlayView;

    private boolean mHasTapeFile;

    private Mp3PlayerView mMp3PlayerView;

    /**
     * Placeholder views for fill-in blanks, keyed by answer id so onPosChange can find the view
     * for a reported blank; only created in the fill-in branch of bindQuestionContent.
     */
    private HashMap<String, InputPlaceHolderView> mHolderViewMap;

    private String mWorkId;
    private int mWorkType;
    private int mQueType;
    private String mQueId;
    /**
     * Score types returned by getScoreDetail; each entry becomes one tab and one student fragment.
     */
    private ArrayList<Integer> scoreList;
    /**
     * Set when the score request fails, so a later question success does not hide the error state.
     */
    private boolean mScoreFailed;

    private TextView tvSingleTextView;

    /**
     * The third argument is stored as the question id and the fourth as the question type;
     * initParams reads them back under the same keys.
     */
    public static void start(Activity activity, String syncHomeWorkIdWork, int work, String type, int type1) {
        Intent intent = new Intent(activity, TeacherQuestionDetailActivity.class);
        intent.putExtra(ARGS_WORK_ID, syncHomeWorkIdWork);
        intent.putExtra(ARGS_WORK_TYPE, work);
        intent.putExtra(ARGS_QUE_TYPE, type1);
        intent.putExtra(ARGS_QUE_ID, type);
        activity.startActivityForResult(intent, REQUEST_CODE_SYNC_DETAIL);
    }

    @Override
    protected void initParams() {
        scoreList = new ArrayList<>();
        Intent intent = getIntent();
        mWorkId = intent.getStringExtra(ARGS_WORK_ID);
        // Missing extras read as -1, which later checks treat as "not given".
        mWorkType = intent.getIntExtra(ARGS_WORK_TYPE, -1);
        mQueType = intent.getIntExtra(ARGS_QUE_TYPE, -1);
        mQueId = intent.getStringExtra(ARGS_QUE_ID);

        // No question type passed: derive it from the work type
        if (mQueType == -1) {
            switch (mWorkType) {
                case 3:
                    if (mQueType == 5) {
                        mQueType = 8;
                    }
                    break;
                case 4:
                    mQueType = 5;
                    break;
                case 5:
                    mQueType = 8;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        mTabLayout = (XLTabLayout) bindView(R.id.syncQuestion_tab);
        mQuestionContent = (MagicImageTextView) bindView(R.id.syncQuestion_question);
        mViewPager = (ViewPager) bindView(R.id.teacherExtraHomeWork_viewPager);
        mQuestionContainer = (FrameLayout) bindView(R.id.syncQuestion_questionContainer);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.syncQuestion_loadingIndicator);
        // Registers this activity as the indicator's listener, with onErrorReLoadData as its
        // reload handler, and gives it the content view it covers.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.syncQuestion_contentView));
        mAdditionalControl = (FrameLayout) bindView(R.id.syncQuestion_additionalContainer);
        tvSingleTextView = (TextView) bindView(R.id.tv_single_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_question_detail);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
        // Both requests start together and may finish in either order; initViewPager and the
        // question binders touch separate views, so neither waits for the other.
        bindDatas();
        getScoreDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMp3PlayerView != null) {
            mMp3PlayerView.release();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }


    public void bindDatas() {
        // The indicator stays in loading until the question request answers; a null question is
        // reported as an error even when the request itself succeeded.
        mLoadingIndicatorView.loading();
        Api.ready().teacherWorkQuestionDetail(mQueId, new ReqCallBack<RE_HomeWorkQuestionDetail>() {
            @Override
            public void onReqSuccess(RE_HomeWorkQuestionDetail result) {
                if (result.getQuestion() == null) {
                    mLoadingIndicatorView.error();
                } else {
                    // If the score request has already failed, keep the error state so the reload
                    // action stays available.
                    if (mScoreFailed) {
                        mLoadingIndicatorView.error();
                    } else {
                        mLoadingIndicatorView.success();
                    }
                    // The body is bound before the type-specific controls, and bindQuestionContent
                    // itself skips type 8 and builds placeholders for type 3.
                    bindQuestionContent(result.getQuestion().getQueContent(), result.getQuestion().getAnswers());
                    // Type 5 gets a single MP3 player, type 8 gets normal and slow audio icons,
                    // types 4 and 6 also get the tape and resource grid, and every other type,
                    // including -1, only gets the option view.
                    switch (mQueType) {
                        case 5:
                            bindSpeakAndListen(true, result);
                            break;
                        case 8:
                            bindSpeakAndListen(false, result);
                            break;
                        case 4:
                        case 6:
                            bindOption(result.getQuestion().getAnswers());
                            bindTapeAndResourceGrid(result.getQuestion().getTapeFile(), result.getQuestion().getResources());
                            break;
                        default:
                            bindOption(result.getQuestion().getAnswers());
                            break;
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingIndicatorView.error();
            }
        });
    }

    private void getScoreDetail() {
        // Reset before the request so a retry starts from a clean state; onErrorReLoadData calls
        // this before bindDatas for that reason.
        mScoreFailed = false;
        Api.ready().getScoreDetail(mQueId, mWorkId, null, new ReqCallBack<RE_ScoreDetail>() {
            @Override
            public void onReqSuccess(RE_ScoreDetail re_scoreDetail) {
                scoreList.clear();
                // Replaces rather than appends, so a reload does not duplicate tabs.
                scoreList.addAll(re_scoreDetail.scoreList);
                initViewPager();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mScoreFailed = true;
                mLoadingIndicatorView.error();
            }
        });
    }

    private void initViewPager() {
        // With no score types the tabs hide and a single "no commit" page is shown; with exactly
        // one, a plain title replaces the tab strip; with two or more, the tabs are shown.
        if (scoreList.size() == 0) {
            mTabLayout.setVisibility(View.GONE);
        } else if (scoreList.size() == 1) {
            tvSingleTextView.setVisibility(View.VISIBLE);
            tvSingleTextView.setText(getTabTitleSingle(scoreList.get(0)));
            mTabLayout.setVisibility(View.GONE);
        }
        mAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Reports one page when the list is empty so the pager still hosts the
                // NoCommitWorkFragment.
                return scoreList.size() == 0 ? 1 : scoreList.size();
            }

            @Override
            public Fragment getFragmentItem(int position) {
                // For example, scoreList [a, b] yields two student fragments, each built with the
                // same work and question ids and its own score type.
                return scoreList.size() == 0 ? NoCommitWorkFragment.newInstance(mWorkId) : TeacherQuestionDetailStudentFragment.newInstance(mWorkId, mWorkType, mQueId, mQueType, scoreList.get(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return scoreList.size() == 0 ? "" : getTabTitle(scoreList.get(position));
            }
        };
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private String getTabTitle(int type) {
        return ConstantHelper.getTabTitleByScoreType(type);
    }

    private String getTabTitleSingle(int type) {
        return ConstantHelper.getTabTitleByScoreTypeSingle(type);
    }

    /**
     * Empty content or question type 8 leave the question container hidden; type 3 also stays
     * hidden when it has no answers.
     */
    private void bindQuestionContent(String content, List<M_Question.AnswersEntity> answers) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mQueType == 8) {
            return;
        }
        mQuestionContainer.setVisibility(View.VISIBLE);
        if (mQueType != 3) {
            mQuestionContent.bindData(content);
        } else {
            if (answers == null || answers.isEmpty()) {
                return;
            }
            // Fill-in question: overlay a numbered placeholder for each blank
            mQuestionContent.setViewPositionListener(this);
            mQuestionContent.bindData(content, answers, INPUT_DEFAULT_LENGTH);
            mHolderViewMap = new HashMap<>(answers.size());
            // Placeholder size is text size times INPUT_DEFAULT_LENGTH by one line height; a 16 px
            // text size gives 64 px wide blanks.
            int width = (int) (mQuestionContent.getCustomTextSize() * INPUT_DEFAULT_LENGTH);
            int height = mQuestionContent.getCustomLineHeight();
            for (int i = 0; i < answers.size(); ++i) {
                InputPlaceHolderView placeHolderView = new InputPlaceHolderView(this);
                M_Question.AnswersEntity e = answers.get(i);
                mQuestionContainer.addView(placeHolderView, new FrameLayout.LayoutParams(width, height));
                // Blanks are numbered from 1 in answer order.
                placeHolderView.bindData(String.valueOf(i + 1), width, height);
                mHolderViewMap.put(e.getAnswerId(), placeHolderView);
                // Hidden until onPosChange supplies a position, so a placeholder never shows at
                // the container's top-left corner.
                placeHolderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Type 4 gets no option view, and an empty answer list leaves the additional container
     * untouched.
     */
    private void bindOption(List<M_Question.AnswersEntity> answers) {
        if (mQueType == 4) {
            return;
        }
        if (answers == null || answers.isEmpty()) {
            return;
        }
        SyncHomeWorkOptionContainerView view = new SyncHomeWorkOptionContainerView(this);
        if (mQueType == 2) {
            // True/false question: the first answer's correctness is used when CommonUtil.isOne
            // holds for its content, otherwise the second answer's, so this path needs at least
            // two answers.
            if (CommonUtil.isOne(answers.get(0).getAnswerContent())) {
                view.bindSelect(CommonUtil.isOne(answers.get(0).getIsCorrect()));
            } else {
                view.bindSelect(CommonUtil.isOne(answers.get(1).getIsCorrect()));
            }
        } else if (mQueType == 11 || mQueType == 12) {
            view.bindSelect(answers);
        }
        if (mQueType == 3) {
            // Fill-in answers are listed with these fixed labels before each blank and answer.
            view.bindFillText(answers, "空格", "答案：");
        }
        // Clears any earlier control so a rebind after reload does not stack views.
        mAdditionalControl.removeAllViews();
        mAdditionalControl.addView(view);
        mAdditionalControl.setVisibility(View.VISIBLE);
    }


    private void bindTapeAndResourceGrid(M_HomeWorkQuestion.TapeFileEntity tapeFile, List<M_HomeWorkQuestion.ResourcesEntity> resources) {
        // A tape counts only when it has a non-empty URL; the result is kept in the field.
        mHasTapeFile = tapeFile != null && !TextUtils.isEmpty(tapeFile.getUrl());
        boolean mHasResource = resources != null && !resources.isEmpty();
        if (mHasTapeFile || mHasResource) {
            // The ViewStub can only be inflated once, so the inflated view is cached and reused on
            // later binds.
            if (mResourceView == null) {
                mResourceView = ((ViewStub) bindView(R.id.viewStub_questionDetail)).inflate();
                mResourceView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            if (mHasTapeFile) {
                mTapePlayView = (TapePlayView) mResourceView.findViewById(R.id.resource_tape);
                mTapePlayView.setVisibility(View.VISIBLE);
                if (tapeFile != null) {
                    mTapePlayView.bindData(ConvertUtil.toIntForServer(tapeFile.getTotalTime()), tapeFile.getUrl(), true);
                }
            }
            if (mHasResource) {
                XLResourceForViewAdapter adapter = new XLResourceForViewAdapter(this);
                // The grid is read-only here: items cannot be deleted and render on a transparent
                // background.
                adapter.setIsCanDelete(false);
                adapter.setIsTransparent(true);
                List<M_Resource> resourceList = new ArrayList<>(resources.size());
                for (int i = 0; i < resources.size(); ++i) {
                    M_HomeWorkQuestion.ResourcesEntity reResource = resources.get(i);
                    M_Resource resource = convertResource(reResource);
                    resourceList.add(resource);
                }
                adapter.addCollection(resourceList);
                GridView gridView = (GridView) mResourceView.findViewById(R.id.resource_grid);
                gridView.setAdapter(adapter);
                gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindSpeakAndListen(boolean isSpeak, RE_HomeWorkQuestionDetail result) {
        if (result == null || result.getQuestion() == null) {
            return;
        }

        List<M_HomeWorkQuestion.ResourcesEntity> resources = result.getQuestion().getResources();
        // Only the first resource's URL is used; with no resources the URL stays null and the
        // control is shown without audio.
        String url = null;
        if (!CommonUtil.isEmpty(resources)) {
            url = resources.get(0).getUrl();
        }

        if (isSpeak) {
            bindSpeak(url);
        } else {
            bindListenAudio(url);
        }
    }


    private void bindSpeak(String url) {
        mAdditionalControl.setVisibility(View.VISIBLE);
        // The previous player is released before its view is dropped, so a rebind leaves no
        // earlier player holding its audio.
        if (mMp3PlayerView != null) {
            mMp3PlayerView.release();
        }
        mAdditionalControl.removeAllViews();
        mMp3PlayerView = new Mp3PlayerView(this);
        // Full width, fixed 50 dp height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50));
        mAdditionalControl.addView(mMp3PlayerView, params);
        if (!TextUtils.isEmpty(url)) {
            mHasTapeFile = true;
            mMp3PlayerView.bindData(url);
        }
    }

    private void bindListenAudio(String url) {

        mAdditionalControl.setVisibility(View.VISIBLE);
        mAdditionalControl.removeAllViews();

        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search mAdditionalControl.
        View view = LayoutInflater.from(this).inflate(R.layout.home_work_audio_view, mAdditionalControl, true);
        if (!TextUtils.isEmpty(url)) {
            mHasTapeFile = true;
            AudioImageIconView normalPlayIconView = (AudioImageIconView) view.findViewById(R.id.listenAudio_normal);
            AudioImageIconView slowPlayIconView = (AudioImageIconView) view.findViewById(R.id.listenAudio_slow);

            normalPlayIconView.bindData(url);
            // The slow icon plays the same URL, with 0.8f passed as its extra argument.
            slowPlayIconView.bindData(url, 0.8f);
        }
    }

    /**
     * Copies the server resource fields into the picker's M_Resource; the file type is resolved
     * from both the declared type and the URL.
     */
    private M_Resource convertResource(M_HomeWorkQuestion.ResourcesEntity entity) {
        M_Resource resource = new M_Resource();
        resource.setUrl(entity.getUrl());
        resource.setSmallurl(entity.getSmallUrl());
        resource.setFilename(entity.getFileName());
        resource.setFileextension(entity.getFileExtension());
        resource.setFiletype(XLFileExtension.getFileType(entity.getFileType(), entity.getUrl()));
        return resource;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each player is checked for null because only the question type's own binder creates it;
        // the shared slow voice player is stopped unconditionally.
        if (mTapePlayView != null) {
            mTapePlayView.stopPlay();
        }

        if (mMp3PlayerView != null) {
            mMp3PlayerView.pause();
        }

        XLSlowVoicePlayer.getInstance().stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Back and the title button both end here, so the caller always gets RESULT_OK with
     * ARG_NEW_CHECK_AMOUNT.
     */
    void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra(ARG_NEW_CHECK_AMOUNT, mNewCheckAmount);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onErrorReLoadData() {
        // Score request goes first so mScoreFailed is reset before the question request can read
        // it.
        getScoreDetail();
        bindDatas();
    }

    @Override
    public void onPosChange(String key, int x, int y, int width, int height) {
        // Keys not in the map are ignored.
        InputPlaceHolderView view = mHolderViewMap.get(key);
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        // The view's tag caches the last applied position, so repeated reports of the same spot
        // skip a relayout.
        XLPosition tag = (XLPosition) view.getTag();
        if (tag == null) {
            view.setTag(new XLPosition(x, y, width, height));
            refreshEditTextPosition(view, x, y, width);
            return;
        }
        if (tag.equals(x, y, width, height)) {
            return;
        }
        tag.setX(x);
        tag.setY(y);
        tag.setWidth(width);
        tag.setHeight(height);
        refreshEditTextPosition(view, x, y, width);
    }

    /**
     * Moves the placeholder inside its FrameLayout through top and left margins and matches the
     * blank's width; the height set at creation is kept.
     */
    private void refreshEditTextPosition(View view, int x, int y, int width) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.setMargins(x, y, 0, 0);
        view.setLayoutParams(layoutParams);
    }

}
