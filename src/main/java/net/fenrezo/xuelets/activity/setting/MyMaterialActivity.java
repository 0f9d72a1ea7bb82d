/*
 * Lists the teaching materials (books) of the logged-in user and lets them be added, edited,
 * deleted, made main or chosen. The list comes either from a "books" extra, shown only for
 * picking, or from the server through getMyMaterials, which rebuilds every row each time it loads.
 * Deleting and modifying call the server and then reload the list whether they succeed or fail.
 * Child screens are started with request codes 9 and 10, and their results come back through
 * onActivityResult. The chosen book id goes back to the caller under "newbookid" with result code
 * 1.
 */
package net.fenrezo.xuelets.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Book;
import net.fenrezo.xuelets.model.re.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.view.MyMaterialView;

/**
 * Acts as the listener of every row it creates, so edit, set-main and select taps on a row arrive
 * at the three callbacks at the end.
 */
public class MyMaterialActivity extends BaseActivity implements MyMaterialView.MyMaterialViewListener {
    private TextView title;
    private TextView title_right;
    private TextView title_left;
    private ImageButton title_left_btn;
    private View v_material_add;
    private View v_material_add_blank;

    /**
     * Container of the MyMaterialView rows; it is cleared before each rebuild so rows do not pile
     * up across reloads.
     */
    LinearLayout material_items;

    /**
     * Layout id of the calling screen, read from the intent; it picks the title bar buttons,
     * whether rows get selection marks and what the left button returns.
     */
    int from;
    /**
     * The launching intent, kept so the result can be sent back on it with "newbookid" added.
     */
    private Intent intent;
    /**
     * Books passed in by the caller; when non-empty the screen shows only these for picking and
     * skips the server load.
     */
    private ArrayList<M_Book> mBooks;
    /**
     * Id of the book to preselect; replaced by the "bookid" extra in initParams.
     */
    String bookid = "";

    /**
     * Last server response, kept even when it was not a success; the right title button checks it
     * before moving on.
     */
    RE_GetMaterialsByUserid books = null;
    /**
     * Row currently marked selected, or null; its book id is what the left button returns.
     */
    MyMaterialView selectedMaterialView = null;

