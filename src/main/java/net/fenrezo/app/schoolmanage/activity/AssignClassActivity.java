/*
 * Shows an overlay-style screen, opened with alpha transitions, for moving a list of users into a
 * class chosen through a grade dropdown and a class dropdown. The user ids arrive as a string list
 * extra from start, and FilterGradeAndClassDataHelper supplies the dropdown options and holds the
 * chosen grade and class ids. Choosing an option updates the helper first and then the label.
 * Confirming sends one updateStudentInfo request with the class id and the joined user ids, and on
 * success it returns RESULT_OK to the fragment that started the screen.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.util.FilterGradeAndClassDataHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class AssignClassActivity extends XLBaseActivity{

    /**
     * Intent extra for the list of user ids that will be assigned.
     */
    public static final String USER_ID = "USER_ID";

    TextView mTvCancel;
    TextView mTvSure;
    TextView mTvChooseGrade;
    TextView mTvChooseClass;

    private FilterGradeAndClassDataHelper mDataHelper;
    private List<String> userIds;

    /**
     * Plays the alpha exit transition after every finish, so closing through cancel, success or a
     * tap on the root view looks the same.
     */
    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    @Override
    protected void initParams() {
        userIds = getIntent().getStringArrayListExtra(USER_ID);
        mDataHelper = new FilterGradeAndClassDataHelper();
    }

    @Override
    protected void initViews() {
        // A tap on the root view finishes the screen, just as cancel does.
        registerRootViewClickFinish();
        mTvChooseGrade = (TextView) bindViewWithClick(R.id.tv_assign_class_choose_grade);
        mTvChooseClass = (TextView) bindViewWithClick(R.id.tv_assign_class_choose_class);
        mTvCancel = (TextView) bindViewWithClick(R.id.tv_assign_class_cancel);
        mTvSure = (TextView) bindViewWithClick(R.id.tv_assign_class_sure);
    }

    /**
     * Confirm only sends the request once the helper holds a class id; otherwise the tap does
     * nothing and shows no message.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_assign_class_choose_grade) {
            showDropPop(mTvChooseGrade, mDataHelper.getGradePair(false), false);
        } else if (v.getId() == R.id.tv_assign_class_choose_class) {
            showDropPop(mTvChooseClass, mDataHelper.getClassPair(false), true);
        } else if (v.getId() == R.id.tv_assign_class_cancel) {
            finish();
        } else if (v.getId() == R.id.tv_assign_class_sure) {
            if(!TextUtils.isEmpty(mDataHelper.getCurrentClassId())){
                distributionClass();
            }
        }
    }

    /**
     * Shows a dropdown under view with the given options and marks the current grade or class id
     * as selected. An empty or null option list means no popup is shown.
     */
    private void showDropPop(final TextView view, List<KeyValuePair> values, final boolean isClass) {
        if (CommonUtil.isEmpty(values)) {
            return;
        }
        new XLMenuPopup.Builder(this, view)
                .setOptionList(values)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        // The key picked is passed on as the new class id or grade id, and the
                        // option's value becomes the label text.
                        if (isClass) {
                            mDataHelper.changeClassId(key);
                        } else {
                            mDataHelper.changeGradeId(key);
                        }
                        view.setText(value);
                    }
                })
                .setSelectOptionKey(isClass ? mDataHelper.getCurrentClassId() : mDataHelper.getCurrentGradeId())
                .build()
                .show();
    }

    /**
     * Starts the screen through the fragment, so onActivityResult reaches that fragment with
     * requestCode. The list passed in is stored under USER_ID.
     */
    public static void start(Context context, Fragment fragment, ArrayList<String> userMobiles,int requestCode){
        Intent intent = new Intent(context,AssignClassActivity.class);
        intent.putStringArrayListExtra(USER_ID,userMobiles);
        fragment.startActivityForResult(intent,requestCode);
        XLBaseActivity.alphaTrans(context);
    }

    /**
     * Sends the chosen class id and the user ids, joined by CommonUtil.stringListToString, to
     * updateStudentInfo.
     */
    public void distributionClass(){
        SchoolManageApi.ready.updateStudentInfo(mDataHelper.getCurrentClassId(),CommonUtil.stringListToString(userIds)).
                requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errMsg, String errorCode) {
                        // A network error code gets a fixed message; any other failure shows the
                        // server's errMsg. The screen stays open either way, so the user can try
                        // again.
                        if(CommonUtil.isNetworkError(errorCode)){
                            ToastUtil.shortShow(AssignClassActivity.this,"网络错误");
                        }else{
                            ToastUtil.shortShow(AssignClassActivity.this,errMsg);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_Result re_result) {
                        ToastUtil.shortShow(AssignClassActivity.this, "分配成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_class);
        StatusBarUtil.setTransparent(this);
    }
}
