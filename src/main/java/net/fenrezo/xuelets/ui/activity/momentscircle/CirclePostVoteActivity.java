/*
 * Lets the user compose a vote post from a question, at least two options, a share range and an
 * end date, and publish it. initParams picks the starting circle from the intent or the login
 * role, seeds the selection map with it and sets a default end date. initViews hooks one
 * TextWatcher and a row-removal listener to changeState, so the post button is enabled only while
 * canPost holds. The share range popup or an activity result replaces mSelectedMap, which
 * showRangeText summarizes. publishPostInfo builds the request with generatePost and hands the
 * created post back to the caller on success.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.xuelets.ui.model.M_CircleInfo;
import net.fenrezo.xuelets.ui.model.M_CirclePublishPost;
import net.fenrezo.xuelets.ui.model.M_CirclePublishPostVote;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.xuelets.ui.model.M_SuccessPostInfo;
import net.fenrezo.xuelets.ui.widget.custom.CircleVoteItemEditText;
import net.fenrezo.xuelets.ui.widget.custom.CreateVoteView;
import net.fenrezo.xuelets.ui.widget.custom.ShareRangePopWindow;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * 圈子--创建投票
 */

public class CirclePostVoteActivity extends XLBaseActivity implements ShareRangePopWindow.OnSelectListen {

    /**
     * Post type code set on every post built here, marking it as a vote.
     */
    private static final String POST_TYPE_VOTE = "3";
    @BindView(R.id.tv_share_range)
    TextView tvShareRange;
    @BindView(R.id.tv_circle_create_vote_end_time)
    TextView tvCircleVoteEndTime;
    @BindView(R.id.et_circle_vote_content)
    AppCompatEditText etCircleVoteContent;
    @BindView(R.id.circle_create_vote_container)
    CreateVoteView circleCreateVoteContainer;
    @BindView(R.id.title_right_image)
    ImageView postButton;

    private String mSchoolID; //学校id
    private M_CircleInfo mCurrentCircle;//从那个圈子里过来的
    /**
     * Keyed by M_Class classid; generatePost reads a classid of "2" or "3" as a range entry and
     * any other value as a circle id.
     */
    private HashMap<String, M_Class> mSelectedMap; //圈子列表
    /**
     * Replaced by initCurrentCircle when a parent's child has no class; publishPostInfo shows it
     * when the current circle has no ids.
     */
    private String mNoRangeToast = "没有加入任何圈子";
    /**
     * Epoch milliseconds; starts 13 days ahead in initParams and becomes 23:59:59 of the picked
     * day in refreshDateSelect.
     */
    private long mVoteEndTime;//投票截止时间



    /**
     * 发送内容有效性
     */
    private boolean canPost() {
        // The range must be non-empty, and question text made only of spaces counts as empty.
        if (mSelectedMap.size() == 0 || TextUtils.isEmpty(etCircleVoteContent.getText().toString().trim())) {
            return false;
        }
        //有效的投票数小于2
        int voteCount = 0;
        // Only options with non-blank text count, so rows "A", "", "B" give 2 and pass.
        for (CircleVoteItemEditText edittext : circleCreateVoteContainer.etVoteList) {
            voteCount = !TextUtils.isEmpty(edittext.mEditText.getText().toString().trim()) ? voteCount + 1 : voteCount;
        }
        return voteCount >= 2;
    }

    /**
     * 处理发布按钮状态
     */
    private void changeState() {
        if (canPost()) {
            postButton.setEnabled(true);
        } else {
            postButton.setEnabled(false);
        }
    }

