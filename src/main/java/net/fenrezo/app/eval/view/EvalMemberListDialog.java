/*
 * Shows a dialog with a title, a close icon and a list of evaluation members, all wired inside the
 * constructor, so a caller only builds it and shows it. The close icon dismisses the dialog. The
 * member list is filled once from the data passed in.
 */
package net.fenrezo.app.eval.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.eval.adapter.EvaDialogMemberAdapter;
import net.fenrezo.app.eval.model.EvalMemberDTO;
import net.fenrezo.app.schoolmanage.R;

public class EvalMemberListDialog extends XLDialog {

    private TextView mTvTitle;
    private ImageView mIvClose;

    private XLRecyclerView mXLRecyclerView;
    private EvaDialogMemberAdapter mAdapter;

    public EvalMemberListDialog(@NonNull Context context, String title, List<EvalMemberDTO> data) {
        super(context, R.style.dialog);
        setContentView(R.layout.sm_dialog_eval_explain_member_list);

        mTvTitle = (TextView) findViewById(R.id.tv_dialog_eval_member_list_title);
        mTvTitle.setText(title);

        mIvClose = (ImageView) findViewById(R.id.iv_dialog_eval_member_list_close);
        UIUtils.trySetRippleBg(mIvClose);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With null or empty data the constructor stops here, so the recycler view gets no adapter
        // and mXLRecyclerView and mAdapter stay null; only the title and the close icon work.
        if (CommonUtil.isEmpty(data)) {
            return;
        }

        mXLRecyclerView = (XLRecyclerView) findViewById(R.id.rv_dialog_eval_member_list);
        // Nested scrolling is switched off on the inner RecyclerView, so its scrolls are not
        // passed on to a nested-scrolling parent.
        mXLRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        mAdapter = new EvaDialogMemberAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mAdapter.addAll(data);

    }
}
