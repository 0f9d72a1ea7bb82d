/*
 * Defines the contract between a send screen and its per-category target presenter. The presenter
 * supplies a target layout, binds it in initTargetView, gates the publish button through canSend
 * and fills a NotificationSendParam. setView should come before any target click, since the
 * presenters open activities through the view.
 */
package net.fenrezo.im.util.notification.send;

import android.content.Intent;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import net.fenrezo.android.common.base.XLBaseContext;

public interface Contract {

    interface View extends XLBaseContext {

        /**
         * 选中数量改变，更改复用视图
         */
        void notifyDataChanged();
    }

    interface Presenter {

        void setView(@NonNull View view);

        void initTargetView(@NonNull android.view.View targetView);

        @LayoutRes
        int getTargetLayout();

        /**
         * 进行请求参数初筛，用于发布按钮的可用状态
         */
        boolean canSend();


        /**
         * 构建发布通知请求参数
         */
        boolean buildRequestParam(@NonNull NotificationSendParam sendParam);

        /**
         * 当选对象发生改变时调用
         */
        void onTargetSelectChanged();

        /**
         * 处理页面回调结果，已处理时返回true
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);

    }
}
