/*
 * Shows one student's answers to one homework as a list in which each run of same-type questions
 * sits under a title row. initParams reads the student, work id, work type and flag from the
 * launching intent, and initViews fills the student header and sets up the list adapter. Each
 * onResume fetches the detail from the server, keeps the raw entities in the static
 * mStudentWorkDetailEntities, and rebuilds mWorkDetails into title and question rows. The adapter
 * picks a layout from each row's QuestionNameType. Tapping a question row opens
 * StudentAnswerDetailActivity at that question's index in the static list, which onDestroy clears.
 */
package net.fenrezo.xuelets.ui.activity.homework;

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
import java.util.List;

import net.fenrezo.commons.adapter.MultiItemCommonAdapter;
import net.fenrezo.android.extension.adapter.MultiItemTypeSupport;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.model.M_Students;
import net.fenrezo.xuelets.ui.model.re.RE_GetStudentWorkDetail;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.android.common.login.LoginManager;

public class StudentWorkDetailActivity extends XLBaseActivity {

    /**
     * Static, so it outlives any one instance: each successful load replaces it, the item click
     * handler looks rows up in it by indexOf, and onDestroy clears and nulls it.
     */
    public static List<RE_GetStudentWorkDetail.StudentWorkDetailEntity> mStudentWorkDetailEntities;

    public static final String PARAM_STUDENT = "PARAM_STUDENT";
    public static final String PARAM_WORK_ID = "workId";
    public static final String PARAM_WORK_TYPE = "workType";
    /**
     * Private, so the only way shown here to set it is through show().
     */
    private static final String PARAM_GET_WORK = "get_work";

    private M_Students mStudent;
    private HomeWorkType mWorkType;
    private ListView mListView;
    private BaseAdapter mAdapter;
    private ImageView mImgRightNav;
    /**
     * Holds 68dp converted to pixels, computed once in onCreate.
     */
    private int mTextImageViewMargin;
    private String mWorkId;
    private boolean mIsGetWork;

    /**
     * The adapter's row list: title rows carry a null mWork, question rows carry the server
     * entity.
     */
    ArrayList<WorkDetail> mWorkDetails = new ArrayList<>();
    /**
     * Set by judgeSubjectiveUnCorrect and reset at the start of each translateWorkDetail pass.
     */
    private boolean mHasUnCorrect = false;


    /**
     * One list row, pairing the row kind that picks its layout with the entity it shows, which is
     * null for title rows.
     */
    class WorkDetail {
        public WorkDetail(QuestionNameType type, RE_GetStudentWorkDetail.StudentWorkDetailEntity work) {
            mType = type;
            mWork = work;
        }

        QuestionNameType mType;
        RE_GetStudentWorkDetail.StudentWorkDetailEntity mWork;
    }

    /**
     * Only a teacher login can raise the flag. Once true, later entities are not checked until
     * translateWorkDetail resets it.
     */
    private void judgeSubjectiveUnCorrect(RE_GetStudentWorkDetail.StudentWorkDetailEntity studentWorkEntity) {
        if (LoginManager.getInstance().isTeacher() && !mHasUnCorrect && studentWorkEntity != null) {
            // Matches question type 6 or 4 whose score string is exactly "7".
            if ((ConvertUtil.toIntForServer(studentWorkEntity.getQueType()) == 6 || ConvertUtil.toIntForServer(studentWorkEntity.getQueType()) == 4)
                    && "7".equals(studentWorkEntity.getScore())) {
                mHasUnCorrect = true;
            }
        }
    }

