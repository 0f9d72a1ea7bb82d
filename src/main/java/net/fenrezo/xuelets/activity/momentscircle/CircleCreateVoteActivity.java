/*
 * Lets a user compose and publish a vote post (a title plus two to five options) to a circle.
 * initParams reads the launch extras from show() and the logged-in user, and initViews builds the
 * form with a default deadline and two empty option rows. A teacher's receiver list can change in
 * three places: the class lookup in onCreate, the chooser result in onActivityResult, and the date
 * dialog via refreshDateSelect. On publish, checkIsAllInput must pass before generatePost turns
 * the form state into an M_CirclePublishPost that publishPostInfo sends. The created post is then
 * returned to the caller as the activity result.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.EmojiUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_CircleInfo;
import net.fenrezo.xuelets.model.M_CirclePublishPost;
import net.fenrezo.xuelets.model.M_CirclePublishPostVote;
import net.fenrezo.xuelets.model.M_PostInfoList;
import net.fenrezo.xuelets.model.M_SuccessPostInfo;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.model.re.RE_CircleChooseGrade;

public class CircleCreateVoteActivity extends BaseActivity {
    public static final String TAG = "圈子-创建投票";

    /**
     * Sent as the post type by generatePost to mark the post as a vote.
     */
    private static final String POST_TYPE_VOTE = "3";

    /**
     * Upper bound on option rows enforced by addVote; the lower bound of two is enforced by the
     * delete handler and by checkIsAllInput.
     */
    private static final int MAX_VOTE_COUNT = 5;

    // 默认截止时间：今天零点起13天后
    private static final long TOTAL_DAY_APPEND = 1123200000L;

    private static final int DIALOG_DATE_PICKER = 0x01;
    private static final int REQUEST_CODE_CHOOSE_SHAREER = 2;

    /**
     * Number of option rows on screen. addVote and the delete handler keep it equal to
     * addedVoteHolders.size().
     */
    int currentVoteCount;

    private TextView tvSetEndTime;
    private TextView tvChooseReceiver;
    private EditText mVoteTitle;
    LinearLayout mVoteContainer;

    /**
     * Circle passed in through show(). Non-teachers publish straight to it, and its first circle
     * id preselects the receiver when isMyCircle is false.
     */
    private M_CircleInfo mCurrentCircle;

    /**
     * Set by the class lookup in onCreate; true only when the teacher has at least one grade.
     */
    boolean mIsTeacherHasClass;
    private boolean mIsTeacher;
    private LinearLayout.LayoutParams mVoteItemLayout;
    String mSchoolID;
    /**
     * Vote deadline in epoch milliseconds. It is set to a default in initViews, replaced by
     * refreshDateSelect, and sent as a decimal string.
     */
    private long mVoteEndTime;
    private String mCurrentCircleName;
    // 发布目标，学生或没有班级的老师隐藏
    View mSetTargetView;

    /**
     * One holder per option row, in screen order; its position plus one is the row's displayed
     * number.
     */
    List<VoteViewHolder> addedVoteHolders;
    /**
     * Receiver ids for teachers. If it contains mSchoolID, generatePost treats that entry as a
     * school-wide target rather than a class.
     */
    ArrayList<String> selectedReceiverIds;

    @Override
    protected void initParams() {
        addedVoteHolders = new ArrayList<>();
        mVoteItemLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.vote_item_height));
        int horMargin = getResources().getDimensionPixelSize(R.dimen.vote_item_margin_horizontal);
        int verMargin = getResources().getDimensionPixelSize(R.dimen.vote_item_margin_vertical);
        mVoteItemLayout.setMargins(horMargin, verMargin, horMargin, verMargin);
        selectedReceiverIds = new ArrayList<>();
        mIsTeacher = XLLoginHelper.getInstance().isTeacher();
        // The extra keys here must match those written by show().
        mCurrentCircle = (M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE");
        mCurrentCircleName = getIntent().getStringExtra("mCurrentCircleName");
        boolean isMyCircle = getIntent().getBooleanExtra("isMyCircle", false);
        M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();
        mSchoolID = user != null ? user.getSchoolId() : "";
        if (!isMyCircle) {
            selectedReceiverIds.add(mCurrentCircle.getCircleIds().get(0));
        }
        // Falls back to the user's relative id when the user has no school id. If the user is
        // null, the empty string set above stays.
        if (mSchoolID == null) {
            mSchoolID = user != null ? user.getRelativeid() : "";
        }
    }

    @Override
    protected void initViews() {
        mVoteContainer = (LinearLayout) bindView(R.id.ll_vote_container);

        tvSetEndTime = (TextView) bindView(R.id.tv_set_end_time);
        tvChooseReceiver = (TextView) bindView(R.id.tv_choose_receiver);
        mVoteTitle = (EditText) bindView(R.id.et_title);
        mSetTargetView = bindView(R.id.rl_choose_target);
        bindViewWithClick(R.id.rl_delay_time);
        bindViewWithClick(R.id.iv_add_vote);
        if (mIsTeacher) {
            bindViewWithClick(R.id.rl_choose_target);
        } else {
            findViewById(R.id.rl_choose_target).setVisibility(View.GONE);
        }

        TextView tvLeft = (TextView) bindViewWithClick(R.id.tv_left);
        TextView tvTitle = (TextView) bindView(R.id.tv_title);
        TextView tvRight = (TextView) bindViewWithClick(R.id.tv_right);

        tvLeft.setText("取消");
        tvTitle.setText("投票");
        tvRight.setText("发布");

        tvLeft.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);

        // Default deadline is today's local midnight plus TOTAL_DAY_APPEND. For example, opening
        // the screen on the 1st gives 00:00 on the 14th, whereas a picked date gives 23:59:59 of
        // that day.
        Calendar calendar = Calendar.getInstance();
        mVoteEndTime = new Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .getTime() + TOTAL_DAY_APPEND;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        tvSetEndTime.setText(sdf.format(new Date(mVoteEndTime)));

        tvChooseReceiver.setText(TextUtils.isEmpty(mCurrentCircleName) ? "" : mCurrentCircleName);

        // Starts with two empty rows, the minimum the delete handler allows; no focus is requested
        // so the keyboard is not forced open.
        addVote("", false);
        addVote("", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE_SHAREER && resultCode == Activity.RESULT_OK) {
            // The chooser's list replaces the previous selection outright rather than merging with
            // it.
            selectedReceiverIds = data.getStringArrayListExtra("RESULT_LIST");
            if (selectedReceiverIds != null && !selectedReceiverIds.isEmpty()) {
                String firstSelectedName = data.getStringExtra("RESULT_FIRST_SELECTED_NAME");
                if (selectedReceiverIds.size() == 1) {
                    tvChooseReceiver.setText(firstSelectedName);
                } else {
                    // With several receivers the label shows the first name and the total, e.g.
                    // three receivers give "first-name 等3个".
                    tvChooseReceiver.setText(String.format("%s 等%d个", firstSelectedName, selectedReceiverIds.size()));
                }
            } else {
                tvChooseReceiver.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_delay_time:// 截止时间
                showDialog(DIALOG_DATE_PICKER);
                ConfigManager.hideTheKeyboard(this, rootView);
                break;
            case R.id.tv_left:// 取消
                finish();
                break;
            case R.id.tv_right:// 发布
                // Validation runs first so that only a complete form reaches the network call.
                if (checkIsAllInput()) {
                    publishPostInfo();
                }
                break;

            case R.id.iv_add_vote:
                addVote("", true);
                break;
            case R.id.rl_choose_target:
                ChooseReceiversActivity.show(this, REQUEST_CODE_CHOOSE_SHAREER, selectedReceiverIds);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share);
        if (mIsTeacher) {
            // For teachers, checks whether they have classes. With none, the target becomes the
            // whole school (mSchoolID) and the target row is hidden, so the teacher cannot choose
            // classes.
            XLApiHelper.getInstance(this).getClasses("0", new ReqCallBack<RE_CircleChooseGrade>() {
                @Override
                public void onReqFailed(String errMsg) {
                    showToast("加载发布对象失败，请检查网络后重试");
                }

                @Override
                public void onReqSuccess(RE_CircleChooseGrade result) {
                    mIsTeacherHasClass = result != null && result.getGrades() != null && result.getGrades().size() > 0;
                    if (mIsTeacherHasClass) {
                        mSetTargetView.setVisibility(View.VISIBLE);
                    } else {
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
        Dialog dialog = null;
        // showDialog creates the dialog through this method once per id and reuses it afterwards,
        // so the picker starts at the mVoteEndTime current when it is first shown.
        switch (id) {
            case DIALOG_DATE_PICKER:
                Calendar today = Calendar.getInstance();
                today.setTimeInMillis(mVoteEndTime);
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        refreshDateSelect(year, month, dayOfMonth);
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                        today.get(Calendar.DAY_OF_MONTH));
                ((DatePickerDialog) dialog).getDatePicker().setMinDate(new Date().getTime() - 1000);
                // Putting the minimum one second in the past keeps today selectable while blocking
                // earlier dates.
                break;
        }
        return dialog;
    }

    /**
     * 生成新的发布对象
     */
    private M_CirclePublishPost generatePost() {
        // Evaluation is always allowed ("1") and the deadline is sent as epoch milliseconds.
        M_CirclePublishPost post = new M_CirclePublishPost();
        post.setPostType(POST_TYPE_VOTE);
        post.setTextContent(mVoteTitle.getText().toString());
        post.setAllowEvaluation("1");
        post.setVoteEndTime(String.valueOf(mVoteEndTime));
        post.setCurrentCircleInfo(mCurrentCircle);
        List<M_CircleInfo> circleInfos = new ArrayList<>();
        // For teachers, receivers are split by range. For example, [school, c1, c2] yields a range
        // "3" entry for the school and a range "1" entry holding [c1, c2]. If only the school id
        // is selected, just the school entry is added.
        if (mIsTeacher) {
            // 使用副本，发布失败重试时保留原有的选择
            ArrayList<String> receiverIds = new ArrayList<>(selectedReceiverIds);
            if (receiverIds.contains(mSchoolID)) {
                receiverIds.remove(mSchoolID);
                M_CircleInfo schoolCircle = new M_CircleInfo();
                schoolCircle.setRange("3");
                schoolCircle.setSchoolId(mSchoolID);
                List<String> circleId = new ArrayList<>();
                circleId.add(mSchoolID);
                schoolCircle.setCircleIds(circleId);
                circleInfos.add(schoolCircle);
            }

            if (receiverIds.size() > 0) {
                M_CircleInfo classCircle = new M_CircleInfo();
                classCircle.setRange("1");
                classCircle.setSchoolId(mSchoolID);
                classCircle.setCircleIds(receiverIds);
                circleInfos.add(classCircle);
            }
        } else {
            circleInfos.add(mCurrentCircle);
        }
        post.setCircleInfos(circleInfos);

        List<M_CirclePublishPostVote> voteInfos = new ArrayList<>();
        // Empty rows are skipped and sort numbers count only kept options. For example, rows "A",
        // "", "B" become sortNum 1 and 2.
        int sortNum = 0;
        for (VoteViewHolder viewHolder : addedVoteHolders) {
            String voteContent = viewHolder.etContent.getText().toString();
            if (!TextUtils.isEmpty(voteContent)) {
                sortNum++;
                M_CirclePublishPostVote voteInfo = new M_CirclePublishPostVote();
                voteInfo.setSortNum(String.valueOf(sortNum));
                voteInfo.setContent(voteContent);
                voteInfos.add(voteInfo);
            }
        }

        post.setVoteInfos(voteInfos);
        return post;
    }

    /**
     * 刷新日期选择，截止时间为所选日期的23:59:59
     */
    final void refreshDateSelect(int year, int monthOfYear, int dayOfMonth) {
        // The deadline is the last second of the chosen day in local time; month is zero-based as
        // the picker supplies it.
        Date date = new Date(year - 1900, monthOfYear, dayOfMonth, 23, 59, 59);
        mVoteEndTime = date.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        tvSetEndTime.setText(sdf.format(new Date(mVoteEndTime)));
    }

    /**
     * 添加一个选项
     */
    private void addVote(String value, boolean autoFocus) {
        // Increments first, then rolls back when the cap is exceeded, so a sixth add leaves the
        // count at five and only shows a toast.
        if (++currentVoteCount > MAX_VOTE_COUNT) {
            currentVoteCount--;
            showToast("投票选项最多只能有" + MAX_VOTE_COUNT + "个");
            return;
        }

        final View itemView = getLayoutInflater().inflate(R.layout.item_vote_option, null);
        final VoteViewHolder vHolder = new VoteViewHolder(itemView);
        mVoteContainer.addView(itemView, mVoteItemLayout);
        addedVoteHolders.add(vHolder);

        // The label uses the new list size, e.g. the third row becomes "选项3".
        vHolder.tvIndex.setText(String.format("选项%d", addedVoteHolders.size()));
        vHolder.etContent.setText(value);
        // 根据序号决定Editor的ImeOption
        vHolder.etContent.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (autoFocus) {
            vHolder.etContent.requestFocus();
        }
        setLastPrevEditImeOption(EditorInfo.IME_ACTION_NEXT);

        itemView.findViewById(R.id.rl_del_vote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks deletion at two rows, the minimum a vote needs.
                if (currentVoteCount == 2) {
                    showToast("最少需要两个投票选项");
                    return;
                }
                currentVoteCount--;
                // When the last row is deleted, the second-to-last row is switched to DONE before
                // removal because it is about to become the last row.
                if (addedVoteHolders.indexOf(vHolder) == addedVoteHolders.size() - 1) {
                    setLastPrevEditImeOption(EditorInfo.IME_ACTION_DONE);
                }
                addedVoteHolders.remove(vHolder);
                mVoteContainer.removeView(itemView);
                // Renumbers the remaining rows so the labels stay 1..n after a middle row is
                // removed.
                for (int i = 0; i < addedVoteHolders.size(); i++) {
                    addedVoteHolders.get(i).tvIndex.setText(String.format("选项%d", i + 1));
                }
            }
        });
    }

    /**
     * Sets the IME action of the row just before the last. With fewer than two rows there is no
     * such row and nothing changes.
     */
    final void setLastPrevEditImeOption(int imeOption) {
        int prevEtIndex = (addedVoteHolders.size() - 1) - 1;
        if (prevEtIndex >= 0) {
            addedVoteHolders.get(prevEtIndex).etContent.setImeOptions(imeOption);
        }
    }

    /**
     * 提交
     */
    public void publishPostInfo() {
        // The loading dialog is dismissed in both callbacks. On failure the form is left as it was
        // so the user can retry.
        displayLoadingDlg(R.string.loading_posting);
        XLApiHelper.getInstance(this).publishPost(generatePost(), new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                showToast("发布投票失败，请检查网络后重试");
            }

            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {
                dismissLoadingDlg();
                showToast("发布成功");
                M_PostInfoList postInfoList = result.getPostDetail();
                Intent iData = new Intent();
                iData.putExtra("succePostInfoDetail", postInfoList);
                // Returns the created post detail to the caller under result code 1001 and closes
                // the screen.
                setResult(1001, iData);
                finish();
            }
        });
    }

    /**
     * Starts this screen for a result; the extras written here are read back in initParams.
     */
    public static void show(Activity context, int requestCode, M_CircleInfo circle, String circleName, boolean isMyCircle) {
        Intent intent = new Intent();
        intent.putExtra("PARAM_CURRENT_CIRCLE", circle);
        intent.putExtra("mCurrentCircleName", circleName);
        intent.putExtra("isMyCircle", isMyCircle);
        BaseActivity.show(context, requestCode, intent, CircleCreateVoteActivity.class);
    }


    /**
     * Checks run in order and stop at the first failure, showing one toast. The title must be
     * non-empty and emoji-free, teachers need at least one receiver, and at least two non-empty
     * emoji-free options are required. Empty rows are allowed as long as two rows have content.
     */
    private boolean checkIsAllInput() {
        String title = mVoteTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入投票标题");
            return false;
        } else if (EmojiUtil.containsEmoji(title)) {
            showToast("标题暂不支持发布表情");
            return false;
        } else if (mIsTeacher && selectedReceiverIds.isEmpty()) {
            showToast("请选择要分享的对象");
            return false;
        } else if (addedVoteHolders.size() < 2) {
            showToast("投票选项不得少于两项");
            return false;
        } else {
            int voteOptionCount = 0;
            for (VoteViewHolder viewHolder : addedVoteHolders) {
                String voteContent = viewHolder.etContent.getText().toString();
                if (EmojiUtil.containsEmoji(voteContent)) {
                    showToast("选项暂不支持发布表情");
                    return false;
                }
                if (!TextUtils.isEmpty(voteContent)) {
                    voteOptionCount++;
                }
                if (voteOptionCount > MAX_VOTE_COUNT) {
                    break;
                }
            }
            if (voteOptionCount < 2) {
                showToast("请至少输入两项投票的内容");
                return false;
            }
            return true;
        }
    }

    /**
     * Holds the index label and content editor of one option row so the row can be renumbered and
     * read without further view lookups.
     */
    public class VoteViewHolder {
        TextView tvIndex;
        EditText etContent;

        public VoteViewHolder(View rootView) {
            tvIndex = (TextView) rootView.findViewById(R.id.tv_index);
            etContent = (EditText) rootView.findViewById(R.id.et_content);
        }

    }

}