    /**
     * 创建帖子
     */
    private M_CirclePublishPost generatePost() {
        // Evaluation is always allowed, and the end time is sent as the decimal string of
        // mVoteEndTime.
        M_CirclePublishPost circlePost = new M_CirclePublishPost();
        circlePost.setAllowEvaluation("1");
        circlePost.setVoteEndTime(mVoteEndTime+"");
        circlePost.setPostType(POST_TYPE_VOTE);
        circlePost.setTextContent(etCircleVoteContent.getText().toString().trim());

        // Each selected key "2" or "3" becomes its own entry whose only circle id is the school
        // id; all other keys are gathered into the single range 1 entry circleInfo.
        List<M_CircleInfo> voteRanges = new ArrayList<>();
        M_CircleInfo circleInfo = new M_CircleInfo();
        circleInfo.setRange(1);
        circleInfo.setSchoolId(mSchoolID);
        List<String> circleIds = new ArrayList<>();
        for (String key : mSelectedMap.keySet()) {
            M_Class aClass = mSelectedMap.get(key);
            if ("2".equals(aClass.getClassid())) {
                M_CircleInfo circle = new M_CircleInfo();
                circle.setRange(2);
                circle.setSchoolId(mSchoolID);
                List<String> ids = new ArrayList<>();
                ids.add(mSchoolID);
                circle.setCircleIds(ids);
                voteRanges.add(circle);
            } else if ("3".equals(aClass.getClassid())) {
                M_CircleInfo circle = new M_CircleInfo();
                circle.setRange(3);
                circle.setSchoolId(mSchoolID);
                List<String> ids = new ArrayList<>();
                ids.add(mSchoolID);
                circle.setCircleIds(ids);
                voteRanges.add(circle);
            } else {
                circleIds.add(aClass.getClassid());
            }
        }
        // The range 1 entry is added only if a plain circle was chosen, and always last; e.g. keys
        // "2", c1 and c2 give a range 2 entry, then range 1 with ids c1 and c2.
        if (circleIds.size() > 0) {
            circleInfo.setCircleIds(circleIds);
            voteRanges.add(circleInfo);
        }
        circlePost.setCircleInfos(voteRanges);

        List<M_CirclePublishPostVote> circlePostVoteList = new ArrayList<>();
        // Numbers only the non-blank options, 1, 2, 3, so a blank middle row leaves no gap; the
        // sent content keeps its untrimmed text.
        int sortNum = 0;
        for (CircleVoteItemEditText edittext : circleCreateVoteContainer.etVoteList) {
            String content = edittext.mEditText.getText().toString();
            if (!TextUtils.isEmpty(content.trim())) {
                sortNum++;
                M_CirclePublishPostVote circlePostVote = new M_CirclePublishPostVote();
                circlePostVote.setSortNum(String.valueOf(sortNum));
                circlePostVote.setContent(content);
                circlePostVoteList.add(circlePostVote);
            }
        }
        // Parent accounts also send the id that getIdByRole returns as the student id.
        if (XLLoginHelper.getInstance().isParent()) {
            circlePost.setStudentId(XLLoginHelper.getInstance().getIdByRole());
        }
        circlePost.setVoteInfos(circlePostVoteList);
        return circlePost;
    }

    /**
     * 初始化当前圈子
     */
    private void initCurrentCircle() {
        // Teachers and students start in the school-wide circle: range 2, with the school id as
        // its only circle id.
        mCurrentCircle = new M_CircleInfo();
        //老师、学生
        if (XLLoginHelper.getInstance().isTeacher() || XLLoginHelper.getInstance().isStudent()) {
            mCurrentCircle.setRange(2);
            mCurrentCircle.setSchoolId(mSchoolID);
            List<String> cids = new ArrayList<>();
            cids.add(mSchoolID);
            mCurrentCircle.setCircleIds(cids);
            mCurrentCircle.circleName = "学校圈";
        } else {
            //家长
            M_Child curChild = XLLoginHelper.getInstance().getCurChild();
            // Parents start in the current child's class as a range 1 circle; with no class id no
            // circle ids are set here, and the toast text is switched to explain why.
            mCurrentCircle.setRange(1);
            mCurrentCircle.setSchoolId(mSchoolID);
            if (!TextUtils.isEmpty(curChild.getClassId())) {
                List<String> circleIds = new ArrayList<>(1);
                circleIds.add(curChild.getClassId());
                mCurrentCircle.setCircleIds(circleIds);
                mCurrentCircle.circleName = curChild.getClassName();
            } else {
                mNoRangeToast = "您当前孩子无班级";
                ToastUtil.toastBottom(this, mNoRangeToast);
            }
        }
    }

    /**
     * 设置投票截止日期
     */
    private void refreshDateSelect(int year, int month, int day) {
        // The Date constructor counts years from 1900 and takes the zero-based month that
        // DatePicker supplies; 23:59:59 keeps voting open through the whole chosen day.
        mVoteEndTime = new Date(year - 1900, month, day, 23, 59, 59).getTime();
        // Same pattern as the default date shown in initParams, so the label looks alike after a
        // change.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
        tvCircleVoteEndTime.setText(dateFormat.format(new Date(mVoteEndTime)));
    }

