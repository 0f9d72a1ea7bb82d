/*
 * Lets the user pick one textbook for a course, browsing by grade. Loaded grades that have books
 * become GradeForAddView rows. Checking a grade rebuilds the textbook list with its books, and
 * checking a textbook records it as the choice. The incoming "materialid" checks the earlier
 * choice in the first rebuild that contains it, then is cleared so later grade switches do not
 * recheck it. "Done" returns the checked book's id and name under result code 1, and "cancel"
 * returns RESULT_CANCELED.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.homework.model.M_Grade;
import net.fenrezo.xuelets.homework.model.RE_GetMaterialsByCourse;
import net.fenrezo.xuelets.ui.widget.custom.GradeForAddView;
import net.fenrezo.xuelets.ui.widget.custom.MaterialForSelectView;
import net.fenrezo.xuelets.utils.Api;

public class SelectMaterialActivity extends XLBaseActivity implements GradeForAddView.GradeForAddViewListener, MaterialForSelectView.MaterialForSelectViewListener {

    private TextView title, title_left, title_right;
    private LinearLayout material_items, grade_items;
    private String courseid;
    private String materialid;
    private Intent intent;

    /**
     * Textbook row last checked; "done" returns it only while it is still checked.
     */
    private MaterialForSelectView checkMaterial = null;    //被选选中的教材
    /**
     * Grade row whose books currently fill material_items.
     */
    private GradeForAddView checkGrade = null;//被选中的年级

    public static void show(Activity activity, int requestCode, String courseid, String materialid) {
        Intent intent = new Intent();
        intent.putExtra("courseid", courseid);
        intent.putExtra("materialid", materialid);
        show(activity, requestCode, intent, SelectMaterialActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_select_material);
        // Loads the grades and books for the course id read from the extras.
        getMaterials(courseid);
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        courseid = intent.getStringExtra("courseid");
        materialid = intent.getStringExtra("materialid");
        // Normalized to "" so the equals checks below never see null; "" also means nothing is
        // preselected.
        if (materialid == null) materialid = "";
    }

    @Override
    protected void initViews() {
        title = bindView(R.id.title_text);
        title_left = bindViewWithClick(R.id.title_left_text);
        title_right = bindViewWithClick(R.id.title_right_text);
        title.setText("选择教材");
        title_left.setVisibility(View.VISIBLE);
        title_left.setText("取消");
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("完成");
        material_items = bindView(R.id.material_items);
        grade_items = bindView(R.id.grade_items);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_text:
                setResult(RESULT_CANCELED);
                finish();    //保持原内容
                break;
            case R.id.title_right_text:
                // With no checked textbook, "done" does nothing and shows no message.
                if (checkMaterial != null && checkMaterial.isChecked()) {
                    intent.putExtra("materialid", checkMaterial.getBook().getBookid());
                    intent.putExtra("materialname", checkMaterial.getBook().getBookname());
                    setResult(1, intent);
                    finish();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    //获取教材
    private void getMaterials(String subject) {
        displayLoadingDlg("加载中...");
        Api.ready.getMaterialsByCourse(subject).request(new ReqCallBack<RE_GetMaterialsByCourse>() {
            @Override
            public void onReqSuccess(RE_GetMaterialsByCourse result) {
                dismissLoadingDlg();
                // Grades with a null or empty book list get no row at all.
                grade_items.removeAllViews();
                for (M_Grade grade : result.getGrades()) {
                    List<M_Book> books = grade.getBooks();
                    if (books != null && !books.isEmpty()) {
                        GradeForAddView view = GradeForAddView.create(SelectMaterialActivity.this, grade);
                        view.setListener(SelectMaterialActivity.this);
                        grade_items.addView(view);
                        // The first grade row added while checkGrade is still null is checked by
                        // default.
                        if (checkGrade == null) {
                            //默认选中第一个年级
                            view.setChecked(true);
                        }

                        //对于编辑状态，需要选中原选过的教材
                        for (M_Book book : books) {
                            if (materialid.equals(book.getBookid())) {
                                view.onClick(view);
                            }
                        }
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showToast("加载失败");
                dismissLoadingDlg();
            }
        });
    }

    @Override
    public void onCheckedChanged(GradeForAddView view, boolean isChecked) {

        if (checkGrade != null && checkGrade != view) {
            checkGrade.setChecked(false);
        }
        // The textbook list is emptied on every grade change, including an uncheck, which leaves
        // the list empty.
        material_items.removeAllViews();
        if (isChecked) {
            checkGrade = view;
            // Switching grades drops the textbook choice, so "done" needs a new pick.
            if (checkMaterial != null) {    //切换年级后取消选中教材
                checkMaterial.setChecked(false);
                checkMaterial = null;
            }
            List<M_Book> books = view.getGrade().getBooks();
            for (M_Book book : books) {
                MaterialForSelectView material = MaterialForSelectView.create(this, book);
                material.setListener(this);
                material_items.addView(material);
                if (materialid.equals(book.getBookid())) {
                    material.setChecked(true);
                    checkMaterial = material;
                    // Cleared after the first match. For example, if the incoming id is in grade
                    // 2, opening grade 2 checks it; after switching to grade 3 and back, the same
                    // book shows unchecked.
                    materialid = "";
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(MaterialForSelectView view, boolean isChecked) {

        if (checkMaterial != null && checkMaterial != view) {
            checkMaterial.setChecked(false);
        }
        if (isChecked) {
            checkMaterial = view;
        }
    }
}
