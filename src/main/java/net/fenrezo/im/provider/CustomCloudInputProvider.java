/*
 * Adds a cloud-drive entry to the input panel that sends files from the user's cloud storage as
 * CloudMessage items. A click shows a loading dialog and fetches the resource list through
 * BaseApi. On success the list is handed to ResourceSelectActivity through its static mCloudList
 * field before the picker starts. The picker's result comes back to onActivityResult, which sends
 * one CloudMessage per selected resource to the current conversation. Both request callbacks
 * dismiss the shared dialog.
 */
package net.fenrezo.im.provider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

import net.fenrezo.commons.common.BaseApi;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.resourceselect.activity.ResourceSelectActivity;
import net.fenrezo.commons.resourceselect.constants.SelectType;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.model.RE_GetResources;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.ConvertUtil;
import net.fenrezo.commons.tools.common.FileUtil;
import net.fenrezo.core.xUtils.x;
import net.fenrezo.im.R;
import net.fenrezo.im.model.CloudMessage;

/**
 * TODO:【修改】云盘功能
 */
public class CustomCloudInputProvider extends InputProvider.ExtendProvider {

    /**
     * Request code that links startCloudFileSelect to onActivityResult.
     */
    private static final int REQUEST_FILE = 100;

    /**
     * Kept so the request callbacks can close the dialog, and so a repeat click while it is
     * showing does not open another.
     */
    private ProgressDialog mProgressDialog;

    public CustomCloudInputProvider(RongContext context) {
        super(context);
    }

    private void startCloudFileSelect(ArrayList<M_Resource> list) {
        Intent intent = new Intent(getContext(), ResourceSelectActivity.class);
        intent.putExtra("PARAM_SELECT_TYPE", SelectType.THIRD_PARTY);
        // The list travels through a static field rather than the intent, so it must be set before
        // the activity is started.
        ResourceSelectActivity.mCloudList = list;
        startActivityForResult(intent, REQUEST_FILE);
    }

    public void dismissLoadingDlg() {
        // Does nothing if no dialog was created or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    protected void displayLoadingDlg(Context context) {
        // A second click while loading reuses the visible dialog instead of stacking a new one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        // Built from the clicked view's context, since the dialog needs a window to attach to.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("资源加载中");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_cloud);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "云盘";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass is called first. Only this provider's request code, with data and
        // RESULT_OK, is handled here.
        if (REQUEST_FILE == requestCode && data != null && Activity.RESULT_OK == resultCode) {
            ArrayList<M_Resource> list = ResourceSelectUtils.processResourceSelect(data);
            if (list!=null) {
                for (M_Resource resource : list) {
                    // The display name is derived from the URL and is also passed as the push
                    // content when sending.
                    String fileName = FileUtil.getFileFullNameByUrl(resource.getUrl());
                    // The file size string is converted with ConvertUtil.toLong. A resource for
                    // which obtain returns null is skipped while the loop continues.
                    CloudMessage m = CloudMessage.obtain(resource.getUrl(), resource.getSmallurl(), resource.getFileextension(), fileName, ConvertUtil.toLong(resource.getFilesize()));
                    if (m != null) {
                        Message coreMessage = Message.obtain(getCurrentConversation().getTargetId(), getCurrentConversation().getConversationType(), m);
                        RongIM.getInstance().sendMessage(coreMessage, fileName, null, (IRongCallback.ISendMessageCallback) null);
                    }
                }
            }
        }
    }

    @Override
    public void onPluginClick(View view) {
        displayLoadingDlg(view.getContext());

        // The request is asynchronous, so the dialog stays up until one of the two callbacks runs.
        BaseApi.getInstance().getYunResource("", "0", new ReqCallBack<RE_GetResources>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.shortShow(x.app(), "获取云盘信息失败");
            }

            @Override
            public void onReqSuccess(RE_GetResources result) {
                dismissLoadingDlg();

                ArrayList<M_Resource> list = new ArrayList<>();
                // A null resource list is reported like a failed request. An empty list still
                // opens the picker.
                if (result.getResources() != null) {
                    list.addAll(result.getResources());
                    startCloudFileSelect(list);
                } else {
                    ToastUtil.shortShow(x.app(), "获取云盘信息失败");
                }
            }
        });
    }
}
