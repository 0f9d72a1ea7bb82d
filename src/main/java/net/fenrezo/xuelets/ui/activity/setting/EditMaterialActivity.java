/*
 * Edits the course and teaching material tied to the current user's duty. The caller passes the
 * material and course ids and names plus an ismain flag. Picking a course (request 12) or a
 * material (request 13) opens picker screens; their results update the fields and call freshView,
 * which greys or locks rows and enables save. Save sends the old and new material ids to the
 * server through modify and finishes with result 1. The delete button asks for confirmation first
 * (request 17) and, once confirmed, returns RESULT_OK with the launching intent.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.dialog.DialogActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.Api;

public class EditMaterialActivity extends XLBaseActivity {

    private String ismain;
    private String courseid = "";
    private String materialid = "";
    private TextView title;
    private TextView title_left;
    private TextView course;
    private TextView material;
    private ImageButton title_right;
    private Intent intent;
    private String coursename;
    private String materialname;
    /**
     * Material id the screen was opened with. It is compared against materialid to tell add,
     * change and no-change apart, and it is sent to the server as the id being replaced.
     */
    private String oldmaterialid = "";
    private View material_click;
    private View course_click;
    private TextView course_label;
    private TextView material_label;
    private Button save;

    public static void show(Activity activity, int requestCode, String materialid,
                            String materialname, String courseid, String coursename, String ismain) {
        Intent intent = new Intent();
        intent.putExtra("materialid", materialid);
        intent.putExtra("materialname", materialname);
        intent.putExtra("courseid", courseid);
        intent.putExtra("coursename", coursename);
        intent.putExtra("ismain", ismain);
        show(activity, requestCode, intent, EditMaterialActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_edit_material);
    }

    @Override
    protected void initParams() {
        // Kept in a field because the delete result hands this same intent, with its original
        // extras, back to the caller.
        intent = getIntent();
        oldmaterialid = intent.getStringExtra("materialid");
        // Both ids start equal, so an unchanged selection can be told apart from a new one.
        materialid = oldmaterialid;
        materialname = intent.getStringExtra("materialname");
        coursename = intent.getStringExtra("coursename");
        ismain = intent.getStringExtra("ismain");
        courseid = intent.getStringExtra("courseid");
    }

    @Override
    protected void initViews() {
        title = (TextView) bindView(R.id.title_text);
        title_left = (TextView) bindViewWithClick(R.id.title_left_text);
        material_click = bindViewWithClick(R.id.material_click);
        course_click = bindViewWithClick(R.id.course_click);
        course = (TextView) bindView(R.id.course);
        material = (TextView) bindView(R.id.material);
        course_label = (TextView) bindView(R.id.course_label);
        material_label = (TextView) bindView(R.id.material_label);
        save = (Button) bindViewWithClick(R.id.save);
        course.setText(coursename);
        material.setText(materialname);
        title.setText("编辑科目与教材");
        title_left.setText("取消");
        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);
        // The delete button is set up only for an existing material and made visible only when
        // ismain is "0".
        if (!TextUtils.isEmpty(materialid)) {
            title_right = (ImageButton) bindViewWithClick(R.id.title_right_button);
            title_right.setImageResource(R.mipmap.delete_icon);
            if ("0".equals(ismain)) {
                title_right.setVisibility(View.VISIBLE);
            }
        }
        freshView();
    }

    /**
     * Recomputes row state from courseid and materialid. Example: with courseid "" and materialid
     * "", the material row is greyed and locked, the course row stays active and save is disabled.
     * After a course is picked, the material row unlocks. After a material is also picked, the
     * course row locks and save is enabled.
     */
    private void freshView() {
        if (TextUtils.equals(oldmaterialid, materialid)) {
            save.setEnabled(false);
        } else {
            save.setEnabled(true);
        }

        if (TextUtils.isEmpty(courseid)) {
            material.setTextColor(Color.parseColor("#eeeeee"));
            material_label.setTextColor(Color.parseColor("#eeeeee"));
            material_click.setClickable(false);
        } else {
            material.setTextColor(Color.parseColor("#555555"));
            material_label.setTextColor(Color.parseColor("#555555"));
            material_click.setClickable(true);
        }
        if (!TextUtils.isEmpty(materialid)) {
            course.setTextColor(Color.parseColor("#eeeeee"));
            course_label.setTextColor(Color.parseColor("#eeeeee"));
            course_click.setClickable(false);
        } else {
            course.setTextColor(Color.parseColor("#555555"));
            course_label.setTextColor(Color.parseColor("#555555"));
            course_click.setClickable(true);
        }
        // Save ends up enabled exactly when both a course id and a material id are set.
        if (TextUtils.isEmpty(courseid) || TextUtils.isEmpty(materialid)) {
            save.setEnabled(false);
        } else {
            save.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_click:
                // Once a material is set the course cannot change; the click only refreshes the
                // locked look.
                if (!TextUtils.isEmpty(materialid)) {
                    freshView();
                } else {
                    SelectCourseActivity.show(this, 12, courseid);
                }
                break;
            case R.id.material_click:
                // Without a course the material picker is not opened; the picker receives the
                // course id and the current material id.
                if (!TextUtils.isEmpty(courseid)) {
                    SelectMaterialActivity.show(this, 13, courseid, materialid);
                } else {
                    freshView();

                }
                // This case also forwards the click to the base handler.
                super.onClick(v);
                break;
            case R.id.save:
                // With no material chosen, save does nothing; an unchanged material finishes with
                // result 1 and sends no request.
                if (!TextUtils.isEmpty(materialid)) {
                    if (!materialid.equals(oldmaterialid)) {
                        // The duty id from LoginManager is sent as the user id argument.
                        modify(LoginManager.getInstance().getDutyId(), oldmaterialid, materialid, ismain);
                    } else {
                        setResult(1);
                        finish();
                    }
                }
                break;
            case R.id.title_left_text:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_button:
                // Request code 17 routes the dialog's answer to the delete branch of
                // onActivityResult.
                DialogActivity.show(this, 17, "删除确认", "是否确认要删除？", "", "取消", -1, "删除", -1);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12:
                switch (resultCode) {
                    case 1:
                        // Both extras must be non-empty for the new course to be taken; otherwise
                        // the previous course stays.
                        String courseid_new = data.getStringExtra("courseid");
                        String coursename_new = data.getStringExtra("coursename");
                        if (!TextUtils.isEmpty(courseid_new) && !TextUtils.isEmpty(coursename_new)) {
                            courseid = courseid_new;
                            coursename = coursename_new;
                            course.setText(coursename);
                            freshView();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                switch (resultCode) {
                    case 1:
                        // Same rule for materials: id and name must both be non-empty, or the
                        // previous material stays.
                        String highlid_new = data.getStringExtra("materialid");
                        String highlname_new = data.getStringExtra("materialname");
                        if (!TextUtils.isEmpty(highlid_new) && !TextUtils.isEmpty(highlname_new)) {
                            materialid = highlid_new;
                            materialname = highlname_new;
                            material.setText(materialname);
                            freshView();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 17:
                switch (resultCode) {
                    // delete confirmed in the dialog
                    case 2:
                        // The returned intent is the one this screen was launched with, so the
                        // caller gets back the material and course extras it sent.
                        setResult(RESULT_OK, intent);
                        finish();
                        break;

                }
                break;
            default:
                break;
        }
    }

    private void modify(String mUserId, String oldmaterialid, String materialid, String mIsmain) {


        // An empty old id means a new material is being added rather than one replaced; the same
        // test picks the loading text and the toasts.
        if (TextUtils.isEmpty(oldmaterialid)) {
            displayLoadingDlg("添加中...");
        } else {
            displayLoadingDlg("修改中...");
        }

        Api.ready.modifyMaterialForUser(mUserId, oldmaterialid, materialid, mIsmain).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(oldmaterialid)) {
                    showToast("添加成功");
                } else {
                    showToast("修改成功");
                }
                dismissLoadingDlg();
                // Result 1 matches the code used by the no-change save path.
                setResult(1);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // A server message, when present, replaces the generic add or modify failure text,
                // and the screen stays open for another try.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    if (TextUtils.isEmpty(oldmaterialid)) {
                        showToast("添加失败");
                    } else {
                        showToast("修改失败");
                    }
                }
            }
        });

    }
}
