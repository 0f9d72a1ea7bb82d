/*
 * Shows one received notification by fetching its detail from the server by id and content type.
 * It fills in the sender, time, title and body, marks the notification read, and lists any
 * attachments in a horizontal gallery that opens an image preview. onCreate reads the intent
 * extras before binding views and loading data, because initData requests the detail with
 * notificationId and contentType. The top bar's right icon opens a delete menu, which removes the
 * inbox entry named by the "inBoxId" extra and returns to the notification list.
 */
package net.fenrezo.xuelets.activity.notification;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.ImagePreviewActivity;
import net.fenrezo.xuelets.adapters.NotificationGalleryAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.re.RE_GetNotificationDetail;
import net.fenrezo.xuelets.ui.PopupMenuWindow;
import net.fenrezo.xuelets.view.NormalTopBar;

/*
 * 收到的通知详情页
 */
public class NotificationAppointmentChargeActivity extends BaseActivity {

    public static final String TAG = "收到的通知详情页";
    private String notificationId;
    private String contentType;
    /**
     * mTv_content ends up pointing at tv_content_item_notic, the later of its two bindings in
     * initViews.
     */
    TextView mTv_time, mTv_content, mTv_school_name;
    ImageView mIv_icon;
    RelativeLayout mRlAppendixIcon, mRlAppendixContainer;
    NormalTopBar normalTopBar;
    RecyclerView mRecyclerView;
    /**
     * Inbox entry id taken from the intent and used for deletion; marking as read uses the id
     * returned with the detail instead.
     */
    String inBoxId;

    NotificationGalleryAdapter mGalleryAdapter;
    private PopupWindow popDelete;
    private View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.activity_notificationreceivecharge_aq, null);
        setContentView(parentView);
        initParams();
        initViews();
        initData();
    }


    @Override
    protected void initParams() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Values are cast to String; keys missing from the extras leave the fields null, and
            // they are passed to the requests as null.
            notificationId = (String) bundle.get("notificationId");
            contentType = (String) bundle.get("contentType");
            inBoxId = (String) bundle.get("inBoxId");
        }

    }

    @Override
    protected void initViews() {

        mIv_icon = bindView(R.id.iv_item_select_icon);
        normalTopBar = bindView(R.id.normal_topbar);
        mTv_school_name = bindView(R.id.tv_name_select_icon);
        mTv_time = bindView(R.id.tv_time_select_icon);
        mTv_content = bindView(R.id.tv_notis_select_icon);
        mTv_content = bindView(R.id.tv_content_item_notic);
        mRecyclerView = bindView(R.id.id_recyclerview_item_notic);
        mRlAppendixIcon = bindView(R.id.rl_appendix_icon_item_notic);
        mRlAppendixContainer = bindView(R.id.rl_appendix_container_item_notic);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 水平方向
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // initData later replaces this back listener with one that calls finish directly.
        normalTopBar.setOnBackListener(this);
        bindViewWithClick(R.id.iv_item_notice_share);

    }


    private void initData() {

        // The request is sent first, and its callback fills the views bound in initViews once the
        // result arrives.
        getNotificationDetail(notificationId, contentType);
        normalTopBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right icon's listener is this activity, whose onClick case for normal_topbar_visible
        // opens the delete menu.
        normalTopBar.setRight(R.drawable.selector_notice_delect);
        normalTopBar.setOnSettingListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.iv_item_notice_share:
                finish();
                break;
            case R.id.normal_topbar_visible:
                // The menu is rebuilt on each click; selection code 2 starts the deletion, and
                // other codes do nothing here.
                popDelete = new PopupMenuWindow(this, new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
                    @Override
                    public void onSelected(int requestCode) {
                        // 2 为“删除”
                        if (requestCode == 2) {
                            deleteReceiveNotification(inBoxId);
                        }
                    }
                }, "", "", "", 0, "删除", -1, "", 0, "取消", -1);
                popDelete.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }


    /****
     * 删除接受的通知
     ****/
    final void deleteReceiveNotification(String inboxid) {
        // On success the list page gets toList=0 and sendstate=0, where the sent-notification page
        // passes 1 for both, and this page finishes; on failure only a toast is shown.
        XLApiHelper.getInstance(this).deleteReceiveNotification(inboxid,
                new ReqCallBack<RE_Result>() {

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        showToast("删除成功");
                        Bundle bundle = new Bundle();
                        bundle.putInt("toList", 0);
                        bundle.putInt("sendstate",0);
                        jumpTo(NotificationListActivity.class, bundle);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        showToast("删除失败");
                    }
                });
    }

    /**
     * 获取通知详情
     */
    private void getNotificationDetail(String id, String contentType) {
        // The loading dialog is dismissed on both the success path and the failure path.
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getNotificationDetail(id, contentType, new ReqCallBack<RE_GetNotificationDetail>() {
            @Override
            public void onReqSuccess(RE_GetNotificationDetail result) {

                dismissLoadingDlg();

                normalTopBar.setTitle(result.getTitle());
                mTv_content.setText(result.getContent());
                mTv_time.setText(result.dateFormatString());
                mTv_school_name.setText(result.getUserName());

                //标记通知
                markHaveReadMessage(result.getInBoxId());

                ImageLoadManager.getInstance(NotificationAppointmentChargeActivity.this).loadAvatarImage(mIv_icon, result.getUserIcon());

                // Attachments decide the gallery: a non-empty list shows the icon, the container
                // and the list, while a null or empty list hides all three.
                List<M_Resource> resourcesList = result.getResources();
                if (resourcesList != null && resourcesList.size() > 0) {
                    mGalleryAdapter = new NotificationGalleryAdapter(
                            NotificationAppointmentChargeActivity.this, resourcesList);
                    mRecyclerView.setAdapter(mGalleryAdapter);
                    mRlAppendixIcon.setVisibility(View.VISIBLE);
                    mRlAppendixContainer.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Each resource is wrapped in a ResourceHelper for the preview; the list is
                    // final so that the click listener can capture it.
                    final ArrayList mResourceList = new ArrayList();
                    for (int i = 0; i < resourcesList.size(); i++) {
                        ResourceHelper mR = new ResourceHelper();
                        mR.setResource(resourcesList.get(i));
                        mResourceList.add(mR);
                    }
                    mGalleryAdapter.setOnItemClickLitener(new NotificationGalleryAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int postion) {
                            // The tapped position is not passed on, so the preview always receives
                            // the whole wrapped list.
                            ImagePreviewActivity.show(NotificationAppointmentChargeActivity.this, mResourceList, false);
                        }
                    });

                } else {
                    mRlAppendixIcon.setVisibility(View.GONE);
                    mRlAppendixContainer.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showToast("加载失败");
            }
        });
    }


    /**
     * 标记已读消息
     */
    final void markHaveReadMessage(String inBoxId) {
        // Sends the mark with a null callback, so its success or failure is not reported here.
        XLApiHelper.getInstance(this).markHaveReadMessage(inBoxId, null);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes and clears the delete menu so it does not outlive the paused window; the next
        // click builds a new one.
        dismissPopupWindow();
    }

    private void dismissPopupWindow() {
        if (null != popDelete) {
            popDelete.dismiss();
            popDelete = null;
        }

    }

}
