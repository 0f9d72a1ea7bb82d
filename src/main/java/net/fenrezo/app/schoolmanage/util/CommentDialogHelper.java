/*
 * Loads a list of comment options once from a server call, keeps it, and shows it in a
 * CommentDialogView. showDialog(xlCall, isNeedShow) ignores calls while a request is in flight and
 * reuses the cached list once it is filled. Otherwise it starts the request, with a loading dialog
 * if isNeedShow is true. With isNeedShow false, the same path only prefetches the options for a
 * later show.
 */
package net.fenrezo.app.schoolmanage.util;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.model.CommentDialogModel;
import net.fenrezo.app.schoolmanage.model.RE_CommentCopy;
import net.fenrezo.app.schoolmanage.view.CommentDialogView;

public class CommentDialogHelper {
    private String commentHint;
    /**
     * Holds type-0 option rows followed by one type-1 placeholder row. Once non-empty it is never
     * cleared here, so requests run only until one succeeds.
     */
    private ArrayList<CommentDialogModel> mArrayList = new ArrayList<>(6);
    private CommentDialogView mCommentDialogView;
    private String commentTitle;
    /**
     * Non-null only while a request is pending; it blocks a second request and is cleared on both
     * success and failure.
     */
    private XLCall<RE_CommentCopy> mXLCall;
    private XLBaseActivity mXLBaseActivity;

    public CommentDialogHelper(XLBaseActivity xlBaseActivity, String commentTitle) {
        mCommentDialogView = new CommentDialogView(xlBaseActivity);
        mXLBaseActivity = xlBaseActivity;
        this.commentTitle = commentTitle;
    }

    public void dismiss() {
        mCommentDialogView.dismiss();
    }

    public void setSubmitListerner(CommentDialogView.ISubmitInterface iSubmitInterface) {
        mCommentDialogView.setSubmitInterface(iSubmitInterface);
    }

    public void showDialog(XLCall<RE_CommentCopy> xlCall, final boolean isNeedShow) {
        if (mXLCall != null) {
            return;
        }
        if (!CommonUtil.isEmpty(mArrayList)) {
            if (isNeedShow) {
                showDialog();
            }
            return;
        }

        mXLCall = xlCall;
        if (isNeedShow) {
            mXLBaseActivity.displayLoadingDlg("请求中...");
        }

        mXLCall.requestV2(new ReqCallBackV2<RE_CommentCopy>() {
            @Override
            public void onReqSuccess(RE_CommentCopy response) {
                if (isNeedShow) {
                    mXLBaseActivity.dismissLoadingDlg();
                }
                RE_CommentCopy.WrapperBean wrapper = response.wrapper;
                if (wrapper == null) {
                    // A missing wrapper is handled as a failure, which clears mXLCall so a later
                    // call can retry.
                    onReqFailed("", "");
                    return;
                }


                for (int i = 0; i < wrapper.commentItems.size(); i++) {
                    // Only the first comment item is built with true as its third argument; the
                    // others get false.
                    if (i == 0) {
                        mArrayList.add(new CommentDialogModel(0, wrapper.commentItems.get(i), true));
                        continue;
                    }
                    mArrayList.add(new CommentDialogModel(0, wrapper.commentItems.get(i), false));
                }

                mArrayList.add(new CommentDialogModel(1, wrapper.placeholder));
                // The response title becomes the hint text passed to the view.
                commentHint = wrapper.title;

                if (isNeedShow) {
                    showDialog();
                }
                mXLCall = null;
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                if (isNeedShow) {
                    mXLBaseActivity.dismissLoadingDlg();
                }
                mXLCall = null;
            }

        });

    }

    /**
     * Pushes the title, the hint and the cached rows to the view before each show.
     */
    private void showDialog() {
        mCommentDialogView.setCommentTitle(commentTitle);
        mCommentDialogView.setCommentHint(commentHint);
        mCommentDialogView.clearAndAddAll(mArrayList);
        mCommentDialogView.show();
    }


}
