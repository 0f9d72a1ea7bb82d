/*
 * Lets the user pick one teaching material (book) for a course, grouped by grade, and returns its
 * id and name. getMaterials loads the grades for the passed courseid and adds a GradeForAddView
 * for each grade that has books. It also fires the click handler of the grade that holds the
 * preset materialid. Checking a grade rebuilds material_items with one MaterialForSelectView per
 * book, checking the preset book once. The material callback keeps a single book checked. The done
 * button returns materialid and materialname in the received intent with result code 1.
 */
package net.fenrezo.xuelets.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Book;
import net.fenrezo.xuelets.model.M_Grade;
import net.fenrezo.xuelets.model.re.RE_GetMaterialsByCourse;
import net.fenrezo.xuelets.view.GradeForAddView;
import net.fenrezo.xuelets.view.GradeForAddView.GradeForAddViewListener;
import net.fenrezo.xuelets.view.MaterialForSelectView;
import net.fenrezo.xuelets.view.MaterialForSelectView.MaterialForSelectViewListener;

import java.util.List;

public class SelectMaterialActivity extends BaseActivity implements GradeForAddViewListener, MaterialForSelectViewListener {
    private TextView title_right;
    private TextView title;
    private TextView title_left;
    private LinearLayout material_items;
    LinearLayout grade_items;
    /**
     * The launch intent, reused as the result intent in onClick.
     */
    private Intent intent;
    private String courseid;
    /**
     * Preset book id to preselect. It is emptied once applied, so later grade switches do not
     * check that book again.
     */
    String materialid;

    /**
     * The single checked material view. It is dropped when a grade is checked.
     */
    private MaterialForSelectView checkMaterial=null;
    GradeForAddView checkGrade=null;

    @Override
    protected void initParams() {
        intent=getIntent();
        courseid=intent.getStringExtra("courseid");
        materialid=intent.getStringExtra("materialid");
        // Replacing null lets materialid.equals run in both callbacks without a null check.
        if(materialid==null) materialid="";
    }

    @Override
    protected void initViews() {
        title=(TextView) bindView(R.id.title);
        title_left=(TextView)bindViewWithClick(R.id.title_left);
        title_right=(TextView)bindViewWithClick(R.id.title_right);

        title.setText("选择教材");
        title_left.setVisibility(View.VISIBLE);
        title_left.setText("取消");
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("完成");
        material_items=(LinearLayout)bindView(R.id.material_items);
        grade_items=(LinearLayout)bindView(R.id.grade_items);
    }

    /**
     * Both values go into the intent as extras for initParams. materialid may be null, in which
     * case initParams replaces it.
     */
    public static void show(Activity activity, int requestCode, String courseId,String materialid) {
        Intent intent =new Intent();
        intent.putExtra("courseid", courseId);
        intent.putExtra("materialid",materialid);
        show(activity, requestCode, intent, SelectMaterialActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_material);
        getMaterials(courseid);
    }

    private void getMaterials(final String courseid){
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(SelectMaterialActivity.this).getMaterialsByCourse(courseid,
                new ReqCallBack<RE_GetMaterialsByCourse>() {
                    @Override
                    public void onReqSuccess(RE_GetMaterialsByCourse result) {
                        dismissLoadingDlg();
                        grade_items.removeAllViews();
                        for (M_Grade grade : result.getGrades()) {
                            List<M_Book> books=grade.getBooks();
                            // Grades with no books get no view at all.
                            if(books!=null&&!books.isEmpty()){
                                GradeForAddView cache = GradeForAddView.create(SelectMaterialActivity.this, grade);
                                cache.setListener(SelectMaterialActivity.this);
                                grade_items.addView(cache);
                                // checkGrade is assigned only in onCheckedChanged, so this
                                // requests a check for each grade until that callback has recorded
                                // one.
                                if (checkGrade == null) {
                                    cache.setChecked(true);
                                }
                                // select the grade that holds the preselected material
                                for (M_Book book : books) {
                                    if(materialid.equals(book.getBookid())){
                                        // Calls the grade view's own click handler with itself as
                                        // the view. This happens once for each book in this grade
                                        // that matches materialid.
                                        cache.onClick(cache);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Shows fixed text and ignores errorMsg.
                        showToast("加载失败");
                        dismissLoadingDlg();
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right:
                // With no checked material the tap is ignored and no message appears.
                if(checkMaterial!=null&&checkMaterial.isChecked()){
                    intent.putExtra("materialid",checkMaterial.getBook().getBookid());
                    intent.putExtra("materialname",checkMaterial.getBook().getBookname());
                    setResult(1,this.intent);
                    finish();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Unchecks the previous grade and always empties material_items. Only a check rebuilds the
     * list, after first dropping the old material choice. An uncheck leaves the list empty.
     */
    @Override
    public void onCheckedChanged(GradeForAddView selectView, boolean isChecked) {
        if(checkGrade!=null&&checkGrade!=selectView){
            checkGrade.setChecked(false);
        }
        material_items.removeAllViews();
        if(isChecked) {
            checkGrade = selectView;
            if(checkMaterial!=null){
                checkMaterial.setChecked(false);
                checkMaterial=null;
            }
            for (M_Book book : selectView.getGrade().getBooks()) {
                MaterialForSelectView cache = MaterialForSelectView.create(SelectMaterialActivity.this, book);
                cache.setListener(SelectMaterialActivity.this);
                material_items.addView(cache);
                // A match checks that book and clears materialid, so the preset applies to the
                // first list built with it. Example: if the preset book is in grade A, checking A
                // checks it; switching away and back to A then shows nothing checked.
                if(materialid.equals(book.getBookid())){
                    cache.setChecked(true);
                    checkMaterial=cache;
                    materialid="";
                }
            }
        }
    }

    /**
     * Keeps one material checked by unchecking the previous view. An uncheck leaves checkMaterial
     * pointing at that view, which is why onClick also tests isChecked.
     */
    @Override
    public void onCheckedChanged(MaterialForSelectView selectView, boolean isChecked) {
        if(checkMaterial!=null&&checkMaterial!=selectView){
            checkMaterial.setChecked(false);
        }
        if(isChecked) {
            checkMaterial=selectView;
        }
    }
}
