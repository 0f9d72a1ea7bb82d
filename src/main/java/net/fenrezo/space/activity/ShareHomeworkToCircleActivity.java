/*
 * Lets the user pick class circles and publish a share post to them. initParams reads the routed
 * parameters: a URL-decoded title, content, image and pid, plus a JSON list of class ids. bindData
 * then fills the list with the user's own class for parents and students; for other users it loads
 * the classes from the server. Classes named in the JSON list are moved into mPassClassList and
 * shown as one pre-checked row with id -1. share collects the checked ids, expanding that row back
 * into the passed ids, and posts them. Checkbox state is kept on each M_Class, so a selection
 * outlives row recycling.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.RE_GetClasses;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class ShareHomeworkToCircleActivity extends XLBaseActivity {
    /**
     * Id of the extra row that stands for all of mPassClassIds at once; rows with this id also
     * show the divider.
     */
    private static final String ALL_CLASSES_ID = "-1";
    ListView mListView;
    TextView mTvNegative;
    TextView mTvPositive;
    /**
     * List handed to the adapter; getPostClassIds and getShareClass read it.
     */
    private List<M_Class> mClassList = new ArrayList<>();
    /**
     * Server classes whose id was in mPassClassIds, taken out of the visible list by
     * getFilteredClassList; getShareClass searches it first.
     */
    private List<M_Class> mPassClassList = new ArrayList<M_Class>();
    private CommonAdapter<M_Class> mAdapter;
    private String mTitle;
    private String mContent;
    private String mShareType;
    private String mSourceLoad;
    private String mImageUrl;
    /**
     * Class ids passed in as JSON; null when the parameter is missing or empty.
     */
    private List<String> mPassClassIds;
    private String mPid;
    private String mPostShareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_homework_to_circle);
    }

    @Override
    protected void initParams() {
        Map<String, String> params = XLRouteHelper.getParam(getIntent());
        if (!CommonUtil.isEmpty(params)) {
            mTitle = decodeValue(params.get("title"));
            mContent = decodeValue(params.get("content"));
            mShareType = params.get("shareType");
            mSourceLoad = params.get("sourceLoad");
            mImageUrl = decodeValue(params.get("imageUrl"));

            String compactClassIds = params.get("classIdsJson");
            if (!TextUtils.isEmpty(compactClassIds)) {
                mPassClassIds = JsonUtil.jsonToArray(compactClassIds, String.class);
            }

            mPid = decodeValue(params.get("pidEncoded"));
            mPostShareType = params.get("postShareType");
        }
    }

    /**
     * Returns null or empty input unchanged and URL-decodes anything else, so "a%20b" and "a+b"
     * both become "a b".
     */
    private String decodeValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            return URLDecoder.decode(value);
        }
        return value;
    }

    @Override
    protected void initViews() {
        mListView = bindView(R.id.lv_share_choose_circle);
        mTvNegative = bindViewWithClick(R.id.tv_negative_btn);
        mTvPositive = bindViewWithClick(R.id.tv_positive_btn);

        mAdapter = new CommonAdapter<M_Class>(ShareHomeworkToCircleActivity.this, mClassList, R.layout.item_checkbox_textview) {

            @Override
            public void convert(ViewHolder holder, final M_Class mClass) {

                holder.setVisible(R.id.divider, ALL_CLASSES_ID.equals(mClass.getClassid()));
                holder.setText(R.id.textview, mClass.getDecorateClassName());

                final AppCompatCheckBox checkBox = holder.getView(R.id.checkbox);
                // The listener is cleared before setChecked because a recycled row still holds the
                // previous item's listener, which would otherwise write this item's state into
                // that item.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(mClass.isChecked());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mClass.setChecked(isChecked);
                    }
                });
                // Tapping anywhere on the row flips the checkbox, and the checkbox listener then
                // records the new state on the class.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
            }
        };
        mListView.setAdapter(mAdapter);

        bindData();
    }

    /**
     * Parents with a current child and all students see only their own class and send no request.
     * A parent without a current child, like every other role, loads the classes from the server,
     * with the manager flag "1" for school managers and "0" otherwise.
     */
    private void bindData() {
        M_Class updateCircleItem = null;
        if (LoginManager.getInstance().isParent()) {
            M_Child child = LoginManager.getInstance().getCurChild();
            if (child != null) {
                updateCircleItem = new M_Class();
                updateCircleItem.setClassid(child.getClassId());
                updateCircleItem.setClassname(child.getClassName());
            }
        } else if (LoginManager.getInstance().isStudent()) {
            updateCircleItem = new M_Class();
            updateCircleItem.setClassid(LoginManager.getInstance().getClassId());
            updateCircleItem.setClassname(LoginManager.getInstance().getClassName());
        }
        if (updateCircleItem != null) {
            mAdapter.getObjects().add(updateCircleItem);
            mAdapter.notifyDataSetChanged();
            return;
        }

        displayLoadingDlg(R.string.notify_Loading);
        String isManager = "0";
        if (LoginManager.getInstance().isSchoolManager()) {
            isManager = "1";
        }
        Api.ready.getClasses(isManager).request(new ReqCallBack<RE_GetClasses>() {
            @Override
            public void onReqSuccess(RE_GetClasses result) {
                dismissLoadingDlg();
                // Adds the all row first, so it sits above the filtered classes that are appended
                // next.
                processClassIdResult();
                mAdapter.getObjects().addAll(getFilteredClassList(result.toMClassList(true), mPassClassIds));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    /**
     * Starts both lists empty and then adds the all row, already checked, only when class ids were
     * passed in.
     */
    private void processClassIdResult() {
        mClassList.clear();
        mPassClassList.clear();

        if (!CommonUtil.isEmpty(mPassClassIds)) {
            M_Class classAll = new M_Class();
            classAll.setClassid(ALL_CLASSES_ID);
            classAll.setClassname("作业班级圈");
            classAll.setChecked(true);
            mAdapter.getObjects().add(classAll);
        }
    }

    /**
     * Only when both lists have entries, each class whose id is in filterList moves to
     * mPassClassList and each other class with zero users is dropped. What remains is sorted by
     * class type, ascending. For filter ["a"] and classes a, b (no users) and c, the result is [c]
     * and mPassClassList holds a. Without a filter, classes with zero users stay in the list.
     */
    private List<M_Class> getFilteredClassList(List<M_Class> classList, List<String> filterList) {
        if (!CommonUtil.isEmpty(classList) && !CommonUtil.isEmpty(filterList)) {
            Iterator<M_Class> it = classList.iterator();
            while (it.hasNext()) {
                M_Class mc = it.next();
                if (filterList.contains(mc.getClassid())) {
                    mPassClassList.add(mc);
                    it.remove();
                } else if (mc.getUserAmount() == 0) {
                    it.remove();
                }
            }
        }

        if (!CommonUtil.isEmpty(classList)) {
            Collections.sort(classList, new Comparator<M_Class>() {
                @Override
                public int compare(M_Class lhs, M_Class rhs) {
                    int result = 0;
                    // A null on either side compares as equal, so its place is left to the stable
                    // sort.
                    if (lhs != null && rhs != null) {
                        if (lhs.getClassType() < rhs.getClassType())
                            result = -1;
                        else if (lhs.getClassType() > rhs.getClassType())
                            result = 1;
                    }
                    return result;
                }

            });
        }
        return classList;
    }

    /**
     * Collects the ids of checked rows. The all row adds every passed id instead of its own -1;
     * mPassClassIds is not null there, because that row exists only when it has entries.
     */
    private List<String> getPostClassIds() {
        List<String> postClassIds = new ArrayList<>();
        for (M_Class mc : mClassList) {
            if (mc.isChecked()) {
                if (ALL_CLASSES_ID.equals(mc.getClassid())) {
                    postClassIds.addAll(mPassClassIds);
                } else {
                    postClassIds.add(mc.getClassid());
                }
            }
        }
        return postClassIds;
    }

    /**
     * Ids that match no known class are dropped before the circles are built.
     */
    private List<M_ShareCircle> generateShareCircle(List<String> postClassIds) {
        List<M_Class> shareClass = new ArrayList<M_Class>(postClassIds.size());

        for (String classId : postClassIds) {
            M_Class mc = getShareClass(classId);
            if (mc != null) {
                shareClass.add(mc);
            }
        }
        return CircleUtils.getShareCircles(shareClass);
    }

    /**
     * Looks in mPassClassList first and then in mClassList. Returns the first class with an equal
     * id, or null when none matches.
     */
    public M_Class getShareClass(String classId) {
        if (!CommonUtil.isEmpty(mPassClassList)) {
            for (M_Class mc : mPassClassList) {
                if (TextUtils.equals(classId, mc.getClassid())) {
                    return mc;
                }
            }
        }

        if (!CommonUtil.isEmpty(mClassList)) {
            for (M_Class mc : mClassList) {
                if (TextUtils.equals(classId, mc.getClassid())) {
                    return mc;
                }
            }
        }

        return null;
    }

    private M_PostInfo generatePost(List<String> postClassIds) {
        // Parents use the school id from getChildrenStudentSchoolId; every other role uses
        // getSchoolId.
        String shareSchoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : LoginManager.getInstance().getSchoolId();
        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setPostType(mShareType);
        postInfo.setTextContent(mTitle);
        postInfo.setAllowEvaluation("1");

        List<M_ShareCircle> shareCircle = generateShareCircle(postClassIds);

        postInfo.setSpace(shareCircle);
        M_PostShare postShare = new M_PostShare();
        postShare.setPId(mPid);
        postShare.setContent(mContent);
        postShare.setShareSchoolId(shareSchoolId);
        postShare.setIcon(mImageUrl);
        // Source and share type are set only when they were passed in.
        if (!TextUtils.isEmpty(mSourceLoad)) {
            postShare.setSourceLoad(mSourceLoad);
        }
        if (!TextUtils.isEmpty(mPostShareType)) {
            postShare.setType(mPostShareType);
        }

        postInfo.setPostShare(postShare);
        // For parents the post also carries the same role id that share passes to publishPost as
        // the student id.
        if (LoginManager.getInstance().isParent()) {
            postInfo.setStudentId(LoginManager.getInstance().getIdByRole());
        }
        return postInfo;
    }

    /**
     * Stops with a toast when nothing is checked. Otherwise it publishes one post to all chosen
     * circles and, on success, returns RESULT_OK to the caller and closes.
     */
    private void share() {
        List<String> postClassIds = getPostClassIds();
        if (CommonUtil.isEmpty(postClassIds)) {
            ToastUtil.shortShow(getApplicationContext(), "请选择班级");
            return;
        }
        displayLoadingDlg(R.string.notify_Loading);

        String studentId = null;
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getIdByRole();
        }
        Api.ready.publishPost(generatePost(postClassIds), studentId).request(new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {
                dismissLoadingDlg();
                MobclickAgent.onEvent(ShareHomeworkToCircleActivity.this, "circleEvent");
                ToastUtil.shortShow(getApplicationContext(), "分享成功");
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_positive_btn) {
            share();
        } else if (vId == R.id.tv_negative_btn) {
            finish();
        }
    }
}
