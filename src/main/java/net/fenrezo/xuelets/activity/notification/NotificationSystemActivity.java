/*
 * Shows one notification's title and body, fetched using the id and content type passed in the
 * launch extras. initParams reads both values, initViews binds the top bar and text view, and
 * onCreate calls initData to send the request. On success the callback fills the title and
 * content; on failure it shows the error as a toast, and both outcomes dismiss the loading dialog.
 */
package net.fenrezo.xuelets.activity.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.re.RE_GetNotificationDetail;
import net.fenrezo.xuelets.view.NormalTopBar;

public class NotificationSystemActivity extends BaseActivity {

    private String notificationId;
    private String contentType;
    NormalTopBar title;
    TextView mTv_content;

    @Override
    protected void initParams() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Both values stay null when the activity starts without extras, and they are passed
            // to the request as they are.
            notificationId = (String) extras.get("notificationId");
            contentType = (String) extras.get("contentType");
        }
    }

    @Override
    protected void initViews() {
        mTv_content = (TextView) bindView(R.id.tv_content);
        title = (NormalTopBar) bindView(R.id.topBar);
        title.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The callback writes to title and mTv_content, so initViews must have bound them before a
     * response arrives.
     */
    private void getNotificationDetail(String notificationId, String contentType) {
        XLApiHelper.getInstance(this).getNotificationDetail(notificationId, contentType, new ReqCallBack<RE_GetNotificationDetail>() {

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_GetNotificationDetail result) {
                dismissLoadingDlg();
                title.setTitle(result.getTitle());
                mTv_content.setText(result.getContent());
            }

        });

    }


    private void initData() {
        getNotificationDetail(notificationId, contentType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_system);

        // The request starts right after setContentView, and its result arrives later through the
        // callback.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
