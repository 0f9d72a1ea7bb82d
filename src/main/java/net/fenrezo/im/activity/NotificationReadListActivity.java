/*
 * Pages through the users who have read, or not read, one sent notification. show packs the read
 * flag, message id, matching count and send type into the intent. initViews turns the flag into
 * the type code "1" or "2", titles the screen, and wires pull-to-refresh and load-more to query.
 * query sends getReadOrUnReadUser for mMessageId and mType at the helper's current page, then
 * hands the user list or the error back to the helper.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationReadListAdapter;
import net.fenrezo.im.model.ReadUserList;
import net.fenrezo.im.util.Api;

/**
 * Who has read (or not yet read) a sent notification, page by page.
 */
public class NotificationReadListActivity extends XLBaseActivity {
    /**
     * Server codes for the two lists; NotificationReadDialog tests the same "1" for its title.
     */
    private static final String TYPE_READ = "1";
    private static final String TYPE_UNREAD = "2";

    private XLRecyclerViewHelper mRecyclerViewHelper;
    private String mMessageId;
    private String mType;

    /**
     * Only one count travels: readCount when read is true and unReadCount otherwise, so the title
     * matches the list shown.
     */
    public static void show(Activity activity, boolean read, String messageId, String readCount, String unReadCount, int sendType) {
        Intent intent = new Intent(activity, NotificationReadListActivity.class);
        intent.putExtra("PARAM_READ", read);
        intent.putExtra("PARAM_MESSAGE_ID", messageId);
        intent.putExtra("PARAM_COUNT", read ? readCount : unReadCount);
        intent.putExtra("PARAM_SEND_TYPE", sendType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notification_read_list);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // A missing extra defaults to the read list.
        boolean read = intent.getBooleanExtra("PARAM_READ", true);
        mMessageId = intent.getStringExtra("PARAM_MESSAGE_ID");
        mType = read ? TYPE_READ : TYPE_UNREAD;
        String count = intent.getStringExtra("PARAM_COUNT");
        XLActionbarLayout actionbar = (XLActionbarLayout) findViewById(R.id.rl_actionbar);
        // For example, read with count "12" gives "已读(12)", and an unread list with no count gives
        // "未读(0)".
        actionbar.setTitle(String.format("%s(%s)", read ? "已读" : "未读", count == null ? "0" : count));

        XLRecyclerView recyclerView = (XLRecyclerView) findViewById(R.id.rv_read_list);
        // The send type goes to the row adapter; a missing extra gives 0.
        NotificationReadListAdapter adapter = new NotificationReadListAdapter(intent.getIntExtra("PARAM_SEND_TYPE", 0));
        recyclerView.setAdapter(adapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, adapter, this);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                query(true);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                query(false);
            }
        });
        // The first load runs as a refresh.
        query(true);
    }

    private void query(boolean isRefresh) {
        // Set before the request is built and sent, so the helper's success and failure handling
        // match whether this load is a refresh or a load-more.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.getReadOrUnReadUser(mMessageId, mType, null, mRecyclerViewHelper.getPageIndex()),
                new ReqCallBackV2<ReadUserList>() {
                    @Override
                    public void onReqSuccess(ReadUserList result) {
                        mRecyclerViewHelper.handleDataSuccess(result.getUserList());
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }
}
