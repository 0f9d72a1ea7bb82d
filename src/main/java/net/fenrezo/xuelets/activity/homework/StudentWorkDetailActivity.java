package net.fenrezo.xuelets.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.DisplayUtil;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.widget.custom.TextImageView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.base.MultiItemCommonAdapter;
import net.fenrezo.xuelets.adapters.base.MultiItemTypeSupport;
import net.fenrezo.xuelets.adapters.base.ViewHolder;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.HomeWorkType;
import net.fenrezo.xuelets.model.M_Students;
import net.fenrezo.xuelets.model.ScoreType;
import net.fenrezo.xuelets.model.re.RE_GetStudentAnswerDetail;
import net.fenrezo.xuelets.model.re.RE_GetStudentWorkDetail;
import net.fenrezo.xuelets.model.re.RE_GetStudentWorkDetail.StudentWorkDetailEntity;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkCorrectEvent;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.view.CircleTextRadioList;
import net.fenrezo.xuelets.view.WorkStudentAnswerDetailView;
import net.fenrezo.xuelets.view.calendar.DateUtil;

public class StudentWorkDetailActivity extends BaseActivity {

    public static final String PARAM_STUDENT = "PARAM_STUDENT";
    public static final String PARAM_WORK_ID = "workId";
    public static final String PARAM_WORK_TYPE = "workType";
    /**
     * Private, so this flag can only be supplied through show().
     */
    private static final String PARAM_GET_WORK = "get_work";
    M_Students mStudent;
    String mWorkId;
    HomeWorkType mWorkType;
    boolean mIsGetWork;
    /**
     * Drives visibility of the right nav button. It is true only after a teacher's data contains
     * an uncorrected item.
     */
    boolean mHasUnCorrect = false;
    ArrayList<WorkDetail> mWorkDetails = new ArrayList<>();
    ListView mListView;
    private BaseAdapter mAdapter;
    WorkStudentAnswerDetailView mAnswerDetailView;

    private ImageView mImgRightNav;
    private int mTextImageViewWidth;

    /**
     * One list row. A section header holds a *_NAME_TYPE and a null entity; a question row holds
     * the entity it displays.
     */
    class WorkDetail {
        QuestionNameType mType;
        StudentWorkDetailEntity mWork;

        WorkDetail(QuestionNameType mType, StudentWorkDetailEntity mWork) {
            this.mType = mType;
            this.mWork = mWork;
        }
    }

