/*
 * Shows one homework question to a teacher. It reads the work and question ids and types from the
 * launching Intent, fetches the question detail, then fills the header area and builds a tabbed
 * pager of per-student fragments. bindData drives the flow: its success callback calls
 * bindQuestionContent, initViewPager and initMenuOption, then picks among bindOption,
 * bindTapeAndResourceGrid, bindListenAudio and bindSpeak from mWorkType and mQueType. Those two
 * fields, set in initParams, are shared state that decides tab count, tab titles, each tab's score
 * type and which report options appear. A title-bar button opens a report dialog whose positive
 * click sends feedback, and leaving the screen returns mNewCheckAmount to the caller.
 */
package net.fenrezo.xuelets.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.DisplayUtil;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceForViewAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.fragment.TeacherQuestionDetailStudentFragment;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.fragment.XLFragmentPagerAdapter;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.helper.XLDomHelper;
import net.fenrezo.xuelets.model.M_HomeWorkQuestion;
import net.fenrezo.xuelets.model.M_Question;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.re.RE_HomeWorkQuestionDetail;
import net.fenrezo.xuelets.ui.InputPlaceHolderView;
import net.fenrezo.xuelets.ui.MagicImageTextView;
import net.fenrezo.xuelets.ui.TapePlayView;
import net.fenrezo.xuelets.utils.ConstantHelper;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.utils.XLPosition;
import net.fenrezo.xuelets.view.AlertMagicQuestionReportView;
import net.fenrezo.xuelets.view.AudioImageIconView;
import net.fenrezo.xuelets.view.LoadingIndicatorView;
import net.fenrezo.xuelets.view.Mp3PlayerView;
import net.fenrezo.xuelets.view.SyncHomeWorkOptionContainerView;

/**
 * Registers itself as listener for the question view, dialog clicks, dialog loading and
 * loading-indicator retries, so all those callbacks arrive in the methods below.
 */
