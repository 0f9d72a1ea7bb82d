/*
 * Shows the about page for one class. The eliteId passed in the intent is sent to XLApiHelper, and
 * the returned info fills the teacher and school names, three abstracts and three images.
 * initParams reads the id and initViews binds the views; onCreate then sets the layout and starts
 * the request, so the views are bound before any response is handled.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_EliteSchoolInfo;
import net.fenrezo.xuelets.model.re.RE_GetAboutEliteSchool;

public class PrestigiousAboutSchoolActivity extends BaseActivity {

    public static final String TAG = "关于课堂页面";
    private String eliteId;
    TextView mTv_lesson_abstract, mTv_charge_abstract, mTv_school_abstract;
    ImageView mIv_charge_icon, mIv_school_icon;
    TextView mTv_teacher_name_title, mTv_teacher_name_content, mTv_school_name_title, mmTv_school_name_content;
    ImageView mIv_School_icon_title;

    /**
     * A loading dialog covers the request and is dismissed on both success and failure. A failure
     * shows nothing else and leaves the views empty.
     */
    private void getAboutEliteSchool(String eliteId) {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getAboutEliteSchool(eliteId, new ReqCallBack<RE_GetAboutEliteSchool>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_GetAboutEliteSchool school) {

                dismissLoadingDlg();
                M_EliteSchoolInfo eliteSchoolInfo = school.getEliteSchoolInfo();
                // If the response carries no info, every view keeps its layout default.
                if (eliteSchoolInfo != null) {
                    // The charge name and school name each fill both a title view and a content
                    // view.
                    mTv_teacher_name_title.setText(eliteSchoolInfo.getChargeName());
                    mTv_school_name_title.setText(eliteSchoolInfo.getSchoolName());
                    mTv_teacher_name_content.setText(eliteSchoolInfo.getChargeName());
                    mmTv_school_name_content.setText(eliteSchoolInfo.getSchoolName());
                    mTv_lesson_abstract.setText(eliteSchoolInfo.getClassAbstract());
                    mTv_charge_abstract.setText(eliteSchoolInfo.getChargeAbstract());
                    mTv_school_abstract.setText(eliteSchoolInfo.getSchoolAbstract());

                    // The school image is loaded into two views: the school icon and the title
                    // icon.
                    ImageLoadManager.getInstance(PrestigiousAboutSchoolActivity.this).loadImage(mIv_charge_icon,eliteSchoolInfo.getChargeImg());
                    ImageLoadManager.getInstance(PrestigiousAboutSchoolActivity.this).loadImage(mIv_school_icon,eliteSchoolInfo.getSchoolImg());
                    ImageLoadManager.getInstance(PrestigiousAboutSchoolActivity.this).loadImage(mIv_School_icon_title,eliteSchoolInfo.getSchoolImg());

                }
            }
        });

    }

    private void initData() {
        getAboutEliteSchool(eliteId);
    }

    /**
     * Puts the id under "eliteId", the key initParams reads back.
     */
    public static void show(Activity context, int requestCode,String eliteId) {
        Intent intent = new Intent();
        intent.putExtra("eliteId",eliteId);
        show(context, requestCode, intent, PrestigiousAboutSchoolActivity.class);
    }

    @Override
    protected void initParams() {
        // Without extras, eliteId stays null and the request is still sent with null.
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            eliteId = (String) extras.get("eliteId");
        }
    }

    @Override
    protected void initViews() {
        bindView(R.id.title_tv);
        mTv_teacher_name_title = bindView(R.id.tv_teacher_name_title);
        mTv_school_name_title = bindView(R.id.tv_school_name_title);
        mTv_teacher_name_content = bindView(R.id.tv_teacher_name_content);
        mmTv_school_name_content = bindView(R.id.tv_school_name_content);
        mTv_lesson_abstract = bindView(R.id.tv_lesson_abstract);
        mTv_charge_abstract = bindView(R.id.tv_charge_abstract);
        mTv_school_abstract = bindView(R.id.tv_school_abstract);
        mTv_school_abstract = bindView(R.id.tv_school_abstract);
        mIv_School_icon_title = bindView(R.id.iv_School_icon_title);
        mIv_charge_icon = bindView(R.id.iv_charge_icon);
        mIv_school_icon = bindView(R.id.iv_school_icon);
        mIv_charge_icon = bindView(R.id.iv_charge_icon);
        mIv_school_icon = bindView(R.id.iv_school_icon);
        bindViewWithClick(R.id.back);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled, and it simply closes the page.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prestigious_about_school);
        // The request starts only after the layout is set, because its callback writes into the
        // views bound from it.
        initData();
    }
}