    public static void show(Activity aty, int reqCode, M_Students student, String workId, int workType, boolean isGetWork) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_STUDENT, student);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_WORK_TYPE, workType);
        intent.putExtra(PARAM_GET_WORK, isGetWork);
        show(aty, reqCode, intent, StudentWorkDetailActivity.class);
    }

    @Override
    protected void initParams() {
        mStudent = getIntent().getParcelableExtra(PARAM_STUDENT);
        mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
        // A missing work type falls back to 1.
        mWorkType = HomeWorkType.parseFromWorkType(getIntent().getIntExtra(PARAM_WORK_TYPE, 1));
        mIsGetWork = getIntent().getBooleanExtra(PARAM_GET_WORK, false);
    }

    @Override
    protected void initViews() {
        ImageView imgLeftNav = bindViewWithClick(R.id.img_nav_left);
        imgLeftNav.setImageResource(R.drawable.back_nav_selector);

        mImgRightNav = bindViewWithClick(R.id.img_nav_right);
        // Called once the view is bound. mHasUnCorrect is still false here, so the quick-correct
        // button starts hidden until data arrives.
        refreshImageRight();

        if (mStudent != null) {
            if (!TextUtils.isEmpty(mStudent.getUserHead())) {
                ImageLoadManager.getInstance(this).disPlay(bindView(R.id.img_user_head), mStudent.getUserHead());
            }

            if (!TextUtils.isEmpty(mStudent.getStudentName())) {
                ((TextView) bindView(R.id.txt_user_name)).setText(mStudent.getStudentName());
            }

            if (!TextUtils.isEmpty(mStudent.getClassName())) {
                ((TextView) bindView(R.id.txt_class_name)).setText(mStudent.getClassName());
            }
        }

        mListView = (ListView) bindView(R.id.lv_student_work_detail);
        mAnswerDetailView = (WorkStudentAnswerDetailView) bindView(R.id.view_answer_detail);
        if (mStudent != null) {
            mAnswerDetailView.setStudentId(mStudent.getStudentId());
        }

        initContentFragmentWithWorkType();
    }

    /**
     * Extra-lesson and prep work show the answer-detail view and never build the list adapter.
     * Every other type uses the list.
     */
    private void initContentFragmentWithWorkType() {
        switch (mWorkType) {
            case EXTRA_LESSON_WORK:
            case PREP_WORK:
                mListView.setVisibility(View.GONE);
                mAnswerDetailView.setVisibility(View.VISIBLE);
                break;
            default:
                mListView.setVisibility(View.VISIBLE);
                mAnswerDetailView.setVisibility(View.GONE);
                initListView();
        }
    }

    private void initListView() {
        // Rows are split between a section-title layout and per-kind question layouts. convert
        // dispatches on the layout id that getLayoutId chose.
        final BaseAdapter adapter = new MultiItemCommonAdapter<WorkDetail>(this, mWorkDetails, new MultiItemTypeSupport<WorkDetail>() {
            @Override
            public int getViewTypeCount() {
                return QuestionNameType.values().length;
            }

            @Override
            public int getLayoutId(int position, WorkDetail workDetail) {
                switch (workDetail.mType) {
                    case CHOICE_NAME_TYPE:
                    case MULTI_CHOICE_NAME_TYPE:
                    case JUDGE_NAME_TYPE:
                    case BLANK_NAME_TYPE:
                    case SUBJECTIVE_NAME_TYPE:
                        return R.layout.item_sync_question_type;
                    case CHOICE_TYPE:
                    case MULTI_CHOICE_TYPE:
                    case JUDGE_TYPE:
                    case BLANK_TYPE:
                    case SUBJECTIVE_TYPE:
                        return R.layout.item_sync_work_details;

                    case LISTEN_TYPE:
                        return R.layout.item_listen_work_details;
                    case SPEAK_TYPE:
                        return R.layout.item_speak_work_details;
                }
                // Reached only for NULL_TYPE, which has no layout.
                return 0;
            }

            @Override
            public int getItemViewType(int position, WorkDetail workDetail) {
                // The ordinal is always below values().length, so it stays within the count
                // returned by getViewTypeCount, as ListView requires.
                return workDetail.mType.ordinal();
            }
        }) {
            @Override
            public void convert(ViewHolder helper, final WorkDetail workDetail) {
                switch (helper.getLayoutId()) {
                    case R.layout.item_sync_question_type:
                        helper.setText(R.id.txt_question_type, workDetail.mType.queName);
                        break;
                    case R.layout.item_sync_work_details:
                        refreshSyncWorkDetail(helper, workDetail);
                        break;
                    case R.layout.item_listen_work_details:
                        refreshListenWorkDetail(helper, workDetail);
                        break;
                    case R.layout.item_speak_work_details:
                        refreshSpeakWorkDetail(helper, workDetail);
                        break;
                }
            }
        };
        mAdapter = adapter;
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header views, so they are shifted to index
                // mWorkDetails.
                position = position - mListView.getHeaderViewsCount();
                if (position >= 0 && position < mWorkDetails.size()) {
                    WorkDetail workDetail = mWorkDetails.get(position);
                    // Header rows carry a null entity, so tapping a section title opens nothing.
                    if (workDetail != null && workDetail.mWork != null) {
                        switch (workDetail.mType) {
                            case CHOICE_TYPE:
                            case MULTI_CHOICE_TYPE:
                            case JUDGE_TYPE:
                            case BLANK_TYPE:
                            case SUBJECTIVE_TYPE:
                            case LISTEN_TYPE:
                            case SPEAK_TYPE:
                                StudentAnswerDetailActivity.show(StudentWorkDetailActivity.this, 0,
                                        mWorkId, mStudent, mWorkType.getWorkType(), workDetail.mType, workDetail.mWork, mIsGetWork);
                                break;
                        }
                    }
                }
            }
        });
    }

    private void getAnswerDetail() {
        XLApiHelper.getInstance(this).getStudentAnswerDetail(mWorkId,
                "" + mWorkType.getWorkType(), mStudent.getStudentId(), null, null, new ReqCallBack<RE_GetStudentAnswerDetail>() {
                    @Override
                    public void onReqSuccess(RE_GetStudentAnswerDetail result) {
                        if (result != null && result.getAnswerDetail() != null) {
                            mAnswerDetailView.setData(result.getAnswerDetail(), mWorkId, mWorkType, mIsGetWork);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        } else {
                            // Fallback text when the server gives no message.
                            showToast("获取失败");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_nav_left:
                finish();
                break;
            case R.id.img_nav_right:
                if (mHasUnCorrect) {
                    qucickCorrect();
                }
                break;
            default:
        }
    }


    private void qucickCorrect() {
        UIUtils.alertQuickCheckWindow(this, mImgRightNav, getString(R.string.work_quick_correct_tip),
                new UIUtils.IDialogClickCallback() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        final CircleTextRadioList radioList = (CircleTextRadioList) view;
                        // Cancelling, or confirming with nothing selected, sends no request.
                        if (isConfirm && !TextUtils.isEmpty(radioList.getSelectedValue())) {
                            displayLoadingDlg(R.string.submit);
                            // The selected value is sent as the score and also mapped through
                            // parseFromTypeIndex for the correction event.
                            final int score = Convert.toInt(radioList.getSelectedValue());
                            XLApiHelper.getInstance(StudentWorkDetailActivity.this).teacherWorkQuickCorrections(mWorkId,
                                    mStudent.getStudentId(), score, new ReqCallBack<RE_Result>() {
                                        @Override
                                        public void onReqSuccess(RE_Result result) {
                                            // The reload is asynchronous. Its translateWorkDetail
                                            // recomputes mHasUnCorrect from the new data after the
                                            // flag is cleared below.
                                            getStudentWorkDetail();
                                            dismissLoadingDlg();
                                            ToastUtil.shortShow(StudentWorkDetailActivity.this, "批改成功");
                                            RxBusManager.getInstance().post(new HomeWorkCorrectEvent(HomeWorkCorrectEvent.CorrectType.OneStudentAllQuestion,
                                                    mWorkId, null, null, mStudent.getStudentId(), ScoreType.parseFromTypeIndex(score)));
                                            mHasUnCorrect = false;
                                            refreshImageRight();

                                        }

                                        @Override
                                        public void onReqFailed(String errorMsg) {
                                            dismissLoadingDlg();
                                            if (TextUtils.isEmpty(errorMsg)) {
                                                ToastUtil.shortShow(StudentWorkDetailActivity.this, R.string.load_failed);
                                            } else {
                                                ToastUtil.shortShow(StudentWorkDetailActivity.this, errorMsg);
                                            }

                                        }
                                    });

                        }
                    }
                });

    }


    private void getWorkDetail() {
        XLApiHelper.getInstance(this).getStudentWorkDetail(mWorkId, "" + mWorkType.getWorkType(), mStudent.getStudentId(),
                new ReqCallBack<RE_GetStudentWorkDetail>() {
                    @Override
                    public void onReqSuccess(RE_GetStudentWorkDetail result) {
                        if (result != null) {
                            List<StudentWorkDetailEntity> studentWorkDetail = result.getStudentWorkDetail();
                            translateWorkDetail(studentWorkDetail);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        showToast(errorMsg);
                    }
                });
    }

    /**
     * Both request paths dereference mStudent and need a work id, so nothing is requested without
     * them.
     */
    final void getStudentWorkDetail() {
        if (TextUtils.isEmpty(mWorkId) || mStudent == null) {
            return;
        }

        switch (mWorkType) {
            case EXTRA_LESSON_WORK:
            case PREP_WORK:
                getAnswerDetail();
                break;
            default:
                getWorkDetail();
        }

    }

    private void judgeSubjectiveUnCorrect(StudentWorkDetailEntity studentWorkDetail) {
        if (!XLLoginHelper.getInstance().isTeacher()) {
            return;
        }

        // Once the flag is set, later entities need not be checked.
        if (mHasUnCorrect) {
            return;
        }

        // For teachers, quick correction is offered when any entity has queType "4" and score "7".
        if (studentWorkDetail != null && "4".equals(studentWorkDetail.getQueType())
                && "7".equals(studentWorkDetail.getScore())) {
            mHasUnCorrect = true;
        }
    }

    /**
     * Shown only while an uncorrected item exists; onClick also ignores taps unless the flag is
     * set.
     */
    final void refreshImageRight() {
        if (mHasUnCorrect) {
            mImgRightNav.setVisibility(View.VISIBLE);
        } else {
            mImgRightNav.setVisibility(View.GONE);
        }
    }

    final void refreshSyncWorkDetail(ViewHolder helper, WorkDetail message) {
        if (helper == null || message == null || message.mWork == null) {
            return;
        }
        helper.setText(R.id.txt_test_time, DateUtil.parseUsageTimeFromString(message.mWork.getUsageTime()))
                .setText(R.id.txt_praise, message.mWork.getPraiseAmount());
        helper.setVisible(R.id.txt_praise, true);

        TextImageView textImageView = helper.getView(R.id.txt_fill_question);
        textImageView.bindFillText(message.mWork.getQueContent(), mTextImageViewWidth);

        // Graded icons are shown only to teachers or when mIsGetWork is set; everyone else sees
        // the hidden icon.
        boolean fullScore = XLLoginHelper.getInstance().isTeacher() || mIsGetWork;
        int resId = R.drawable.ic_score_hidden;
        switch (ScoreType.parseFromString(message.mWork.getScore())) {
            case SCORE_A:
                resId = fullScore ? R.drawable.ic_score_a : R.drawable.ic_score_hidden;
                break;
            case SCORE_B:
                resId = fullScore ? R.drawable.ic_score_b : R.drawable.ic_score_hidden;
                break;
            case SCORE_C:
                resId = fullScore ? R.drawable.ic_score_c : R.drawable.ic_score_hidden;
                break;
            case SCORE_D:
                resId = fullScore ? R.drawable.ic_score_d : R.drawable.ic_score_hidden;
                break;
            case SCORE_RIGHT:
                resId = fullScore ? R.drawable.ic_right : R.drawable.ic_score_hidden;
                break;
            case SCORE_WRONG:
                resId = fullScore ? R.drawable.ic_wrong : R.drawable.ic_score_hidden;
                break;
            // An unfinished answer shows a different icon for each audience and hides the praise
            // count.
            case SCORE_UNDO:
                resId = fullScore ? R.drawable.ic_unfinish : R.drawable.ic_right_color_red;
                helper.setVisible(R.id.txt_praise, false);
                break;
            // Uncorrected answers keep the hidden icon for every viewer.
            case SCORE_UNCORRECTED:
                break;
            default:
                // An unrecognised score clears the icon.
                resId = 0;
                break;
        }

        helper.setImageResource(R.id.img_right_or_error, resId);
    }

    final void refreshListenWorkDetail(ViewHolder helper, WorkDetail message) {
        refreshSyncWorkDetail(helper, message);
        TextImageView textImageView = helper.getView(R.id.txt_fill_question);

        // WorkDetail does not override equals, so this finds the row by identity. In listen work
        // every row is a listen item, so the result is position + 1.
        int i = 0;
        for (; i < mWorkDetails.size(); i++) {
            WorkDetail w = mWorkDetails.get(i);
            if (w != null && w.equals(message)) {
                break;
            }
        }
        // number shown is 1-based, or 0 when the item is not in the list
        int number = i < mWorkDetails.size() ? i + 1 : 0;
        textImageView.bindData(String.format("Test %d", number));

    }

    final void refreshSpeakWorkDetail(ViewHolder helper, WorkDetail message) {
        refreshSyncWorkDetail(helper, message);
    }


    /**
     * Only sync work is sorted and grouped under headers. Listen and speak work map each entity
     * straight to one row. Any other work type adds no rows.
     */
    final void translateWorkDetail(List<StudentWorkDetailEntity> studentWorkDetail) {

        if (mWorkType == HomeWorkType.SYNC_WORK) {
            Collections.sort(studentWorkDetail, new Comparator<StudentWorkDetailEntity>() {
                @Override
                public int compare(StudentWorkDetailEntity lhs, StudentWorkDetailEntity rhs) {
                    int comp = 0;
                    // A queType that fails to parse leaves comp at 0, so that entity compares
                    // equal to everything and keeps its place relative to its neighbours.
                    try {
                        int lType = Integer.parseInt(lhs.getQueType());
                        int rType = Integer.parseInt(rhs.getQueType());
                        // type 1 and types above 10 are ranked among the basic types
                        if (lType > 10 || lType == 1) {
                            // Type 1 and types above 10 fold into the low range so they sort ahead
                            // of the basic types: 1 % 10 - 1 = 0, 11 % 10 - 1 = 0 and
                            // 12 % 10 - 1 = 1, all before judge (2).
                            lType = lType % 10 - 1;
                        }
                        if (rType > 10 || rType == 1) {
                            rType = rType % 10 - 1;
                        }

                        if (lType > rType) {
                            comp = 1;
                        } else if (lType < rType) {
                            comp = -1;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return comp;
                }
            });
        }
        // Cleared first because this runs on every onResume. Appending to the old rows would
        // duplicate them.
        mWorkDetails.clear();
        // Reset before the scan, because judgeSubjectiveUnCorrect only ever sets the flag to true.
        // Without this, a stale true would survive a reload.
        mHasUnCorrect = false;
        for (StudentWorkDetailEntity s : studentWorkDetail) {
            if (s != null) {
                if (mWorkType == HomeWorkType.SYNC_WORK) {
                    judgeSubjectiveUnCorrect(s);

                    // Consecutive entities with the same queType share one header row. Only the
                    // first of each run goes through addWorkDetails, which adds a header plus the
                    // item. This grouping depends on the sort above placing equal types next to
                    // each other.
                    if (mWorkDetails.size() > 0) {
                        WorkDetail previous = mWorkDetails.get(mWorkDetails.size() - 1);
                        // queType is compared as a string. So "1" followed by "11" starts a second
                        // choice header even though both map to the same header type.
                        if (previous != null && previous.mWork != null && previous.mWork.getQueType().equals(s.getQueType())) {
                            mWorkDetails.add(new WorkDetail(previous.mType, s));
                        } else {
                            addWorkDetails(s);
                        }
                    } else {
                        addWorkDetails(s);
                    }

                } else if (mWorkType == HomeWorkType.LISTEN_WORK) {
                    mWorkDetails.add(new WorkDetail(QuestionNameType.LISTEN_TYPE, s));
                } else if (mWorkType == HomeWorkType.SPEAK_WORK) {
                    mWorkDetails.add(new WorkDetail(QuestionNameType.SPEAK_TYPE, s));
                }
            }
        }

        refreshImageRight();
        // mAdapter is created only in the list branch of initContentFragmentWithWorkType. This
        // method is reached only from getWorkDetail, which runs only for those same work types.
        mAdapter.notifyDataSetChanged();
    }

    private void addWorkDetails(StudentWorkDetailEntity s) {
        if (s == null || TextUtils.isEmpty(s.getQueType())) {
            return;
        }
        try {
            int it = Integer.parseInt(s.getQueType());
            // Only these queType values produce rows. Any other value adds nothing and the entity
            // is dropped from the list, as is one whose type fails to parse.
            switch (it) {
                case 1:
                case 11:
                    mWorkDetails.add(new WorkDetail(QuestionNameType.CHOICE_NAME_TYPE, null));
                    mWorkDetails.add(new WorkDetail(QuestionNameType.CHOICE_TYPE, s));
                    break;
                case 12:
                    mWorkDetails.add(new WorkDetail(QuestionNameType.MULTI_CHOICE_NAME_TYPE, null));
                    mWorkDetails.add(new WorkDetail(QuestionNameType.MULTI_CHOICE_TYPE, s));
                    break;
                case 2:
                    mWorkDetails.add(new WorkDetail(QuestionNameType.JUDGE_NAME_TYPE, null));
                    mWorkDetails.add(new WorkDetail(QuestionNameType.JUDGE_TYPE, s));
                    break;
                case 3:
                    mWorkDetails.add(new WorkDetail(QuestionNameType.BLANK_NAME_TYPE, null));
                    mWorkDetails.add(new WorkDetail(QuestionNameType.BLANK_TYPE, s));
                    break;
                case 4:
                    mWorkDetails.add(new WorkDetail(QuestionNameType.SUBJECTIVE_NAME_TYPE, null));
                    mWorkDetails.add(new WorkDetail(QuestionNameType.SUBJECTIVE_TYPE, s));
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_work_detail);

        // The fill-question text is laid out to the screen width minus 68dp. For example, 1080px
        // at density 3 gives 1080 - 204 = 876px.
        mTextImageViewWidth = DisplayUtil.getSreenWidth() - DisplayUtil.dip2px(18 + 50);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from StudentAnswerDetailActivity reloads the scores
        // shown here.
        getStudentWorkDetail();
    }


    /**
     * The ordinal doubles as the list view type, and queName is the header text. Header constants
     * carry no queType; item constants carry no name.
     */
    enum QuestionNameType {
        NULL_TYPE("", ""),
        CHOICE_NAME_TYPE("单选题", ""),
        MULTI_CHOICE_NAME_TYPE("多选题", ""),
        JUDGE_NAME_TYPE("判断题", ""),
        BLANK_NAME_TYPE("填空题", ""),
        SUBJECTIVE_NAME_TYPE("主观题", ""),

        CHOICE_TYPE("", "11"),
        MULTI_CHOICE_TYPE("", "12"),
        JUDGE_TYPE("", "2"),
        BLANK_TYPE("", "3"),
        SUBJECTIVE_TYPE("", "4"),

        LISTEN_TYPE("", "5"),
        SPEAK_TYPE("", "8");

        String queName;
        String queType;

        QuestionNameType(String queName, String queType) {
            this.queName = queName;
            this.queType = queType;
        }

        public String getQueType() {
            return queType;
        }

        public void setQueType(String queType) {
            this.queType = queType;
        }
    }
}
