/*
 * Shows, in a dialog, the first page of readers or non-readers of one notification, with no
 * paging. onCreate sets the layout, titles it from the type, attaches a row adapter built with the
 * send type, and requests page 1. The reply's user list goes into the adapter; a failure only
 * shows a toast and leaves the list empty.
 */
package net.fenrezo.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationReadListAdapter;
import net.fenrezo.im.model.ReadUserList;
import net.fenrezo.im.util.Api;

/**
 * The first page of the users who have read (type "1") or not read (type "2") a notification.
 */
public class NotificationReadDialog extends Dialog {
    private final String mType;
    private final int mSendType;
    private final String mMessageId;

    public NotificationReadDialog(Context context, String type, int sendType, String messageId) {
        super(context);
        mType = type;
        mSendType = sendType;
        mMessageId = messageId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_dialog_notification_read);
        ((TextView) findViewById(R.id.tv_title)).setText("1".equals(mType) ? "已读" : "未读");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_read_list);
        // A plain RecyclerView needs a layout manager before it can lay out any rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final NotificationReadListAdapter adapter = new NotificationReadListAdapter(mSendType);
        recyclerView.setAdapter(adapter);
        // Fixed at page 1; further pages are never requested here.
        Api.ready.getReadOrUnReadUser(mMessageId, mType, null, 1).request(new ReqCallBack<ReadUserList>() {
            @Override
            public void onReqSuccess(ReadUserList result) {
                adapter.setNewData(result.getUserList());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.xToast(errorMsg);
            }
        });
    }
}
