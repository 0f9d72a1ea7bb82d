/*
 * Shows a dialog-style screen where the user picks one preset comment or types their own, then
 * submits it for a lesson plan. initParams reads a type and a lesson plan id from the notify
 * params. bindDatas uses the type to choose both the title and the request that loads the preset
 * phrases. It turns the response into rows that end with one free-text row. Each row's isCheck
 * flag holds the single selection. submit reads the checked row and onSubmitClick posts its text,
 * closing with RESULT_OK on success.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.CommentDialogAdapter;
import net.fenrezo.app.schoolmanage.model.CommentDialogModel;
import net.fenrezo.app.schoolmanage.model.RE_CommentCopy;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

@Route("schoolmanage/comment")
public class CommentDialogActivity extends XLBaseNotifyActivity {

    private TextView mTvHint;
    private XLRecyclerView mRvDialog;
    private CommentDialogAdapter mDialogAdapter;
    private TextView mTvTitle;
    /**
     * Kept as a string: "1" selects the first title and request pair in bindDatas, and any other
     * value, null included, selects the second. It is also sent unchanged with the comment.
     */
    private String mType;
    private String mLessonPlanId;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_comment_dialog);
    }

    /**
     * alphaTransOut runs right after super.finish, so cancel, a root-view tap and a successful
     * submit all get the same exit handling.
     */
    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    @Override
    protected void initParams() {
        super.initParams();
        mType = getNotifyParam("type");
        mLessonPlanId = getNotifyParam("lessonPlanId");
    }

    @Override
    protected void initViews() {
        registerRootViewClickFinish();
        mTvTitle = findViewById(R.id.tv_comment_title);
        mTvHint = findViewById(R.id.tv_comment_hint);
        mRvDialog = findViewById(R.id.rv_comment_dialog);

        findViewById(R.id.tv_comment_cancle).setOnClickListener(this);
        findViewById(R.id.tv_comment_sure).setOnClickListener(this);

        mDialogAdapter = new CommentDialogAdapter();
        // Keeps a single selection by clearing every row, checking the tapped one, then redrawing
        // all rows. A type 1 row is the free-text row, so picking it shows the keyboard and
        // picking a preset hides it.
        mDialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommentDialogModel item = mDialogAdapter.getItem(position);
                for (CommentDialogModel model : mDialogAdapter.getData()) {
                    model.isCheck = false;
                }

                item.isCheck = true;
                if (item.type == 1) {
                    // When this call is forwarded from the child listener, view is the EditText
                    // itself. findViewById also matches a view's own id, so the lookup still finds
                    // the field.
                    SoftKeyboardUtil.showKeyboard(view.getContext(), view.findViewById(R.id.et_comment));
                } else {
                    SoftKeyboardUtil.hideSoftKeyboard(view.getContext(), getRootView());
                }
                mDialogAdapter.notifyDataSetChanged();
            }
        });
        // Taps on the text field reach this child listener, not the item listener. Forwarding them
        // makes tapping into the field select the free-text row too.
        mDialogAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.et_comment && adapter.getOnItemClickListener() != null) {
                    adapter.getOnItemClickListener().onItemClick(adapter, view, position);
                }
            }
        });

        mRvDialog.setAdapter(mDialogAdapter);
        // Reloading repeats the whole bindDatas path, so the title and request are chosen from
        // mType again.
        mRvDialog.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });

        // The helper wraps the list and adapter for query and the handleData calls. bindDatas
        // depends on it, so it must not run before initViews.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvDialog, mDialogAdapter, this);
    }

    @Override
    public void bindDatas() {
        mRvDialog.indicatorLoading();
        XLCall<RE_CommentCopy> reCommentCopyXLCall;
        if (CommonUtil.equals(mType, String.valueOf(1))) {
            mTvTitle.setText("点评教案");
            reCommentCopyXLCall = SchoolManageApi.ready.getTeachCommentCopy();
        } else {
            mTvTitle.setText("点评反思");
            reCommentCopyXLCall = SchoolManageApi.ready.getReThinkCopy();
        }
        mRecyclerViewHelper.query(reCommentCopyXLCall, new ReqCallBackV2<RE_CommentCopy>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_CommentCopy result) {
                List<CommentDialogModel> list = new ArrayList<>();
                // A missing wrapper goes down the failure path with an empty code and message, so
                // the list shows the helper's error state.
                RE_CommentCopy.WrapperBean wrapper = result.wrapper;
                if (wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                // Each preset phrase becomes a type 0 row, and only the first starts checked. With
                // three phrases the rows are checked true, false, false, followed by the free-text
                // row.
                for (int i = 0; i < wrapper.commentItems.size(); i++) {
                    if (i == 0) {
                        list.add(new CommentDialogModel(0, wrapper.commentItems.get(i), true));
                    } else {
                        list.add(new CommentDialogModel(0, wrapper.commentItems.get(i), false));
                    }
                }

                // The free-text row is always added last and uses the placeholder as its content.
                list.add(new CommentDialogModel(1, wrapper.placeholder));

                mTvHint.setText(wrapper.title);
                mRecyclerViewHelper.handleDataSuccess(list);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_comment_cancle) {
            finish();
        } else if (id == R.id.tv_comment_sure) {
            submit();
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Only the first checked row is submitted, because every branch inside the loop returns.
        List<CommentDialogModel> data = mDialogAdapter.getData();
        if (CommonUtil.isEmpty(data)) {
            return;
        }

        for (int i = 0; i < mDialogAdapter.getData().size(); i++) {
            CommentDialogModel commentDialogModel = data.get(i);
            if (commentDialogModel.isCheck) {
                if (commentDialogModel.type == 0) {
                    onSubmitClick(commentDialogModel.content);
                } else if (commentDialogModel.type == 1) {
                    // The typed text lives only in the row's EditText, so it is read from the view
                    // currently laid out at position i.
                    View view = mRvDialog.getLayoutManager().findViewByPosition(i);
                    if (view == null) {
                        // The row is off screen, so bring it back into view before reading it.
                        mRvDialog.getLayoutManager().scrollToPosition(i);
                        // Nothing is submitted on this tap, and the user has to press confirm
                        // again once the row is visible.
                        return;
                    }
                    EditText editText = view.findViewById(R.id.et_comment);
                    String content = editText.getText().toString();
                    onSubmitClick(content);
                }
                return;
            }
        }
    }

    private void onSubmitClick(String content) {
        // Empty text, whether typed or a preset, shows a toast and sends no request.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.xToast("请输入评语");
            return;
        }
        displayLoadingDlg();
        // Sends the text together with mLessonPlanId and mType. Both callbacks dismiss the loading
        // dialog. The dialog stays open on failure so the user can retry.
        SchoolManageApi.ready.addComment(content, mLessonPlanId, mType)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorCode, "点评失败，请重试");
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("点评成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
