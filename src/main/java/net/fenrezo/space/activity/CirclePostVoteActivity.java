/*
 * Runs the screen for composing a vote post, which has a question, vote options (each may carry an
 * image), an end time and a share range of circles. Text watchers and option-count callbacks call
 * changeState, and changeState enables the post button only when canPost passes. Tapping post
 * first checks phone binding, then runs the question and option text through the sensitive-word
 * filter. If any image is attached, the post goes onto the upload queue, where UploadCall attaches
 * the uploaded files before publishing; otherwise publishPostInfo sends it at once. mSelectedMap
 * holds the share range and is replaced by the popup selection or by the result of request code 1.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import route.compiler.annotation.Route;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.M_CirclePublishPost;
import net.fenrezo.space.model.M_CirclePublishPostVote;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.SpaceVotePicture;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.CircleVoteItemEditText;
import net.fenrezo.space.view.CreateVoteView;
import net.fenrezo.space.view.ShareRangePopWindow;

@Route("space/postVote")
public class CirclePostVoteActivity extends XLBaseNotifyActivity implements ShareRangePopWindow.OnSelectListen {
    /**
     * Post type value sent with every post built by generatePost.
     */
    private static final String POST_TYPE_VOTE = "3";
    /**
     * Tag for upload tasks queued by uploadDelegate.
     */
    public static final String UPLOAD_FROM = "CirclePostVoteActivity";
    /**
     * Key under which uploadDelegate stores the generatePost result in the upload params, and
     * under which UploadCall.setResource reads it back.
     */
    private static final String CIRCLE_PUBLISH_POST = "CirclePublishPost";
    private TextView tvShareRange;
    private TextView tvCircleVoteEndTime;
    private AppCompatEditText etCircleVoteContent;
    private CreateVoteView circleCreateVoteContainer;
    /**
     * Share range keyed by class id; created in initParams, seeded there and in initViews, then
     * replaced by select() or by the request-1 result.
     */
    private HashMap<String, M_Class> mSelectedMap;
    /**
     * Non-null while a direct publish request is in flight, so publishPostInfo ignores repeated
     * taps; it is cleared on both success and failure.
     */
    private XLCall mCancelable;
    /**
     * Vote deadline in epoch milliseconds; initData sets the default and the time picker
     * overwrites it.
     */
    private long mVoteEndTime;

    private String mSpaceId;
    private String mSpaceName;
    private TextView postButton;
    private TimePickerView mActivityTimePicker;
    private boolean mIsJumpMainPage;

    /**
     * Becomes part of the upload delegate tag; initParams makes it non-null.
     */
    private String mMark;

    private boolean mIsJumpMainPostNew;

    /**
     * Posting needs a share range or a fixed space id, finished image insertion, every option
     * non-blank after trimming, and a non-blank question; for example, options "A" and "  " return
     * false.
     */
    private boolean canPost() {
        if (mSelectedMap.size() == 0 && TextUtils.isEmpty(mSpaceId)) {
            return false;
        }

        if (!circleCreateVoteContainer.isInsertImageComplete()) {
            return false;
        }

        // One blank option is enough to block posting, even when the others are filled.
        for (CircleVoteItemEditText editText : circleCreateVoteContainer.etVoteList) {
            String nameStr = editText.mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(nameStr)) {
                return false;
            }
        }

        String contentStr = etCircleVoteContent.getText().toString().trim();

        return !TextUtils.isEmpty(contentStr);
    }

    private void changeState() {
        postButton.setEnabled(canPost());
    }

    /**
     * The picker is created in initData, so this only works after initViews has run; it opens
     * showing the current deadline.
     */
    private void createDateDialog() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        mActivityTimePicker.setTime(new Date(mVoteEndTime));
        mActivityTimePicker.show();

        mActivityTimePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Seconds are zeroed before comparing with now, so a pick in the current minute is
                // rejected: at 10:30:20, choosing 10:30 gives 10:30:00, which is earlier than now.
                date.setSeconds(0);
                if (date.getTime() < new Date().getTime()) {
                    ToastUtil.shortShow(CirclePostVoteActivity.this, "所选时间不能早于当前时间");
                    return;
                }
                // Only an accepted pick changes the stored deadline and its label; a rejected pick
                // keeps the previous value.
                mVoteEndTime = date.getTime();
                tvCircleVoteEndTime.setText(DateTimeUtil.longToDateStr(mVoteEndTime, "yyyy年MM月dd日 HH:mm"));
            }
        });
    }

    /**
     * Builds the request body from the current screen state; generatePost is called both for
     * direct publishing and for the queued upload params.
     */
    private M_CirclePublishPost generatePost() {
        M_CirclePublishPost mCirclePublishPost = new M_CirclePublishPost();
        mCirclePublishPost.setAllowEvaluation("1");
        // The deadline is sent as a decimal string of milliseconds.
        mCirclePublishPost.setVoteEndTime(mVoteEndTime + "");
        mCirclePublishPost.setPostType(POST_TYPE_VOTE);
        mCirclePublishPost.setTextContent(etCircleVoteContent.getText().toString().trim());
        // The share target list is derived from the fixed space and the selected map together.
        mCirclePublishPost.setSpace(CircleUtils.getShareCircles(mSpaceId, mSpaceName, mSelectedMap));

        List<M_CirclePublishPostVote> mCirclePublishPostVoteList = new ArrayList<>();

        int index = 0;
        // Options are numbered from 1 in screen order, skipping blank ones so sortNum stays
        // consecutive (options "Red", "Blue" give "1" and "2"); option text keeps its spaces,
        // while the question is trimmed.
        for (CircleVoteItemEditText editText : circleCreateVoteContainer.etVoteList) {
            String nameStr = editText.mEditText.getText().toString();
            if (!TextUtils.isEmpty(nameStr.trim())) {
                ++index;
                M_CirclePublishPostVote voteInfoContent = new M_CirclePublishPostVote();
                voteInfoContent.setSortNum(String.valueOf(index));
                voteInfoContent.setContent(nameStr);

                mCirclePublishPostVoteList.add(voteInfoContent);
            }
        }
        // For parent accounts the id from getIdByRole is set as the student id on the post body.
        if (LoginManager.getInstance().isParent()) {
            mCirclePublishPost.setStudentId(LoginManager.getInstance().getIdByRole());
        }
        mCirclePublishPost.setVoteInfos(mCirclePublishPostVoteList);
        return mCirclePublishPost;
    }

    private void initSelectCircleView() {
        // An optional extra preselects circles: the popup adapter selects every entry of the map,
        // then select() copies the adapter's selection into mSelectedMap; a missing, non-HashMap
        // or empty extra leaves the range as it is.
        Serializable entity = getIntent().getSerializableExtra("PARAM_CIRCLE_SELECT");
        if (entity instanceof HashMap) {
            HashMap<String, M_Class> selectMap = (HashMap<String, M_Class>) entity;
            if (CommonUtil.isEmpty(selectMap)) {
                return;
            }
            // This is the same per-activity popup builder that the dropdown uses and that
            // onDestroy releases.
            ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                    .setOnSelectListen(this)
                    .setSelectMap(mSelectedMap)
                    .getPopupWindow()
                    .mCircleShareRangeAdapter
                    .selectAll(selectMap);
            select();
        }
    }

    /**
     * Queues option images (first list) and the top image (second list) together with the built
     * post, then closes the screen without waiting; UploadCall later turns the uploaded files into
     * the publish request.
     */
    private void uploadDelegate() {
        IUploadTask.Builder uploadBuilder = new IUploadTask.Builder();
        uploadBuilder
                .setTag(UPLOAD_FROM)
                .firstList(circleCreateVoteContainer.getItemResource())
                .secondList(circleCreateVoteContainer.getTopResource())
                .param(CIRCLE_PUBLISH_POST, generatePost());
        uploadBuilder.setIUploadCall(new UploadCall());
        SoftKeyboardUtil.hideSoftKeyboard(this);
        // The queue tag is derived from the space id, the main-page flag and mMark.
        IUpload.Fetcher.getInstance().addTask(CircleUtils.circlePostGetDelegateTag(mSpaceId, mIsJumpMainPage, mMark), uploadBuilder.build());
        finish();
        CircleUtils.checkJumpAfterPublish(mIsJumpMainPage, mIsJumpMainPostNew, this);
    }

    protected void initData() {

        // 默认截止时间为13天后的12:00
        Calendar calendar = Calendar.getInstance();
        // Milliseconds are not reset, so they keep the current clock value; opening the screen at
        // 15:40 on day 5 gives a deadline of 12:00 on day 18.
        calendar.add(Calendar.DATE, 13);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        mVoteEndTime = calendar.getTimeInMillis();
        tvCircleVoteEndTime.setText(DateTimeUtil.longToDateStr(mVoteEndTime, "yyyy年MM月dd日 HH:mm"));

        // 时间选择控件
        mActivityTimePicker = new TimePickerView(this, TimePickerView.Type.ALL);
        //设置是否循环滚动
        mActivityTimePicker.setCyclic(false);
        //设置是否可以取消
        mActivityTimePicker.setCancelable(true);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The map must exist before initViews and initSelectCircleView write into it.
        mSelectedMap = new HashMap<>();
        if (mIsFromNotification) {
            mIsJumpMainPage = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
            mSpaceId = getNotifyParam("PARAM_TYPE_SPACE_ID");
            mSpaceName = getNotifyParam("PARAM_TYPE_SPACE_NAME");
            mIsJumpMainPostNew = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_POST_NEW"));
        } else {
            mSpaceId = getIntent().getStringExtra("space_id");
            mSpaceName = getIntent().getStringExtra("space_name");
            mMark =getIntent().getStringExtra("type_mark");
            mIsJumpMainPage = getIntent().getBooleanExtra("IS_MAIN_PAGE", false);
            mIsJumpMainPostNew = getIntent().getBooleanExtra("IS_JUMP_MAIN_POST_NEW", false);
        }
        if (!TextUtils.isEmpty(mSpaceId) && !TextUtils.isEmpty(mSpaceName)) {
            M_Class mc = new M_Class();
            mc.setClassid(mSpaceId);
            mc.setClassname(mSpaceName);
            mSelectedMap.put(mSpaceId, mc);
        }
        // Student accounts never jump to the main page after publishing, whatever the caller
        // passed.
        if (LoginManager.getInstance().isStudent()) {
            mIsJumpMainPage = false;
        }
        // A null mark becomes empty text so the upload delegate tag is always built from a string.
        if (mMark == null) {
            mMark = "";
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews() {
        tvShareRange = bindViewWithClick(R.id.tv_share_range);
        tvCircleVoteEndTime = bindViewWithClick(R.id.tv_circle_create_vote_end_time);
        etCircleVoteContent = bindViewWithClick(R.id.et_circle_vote_content);
        circleCreateVoteContainer = bindViewWithClick(R.id.circle_create_vote_container);
        postButton = bindView(R.id.title_right_text);
        if (TextUtils.isEmpty(mSpaceId)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_circle_share_range_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvShareRange.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvShareRange.setText(mSpaceName);
        }
        // The button starts disabled and only changeState enables it.
        postButton.setEnabled(false);

        // 监听文字变化，改变是否可以发布的状态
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
        // A single watcher serves both the question and every option field, so any edit
        // re-evaluates canPost.
        circleCreateVoteContainer.setTextWatcher(textWatcher);
        etCircleVoteContent.addTextChangedListener(textWatcher);
        // Adding or removing options also re-evaluates, because canPost scans the whole option
        // list.
        circleCreateVoteContainer.setItemChangeListener(new CreateVoteView.ItemChangeListener() {
            @Override
            public void onItemSizeChange() {
                changeState();
            }
        });
        initData();
        // 将当前空间加入已选范围
        M_Class selectSpace = CircleUtils.getSelectSpace(mSpaceId, mSpaceName, tvShareRange);
        mSelectedMap.put(selectSpace.getClassid(), selectSpace);
        CircleUtils.circlePostActionBarStyle(postButton, this);
        // Runs last, so a preselection passed in the intent is applied after the default entries
        // are in place.
        initSelectCircleView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns a full share-range selection that replaces the map; request 223
        // returns picked media, of which only the first item becomes the image.
        switch (requestCode) {
            case 1: {
                // 分享范围选择回调
                if (resultCode == RESULT_OK) {
                    mSelectedMap = (HashMap<String, M_Class>) data.getSerializableExtra("selectedMap");
                    showRangeText();
                }
                break;
            }
            case 223: {
                //选择图片后视频回调
                ArrayList<M_Resource> selects = ResourceSelectUtils.processResourceSelect(data);
                // An empty selection leaves the current image unchanged.
                if (CommonUtil.isEmpty(selects)) {
                    return;
                }

                M_Resource mediaResource = selects.get(0);
                circleCreateVoteContainer.setImage(mediaResource);
                // Needed because an image insertion finishing can change what canPost returns.
                changeState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_share_range) {
            // The range can only be changed when no space was fixed by the caller.
            if (TextUtils.isEmpty(mSpaceId)) {
                showShareRangeDropDown();
            }
        } else if (i == R.id.title_right_text) {
            // When goBindPhone returns true, posting stops here.
            if (RealNameUtils.goBindPhone(this)) {
                return;
            }

            // 过滤敏感字
            EditText[] sensitiveEts = new EditText[circleCreateVoteContainer.etVoteList.size() + 1];
            sensitiveEts[0] = etCircleVoteContent;
            for (int i1 = 0; i1 < circleCreateVoteContainer.etVoteList.size(); i1++) {
                sensitiveEts[i1 + 1] = circleCreateVoteContainer.etVoteList.get(i1).mEditText;
            }
            CircleUtils.sensitiveWordFilter(this, EditTextUtil.appendEditText(sensitiveEts), new CircleUtils.SensitiveWordCallback() {
                @Override
                public void post() {
                    // If any image is attached, posting goes through the upload queue; otherwise
                    // it is sent directly.
                    if (circleCreateVoteContainer.isHaveImage()) {
                        uploadDelegate();
                    } else {
                        publishPostInfo();
                    }
                }
            });

        } else if (i == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finish();
        } else if (i == R.id.tv_circle_create_vote_end_time) {
            createDateDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_vote);
        setStatusBarColor(Color.WHITE);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the popup builder obtained through getInstance(this).
        ShareRangePopWindow.PopupWindowBuilder.destroy(this);
    }

    /**
     * Publishes without uploads; on success it sets RESULT_OK with the new post detail, posts an
     * UpdateCountEvent, closes the screen and runs the post-publish jump check.
     */
    void publishPostInfo() {
        if (mCancelable != null) {
            return;
        }

        displayLoadingDlg(R.string.notify_sending);
        M_CirclePublishPost mCirclePublishPost = generatePost();
        String studentId = null;
        // The parent's student id is passed both inside the body (set in generatePost) and as a
        // call argument.
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getIdByRole();
        }
        mCancelable = Api.ready
                .publishPost(mCirclePublishPost, studentId)
                .request(new ReqCallBack<M_SuccessPostInfo>() {
                    @Override
                    public void onReqSuccess(M_SuccessPostInfo result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("空间发布成功");
                        M_PostInfoList postInfoList = result.getPostDetail();
                        Intent intent = new Intent();
                        intent.putExtra("ARG_NEW_CIRCLE_POST", postInfoList);
                        RxBusManager.getInstance().post(new UpdateCountEvent());
                        setResult(RESULT_OK, intent);
                        // Cleared before finishing so the guard never stays set.
                        mCancelable = null;
                        SoftKeyboardUtil.hideSoftKeyboard(CirclePostVoteActivity.this);
                        finish();
                        CircleUtils.checkJumpAfterPublish(mIsJumpMainPage, mIsJumpMainPostNew, CirclePostVoteActivity.this);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        mCancelable = null;
                        dismissLoadingDlg();

                        // Falls back to a fixed message when the server sends no error text.
                        errorMessage = TextUtils.isEmpty(errorMessage) ? "空间发布失败" : errorMessage;

                        showOpenApiErrorToast(errorMessage);

                        dismissLoadingDlg();
                    }
                });


    }

    @Override
    public void select() {
        mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(this).getPopupWindow().mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
    }

    /**
     * Refreshes the range label and re-evaluates the button, since an empty range can block
     * posting.
     */
    void showRangeText() {
        CircleUtils.setShareRange(mSelectedMap, tvShareRange);
        changeState();
    }

    /**
     * Opens the dropdown under the range label, seeded with the current selection.
     */
    void showShareRangeDropDown() {
        ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .setOnSelectListen(this)
                .setSelectMap(mSelectedMap)
                .getPopupWindow()
                .getCircleData()
                .show(tvShareRange);

    }

    /**
     * Called by the upload queue after the files have uploaded. Uploaded option images are paired
     * with vote options by position only when the two counts are equal; otherwise no option gets a
     * file. The first file of the second list becomes the theme file.
     */
    private static class UploadCall implements IUploadCall<M_SuccessPostInfo> {

        @Override
        @SuppressWarnings("unchecked")
        public XLCall<M_SuccessPostInfo> setResource(HashMap<String, Object> arg, List<M_Resource> firstList, List<M_Resource> secondList) {
            M_CirclePublishPost mCirclePublishPost = (M_CirclePublishPost) arg.get(CIRCLE_PUBLISH_POST);
            String studentId = null;
            if (LoginManager.getInstance().isParent()) {
                studentId = LoginManager.getInstance().getIdByRole();
            }
            if (!CommonUtil.isEmpty(firstList)) {
                List<M_CirclePublishPostVote> mCirclePublishPosts = mCirclePublishPost.getVoteInfos();
                if (firstList.size() == mCirclePublishPosts.size()) {
                    for (M_CirclePublishPostVote votePost : mCirclePublishPosts) {
                        // indexOf gives the option's position, so option i receives uploaded
                        // resource i.
                        int index = mCirclePublishPosts.indexOf(votePost);
                        SpaceVotePicture spaceVotePicture = new SpaceVotePicture(firstList.get(index));
                        votePost.setFile(spaceVotePicture);
                    }
                }
            }
            if (!CommonUtil.isEmpty(secondList)) {
                mCirclePublishPost.setThemeFile(secondList.get(0));
            }
            return Api.ready.publishPost(mCirclePublishPost, studentId);
        }
    }
}
