/*
 * Shows a full-screen popup whose body is a caller-supplied layout inside a fixed frame with
 * confirm and cancel buttons. Once the popup loads, the body is inflated, both buttons are wired,
 * and viewListener gets the content view to fill in. The popup is returned so the caller can keep
 * it.
 */
package net.fenrezo.xuelets.utils.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;

import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.xuelets.R;

public class TeachSelectLessonHelper {

    /**
     * viewListener is called without a null check, so it must not be null; clickCallback may be
     * null.
     */
    public static XLPopup showClassSelect(Context context, View view,
                                          final int layoutResID,
                                          final XLAlertPopup.IDialogViewListener viewListener,
                                          XLAlertPopup.IDialogClickListener clickCallback) {
        //创建弹窗
        final XLPopup popup = new XLPopup.Builder(context, view)
                .setLayout(R.layout.alert_select_class)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(final View contentView, final PopupWindow popupWindow) {
                        //弹窗已加载
                        //绑定弹窗内的 "确定"、"取消" 按钮
                        ViewStub viewStub = contentView.findViewById(R.id.android_alert_content);
                        // The layout must be set before inflate, which replaces the stub inside
                        // the content view.
                        viewStub.setLayoutResource(layoutResID);
                        viewStub.inflate();

                        contentView.findViewById(R.id.android_alert_negative_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both buttons hide the content and dismiss the popup, then call
                                // back with false for cancel and true for confirm.
                                contentView.setVisibility(View.GONE);
                                popupWindow.dismiss();
                                if (clickCallback != null) {
                                    clickCallback.onClick(contentView, false);
                                }
                            }
                        });
                        contentView.findViewById(R.id.android_alert_positive_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                contentView.setVisibility(View.GONE);
                                popupWindow.dismiss();
                                if (clickCallback != null) {
                                    clickCallback.onClick(contentView, true);
                                }
                            }
                        });
                        // Runs last so that the listener sees the inflated body and the wired
                        // buttons.
                        viewListener.onLoad(contentView);
                    }
                })
                .build();
        popup.showFullScreen();
        return popup;

    }
}