    /**
     * Starts a new group by adding two rows, a title row with no entity and then the question row.
     * Entities whose type code is missing or not in the switch add nothing.
     */
    private void addWorkDetails(RE_GetStudentWorkDetail.StudentWorkDetailEntity studentWorkEntity) {
        if (studentWorkEntity == null || TextUtils.isEmpty(studentWorkEntity.getQueType())) {
            return;
        }
        // Each code here equals the queType field of the question constant it adds, for example 11
        // gives CHOICE_NAME_TYPE then CHOICE_TYPE.
        switch (ConvertUtil.toIntForServer(studentWorkEntity.getQueType())) {
            case 11://单选
                mWorkDetails.add(new WorkDetail(QuestionNameType.CHOICE_NAME_TYPE, null));
                mWorkDetails.add(new WorkDetail(QuestionNameType.CHOICE_TYPE, studentWorkEntity));
                break;
            case 12://多选
                mWorkDetails.add(new WorkDetail(QuestionNameType.MULTI_CHOICE_NAME_TYPE, null));
                mWorkDetails.add(new WorkDetail(QuestionNameType.MULTI_CHOICE_TYPE, studentWorkEntity));
                break;
            case 2://标题判断
                mWorkDetails.add(new WorkDetail(QuestionNameType.JUDGE_NAME_TYPE, null));
                mWorkDetails.add(new WorkDetail(QuestionNameType.JUDGE_TYPE, studentWorkEntity));
                break;
            case 3://标题填空题
                mWorkDetails.add(new WorkDetail(QuestionNameType.BLANK_NAME_TYPE, null));
                mWorkDetails.add(new WorkDetail(QuestionNameType.BLANK_TYPE, studentWorkEntity));
                break;
            case 4://标题主观题
                mWorkDetails.add(new WorkDetail(QuestionNameType.SUBJECTIVE_NAME_TYPE, null));
                mWorkDetails.add(new WorkDetail(QuestionNameType.SUBJECTIVE_TYPE, studentWorkEntity));
                break;
            case 5://口语
                mWorkDetails.add(new WorkDetail(QuestionNameType.SPEAK_NAME_TYPE, null));
                mWorkDetails.add(new WorkDetail(QuestionNameType.SPEAK_TYPE, studentWorkEntity));
                break;
            case 6://回帖
                mWorkDetails.add(new WorkDetail(QuestionNameType.DISCUSS_NAME_TYPE, null));
                mWorkDetails.add(new WorkDetail(QuestionNameType.REVERT_TYPE, studentWorkEntity));
                break;
            case 8://标题听力
                mWorkDetails.add(new WorkDetail(QuestionNameType.LISTEN_NAME_TYPE, null));
                mWorkDetails.add(new WorkDetail(QuestionNameType.LISTEN_TYPE, studentWorkEntity));
                break;
            case 10://标题额外
                mWorkDetails.add(new WorkDetail(QuestionNameType.EXTRA_NAME_TYPE, null));
                mWorkDetails.add(new WorkDetail(QuestionNameType.EXTRA_TYPE, studentWorkEntity));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_student);
        // dip2px turns the 68dp margin into pixels for this device.
        mTextImageViewMargin = DisplayUtil.dip2px(68);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        mStudent = getIntent().getParcelableExtra(PARAM_STUDENT);
        mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
        // A missing work type extra falls back to type 1.
        mWorkType = HomeWorkType.parseFromWorkType(getIntent().getIntExtra(PARAM_WORK_TYPE, 1));
        mIsGetWork = getIntent().getBooleanExtra(PARAM_GET_WORK, false);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_button);
        // Each header field is written only when its value is non-empty, so blank values keep what
        // the layout shows by default.
        if (mStudent != null) {
            if (!TextUtils.isEmpty(mStudent.getUserHead())) {
                ImageManager.bindImage(((ImageView) bindView(R.id.head)), mStudent.getUserHead(),
                        ImageManager.getCommonProvider().getCircleAvatarOption());
            }
            if (!TextUtils.isEmpty(mStudent.getStudentName())) {
                ((TextView) bindView(R.id.username)).setText(mStudent.getStudentName());
            }
            if (!TextUtils.isEmpty(mStudent.getClassName())) {
                ((TextView) bindView(R.id.userduty)).setText(mStudent.getClassName());
            }
        }
        mListView = ((ListView) bindView(R.id.work_detail));
        initListView();
    }

    private void initListView() {
        mAdapter = new MultiItemCommonAdapter<WorkDetail>(this, mWorkDetails,
                new MultiItemTypeSupport<WorkDetail>() {
                    @Override
                    public int getViewTypeCount() {
                        // Every enum constant gets its own view type, 19 in all, so the ordinal
                        // used below always stays in range.
                        return StudentWorkDetailActivity.QuestionNameType.values().length;
                    }

                    @Override
                    public int getItemViewType(int position, WorkDetail item) {
                        // The ordinal serves as the view type, so reordering the enum changes
                        // these numbers.
                        return item.mType.ordinal();
                    }

                    @Override
                    public int getLayoutId(int position, WorkDetail item) {
                        // NULL_TYPE matches no case and keeps 0; no row of that type is built
                        // here.
                        int id = 0;
                        switch (item.mType) {
                            case CHOICE_TYPE:
                            case MULTI_CHOICE_TYPE:
                            case JUDGE_TYPE:
                            case BLANK_TYPE:
                            case SUBJECTIVE_TYPE:
                            case EXTRA_TYPE:
                            case REVERT_TYPE:
                                id = R.layout.item_work_student_sync_work_detail;
                                break;
                            case LISTEN_TYPE:
                                id = R.layout.item_work_student_listen_work_detail;
                                break;
                            case SPEAK_TYPE:
                                id = R.layout.item_work_student_speak_work_detail;
                                break;
                            case CHOICE_NAME_TYPE:
                            case MULTI_CHOICE_NAME_TYPE:
                            case BLANK_NAME_TYPE:
                            case EXTRA_NAME_TYPE:
                            case LISTEN_NAME_TYPE:
                            case SPEAK_NAME_TYPE:
                            case JUDGE_NAME_TYPE:
                            case SUBJECTIVE_NAME_TYPE:
                            case DISCUSS_NAME_TYPE:
                                id = R.layout.item_title_homework;
                                break;
                        }
                        return id;
                    }
                }) {

            @Override
            public void convert(ViewHolder holder, WorkDetail workDetail) {
                // Binding is chosen by the resolved layout, not the row type, so all seven types
                // that share the sync layout go through refreshSyncWorkDetail.
                switch (holder.getLayoutId()) {
                    case R.layout.item_work_student_listen_work_detail:
                        refreshListenWorkDetail(holder, workDetail);
                        break;
                    case R.layout.item_work_student_speak_work_detail:
                        refreshSpeakWorkDetail(holder, workDetail);
                        break;
                    case R.layout.item_work_student_sync_work_detail:
                        refreshSyncWorkDetail(holder, workDetail);
                        break;
                    case R.layout.item_title_homework:
                        holder.setText(R.id.tv_title_homework, workDetail.mType.queName);
                        break;
                }
            }


        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views shift ListView positions, so they are subtracted to get an index
                // into mWorkDetails.
                position = position - mListView.getHeaderViewsCount();
                if (position < 0 || position >= mWorkDetails.size()) {
                    return;
                }
                WorkDetail item = mWorkDetails.get(position);
                // Title rows have no entity and so ignore taps.
                if (item == null || item.mWork == null) {
                    return;
                }
                switch (item.mType) {
                    case CHOICE_TYPE:
                    case MULTI_CHOICE_TYPE:
                    case JUDGE_TYPE:
                    case BLANK_TYPE:
                    case SUBJECTIVE_TYPE:
                    case EXTRA_TYPE:
                    case REVERT_TYPE:
                    case LISTEN_TYPE:
                    case SPEAK_TYPE:
                        // Looks the entity up in the list the rows were built from. If it is not
                        // found the index falls back to 0, so the detail screen opens at the first
                        // question.
                        int i = mStudentWorkDetailEntities.indexOf(item.mWork);
                        i = i == -1 ? 0 : i;
                        StudentAnswerDetailActivity.show(StudentWorkDetailActivity.this, 0, i, mWorkId, mStudent, mWorkType.getWorkType(), mIsGetWork, false);
                        break;
                }
            }

        });
    }

    /**
     * The sync binding is applied first, then homework_content is overwritten with a label. The
     * label's number counts only listen rows up to this one; WorkDetail has no equals override, so
     * the match is by identity. For example, [LISTEN_NAME, LISTEN q1] gives "Test 1".
     */
    private void refreshListenWorkDetail(ViewHolder holder, WorkDetail workDetail) {
        // Done first so the fields it sets (time, praise count, status icon) are kept while the
        // content view is then replaced with the test label.
        refreshSyncWorkDetail(holder, workDetail);
        int TestIndex = 0;
        for (int i = 0; i < mWorkDetails.size(); i++) {
            if (mWorkDetails.get(i) != null && mWorkDetails.get(i).mType == QuestionNameType.LISTEN_TYPE) {
                TestIndex++;
            }
            if (mWorkDetails.get(i) != null && mWorkDetails.get(i).equals(workDetail)) {
                break;
            }
        }
        ((MagicImageTextView) holder.getView(R.id.homework_content)).bindData(String.format("Test %d", TestIndex));
        setImageSourceId(holder, workDetail);
    }

    private void refreshSpeakWorkDetail(ViewHolder holder, WorkDetail workDetail) {
        refreshSyncWorkDetail(holder, workDetail);
    }

    private void refreshSyncWorkDetail(ViewHolder holder, WorkDetail workDetail) {
        // Title rows and missing holders are skipped, so only question rows get bound here.
        if (holder == null || workDetail == null || workDetail.mWork == null) {
            return;
        }
        // Usage time goes through DateUtil for display, and the praise amount is set as returned.
        holder.setText(R.id.tv_time, DateUtil.parseUsageTimeFromString(workDetail.mWork.getUsageTime()))
                .setText(R.id.tv_greet_number, workDetail.mWork.getPraiseAmount());
        MagicImageTextView vMagicImageTextView = ((MagicImageTextView) holder.getView(R.id.homework_content));
        vMagicImageTextView.bindFillText(workDetail.mWork.getQueContent());
        setImageSourceId(holder, workDetail);
    }

    private void setImageSourceId(ViewHolder holder, WorkDetail workDetail) {
        // The score string is turned into an int by toIntForServer, and ConstantHelper maps that
        // int to the status icon resource.
        holder.setImageResource(R.id.iv_status_homework, ConstantHelper.getHomeWorkScoreTypeId(ConvertUtil.toIntForServer(workDetail.mWork.getScore())));
    }

    /**
     * Packs the four extras that initParams reads back and starts this screen through the base
     * class with the given request code.
     */
    public static void show(Activity context, int requestCode, M_Students student, String workId, int workType, boolean isGetWork) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_STUDENT, student);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_WORK_TYPE, workType);
        intent.putExtra(PARAM_GET_WORK, isGetWork);

        show(context, requestCode, intent, StudentWorkDetailActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not just on create, so the list reflects changes made on
        // screens opened from it.
        getWorkDetail();
    }

    private void getWorkDetail() {
        // The dialog is dismissed in both callbacks, so it closes whether the request fails or
        // succeeds.
        displayLoadingDlg("加载中...");
        // The work type goes to the server as a string, for example 3 becomes "3".
        Api.ready().getStudentWorkDetail(mWorkId, mWorkType.getWorkType() + "", mStudent.getStudentId(), new ReqCallBack<RE_GetStudentWorkDetail>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_GetStudentWorkDetail result) {
                dismissLoadingDlg();
                // A null result leaves the current rows and static list unchanged.
                if (result != null) {
                    mStudentWorkDetailEntities = result.getStudentWorkDetail();
                    translateWorkDetail(mStudentWorkDetailEntities);
                }
            }
        });
    }

    /**
     * Rebuilds mWorkDetails in place, the same instance handed to the adapter in initListView, and
     * then notifies the adapter once at the end.
     */
    private void translateWorkDetail(List<RE_GetStudentWorkDetail.StudentWorkDetailEntity> workDetail) {
        mWorkDetails.clear();
        // Reset so that a flag from an earlier load does not carry into this one.
        mHasUnCorrect = false;
        for (RE_GetStudentWorkDetail.StudentWorkDetailEntity studentWorkEntity : workDetail) {
            if (studentWorkEntity == null) {
                continue;
            }
            // Runs for every non-null entity before its rows are built, whether or not its type
            // yields rows.
            judgeSubjectiveUnCorrect(studentWorkEntity);
            // consecutive questions of the same type share one title row
            if (mWorkDetails.size() > 0) {
                // Compares against the last row's entity. For types [11, 11, 2] this yields
                // CHOICE_NAME, CHOICE q1, CHOICE q2, JUDGE_NAME, JUDGE q3.
                WorkDetail workDetail1 = mWorkDetails.get(mWorkDetails.size() - 1);
                // Type codes are compared as strings. Because an entity of an unlisted type adds
                // no row, [11, 7, 11] puts the second 11 under the first choice title.
                if (workDetail1 != null && workDetail1.mWork != null && workDetail1.mWork.getQueType().equals(studentWorkEntity.getQueType())) {
                    // Reuses the previous row's question type, so the joined row gets the same
                    // layout without another title.
                    mWorkDetails.add(new WorkDetail(workDetail1.mType, studentWorkEntity));
                } else {
                    addWorkDetails(studentWorkEntity);
                }
            } else {
                addWorkDetails(studentWorkEntity);
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the list object received from the server as well as dropping the static
        // reference.
        if (mStudentWorkDetailEntities != null) {
            mStudentWorkDetailEntities.clear();
            mStudentWorkDetailEntities = null;
        }
    }

    /**
     * Title constants carry a display name and queType 0. Question constants carry an empty name
     * and the server type code that addWorkDetails switches on.
     */
    public enum QuestionNameType {
        NULL_TYPE("", 0),
        CHOICE_NAME_TYPE("单选题", 0),
        MULTI_CHOICE_NAME_TYPE("多选题", 0),
        JUDGE_NAME_TYPE("判断题",0),
        BLANK_NAME_TYPE("填空题",0),
        SUBJECTIVE_NAME_TYPE("主观题",0),
        /**
         * Shares its display title with SUBJECTIVE_NAME_TYPE, so extra questions appear under the
         * same heading text.
         */
        EXTRA_NAME_TYPE("主观题",0),
        DISCUSS_NAME_TYPE("讨论题",0),
        LISTEN_NAME_TYPE("听力题",0),
        SPEAK_NAME_TYPE("口语题",0),

        CHOICE_TYPE("", 11),
        MULTI_CHOICE_TYPE("", 12),
        JUDGE_TYPE("", 2),
        BLANK_TYPE("", 3),
        SUBJECTIVE_TYPE("", 4),
        EXTRA_TYPE("", 10),
        LISTEN_TYPE("", 8),
        SPEAK_TYPE("", 5),
        REVERT_TYPE("", 6),;


        String queName;
        int queType;

        QuestionNameType(String queName, int queType) {
            this.queName = queName;
            this.queType = queType;
        }

        public int getQueType() {
            return queType;
        }

        /**
         * Enum constants are single shared instances, so this changes the value for every user of
         * that constant.
         */
        public void setQueType(int queType) {
            this.queType = queType;
        }
    }

}
