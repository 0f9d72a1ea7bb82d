/*
 * Shows details about an elite school, its class and the person in charge, fetched by an eliteId
 * passed through the launching intent. initParams reads the id, onCreate inflates the layout and
 * then starts the request, and the success callback fills text views and binds images. A loading
 * dialog covers the wait and is dismissed on both success and failure.
 */
package net.fenrezo.xuelets.ui.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_EliteSchoolInfo;
import net.fenrezo.xuelets.ui.model.re.RE_GetAboutEliteSchool;
import net.fenrezo.xuelets.utils.Api;

public class PrestigiousAboutSchoolActivity extends XLBaseActivity {

    public final static String TAG = "关于课堂页面";
    private TextView mTv_teacher_name_title;
    private TextView mTv_school_name_title;
    private TextView mTv_school_abstract;
    private ImageView mIv_School_icon_title;
    private ImageView mIv_charge_icon;
    private ImageView mIv_school_icon;
    private TextView mTv_teacher_name_content;
    private TextView mmTv_school_name_content;
    private TextView mTv_lesson_abstract;
    private TextView mTv_charge_abstract;
    private String eliteId;

    /**
     * The dialog is shown before the request and dismissed at the start of each callback, so it
     * closes whatever the outcome.
     */
    private void getAboutEliteSchool(String eliteId) {
        displayLoadingDlg("加载中...");
        Api.ready().getAboutEliteSchool(eliteId, new ReqCallBack<RE_GetAboutEliteSchool>() {
            @Override
            public void onReqSuccess(RE_GetAboutEliteSchool result) {
                dismissLoadingDlg();
                M_EliteSchoolInfo info = result.getEliteSchoolInfo();
                // A response without school info leaves the views as the layout defines them. The
                // school image is bound to both the title icon and the body icon.
                if (info != null) {
                    mTv_teacher_name_title.setText((info.getChargeName()));
                    mTv_school_name_title.setText(info.getSchoolName());
                    mTv_teacher_name_content.setText(info.getChargeName());
                    mmTv_school_name_content.setText(info.getSchoolName());
                    mTv_lesson_abstract.setText(info.getClassAbstract());
                    mTv_charge_abstract.setText(info.getChargeAbstract());
                    mTv_school_abstract.setText(info.getSchoolAbstract());
                    ImageManager.bindImage(mIv_charge_icon,info.getChargeImg());
                    ImageManager.bindImage(mIv_school_icon,info.getSchoolImg());
                    ImageManager.bindImage(mIv_School_icon_title,info.getSchoolImg());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
            }
        });
    }

    private void initData() {
        getAboutEliteSchool(eliteId);
    }

    public static void show(Activity activity, int requestCode, String eliteId) {
        Intent intent = new Intent();
        intent.putExtra("eliteId", eliteId);

        show(activity, requestCode, intent, PrestigiousAboutSchoolActivity.class);
    }

    @Override
    protected void initParams() {
        // With no extras eliteId stays null, and that null is passed on to the request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.eliteId = (String) bundle.get("eliteId");
        }
    }

    @Override
    protected void initViews() {
        // The class teacher view is bound but not kept in a field and gets no click listener.
        bindView(R.id.classteacher);
        mTv_teacher_name_title = bindView(R.id.tv_charge_name_title);
        mTv_school_name_title = bindView(R.id.tv_school_name_title);
        mTv_teacher_name_content = bindView(R.id.tv_chargename_content);
        mmTv_school_name_content = bindView(R.id.tv_school_name_content);
        mTv_lesson_abstract = bindView(R.id.tv_lesson_abstract);
        mTv_charge_abstract = bindView(R.id.tv_charge_abstract);
        mTv_school_abstract = bindView(R.id.tv_school_abstract);
        mTv_school_abstract = bindView(R.id.tv_school_abstract);
        mIv_School_icon_title = bindView(R.id.ic_school);
        mIv_charge_icon = bindView(R.id.iv_charge_img);
        mIv_school_icon = bindView(R.id.iv_school_img);
        mIv_charge_icon = bindView(R.id.iv_charge_img);
        mIv_school_icon = bindView(R.id.iv_school_img);

        bindViewWithClick(R.id.bt_back_about);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back_about:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_prestigious_about_lesson);
        initData();
    }

}