    /**
     * Bound to the left title image by the view binder.
     */
    @OnClick
    void close(){
        finish();
    }
    @Override
    protected void initParams() {
        // Set first because initCurrentCircle reads the school id.
        mSchoolID = XLLoginHelper.getInstance().getSchoolId();
        //设置当前圈子
        if (getIntent().hasExtra("PARAM_CURRENT_CIRCLE")) {
            mCurrentCircle = (M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE");
        } else {
            initCurrentCircle();
        }
        //默认圈子配置 默认加到当前圈子
        mSelectedMap = new HashMap<>();
        M_Class aClass = new M_Class();
        // Range 2 and 3 circles are keyed by the range as text, e.g. range 3 gives classid "3";
        // other circles use their first circle id, or get no classid when they have none.
        if (mCurrentCircle.getRange() == 2 || mCurrentCircle.getRange() == 3) {
            aClass.setClassid(String.format("%s", mCurrentCircle.getRange()));
        } else {
            if (!CommonUtil.isEmpty(mCurrentCircle.getCircleIds())) {
                aClass.setClassid(mCurrentCircle.getCircleIds().get(0));
            }
        }
        aClass.setClassname(mCurrentCircle.circleName);
        // The selection starts with this one entry, so canPost's range check passes at once.
        mSelectedMap.put(aClass.getClassid(), aClass);

        //默认投票截止时间
        mVoteEndTime = DateTimeUtil.getTimeAfterSomeDay(13).getTime();
        tvCircleVoteEndTime.setText(DateTimeUtil.longToDateStr(mVoteEndTime, "yyyy年M月d日"));
    }

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.md_gray));

        // Disabled at first because the question and options are still empty; changeState decides
        // from then on.
        postButton.setEnabled(false);
        tvShareRange.setText(mCurrentCircle.circleName);

        // One watcher serves the question and every option field, so any edit re-runs canPost.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeState();
            }
        };
        circleCreateVoteContainer.setTextWatcher(textWatcher);
        etCircleVoteContent.addTextChangedListener(textWatcher);
        // Removing an option row can drop the count below two with no text edit, so removal
        // re-checks too.
        circleCreateVoteContainer.mRemoveListen = new CreateVoteView.RemoveListen() {
            @Override
            public void remove(CircleVoteItemEditText itemEditText) {
                changeState();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 returns a whole new selection map under "selectedMap"; a result other
            // than RESULT_OK keeps the current map.
            case 1:
                if (resultCode == RESULT_OK) {
                    mSelectedMap = (HashMap<String, M_Class>) data.getSerializableExtra("selectedMap");
                    showRangeText();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_vote);
    }



    @OnClick
    void onCreateDialog() {
        // Opens the dialog on the day of the current end time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mVoteEndTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar selected = Calendar.getInstance();
                // selected keeps the current time of day, so picking today lands slightly before
                // now and the today branch yields the same date.
                selected.set(year, monthOfYear, dayOfMonth);
                //早于当前时间则使用今天
                if (selected.before(Calendar.getInstance())) {
                    year = Calendar.getInstance().get(Calendar.YEAR);
                    monthOfYear = Calendar.getInstance().get(Calendar.MONTH);
                    dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                }
                refreshDateSelect(year, monthOfYear, dayOfMonth);
            }
        }, year, month, day);
        // The lower bound sits one second before now, so today stays in range while earlier days
        // are blocked in the picker.
        dialog.getDatePicker().setMinDate(new Date().getTime() - 1000);
        dialog.show();
    }

    /**
     * 发布
     */
    @OnClick
    void publishPostInfo() {
        // Sending is refused while the starting circle has no circle ids, as for a parent whose
        // child has no class.
        if (CommonUtil.isEmpty(mCurrentCircle.getCircleIds())) {
            ToastUtil.toastBottom(CirclePostVoteActivity.this, mNoRangeToast);
        } else {
            displayLoadingDlg(R.string.notify_sending);
            // The loading dialog shown above is dismissed on both the success and the failure
            // path.
            Api.ready().publishPost(generatePost(), new ReqCallBack<M_SuccessPostInfo>() {
                @Override
                public void onReqSuccess(M_SuccessPostInfo result) {
                    MobclickAgent.onEvent(CirclePostVoteActivity.this, "circleEvent");
                    dismissLoadingDlg();
                    showToast("发布成功");
                    // The created post is returned with RESULT_OK under "ARG_NEW_CIRCLE_POST"
                    // before the screen closes.
                    M_PostInfoList postDetail = result.getPostDetail();
                    //发送给圈子主页
                    Intent intent = new Intent();
                    intent.putExtra("ARG_NEW_CIRCLE_POST", postDetail);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    dismissLoadingDlg();
                    showToast("发布投票失败，请检查网络后重试");
                }
            });
        }
    }

    @Override
    public void select() {
        // Takes the popup adapter's map object itself as the selection, not a copy.
        mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(this).getPopupWindow().mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
    }

    /**
     * 分享范围
     */
    void showRangeText() {
        String circleName = "";
        // The name shown is the first selected class in the popup's allClass order, not in HashMap
        // order.
        for (M_Class aClass : ShareRangePopWindow.PopupWindowBuilder.getInstance(this).getPopupWindow().allClass) {
            if (mSelectedMap.containsKey(aClass.getClassid())) {
                circleName = mSelectedMap.get(aClass.getClassid()).getClassname();
                break;
            }
        }
        // One selection shows its name, none shows empty text, and e.g. three show the first name
        // plus a count of 2 others.
        if (mSelectedMap.size() == 1) {
            tvShareRange.setText(circleName);
        } else if (mSelectedMap.size() == 0) {
            tvShareRange.setText("");
        } else {
            tvShareRange.setText(String.format("%s,其它%s个圈子", circleName, mSelectedMap.size() - 1));
        }
        changeState();
    }

    @OnClick
    void showShareRangeDropDown() {
        // Parents cannot change the range; other roles get the popup seeded with the current
        // circle and selection, which reports back through select.
        if (!XLLoginHelper.getInstance().isParent())
            ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                    .setCurrentCircle(mCurrentCircle)
                    .setOnSelectListen(this)
                    .setSelectMap(mSelectedMap)
                    .getPopupWindow()
                    .show(tvShareRange);
    }

}
