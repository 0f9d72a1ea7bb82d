package net.fenrezo.xuelets.utils.helper;

import android.app.Activity;
import android.view.View;

import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.XLAlertPopup;

/**
 * 常量类
 */
public class ConstantHelper {
    /*雲家长*/
    public static final String FENREZO_JZ_PACKAGE_NAME = "net.fenrezo.xuelejz";

    /*雲教育*/
    public static final String FENREZO_ED_PACKAGE_NAME = "net.fenrezo.xueleed";

    /**
     * Only the confirm button acts, opening the market page for FENREZO_JZ_PACKAGE_NAME; dismissing
     * the popup does nothing.
     */
    public static void showYunFamilyPop(final Activity context, View anchorView, String msg) {
        new XLAlertPopup.Builder(context, anchorView)
                .setTitle("提示")
                .setContent(msg)
                .setPositiveText("确认")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isOk) {
                        if (isOk) {
                            DoAction.goMarket(context, FENREZO_JZ_PACKAGE_NAME);
                        }
                    }
                }).build().show();
    }
}
