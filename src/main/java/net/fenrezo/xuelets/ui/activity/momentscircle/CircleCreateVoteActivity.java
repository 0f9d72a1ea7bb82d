/*
 * Lets a user compose and publish a vote post to a circle: a title, two to five option rows and an
 * end date. initParams reads the intent extras and login state, initViews builds the form with a
 * default end date and two empty options, and onCreate asks teachers' class list to decide whether
 * the audience picker stays visible. The receiver picker and the date dialog update shared fields
 * (selectedReceiverIds, mVoteEndTime) that generatePost later turns into the request. Pressing
 * publish runs checkIsAllInput first, and only a fully valid form reaches publishPostInfo, which
 * returns the created post to the caller.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_CircleInfo;
import net.fenrezo.xuelets.ui.model.M_CirclePublishPost;
import net.fenrezo.space.model.M_CirclePublishPostVote;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.xuelets.ui.model.M_SuccessPostInfo;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.ui.model.re.RE_CircleChooseGrade;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class CircleCreateVoteActivity extends XLBaseActivity {
    public static final String TAG = "圈子-创建投票";
    private static final int REQUEST_CODE_CHOOSE_SHAREER = 0x2;
    /**
     * Sent as the post type of every post built here.
     */
    private static final String POST_TYPE_VOTE = "3";
    private static final int MAX_VOTE_COUNT = 5;
    private static final long TOTAL_DAY_APPEND = 13 * 24 * 60 * 60 * 1000L;//投票结束时间默认给13天
    private static final int DIALOG_DATE_PICKER = 1;

    /**
     * One layout shared by every option row added to mVoteContainer, giving each row a fixed
     * height and equal margins.
     */
    private LinearLayout.LayoutParams mVoteItemLayout;
    private TextView tvChooseReceiver;
    private boolean mIsTeacher;
    private boolean mIsTeacherHasClass;
    private EditText mVoteTitle;
    private LinearLayout mVoteContainer;
    private TextView tvSetEndTime;
    private long mVoteEndTime;
    /**
     * Counts option rows and rises and falls together with addedVoteHolders; addVote caps it at
     * MAX_VOTE_COUNT and the delete handler keeps it at least 2.
     */
    private int currentVoteCount;

    //教师选择发布对象
    private View mSetTargetView;
    /**
     * Circle ids the post is published to; may hold mSchoolID, which generatePost splits into its
     * own circle entry.
     */
    private ArrayList<String> selectedReceiverIds;
    private M_CircleInfo mCurrentCircle;
    private String mCurrentCircleName;
    private String mSchoolID;

    /**
     * Option rows in screen order; their labels, IME actions and the vote sort numbers all follow
     * this order.
     */
    private List<VoteViewHolder> addedVoteHolders;

    /**
     * The extras written here use the same keys initParams reads back.
     */
    public static void show(Activity activity, int requestCode, M_CircleInfo mCurrentCircle, String mCurrentCircleName, boolean isMyCircle) {
        Intent intent = new Intent();
        intent.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
        intent.putExtra("mCurrentCircleName", mCurrentCircleName);
        //注：用来判断是否从我的圈子进入
        intent.putExtra("isMyCircle", isMyCircle);
        show(activity, requestCode, intent, CircleCreateVoteActivity.class);
    }


    @Override
    protected void initParams() {
        addedVoteHolders = new ArrayList<>();
        mVoteItemLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , getResources().getDimensionPixelSize(R.dimen.circle_vote_item_height));
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.circle_vote_item_horizontal_margin);
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.circle_vote_item_vertical_margin);
        mVoteItemLayout.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        selectedReceiverIds = new ArrayList<>();
        mIsTeacher = XLLoginHelper.getInstance().isTeacher();
        mCurrentCircle = ((M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE"));
        mCurrentCircleName = getIntent().getStringExtra("mCurrentCircleName");
        boolean isMyCircle = getIntent().getBooleanExtra("isMyCircle", false);

        M_User mUser = XLLoginHelper.getInstance().getLoginInfo().getUser();
        mSchoolID = mUser != null ? mUser.getSchoolId() : "";
        //注：不是从我的圈子进入时，把当前圈子id加入发布对象
        if (!isMyCircle)
            selectedReceiverIds.add(mCurrentCircle.getCircleIds().get(0));
        //注：没有学校id时使用关联id
        if (mSchoolID == null)
            mSchoolID = (mUser != null) ? mUser.getRelativeid() : "";
    }

    @Override
    protected void initViews() {
        mVoteContainer = bindView(R.id.circle_create_vote_container);

        tvSetEndTime = bindView(R.id.circle_create_vote_end_time);
        tvChooseReceiver = bindView(R.id.circle_create_vote_choose_target);
        mVoteTitle = bindView(R.id.circle_create_vote_title);
        mSetTargetView = bindView(R.id.circle_create_vote_choose_target_container);

        bindViewWithClick(R.id.circle_create_vote_end_time_container);
        bindViewWithClick(R.id.circle_create_btn_add_vote);
        if (mIsTeacher) {
            bindViewWithClick(R.id.circle_create_vote_choose_target_container);

        } else {
            findViewById(R.id.circle_create_vote_choose_target_container).setVisibility(View.GONE);
        }
        TextView tvLeft = bindViewWithClick(R.id.title_left_text);
        TextView tvTitle = bindView(R.id.title_text);
        TextView tvRight = bindViewWithClick(R.id.title_right_text);
        tvLeft.setText("取消");
        tvTitle.setText("投票");
        tvRight.setText("发布");
        tvLeft.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);

        Calendar c = Calendar.getInstance();
        // Builds local midnight of today (the Date constructor takes the year minus 1900) and adds
        // 13 days, so a form opened any time of the day gets midnight of the day 13 days later as
        // its default end.
        mVoteEndTime = new Date(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).getTime()
                + TOTAL_DAY_APPEND;
        tvSetEndTime.setText(new SimpleDateFormat("yyyy年M月d日").format(new Date(mVoteEndTime)));

        tvChooseReceiver.setText(TextUtils.isEmpty(mCurrentCircleName) ? "" : mCurrentCircleName);
        // Two empty rows without focus meet the minimum of two options the delete handler
        // enforces.
        addVote("", false);
        addVote("", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CHOOSE_SHAREER && resultCode == Activity.RESULT_OK) {
            // The returned list replaces the current receivers, so an empty or missing result
            // clears them.
            selectedReceiverIds = data.getStringArrayListExtra("RESULT_LIST");
            if (selectedReceiverIds == null || selectedReceiverIds.isEmpty()) {
                tvChooseReceiver.setText("");
                return;
            }
            String firstSelectedName = data.getStringExtra("RESULT_FIRST_SELECTED_NAME");
            if (selectedReceiverIds.size() == 1) {
                tvChooseReceiver.setText(firstSelectedName);
            } else {
                // With three ids and first name "A" the label reads "A 等3个".
                String text = String.format("%s 等%d个", firstSelectedName, selectedReceiverIds.size());
                tvChooseReceiver.setText(text);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_create_vote_end_time_container:
                showDialog(DIALOG_DATE_PICKER);
                // Hides the keyboard so it does not stay over the date dialog.
                ConfigManager.hideTheKeyboard(this, rootView);
                break;
            case R.id.circle_create_vote_choose_target_container:
                ChooseReceiversActivity.show(this, REQUEST_CODE_CHOOSE_SHAREER, selectedReceiverIds);
                break;
            case R.id.circle_create_btn_add_vote:
                addVote("", true);
                break;
            case R.id.title_left_text:
                finish();
                break;
            case R.id.title_right_text:
                //检查是否都输入了
                if (checkIsAllInput()) {
                    publishPostInfo();
                }
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_create_vote);
        setStatusBarColor();

        if (mIsTeacher) {
            // Asks for the teacher's classes; a failed request only shows a toast and leaves the
            // receivers and picker as they were.
            Api.ready().getClasses("0", new ReqCallBack<RE_CircleChooseGrade>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    showToast("加载发布对象失败，请检查网络后重试");
                }

                @Override
                public void onReqSuccess(RE_CircleChooseGrade response) {
                    // A null response, null grade list or empty grade list all count as having no
                    // class.
                    mIsTeacherHasClass = response != null && response.getGrades() != null && response.getGrades().size() > 0;
                    if (mIsTeacherHasClass) {
                        mSetTargetView.setVisibility(View.VISIBLE);
                    } else {
                        // With no class the post can only go to the school, so the receivers are
                        // reset to the school id alone and the picker is hidden.
                        selectedReceiverIds.clear();
                        selectedReceiverIds.add(mSchoolID);
                        mSetTargetView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar c = null;
        Dialog dlg = null;
        switch (id) {
            case DIALOG_DATE_PICKER:
                c = Calendar.getInstance();
                // The picker opens on the currently stored end date.
                c.setTimeInMillis(mVoteEndTime);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker arg0, int year, int month,
                                          int day) {
                        // The picked date keeps the current time of day, so picking today still
                        // compares as before now and falls back to today, which gives the same
                        // day.
                        Calendar dateValue = Calendar.getInstance();
                        dateValue.set(year, month, day);
                        if (dateValue.before(Calendar.getInstance())) {
                            year = Calendar.getInstance().get(Calendar.YEAR);
                            month = Calendar.getInstance().get(Calendar.MONTH);
                            day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);//排除回溯日期
                        }
                        refreshDateSelect(year, month, day);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 1000l);//不允许选择今天之前的日期
                dlg = datePickerDialog;
                break;
        }
        // Unknown dialog ids return null.
        return dlg;
    }

    //检查是否输入和选择所有选项
    private boolean checkIsAllInput() {
        //检测标题
        String sTitle = mVoteTitle.getText().toString();
        // Checks run in order title, receivers (teachers only), row count, option contents, and
        // the first failure stops with its toast.
        if (TextUtils.isEmpty(sTitle)) {
            showToast("请输入投票标题");
            return false;
        }
        if (CommonUtil.containsEmoji(sTitle)) {
            showToast("标题暂不支持发布表情");
            return false;
        }
        //检测发布对象
        if (mIsTeacher && selectedReceiverIds.isEmpty()) {
            showToast("请选择要分享的对象");
            return false;
        }
        //检测投票项
        int count = 0;
        if (addedVoteHolders.size() < 2) {
            showToast("投票选项不得少于两项");
            return false;
        }
        // No early exit: every option is checked for emoji.
        for (VoteViewHolder voteViewHolder : addedVoteHolders) {
            String voteContent = voteViewHolder.etContent.getText().toString();
            if (CommonUtil.containsEmoji(voteContent)) {
                showToast("选项暂不支持发布表情");
                return false;
            }
            if (!TextUtils.isEmpty(voteContent)) {
                count++;
            }
        }
        // Blank rows are allowed as long as two have text: rows "A", "", "B" give count 2 and
        // pass.
        if (count < 2) {
            showToast("请至少输入两项投票的内容");
            return false;
        }
        return true;
    }


    private M_CirclePublishPost generatePost() {
        M_CirclePublishPost post = new M_CirclePublishPost();
        post.setPostType(POST_TYPE_VOTE);
        post.setTextContent(mVoteTitle.getText().toString());
        post.setAllowEvaluation("1");
        post.setVoteEndTime(mVoteEndTime + "");
        post.setCurrentCircleInfo(mCurrentCircle);

        List<M_CircleInfo> circleInfos = new ArrayList<>();
        if (mIsTeacher) {
            // 使用副本，发布失败重试时仍保留已选对象
            ArrayList<String> receiverIds = new ArrayList<>(selectedReceiverIds);
            // 学校 圈id
            boolean hasSchoolCircle = receiverIds.contains(mSchoolID);
            // The school id goes into its own circle entry and the rest into one class entry:
            // receivers [school, c1, c2] give two entries, {school} and {c1, c2}; only the school
            // id gives one entry.
            if (hasSchoolCircle) {
                receiverIds.remove(mSchoolID);
                M_CircleInfo schoolCircle = new M_CircleInfo();
                schoolCircle.setRange(1);
                schoolCircle.setSchoolId(mSchoolID);
                List<String> gradeIds = new ArrayList<>();
                gradeIds.add(mSchoolID);
                schoolCircle.setCircleIds(gradeIds);
                circleInfos.add(schoolCircle);
            }
            if (receiverIds.size() > 0) {
                M_CircleInfo classCircle = new M_CircleInfo();
                classCircle.setRange(1);
                classCircle.setSchoolId(mSchoolID);
                classCircle.setCircleIds(receiverIds);
                circleInfos.add(classCircle);
            }

        } else {
            // Non-teachers always post into the circle they came from.
            circleInfos.add(mCurrentCircle);
        }
        post.setCircleInfos(circleInfos);

        List<M_CirclePublishPostVote> voteInfos = new ArrayList<>();
        int index = 0;
        // Blank rows are skipped and sort numbers count only filled rows: "A", "", "B" become 1
        // "A" and 2 "B".
        for (VoteViewHolder holder : addedVoteHolders) {
            String content = holder.etContent.getText().toString();
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            index++;
            M_CirclePublishPostVote voteInfo = new M_CirclePublishPostVote();
            voteInfo.setSortNum(String.valueOf(index));
            voteInfo.setContent(content);
            voteInfos.add(voteInfo);
        }
        post.setVoteInfos(voteInfos);
        //家长选择的孩子id
        if (XLLoginHelper.getInstance().isParent()) {
            String parentSelectedStudentId = XLLoginHelper.getInstance().getIdByRole();
            post.setStudentId(parentSelectedStudentId);
        }
        return post;
    }

    /**
     * Shows a loading dialog that each callback dismisses; on success the new post detail is
     * returned to the caller with result code 1001 and the screen closes, while on failure the
     * form stays filled for another try.
     */
    public void publishPostInfo() {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready().publishPost(this.generatePost(), new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("发布投票失败，请检查网络后重试");
            }

            @Override
            public void onReqSuccess(M_SuccessPostInfo response) {
                MobclickAgent.onEvent(CircleCreateVoteActivity.this, "circleEvent");
                dismissLoadingDlg();
                showToast("发布成功");
                M_PostInfoList postInfoDetail = response.getPostDetail();
                Intent intent = new Intent();
                intent.putExtra("ARG_NEW_CIRCLE_POST", postInfoDetail);
                setResult(1001, intent);
                finish();
            }
        });
    }

    /**
     * Sets the IME action of the second-to-last row, which is the row just before the newest one
     * after an add, and the row that becomes last after the last row is removed.
     */
    private void setLastPrevEditImeOption(int imeOption) {
        int lastIndex = addedVoteHolders.size() - 2;
        if (lastIndex >= 0) {
            addedVoteHolders.get(lastIndex).etContent.setImeOptions(imeOption);
        }
    }

    private void refreshDateSelect(int year, int month, int day) {
        // The end time is 23:59:59 local of the chosen day; month is zero-based as the date picker
        // delivers it.
        mVoteEndTime = new Date(year - 1900, month, day, 23, 59, 59).getTime();
        String dateStr = new SimpleDateFormat("yyyy年M月d日").format(new Date(mVoteEndTime));
        tvSetEndTime.setText(dateStr);
    }


    @SuppressWarnings("ConstantConditions")
    private void addVote(String defaultContent, boolean focus) {
        // At MAX_VOTE_COUNT rows further adds only show a toast.
        if (currentVoteCount >= MAX_VOTE_COUNT) {
            showToast("投票选项最多只能有" + MAX_VOTE_COUNT + "个");
            return;
        }
        currentVoteCount++;
        final View view = getLayoutInflater().inflate(R.layout.item_circle_create_vote, null);
        final VoteViewHolder voteHolder = new VoteViewHolder(view);
        mVoteContainer.addView(view, mVoteItemLayout);
        addedVoteHolders.add(voteHolder);
        //设置序号
        voteHolder.tvIndex.setText(String.format("选项%d", addedVoteHolders.size()));
        voteHolder.etContent.setText(defaultContent);
        voteHolder.etContent.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (focus) {
            voteHolder.etContent.requestFocus();
        }
        // The new row ends input with DONE while the row before it now moves to the next field.
        setLastPrevEditImeOption(EditorInfo.IME_ACTION_NEXT);

        //绑定删除
        view.findViewById(R.id.item_create_vote_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting is refused at two rows, keeping the minimum checkIsAllInput also
                // requires.
                if (currentVoteCount == 2) {
                    showToast("最少需要两个投票选项");
                    return;
                }
                currentVoteCount--;
                // When the last row is removed, the row before it becomes last and gets DONE; for
                // three rows, deleting row 3 switches row 2.
                if (addedVoteHolders.indexOf(voteHolder) == addedVoteHolders.size() - 1) {
                    setLastPrevEditImeOption(EditorInfo.IME_ACTION_DONE);
                }
                addedVoteHolders.remove(voteHolder);
                mVoteContainer.removeView(view);
                // Remaining rows are renumbered from 1, so deleting "选项2" of three turns the old
                // "选项3" into "选项2".
                for (int i = 0; i < addedVoteHolders.size(); i++) {
                    addedVoteHolders.get(i).tvIndex.setText(String.format("选项%d", i + 1));
                }
            }
        });
    }

    /**
     * Holds the index label and text field of one inflated option row.
     */
    public class VoteViewHolder {
        private TextView tvIndex;
        private EditText etContent;

        public VoteViewHolder(View view) {
            tvIndex = (TextView) view.findViewById(R.id.item_create_vote_index);
            etContent = (EditText) view.findViewById(R.id.item_create_vote_content);
        }
    }
}
