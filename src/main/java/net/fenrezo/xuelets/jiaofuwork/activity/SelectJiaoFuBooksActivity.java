/*
 * Lets the user pick supplementary books for a given book and saves the choice. A caller opens it
 * through start for a result, passing the book id and the candidate books. SelectJiaoFuBooksLayout
 * renders the books and reports the chosen ids back through onSelect. onSelect sends them with
 * setDefExtBook; on success it returns the id list under "INTENT_KEY_JIAOFU_BOOKS" with RESULT_OK
 * and closes.
 */
package net.fenrezo.xuelets.jiaofuwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ListUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetSupplementaryBooks.GetSupplementaryBooksDTO;
import net.fenrezo.xuelets.jiaofuwork.view.SelectJiaoFuBooksLayout;

public class SelectJiaoFuBooksActivity extends XLBaseActivity implements SelectJiaoFuBooksLayout.IJiaoFuSelectListener {

    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_BOOK_LIST = "PARAM_BOOK_LIST";
    private String mBookId;
    private ArrayList<GetSupplementaryBooksDTO> mBookList;

    public static void start(Activity context, String bookId, ArrayList<GetSupplementaryBooksDTO> bookList, int requestCode) {
        Intent intent = new Intent(context, SelectJiaoFuBooksActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        // Passed as a Serializable extra, so the DTO type must be serializable for the intent to
        // carry it.
        intent.putExtra(PARAM_BOOK_LIST, bookList);
        context.startActivityForResult(intent, requestCode);
        // Entry transition, matched by alphaTransOut in finish.
        alphaTrans(context);
    }

    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_jiaofu_books);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        // Unchecked cast back to the list type put in by start.
        mBookList = (ArrayList<GetSupplementaryBooksDTO>) getIntent().getSerializableExtra(PARAM_BOOK_LIST);
    }

    @Override
    protected void initViews() {
        SelectJiaoFuBooksLayout layout = bindView(R.id.ll_jiaoFuSelect_List);
        layout.setSelectListener(this);
        layout.bindData(mBookList);
        registerRootViewClickFinish();
    }

    @Override
    public void onSelect(Set<String> selectedIds) {
        // An empty selection returns without a request and leaves the screen open.
        ArrayList<String> bookIdList = ListUtil.convert2List(selectedIds);
        if (CommonUtil.isEmpty(bookIdList)) {
            return;
        }

        displayLoadingDlg("正在设置...");
        Api.ready.setDefExtBook(mBookId, bookIdList).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("设置成功");
                Intent intent = new Intent();
                // The caller reads the saved ids back under this key in its activity result.
                intent.putStringArrayListExtra("INTENT_KEY_JIAOFU_BOOKS", bookIdList);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                dismissLoadingDlg();
                // On failure the screen stays open, so the user can select again and retry.
                ToastUtil.xToast(errCode, "设置失败");
            }
        });
    }
}
