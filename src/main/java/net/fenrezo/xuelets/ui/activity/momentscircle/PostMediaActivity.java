/*
 * Composes and publishes a circle post that carries images or a video plus text. initParams reads
 * the launch extras and the login to set the post type, the school id and any preselected
 * receiver. initViews sets up the titles, hints and media grid, and onActivityResult takes media
 * picks, upload results and receiver picks. When media is selected, publishing takes two steps:
 * the files first go to BlockUploadActivity under request code 26, and its result rebuilds
 * postResources from the uploaded file keys before publishPostInfo sends the post built by
 * generatePost. isAllInput runs again after each change to text, media or receivers and decides
 * whether the publish button is enabled.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.MediaSelectAdapter;
import net.fenrezo.xuelets.ui.model.M_CircleInfo;
import net.fenrezo.xuelets.ui.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.xuelets.ui.model.M_SuccessPostInfo;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.ui.model.re.RE_CircleChooseGrade;
import net.fenrezo.xuelets.ui.model.re.RE_Login;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * 功能： 发照片, 视频
 */
public class PostMediaActivity extends XLBaseActivity {

    /**
     * Key of the extra that holds the resource type. initViews throws for any value other than
     * RESOURCE_IMG or RESOURCE_VIDEO.
     */
    public static final String PARAM_RESOURCE_TYPE = "PARAM_RESOURCE_TYPE";
    public static final String RESOURCE_VIDEO = "4";
    public static final String RESOURCE_IMG = "6";
    /**
     * The post type sent to the server comes from the resource type: "6" gives "1", and any other
     * value gives "2".
     */
    public static final String POST_TYPE_VIDEO = "2";
    public static final String POST_TYPE_IMG = "1";

    /**
     * Request code for ChooseReceiversActivity. Its result replaces selectedReceiverIds in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE_RECEIVER = 1;

    private TextView tvPublish;
    private TextView tvChooseReceiver;
    private EditText mPostContent;
    private String mResourceType;
    private String mPostType;

    private M_CircleInfo mCurrentCircle;

    private boolean isMyCircle;
    // 是否为教师，老师可以发布到多个圈子，学生、家长只能发布到自己的圈子中
    private boolean mIsTeacher;
    // 用于判断教师有无班级的标志位
    private boolean mIsTeacherHasClass;
    /**
     * Circle ids the post goes to. initParams seeds it, the receiver picker replaces it, and
     * onCreate resets it to the school id alone for a teacher without classes; generatePost splits
     * it into school and class entries.
     */
    private ArrayList<String> selectedReceiverIds;
    private String mSchoolID;

    private MediaSelectAdapter adapter;
    /**
     * Files waiting for upload, appended in the same order as the media shown in the adapter, so
     * onDeleteCheck can remove by adapter position.
     */
    private ArrayList<ResourceHelper> resourceHelpers;
    /**
     * Resources attached to the published post; the upload result in case 26 clears and refills
     * it.
     */
    private List<M_Resource> postResources;
    private String mCurrentCircleName;

    /**
     * Passes isMyCircle as false, so the current circle's first id becomes the preselected
     * receiver.
     */
    public static void show(Activity activity, int requestCode, String resourceType, M_CircleInfo currentCircle, String currentCirclename) {
        show(activity, requestCode, resourceType, currentCircle, false, currentCirclename);
    }

    public static void show(Activity activity, int requestCode, String resourceType, M_CircleInfo currentCircle, boolean isMyCircle, String currentCircleName) {
        Intent param = new Intent();
        param.putExtra(PARAM_RESOURCE_TYPE, resourceType);
        param.putExtra("mCurrentCircleName", currentCircleName);
        param.putExtra("PARAM_CURRENT_CIRCLE", currentCircle);
        param.putExtra("isMyCircle", isMyCircle);
        show(activity, requestCode, param, PostMediaActivity.class);
    }