    /**
     * Asks the server to remove a material for the duty id, then reloads the list after either
     * outcome so it matches the server; a toast appears only on failure.
     */
    private void deleteMaterial(String dutyid, String materialid, String ismain) {
        displayLoadingDlg("删除中...");
        XLApiHelper.getInstance(this).deleteMaterialForUser(dutyid, materialid, ismain, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                getMyMaterials(XLLoginHelper.getInstance().getDutyId());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("删除失败");
                getMyMaterials(XLLoginHelper.getInstance().getDutyId());
            }
        });
    }

    /**
     * Loads the user's materials and rebuilds the rows. Rows are replaced only when the response
     * is non-null, its state is "1" and it has a book list; otherwise the old rows stay on screen,
     * though books still takes the new response. On failure only the dialog is closed.
     */
    final void getMyMaterials(String dutyid) {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getMaterialsByUserid(dutyid, new ReqCallBack<RE_GetMaterialsByUserid>() {
            @Override
            public void onReqSuccess(RE_GetMaterialsByUserid result) {
                dismissLoadingDlg();
                books = result;
                if (result != null && "1".equals(result.getState()) && result.getBooks() != null) {
                    material_items.removeAllViews();
                    // Reset before the loop because the previously selected row has just been
                    // removed from the container.
                    selectedMaterialView = null;
                    for (M_Book b : result.getBooks()) {
                        MyMaterialView v = MyMaterialView.create(MyMaterialActivity.this, b);
                        v.setListener(MyMaterialActivity.this);
                        // Selection marks are set only when opened with from
                        // R.layout.activity_change_material; other callers get rows with no selection
                        // state set.
                        if (from == R.layout.activity_change_material) {
                            // A main book is marked and becomes the current selection unless a
                            // row matching the passed bookid came earlier. A row matching the
                            // passed bookid later takes over as the current selection.
                            if (b.getIsMain()) {
                                if (selectedMaterialView == null) {
                                    selectedMaterialView = v;
                                    v.setSelected(true);
                                } else v.setSelected(false);
                            } else if (bookid.equals(b.getBookid())) {
                                if (selectedMaterialView != null) selectedMaterialView.setSelected(false);
                                v.setSelected(true);
                                selectedMaterialView = v;
                            } else v.setSelected(false);
                        }
                        material_items.addView(v);
                    }
                    // Shows the scroll list when at least one row was added, otherwise the
                    // description label; an empty book list takes the second branch.
                    if (material_items.getChildCount() > 0) {
                        findViewById(R.id.lblDescription).setVisibility(View.GONE);
                        findViewById(R.id.scrollView3).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.scrollView3).setVisibility(View.GONE);
                        findViewById(R.id.lblDescription).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
            }
        });
    }

    /**
     * Sends a change for one of the user's books and reloads the list after either outcome.
     * onSetMainClick calls it with an empty name and ismain "1".
     */
    private void modify(String dutyid, String name, String bookid, String ismain) {
        displayLoadingDlg("修改中...");
        XLApiHelper.getInstance(this).modifyMaterialForUser(dutyid, name, bookid, ismain, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("修改成功");
                dismissLoadingDlg();
                getMyMaterials(XLLoginHelper.getInstance().getDutyId());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("修改失败");
                dismissLoadingDlg();
                getMyMaterials(XLLoginHelper.getInstance().getDutyId());
            }
        });
    }

    /**
     * Starts this screen for a result, passing the caller's layout id and the book id to
     * preselect; the list will then come from the server.
     */
    public static void show(Activity context, int requestcode, int from, String bookid) {
        Intent intent = new Intent();
        intent.putExtra("from", from);
        intent.putExtra("bookid", bookid);
        show(context, requestcode, intent, MyMaterialActivity.class);
    }

    /**
     * Same as above, but also passes the books to pick from, which makes onCreate show them in
     * pick-only mode instead of loading.
     */
    public static void show(Activity context, int requestcode, int from, String bookid, ArrayList<M_Book> books) {
        Intent intent = new Intent();
        intent.putExtra("from", from);
        intent.putExtra("bookid", bookid);
        intent.putParcelableArrayListExtra("books", books);
        show(context, requestcode, intent, MyMaterialActivity.class);
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        // "from" tells which screen opened this one and decides the title bar buttons
        from = intent.getIntExtra("from", R.layout.ac_login_style3);
        bookid = intent.getStringExtra("bookid");
        mBooks = intent.getParcelableArrayListExtra("books");
    }

    @Override
    protected void initViews() {
        title = bindView(R.id.tv_title);
        material_items = bindView(R.id.material_items);
        title_left = bindViewWithClick(R.id.title_bar_left);
        title_left_btn = bindViewWithClick(R.id.ib_title_bar_left);
        title_left_btn.setImageResource(R.mipmap.arrow_white_left);
        title_right = bindViewWithClick(R.id.title_bar_right);
        v_material_add_blank = (View) bindViewWithClick(R.id.v_material_add_blank);
        v_material_add = (View) bindViewWithClick(R.id.v_material_add);


        title.setVisibility(View.VISIBLE);
        title.setText("设置科目与教材");
        // R.layout.ac_login_style3 (also the value used when "from" is absent) shows only the right
        // button. R.layout.activity_change_material shows only the left one, which returns the
        // selection. Any other value shows both.
        switch (from) {
            case R.layout.ac_login_style3:
                title_right.setVisibility(View.VISIBLE);
                title_right.setText(R.string.title_next);
                break;
            case R.layout.activity_change_material:
                title_left.setVisibility(View.VISIBLE);
                title_left.setText(R.string.title_back);
                break;

            default:
                title_left.setVisibility(View.VISIBLE);
                title_right.setVisibility(View.VISIBLE);
                title_left.setText(R.string.title_back);
                title_right.setText(R.string.title_next);
                break;
        }

    }

    /**
     * Request 9 is the class screen started from the right title button, and result 1 from it
     * opens the main screen and closes this one. Request 10 is the edit screen: RESULT_OK there
     * means delete the returned material, and 1 means reload the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
                switch (resultCode) {
                    case 1:
                        MainActivity.show(this, 2, R.layout.ac_main, false);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                switch (resultCode) {
                    // The material id and main flag to delete are read back from `data`.
                    case RESULT_OK:
                        deleteMaterial(XLLoginHelper.getInstance().getDutyId(), data.getStringExtra("materialid"),data.getStringExtra("ismain"));
                        break;
                    case 1:
                        getMyMaterials(XLLoginHelper.getInstance().getDutyId());
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
            case R.id.ib_title_bar_left:
                // With from R.layout.activity_change_material the selected book id goes back as
                // "newbookid" with result 1, on the launching intent itself. Every other caller gets
                // RESULT_CANCELED.
                if (from == R.layout.activity_change_material) {
                    if (selectedMaterialView != null)
                        intent.putExtra("newbookid", selectedMaterialView.getBook().getBookid());
                    setResult(1, intent);
                } else setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_bar_right:
                // Moving on needs at least one book with at least one marked main; a null response
                // or a null list counts as no books.
                if (books == null || books.getBooks() == null || books.getBooks().size() == 0) {
                    showToast("请先添加教材");
                    break;
                }
                boolean isMain = false;
                // Scans every book with no early exit; a single main book is enough to pass.
                for (M_Book b : books.getBooks()) if (b.getIsMain()) isMain = true;
                if (!isMain) showToast("请先设置主授科目");
                else MyClassActivity.show(this, 9, R.layout.ac_set_material);
                break;
            case R.id.v_material_add:
                // Both add buttons open an empty edit screen under request 10; they differ only in
                // the last flag, "0" here and "1" for the blank add.
                EditMaterialActivity.show(this, 10, "", "", "", "", "0");
                break;
            case R.id.v_material_add_blank:
                EditMaterialActivity.show(this, 10, "", "", "", "", "1");
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * With passed-in books the pick-only list is built from them; otherwise the list is fetched
     * for the logged-in duty id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_set_material);
        if (mBooks != null && mBooks.size() > 0) setLessonSyncUI();
        else getMyMaterials(XLLoginHelper.getInstance().getDutyId());
    }

    /**
     * Pick-only mode: only the arrow button stays in the title bar, the add buttons are hidden and
     * each row is put in lesson-sync mode. Only a row whose book id equals bookid is marked;
     * unlike getMyMaterials, the main book gets no mark and other rows get no setSelected call.
     */
    private void setLessonSyncUI(){
        title_left_btn.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.GONE);
        title_right.setVisibility(View.GONE);
        title.setText("教材选择");
        v_material_add_blank.setVisibility(View.GONE);
        v_material_add.setVisibility(View.GONE);
        material_items.removeAllViews();
        for (M_Book b : mBooks) {
            MyMaterialView v = MyMaterialView.create(MyMaterialActivity.this, b);
            v.setListener(MyMaterialActivity.this);
            v.setLessonSync(true);
            if (bookid.equals(b.getBookid())) {
                // If several rows match bookid, the last one stays selected.
                if (selectedMaterialView != null) selectedMaterialView.setSelected(false);
                v.setSelected(true);
                selectedMaterialView = v;
            }
            material_items.addView(v);
        }
    }

    @Override
    public void onEditClick(MyMaterialView v) {
        EditMaterialActivity.show(this, 10,
                v.getBook().getBookid(),
                v.getBook().getBookname(),
                v.getBook().getSubjectid(),
                v.getBook().getSubjectname(),
                v.getBook().getIsMain() ? "1" : "0");
    }

    @Override
    public void onSetMainClick(MyMaterialView v) {
        modify(XLLoginHelper.getInstance().getDutyId(), "", v.getBook().getBookid(), "1");
    }

    /**
     * Returns this row's book id at once as "newbookid" with result 1 and closes, whatever the
     * value of from.
     */
    @Override
    public void onSetSelectedClick(MyMaterialView v) {
        selectedMaterialView = v;
        intent.putExtra("newbookid", v.getBook().getBookid());
        setResult(1, intent);
        finish();
    }
}
