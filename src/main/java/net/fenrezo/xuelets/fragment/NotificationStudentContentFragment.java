/*
 * Shows one notification to a student. initViews binds the content and time text views and sets up
 * a horizontal list, then bindData reads time, content and resources from the arguments and fills
 * the text views. getNotificationDetail fetches the same two values from the server through
 * XLApiHelper while a loading dialog shows. Both paths format the time the same way through
 * DatetimeUtils.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.model.re.RE_GetNotificationDetail;

public class NotificationStudentContentFragment extends XLBaseFragment {
    TextView mTv_content;
    TextView mTv_send_time;
    private String content;
    private String time;
    /**
     * Starts as an empty list in initViews and is then replaced by whatever the arguments hold
     * under "resources", which is null if that key is absent.
     */
    private List<M_Resource> resources;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification_content_student;
    }

    private void getNotificationDetail(String msgid, String type) {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(getActivity()).getNotificationDetail(msgid, type, new ReqCallBack<RE_GetNotificationDetail>() {
            @Override
            public void onReqFailed(String errorMessage) {
                // On failure the dialog closes and the views keep their current text.
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_GetNotificationDetail result) {
                dismissLoadingDlg();
                mTv_content.setText(result.getContent());
                mTv_send_time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", result.getTime())));

            }
        });


    }

    @Override
    protected void initViews() {
        mTv_send_time = (TextView) bindView(R.id.tv_notification_send_time);
        mTv_content = (TextView) bindView(R.id.tv_notification_content);
        RecyclerView mRv = (RecyclerView) bindView(R.id.rv_notification_tuwen);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRv.setLayoutManager(lm);
        resources = new ArrayList<>();


    }

    @Override
    public void bindData() {
        // Relies on initViews having bound the text views. Without arguments, content and time
        // stay null and are still passed to setText and the date formatter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // These casts throw ClassCastException if a key holds a value that is not a String.
            time = (String) bundle.get("time");

            content = (String) bundle.get("content");
            resources = (List<M_Resource>) bundle.get("resources");
        }
        mTv_content.setText(content);
        mTv_send_time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", time)));

    }

    @Override
    public boolean doAction(String action, Object obj) {
        return true;
    }

    @Override
    public void onClick(View v) {

    }
}