public class TeacherQuestionDetailActivity extends BaseActivity implements MagicImageTextView.IViewPositionListener,
        UIUtils.IDialogClickCallback, UIUtils.IPopViewListener, LoadingIndicatorView.IListener {
    private static final String ARGS_WORK_ID = "ARGS_WORK_ID";
    private static final String ARGS_WORK_TYPE = "ARGS_WORK_TYPE";
    private static final String ARGS_QUE_ID = "ARGS_QUE_ID";
    private static final String ARGS_QUE_TYPE = "ARGS_QUE_TYPE";
    /**
     * Result extra that carries mNewCheckAmount back to the activity that called start.
     */
    public static final String ARG_NEW_CHECK_AMOUNT = "ARG_NEW_CHECK_AMOUNT";
    /**
     * Command handed to a page fragment's doAction by refreshScoreList.
     */
    public static final String CMD_REFRESH_LIST = "CMD_REFRESH_LIST";
    /**
     * Request code used by start, which the caller matches when the result comes back.
     */
    public static final int REQUEST_CODE_SYNC_DETAIL = 3301;
    /**
     * Blank width in characters: each placeholder is this many text-size units wide.
     */
    private static final int INPUT_DEFAULT_LENGTH = 4;

    String mLessonId;
    String mBookId;
    String mWorkId;
    int mWorkType;
    int mQueType;
    String mQueId;
    /**
     * Stays -1 until refreshScoreList stores a value, so the caller receives -1 when no page
     * reported a change.
     */
    private int mNewCheckAmount = -1;
    private boolean mHasTapeFile;
    private TapePlayView mTapePlayView;
    private Mp3PlayerView mMp3PlayerView;

    //题目内容
    private MagicImageTextView mQuestionContent;
    private FrameLayout mQuestionContainer;
    /**
     * Blank placeholders keyed by answer id, created only for question type 3; onPosChange looks
     * them up by the id the content view reports.
     */
    private HashMap<String, InputPlaceHolderView> mHolderViewMap;
    /**
     * Inflated from the ViewStub at most once and reused on later binds.
     */
    private View mResourceView;

    //Menu
    private ImageView mTitleRightImageView;
    LoadingIndicatorView mLoadingIndicatorView;
    private FrameLayout mAdditionalControl;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private XLFragmentPagerAdapter mAdapter;

    /**
     * Replaces the extra-control area with the listening layout and binds the same URL to two icon
     * views, the second with an extra 0.8f argument. A null or empty URL leaves the area
     * untouched.
     */
    void bindListenAudio(String audioUrl) {
        if (audioUrl == null || TextUtils.isEmpty(audioUrl)) {
            return;
        }

        mHasTapeFile = true;
        mAdditionalControl.setVisibility(View.VISIBLE);
        mAdditionalControl.removeAllViews();

        // With attachToRoot true, inflate returns mAdditionalControl itself, so the lookups below
        // search its newly attached children.
        View container = LayoutInflater.from(this).inflate(R.layout.activity_sync_homework_detail_listen_answer, mAdditionalControl, true);

        AudioImageIconView audioImageIconViewStandard =
                (AudioImageIconView) container.findViewById(R.id.sign_assign_student_homework_detail_standard);
        AudioImageIconView audioImageIconViewCompare =
                (AudioImageIconView) container.findViewById(R.id.sign_assign_student_homework_detail_compare);
        audioImageIconViewStandard.bindData(audioUrl);
        audioImageIconViewCompare.bindData(audioUrl, 0.8f);
    }

    /**
     * Shows the answers according to question type; type 4 and a null or empty list show nothing.
     * Type 2 binds a single yes/no from the first answer only, types 11 and 12 bind the whole
     * list, and type 3 binds fill-in text. Any other type still adds an unbound container view.
     */
    void bindOption(List<M_Question.AnswersEntity> answers) {
        if (mQueType == 4) {
            return;
        }

        if (answers == null || answers.isEmpty()) {
            return;
        }

        SyncHomeWorkOptionContainerView syncHomeWorkOptionContainerView = new SyncHomeWorkOptionContainerView(this);
        if (mQueType == 2) {
            syncHomeWorkOptionContainerView.bindSelect(Utils.isYes(answers.get(0).getAnswerContent()));
        } else if (mQueType == 11 || mQueType == 12) {
            syncHomeWorkOptionContainerView.bindSelect(answers);
        } else if (mQueType == 3) {
            syncHomeWorkOptionContainerView.bindFillText(answers, "空格", "答案：");
        }
        // Clearing first keeps repeated binds from stacking containers.
        mAdditionalControl.removeAllViews();
        mAdditionalControl.addView(syncHomeWorkOptionContainerView);
        mAdditionalControl.setVisibility(View.VISIBLE);
    }


    /**
     * Skipped for work type 5 or empty content. For questions other than type 3 the text is bound
     * plainly; for type 3 the content view also lays out blanks, and one hidden placeholder is
     * created per answer for onPosChange to show and position later.
     */
    void bindQuestionContent(String questionContent, List<M_Question.AnswersEntity> fillBlankAnswers) {

        if (TextUtils.isEmpty(questionContent) || mWorkType == 5) {
            return;
        }

        mQuestionContainer.setVisibility(View.VISIBLE);

        if (mQueType != 3) {
            mQuestionContent.bindData(questionContent);
        } else {
            if (fillBlankAnswers == null || fillBlankAnswers.isEmpty()) {
                // Without answers there are no blanks to place, so the container is shown but the
                // content is never bound.
                return;
            }

            // Routes each blank's computed position to onPosChange.
            mQuestionContent.setViewPositionListener(this);
            mQuestionContent.bindData(questionContent, fillBlankAnswers, INPUT_DEFAULT_LENGTH);

            mHolderViewMap = new HashMap<>(fillBlankAnswers.size());
            // Width is the character count times the text size, for example 4 × 16 = 64 pixels;
            // height is one text line.
            int width = (int) ((INPUT_DEFAULT_LENGTH) * mQuestionContent.getCustomTextSize());
            int height = mQuestionContent.getCustomLineHeight();

            for (int i = 0; i < fillBlankAnswers.size(); i++) {
                final InputPlaceHolderView placeHolderView = new InputPlaceHolderView(this);
                M_Question.AnswersEntity answersEntity = fillBlankAnswers.get(i);

                mQuestionContainer.addView(placeHolderView, new FrameLayout.LayoutParams(width, height));
                // Labels each blank with its 1-based number, so the first answer shows 1.
                placeHolderView.bindData(String.valueOf(i + 1), width, height);

                mHolderViewMap.put(answersEntity.getAnswerId(), placeHolderView);

                // Kept hidden until onPosChange gets a position for this answer id, so an unplaced
                // blank does not sit at the container's top-left corner.
                placeHolderView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Replaces the extra-control area with a new MP3 player 50dp high for the URL. Any earlier
     * player is released before its view is removed, and onPause and finish act on whichever
     * player mMp3PlayerView holds.
     */
    void bindSpeak(String audioUrl) {

        if (audioUrl == null || TextUtils.isEmpty(audioUrl)) {
            return;
        }

        mHasTapeFile = true;
        mAdditionalControl.setVisibility(View.VISIBLE);
        if (mMp3PlayerView != null) {
            mMp3PlayerView.release();
        }
        mAdditionalControl.removeAllViews();

        mMp3PlayerView = new Mp3PlayerView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(50));
        mAdditionalControl.addView(mMp3PlayerView, params);

        mMp3PlayerView.bindData(audioUrl);

    }

    /**
     * Fills the stub area with a tape player, a read-only resource grid, or both. mHasTapeFile is
     * recomputed here from the tape URL, and nothing is inflated when both the tape and the
     * resource list are absent.
     */
    void bindTapeAndResourceGrid(M_HomeWorkQuestion.TapeFileEntity tapeFileEntity, List<M_HomeWorkQuestion.ResourcesEntity> resources) {
        mHasTapeFile = (tapeFileEntity != null) && !TextUtils.isEmpty(tapeFileEntity.getUrl());
        boolean hasGridView = resources != null && !resources.isEmpty();
        if (!mHasTapeFile && !hasGridView) {
            return;
        }

        // A ViewStub can inflate only once, so the inflated view is cached and reused.
        if (mResourceView == null) {
            ViewStub stub = bindView(R.id.activity_view_stub);
            mResourceView = stub.inflate();
            mResourceView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        if (mHasTapeFile) {
            mTapePlayView = (TapePlayView) mResourceView.findViewById(R.id.ll_tape_play_container);
            mTapePlayView.setVisibility(View.VISIBLE);
            // Total time arrives as text and is converted with Convert.toInt before binding.
            mTapePlayView.bindData(Convert.toInt(tapeFileEntity.getTotalTime()), tapeFileEntity.getUrl(), true);
        }

        if (hasGridView) {
            XLResourceForViewAdapter adapter = new XLResourceForViewAdapter(this);
            adapter.setIsCanDelete(false);
            adapter.setIsTransparent(true);

            // Copies each resource into the M_Resource model the adapter expects, keeping list
            // order.
            List<M_Resource> resourceList = new ArrayList<>(resources.size());
            for (int i = 0; i < resources.size(); i++) {
                resourceList.add(convertResource(resources.get(i)));
            }

            adapter.addCollection(resourceList);
            GridView gridView = (GridView) mResourceView.findViewById(R.id.gv_photos);
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies only the url, small url, file name and extension; every other field of the new
     * M_Resource keeps its default.
     */
    private M_Resource convertResource(M_HomeWorkQuestion.ResourcesEntity resourcesEntity) {
        M_Resource resource = new M_Resource();
        resource.setUrl(resourcesEntity.getUrl());
        resource.setSmallurl(resourcesEntity.getSmallUrl());
        resource.setFilename(resourcesEntity.getFileName());
        resource.setFileextension(resourcesEntity.getFileExtension());
        return resource;
    }

    /**
     * Maps a tab index of the three-tab layout to the score type given to its page fragment: 0→6,
     * 1→5, 2→8, any other index →-1.
     */
    private int getObjectiveScoreType(int index) {
        switch (index) {
            case 0:
                return 6;
            case 1:
                return 5;
            case 2:
                return 8;
            default:
                return -1;
        }
    }

    /**
     * Same mapping for the six-tab layout: 0→7, 1 through 4 map to themselves, 5→8, any other
     * index →-1. Work type 4 calls this with position+1, so its five tabs use 1, 2, 3, 4 and 8.
     */
    private int getSubjectScoreType(int index) {
        switch (index) {
            case 0:
                return 7;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 8;
            default:
                return -1;
        }
    }

    /**
     * Three tabs by default, five for work type 4, six for question type 4 unless the work type is
     * 5. Example: work type 2 with question type 4 gives 6. This count bounds the positions passed
     * to getScoreType and getTabTitle.
     */
    private int getTabCount() {
        int tabCount = 3;
        if (mWorkType == 4) {
            tabCount = 5;
        } else if (mWorkType != 5) {
            if (mQueType == 4) {
                tabCount = 6;
            }
        }

        return tabCount;
    }

    /**
     * Uses the same index shift as getScoreType: work type 4 reads subjective titles at pos+1,
     * question type 4 reads them at pos, everything else reads objective titles.
     */
    String getTabTitle(int pos) {
        return mWorkType == 4 ? ConstantHelper.getSubjectiveTabTitle(pos + 1) : mQueType==4?ConstantHelper.getSubjectiveTabTitle(pos):
                ConstantHelper.getObjectiveTabTitle(pos);
    }

    /**
     * Only bank type 1 shows the report button, which then sends clicks to onClick(View); any
     * other value leaves the button as it was.
     */
    void initMenuOption(String bankType) {
        if (Convert.toInt(bankType) == 1) {
            mTitleRightImageView.setImageResource(R.drawable.picture_topic_speakup_titlebar_def);
            mTitleRightImageView.setOnClickListener(this);
            mTitleRightImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tab count is captured once when the pager is built, from the current mWorkType and
     * mQueType. Each page fragment receives the ids, both types and that page's score type.
     */
    void initViewPager() {
        int tabCount = getTabCount();
        mAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabCount;
            }

            @Override
            public Fragment getFragmentItem(int position) {
                int scoreType = getScoreType(position);
                return TeacherQuestionDetailStudentFragment.newInstance(mWorkId, mWorkType, mQueId, mQueType, scoreType);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitle(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager takes tab labels from getPageTitle, which defers to getTabTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Stores the position as the view's tag so onPosChange can skip identical updates, then moves
     * the view by setting its left and top margins; the cast needs the FrameLayout params that
     * bindQuestionContent adds it with.
     */
    private void refreshEditTextPosition(View view, XLPosition position) {
        view.setTag(position);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins((int) position.getX(), (int) position.getY(), 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Launch entry point; the caller gets ARG_NEW_CHECK_AMOUNT back under
     * REQUEST_CODE_SYNC_DETAIL.
     */
    public static void start(Activity activity, String workId, int workType, String queId, int queType) {
        Intent intent = new Intent(activity, TeacherQuestionDetailActivity.class);
        intent.putExtra(ARGS_WORK_ID, workId);
        intent.putExtra(ARGS_WORK_TYPE, workType);
        intent.putExtra(ARGS_QUE_TYPE, queType);
        intent.putExtra(ARGS_QUE_ID, queId);
        activity.startActivityForResult(intent, REQUEST_CODE_SYNC_DETAIL);
    }

    /**
     * Loads the question by mQueId and fills the screen; also the retry path from
     * onErrorReLoadData.
     */
    public void bindData() {
        mLoadingIndicatorView.loading();
        XLApiHelper.getInstance(this).teacherWorkQuestionDetail(mQueId,
                new ReqCallBack<RE_HomeWorkQuestionDetail>() {
                    @Override
                    public void onReqSuccess(RE_HomeWorkQuestionDetail result) {
                        // A successful response without a question is shown as a load error.
                        if (result.getQuestion() == null) {
                            mLoadingIndicatorView.error();
                        } else {
                            // Lesson and book ids are kept for the feedback request sent from
                            // onClick(View, boolean).
                            mLessonId = result.getQuestion().getLessonId();
                            mBookId = result.getQuestion().getBookId();
                            mLoadingIndicatorView.success();
                            bindQuestionContent(result.getQuestion().getQueContent(), result.getQuestion().getAnswers());
                            initViewPager();
                            initMenuOption(result.getQuestion().getBankType());

                            // Work type 2 shows answer options, plus tape and resources for
                            // question type 4. Other work types use the first resource's URL as
                            // audio: a listening layout for work type 5, an MP3 player for work
                            // type 4.
                            if (mWorkType == 2) {
                                bindOption(result.getQuestion().getAnswers());
                                if (mQueType == 4) {
                                    bindTapeAndResourceGrid(result.getQuestion().getTapeFile(), result.getQuestion().getResources());
                                }
                            } else {
                                List<M_HomeWorkQuestion.ResourcesEntity> resources = result.getQuestion().getResources();
                                if (resources != null && !resources.isEmpty()) {
                                    String url = resources.get(0).getUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        if (mWorkType == 5) {
                                            bindListenAudio(url);
                                        }
                                        if (mWorkType == 4) {
                                            bindSpeak(url);
                                        }
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        mLoadingIndicatorView.error();
                    }
                });
    }

    @Override
    public void finish() {
        // Releases the player on every finish path, including finishActivity.
        if (mMp3PlayerView != null) {
            mMp3PlayerView.release();
        }
        super.finish();
    }

    /**
     * Returns the last reported check amount, or -1 if refreshScoreList never ran.
     */
    void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra(ARG_NEW_CHECK_AMOUNT, mNewCheckAmount);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Chooses a page's score type: work type 4 uses the subjective mapping at position+1, work
     * type 5 the objective mapping, and work type 2 the subjective mapping for question type 4 and
     * the objective mapping otherwise; any other work type gives -1. Example: work type 2,
     * question type 4, position 0 → 7.
     */
    public int getScoreType(int position) {
        return (mWorkType == 4) ?
                getSubjectScoreType(position + 1) :
                (mWorkType == 5) ? getObjectiveScoreType(position) :
                        (mWorkType == 2) ?
                                (mQueType == 4) ? getSubjectScoreType(position) :
                                        getObjectiveScoreType(position) :
                                -1;
    }

    @Override
    protected void initParams() {
        mWorkId = getIntent().getStringExtra(ARGS_WORK_ID);
        mWorkType = getIntent().getIntExtra(ARGS_WORK_TYPE, -1);
        mQueType = getIntent().getIntExtra(ARGS_QUE_TYPE, -1);
        mQueId = getIntent().getStringExtra(ARGS_QUE_ID);
        // A missing question type becomes 5 for work types 4 and 5, so the type checks elsewhere
        // do not see -1 for them.
        if (mQueType == -1 && (mWorkType == 4 || mWorkType == 5)) {
            mQueType = 5;
        }
    }

    @Override
    protected void initViews() {
        mTabLayout = bindView(R.id.activity_sign_assign_homework_detail_tab);
        mQuestionContent = bindView(R.id.activity_sign_assign_homework_detail_content);
        mViewPager = bindView(R.id.activity_teacher_question_detail_view_pager);
        mQuestionContainer = bindView(R.id.activity_sign_assign_homework_detail_answer_container);
        mLoadingIndicatorView = bindView(R.id.activity_sign_assign_homework_detail_loading);
        // Makes this activity the indicator's listener, so a retry calls onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.ll_base_view_container));
        mAdditionalControl = bindView(R.id.activity_sign_assign_homework_detail_additional_control);
        mTitleRightImageView = bindView(R.id.layout_fenrezo_title_right_image_view);
        XLDomHelper.setBackgroundDrawable(this, R.id.layout_fenrezo_title_back_button, R.drawable.seletor_title_back);
        XLDomHelper.setBackgroundDrawable(this, R.id.layout_fenrezo_title_right_image_view, R.drawable.seletor_title_back);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishActivity so the result Intent is set before finishing.
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_fenrezo_title_back_button:
                finishActivity();
                break;
            case R.id.layout_fenrezo_title_right_image_view:
                // Opens the report dialog; onLoad fills it and onClick(View, boolean) handles its
                // buttons.
                UIUtils.alert(this, mTitleRightImageView, "报告问题", R.layout.magic_input_report_dialog_view, this, this);
                break;
        }
    }


    @Override
    public void onClick(final View view, boolean isPositive) {
        if (isPositive) {
            AlertMagicQuestionReportView reportView = (AlertMagicQuestionReportView) view.findViewById(R.id.magic_questions_report);
            int size = reportView.getSelectedOption().size();
            if (size == 0) {
                return;
            }
            StringBuilder builder = new StringBuilder(size);
            for (int i = 0; i < size; i++) {
                builder.append(reportView.getSelectedOption().get(i));
            }

            String content = reportView.getEditStringList().size() > 0 ? (String) reportView.getEditStringList().values().toArray()[0] : "";

            ToastUtil.shortShow(this, "已提交");

            XLApiHelper.getInstance(this).teacherWorkQuestFeedBack(mQueId, mQueType, mLessonId, mBookId, builder.toString(),
                    content, new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            if (TextUtils.isEmpty(errorMessage)) {
                                ToastUtil.shortShow(TeacherQuestionDetailActivity.this, "提交失败");
                            } else {
                                ToastUtil.shortShow(TeacherQuestionDetailActivity.this, errorMessage);
                            }
                        }
                    });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindData uses views and fields set by initViews and initParams, so both must have run
        // before this call.
        setContentView(R.layout.activity_sync_homework_question_detail);
        bindData();
    }

    @Override
    public void onErrorReLoadData() {
        bindData();
    }

    @Override
    public void onLoad(View view) {
        AlertMagicQuestionReportView reportView = (AlertMagicQuestionReportView) view.findViewById(R.id.magic_questions_report);
        boolean isKnowledge = (mWorkType != 5 && mWorkType != 4);
        if (isKnowledge) {
            reportView.addCheckText("2", "“正确答案”有误");
        }

        reportView.addCheckText("4", "音频听起来不正确");
        reportView.addCheckEditText("9", "有其他问题？请在此说明");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTapePlayView != null) {
            mTapePlayView.stopPlay();
        }

        if (mMp3PlayerView != null) {
            mMp3PlayerView.pause();
        }
    }

    @Override
    public void onPosChange(String id, XLPosition position) {

        View view = mHolderViewMap.get(id);
        if (view != null) {

            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }

            if (view.getTag() != null && ((XLPosition) view.getTag()).equals(position)) {
                return;
            }

            refreshEditTextPosition(view, position);
        }
    }


    /**
     * @param position 刷新position的列表
     */
    public void refreshScoreList(int position, int newCheckAmount) {

        // Asks the page at this position to reload through CMD_REFRESH_LIST. A null page is
        // skipped, but the new amount is stored in either case for finishActivity.
        Fragment fragment = mAdapter.getMyFragment(position);

        if (fragment != null) {
            ((XLBaseFragment) fragment).doAction(CMD_REFRESH_LIST, null);
        }

        this.mNewCheckAmount = newCheckAmount;

    }
}
