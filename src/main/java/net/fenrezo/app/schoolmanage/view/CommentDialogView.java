/*
 * Full-width comment dialog that lists preset remarks and editable entries; a tap leaves only the
 * tapped row checked. Tapping a row also shows or hides the keyboard. The confirm button passes
 * the checked row's text to the ISubmitInterface set by the caller, and the cancel button
 * dismisses the dialog. Rows of type 0 submit their stored content, and rows of type 1 submit what
 * is typed in their et_comment field.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.CommentDialogAdapter;
import net.fenrezo.app.schoolmanage.model.CommentDialogModel;

public class CommentDialogView extends XLDialog implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvHint;
    private RecyclerView mRvDialog;
    private CommentDialogAdapter mDialogAdapter;
    private ISubmitInterface mSubmitInterface;

    /**
     * 设置标题 与占位符
     *
     * @param title
     */
    public void setCommentTitle(String title) {
        this.mTvTitle.setText(title);
    }

    public void setCommentHint(String hint) {
        this.mTvHint.setText(hint);
    }


    /**
     * 设置列表数据
     *
     * @param data
     */
    public void clearAndAddAll(List<CommentDialogModel> data) {
        mDialogAdapter.clearAndAddAll(data);
    }

    public void add(CommentDialogModel data) {
        mDialogAdapter.add(data);
    }

    public void setSubmitInterface(ISubmitInterface submitInterface) {
        this.mSubmitInterface = submitInterface;
    }

    public CommentDialogView(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.layout_dialog_comment);
        // The width is changed on the window's own attributes so the dialog spans the full screen
        // width.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);
        initView();

    }

    public void initView() {
        mTvTitle = findViewById(R.id.tv_comment_title);
        mTvHint = findViewById(R.id.tv_comment_hint);
        mRvDialog = findViewById(R.id.rv_comment_dialog);
        findViewById(R.id.tv_comment_cancle).setOnClickListener(this);
        findViewById(R.id.tv_comment_sure).setOnClickListener(this);
        mRvDialog.setLayoutManager(new LinearLayoutManager(getContext()));
        mDialogAdapter = new CommentDialogAdapter();
        mDialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommentDialogModel model = mDialogAdapter.getItem(position);
                // Clearing every row before checking the tapped one keeps the selection to a
                // single row.
                for (CommentDialogModel item : mDialogAdapter.getData()) {
                    item.isCheck = false;
                }
                model.isCheck = true;
                if (model.type == 1) {
                    SoftKeyboardUtil.showKeyboard(view.getContext(), view.findViewById(R.id.et_comment));
                } else {
                    SoftKeyboardUtil.hideSoftKeyboard(view.getContext(), getCurrentFocus());
                }
                // Rebinds all rows so the cleared checks are redrawn, not only the tapped row.
                mDialogAdapter.notifyDataSetChanged();
            }
        });
        mDialogAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child click on the edit field inside a row is forwarded to the item listener
                // above, so tapping into a row's field also checks that row.
                if (view.getId() == R.id.et_comment && adapter.getOnItemClickListener() != null) {
                    adapter.getOnItemClickListener().onItemClick(adapter, view, position);
                }
            }
        });
        mRvDialog.setAdapter(mDialogAdapter);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_comment_cancle) {
            dismiss();
        } else if (id == R.id.tv_comment_sure) {
            submit();
        }
    }

    private void submit() {
        // Without a callback, or with an empty list, the confirm button does nothing. Nothing in
        // this method dismisses the dialog.
        if (mSubmitInterface == null) {
            return;
        }
        List<CommentDialogModel> datalist = mDialogAdapter.getData();
        if (CommonUtil.isEmpty(datalist)) {
            return;
        }
        for (int i = 0; i < mDialogAdapter.getData().size(); i++) {
            CommentDialogModel model = datalist.get(i);
            // Only the first checked row is submitted, because the loop returns after handling it.
            if (model.isCheck) {
                if (model.type == 0) {
                    onSubmitClick(model.content);
                } else if (model.type == 1) {
                    // The typed text lives only in the row's view, so it is read from the laid-out
                    // child. If that row is off screen, the list scrolls to it and returns, and
                    // the user must press confirm again.
                    View itemView = mRvDialog.getLayoutManager().findViewByPosition(i);
                    if (itemView == null) {
                        mRvDialog.scrollToPosition(i);
                        return;
                    }
                    EditText editText = ((EditText) itemView.findViewById(R.id.et_comment));
                    onSubmitClick(editText.getText().toString());
                }
                return;
            }
        }

    }

    private void onSubmitClick(String text) {
        // Empty text shows a toast, and the callback is not called.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.toastBottom(getContext(), "请输入评语");
            return;
        }
        mSubmitInterface.submit(text);
    }


    /**
     * Receives the chosen comment text, which is never empty when called from this dialog.
     */
    public interface ISubmitInterface {
        void submit(String value);
    }


}