    @Override
    protected void initParams() {
        resourceHelpers = new ArrayList<>();
        postResources = new ArrayList<>();

        // The later equals calls need this extra to be present, or they throw.
        mResourceType = getIntent().getStringExtra(PARAM_RESOURCE_TYPE);
        isMyCircle = getIntent().getBooleanExtra("isMyCircle", false);
        mCurrentCircleName = getIntent().getStringExtra("mCurrentCircleName");
        Log.e("", "mCurrentCircleName--->" + mCurrentCircleName);
        if (mResourceType.equals(RESOURCE_IMG)) {
            mPostType = POST_TYPE_IMG;
        } else {
            mPostType = POST_TYPE_VIDEO;
        }

        selectedReceiverIds = new ArrayList<>();
        RE_Login loginInfo = XLLoginHelper.getInstance().getLoginInfo();
        mIsTeacher = XLLoginHelper.getInstance().isTeacher();
        mCurrentCircle = (M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE");
        M_User loginUser = loginInfo.getUser();
        mSchoolID = loginUser != null ? loginUser.getSchoolId() : "";
        // Outside the user's own circle, the current circle's first id is preselected. This needs
        // the PARAM_CURRENT_CIRCLE extra with a non-empty id list.
        if (!isMyCircle) {
            selectedReceiverIds.add(mCurrentCircle.getCircleIds().get(0));
        }

        // If the user has no school id, the relative id is used in its place. Both become "" when
        // there is no user.
        if (TextUtils.isEmpty(mSchoolID)) {
            // schoolId 为空时使用 relativeId
            mSchoolID = loginUser != null ? loginUser.getRelativeid() : "";
        }
    }

    @Override
    protected void initViews() {
        TextView tvTitleLeft = (TextView) bindViewWithClick(R.id.title_left_text);
        mPostContent = (EditText) bindView(R.id.et_fill_photo);
        RecyclerView rvMediaList = (RecyclerView) bindView(R.id.rv_circle_mediaList);
        bindViewWithClick(R.id.rl_select_share_object);
        tvChooseReceiver = (TextView) bindView(R.id.circle_create_vote_choose_target);

        tvTitleLeft.setVisibility(View.VISIBLE);
        tvTitleLeft.setText("取消");

        tvPublish = (TextView) bindViewWithClick(R.id.title_right_text);
        tvPublish.setVisibility(View.VISIBLE);
        tvPublish.setText("发布");
        // Publishing stays disabled until isAllInput first returns true.
        tvPublish.setEnabled(false);

        TextView tvTitle = (TextView) bindViewWithClick(R.id.title_text);
        tvTitle.setVisibility(View.VISIBLE);

        if (mResourceType.equals(RESOURCE_IMG)) {
            tvTitle.setText("发图文");

            if (XLLoginHelper.getInstance().isStudent()) {
                mPostContent.setHint("分享作文、书法、绘画等作品和大家交流 ...");
            } else {
                mPostContent.setHint("分享学习和生活中的新鲜事…");
            }
        } else if (mResourceType.equals(RESOURCE_VIDEO)) {
            tvTitle.setText("发视频");

            if (XLLoginHelper.getInstance().isStudent()) {
                mPostContent.setHint("分享学习或玩耍视频和大家交流 ...");
            } else {
                mPostContent.setHint("分享学习和生活中的视频…");
            }
        }

        mPostContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvPublish.setEnabled(isAllInput());
            }
        });

        // Images may select several items, while video uses the four-argument adapter with a limit
        // of 1.
        if (mResourceType.equals(RESOURCE_IMG)) {
            //图片
            adapter = new MediaSelectAdapter(this, postResources, true);
        } else if (mResourceType.equals(RESOURCE_VIDEO)) {
            //视频 只能选择一个视频上传
            adapter = new MediaSelectAdapter(this, postResources, false, 1);
        } else {
            throw new IllegalArgumentException("请指定选择资源的参数，参考RESOURCE_VIDEO、RESOURCE_IMG");
        }
        //删除了上传文件的集合
        adapter.setResourceSelectListener(new MediaSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                // Keeps resourceHelpers aligned with the grid by removing the same position, then
                // checks the publish button again.
                resourceHelpers.remove(position);
                tvPublish.setEnabled(isAllInput());
            }
        });

        rvMediaList.setLayoutManager(new GridLayoutManager(this, 3));
        rvMediaList.setAdapter(adapter);
        tvChooseReceiver.setText(TextUtils.isEmpty(mCurrentCircleName) ? "" : mCurrentCircleName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Image picks are appended through processRes. A cancelled pick leaves the current
            // selection unchanged.
            case 18:
                // 结果码可能是 RESULT_OK，也可能是 RESULT_CANCELED
                if (resultCode == RESULT_OK) {
                    processRes(data, RESOURCE_IMG);
                }
                break;
            case 24:
                if (resultCode == RESULT_OK) {
                    processRes(data, RESOURCE_VIDEO);
                }
                break;
            case 26:
                // Upload result. Only a positive result code is handled, and the uploaded helpers
                // are read from the "ResourceHelpers" extra.
                if (resultCode > 0) {
                    List<ResourceHelper> tmpResourceHelpers = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");

                    if (tmpResourceHelpers != null && !tmpResourceHelpers.isEmpty()) {

                        postResources.clear();
                        for (ResourceHelper helper : tmpResourceHelpers) {
                            M_Resource resource = helper.toResource();
                            // Helpers without a file key are skipped. Each kept one becomes a
                            // fresh M_Resource with its extension, its key and this screen's
                            // resource type. If none survive, a failure toast is shown and nothing
                            // is published.
                            if (TextUtils.isEmpty(resource.getFilekey())) {
                                continue;
                            }
                            M_Resource tmpResource = new M_Resource();
                            tmpResource.setFileextension(resource.getFileextension());
                            tmpResource.setFilekey(resource.getFilekey());
                            tmpResource.setFiletype(mResourceType);

                            postResources.add(tmpResource);
                        }
                        if (postResources.size() == 0) {
                            showToast(R.string.alert_send_fail);
                            return;
                        }

                        publishPostInfo();
                    } else {
                        showToast(R.string.alert_send_fail);
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_RECEIVER:
                if (resultCode == RESULT_OK) {
                    // Label example: one id shows the first name alone, while three ids with first
                    // name "A" show "A 等3个". An empty or missing list clears the label.
                    selectedReceiverIds = data.getStringArrayListExtra("RESULT_LIST");
                    if (null != selectedReceiverIds && selectedReceiverIds.size() > 0) {
                        String selectedName = data.getStringExtra("RESULT_FIRST_SELECTED_NAME");
                        if (selectedReceiverIds.size() == 1) {
                            tvChooseReceiver.setText(selectedName);
                        } else {
                            tvChooseReceiver.setText(String.format("%s 等%d个", selectedName, selectedReceiverIds.size()));
                        }
                    } else {
                        tvChooseReceiver.setText("");
                    }

                    tvPublish.setEnabled(isAllInput());

                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts the picker result to resources. It adds their helpers to resourceHelpers and the
     * resources to the adapter, in the same order, so deletion by position stays aligned.
     */
    private void processRes(Intent data, String mediaType) {
        ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data, mediaType);
        if (resources != null) {
            ArrayList<ResourceHelper> tmpList = ResourceSelectUtils.mResToResHelper(resources);
            resourceHelpers.addAll(tmpList);
            adapter.addAll(resources);
            adapter.notifyDataSetChanged();
        }

        tvPublish.setEnabled(isAllInput());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_text:
                finish();
                break;
            case R.id.title_right_text:
                // Emoji check runs on the trimmed text before any upload starts, so a rejected
                // post uploads nothing.
                String content = mPostContent.getText().toString().trim();
                if (CommonUtil.containsEmoji(content)) {
                    showToast("暂不支持发布表情");
                    return;
                }

                // With files selected, publishing waits for the upload result in case 26. Without
                // files, the post is sent at once with whatever postResources holds.
                if (!resourceHelpers.isEmpty()) {
                    //选择的是图片或者是上传的视频
                    BlockUploadActivity.show(this, 26, resourceHelpers, null);
                } else {
                    publishPostInfo();
                }
                break;
            case R.id.rl_select_share_object:
                // The receiver picker always opens for teachers, and for others only when at least one receiver is already selected.
                if (mIsTeacher || selectedReceiverIds.size() > 0) {
                    ChooseReceiversActivity.show(this, REQUEST_CODE_CHOOSE_RECEIVER, selectedReceiverIds);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_postphoto);
        setStatusBarColor();
        // mIsTeacher comes from initParams. For a teacher, the class list decides whether the
        // split view is shown. With no classes, the receivers are forced to the school id alone,
        // so generatePost builds only a school entry.
        if (mIsTeacher) {
            Api.ready().getClasses("0", new ReqCallBack<RE_CircleChooseGrade>() {
                @Override
                public void onReqSuccess(RE_CircleChooseGrade response) {
                    mIsTeacherHasClass = (response != null) && (response.getGrades() != null) && (!response.getGrades().isEmpty());
                    if (mIsTeacherHasClass) {
                        findViewById(R.id.post_photo_split).setVisibility(View.VISIBLE);
                    } else {
                        selectedReceiverIds.clear();
                        selectedReceiverIds.add(mSchoolID);
                        findViewById(R.id.post_photo_split).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    showToast("加载发布对象失败，请检查网络后重试");
                }
            });
        }
    }

    /**
     * Non-teachers always pass. A teacher needs at least one receiver and also either non-blank
     * text or at least one selected file. For example, receivers ["c1"] with the text "  " and no
     * files gives false, and adding one image gives true.
     */
    private boolean isAllInput() {
        boolean isAllInput = false;
        if (!mIsTeacher) {
            isAllInput = true;
        } else {
            //用户是教师
            if (!selectedReceiverIds.isEmpty()) {
                //选择了圈子
                boolean isContentEmpty = TextUtils.isEmpty(mPostContent.getText().toString().trim());
                if (mResourceType.equals(RESOURCE_VIDEO)) {
                    if (!isContentEmpty || !resourceHelpers.isEmpty()) {
                        isAllInput = true;
                    }
                } else if (mResourceType.equals(RESOURCE_IMG)) {
                    if (!isContentEmpty || !resourceHelpers.isEmpty()) {
                        isAllInput = true;
                    }
                } else {
                    isAllInput = true;
                }
            }
        }
        return isAllInput;
    }

    /**
     * 发送朋友圈
     */
    public void publishPostInfo() {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready().publishPost(generatePost(), new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo response) {
                MobclickAgent.onEvent(PostMediaActivity.this, "circleEvent");
                M_PostInfoList postDetail = response.getPostDetail();
                dismissLoadingDlg();

                showToast("发布成功");

                Intent intent = new Intent();
                intent.putExtra("ARG_NEW_CIRCLE_POST", postDetail);
                // Result code 1001 with the new post under "ARG_NEW_CIRCLE_POST" is what the
                // caller receives on success.
                setResult(1001, intent);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Shows the server's message when it has one, else a generic failure text. The
                // screen stays open so the user can try again.
                String msg = TextUtils.isEmpty(errorMsg) ? "发布失败" : errorMsg;
                showToast(msg);
                dismissLoadingDlg();
            }
        });
    }

    /**
     * Builds the request from the trimmed text, the post type and postResources, with evaluation
     * allowed and an empty vote end time. The circle list depends on the role, and a parent also
     * gets the student id.
     */
    private M_PostInfo generatePost() {
        String content = mPostContent.getText().toString().trim();

        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setPostType(mPostType);
        postInfo.setTextContent(content);
        postInfo.setAllowEvaluation("1");
        postInfo.setVoteEndTime("");
        postInfo.setResources(postResources);

        // The current circle is attached only when posting outside the user's own circle, matching
        // the receiver preselected in initParams.
        if (!isMyCircle) {
            postInfo.setCurrentCircleInfo(mCurrentCircle);
        }
        List<M_CircleInfo> postCircleInfos = new ArrayList<>();
        if (mIsTeacher) {
            // 老师
            ArrayList<String> receiverIds = new ArrayList<>(selectedReceiverIds);
            // Example: with receivers ["S", "c1", "c2"] and mSchoolID "S", two entries are built,
            // one with range 3 and ids ["S"] and one with range 1 and ids ["c1", "c2"]. With
            // receivers ["S"] alone, only the range-3 entry is built.
            if (receiverIds.contains(mSchoolID)) {
                // This removes the id from a copy, so selectedReceiverIds keeps it after this
                // call.
                receiverIds.remove(mSchoolID);

                M_CircleInfo schoolCircleInfo = new M_CircleInfo();
                schoolCircleInfo.setRange(3);
                schoolCircleInfo.setSchoolId(mSchoolID);
                List<String> selectedSchoolIds = new ArrayList<>();
                selectedSchoolIds.add(mSchoolID);
                schoolCircleInfo.setCircleIds(selectedSchoolIds);
                postCircleInfos.add(schoolCircleInfo);
            }
            if (receiverIds.size() > 0) {
                M_CircleInfo classCircleInfo = new M_CircleInfo();
                classCircleInfo.setRange(1);
                classCircleInfo.setSchoolId(mSchoolID);
                // The entry holds a copy of selectedReceiverIds without the school id.
                classCircleInfo.setCircleIds(receiverIds);
                postCircleInfos.add(classCircleInfo);
            }
        } else {
            // Non-teachers always post to the circle they opened the screen from, whatever the
            // receiver list holds.
            postCircleInfos.add(mCurrentCircle);
        }
        // 如果是家长，则增加学生id
        if (XLLoginHelper.getInstance().isParent()) {
            // Parents post on behalf of a student, so the id returned for the current role is sent
            // as the student id.
            String studentId = XLLoginHelper.getInstance().getIdByRole();
            postInfo.setStudentId(studentId);
        }
        postInfo.setCircleInfos(postCircleInfos);
        return postInfo;
    }
}
