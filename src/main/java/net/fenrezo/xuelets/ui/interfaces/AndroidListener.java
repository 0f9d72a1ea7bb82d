/*
 * Three callbacks that take only strings: a login value, a titled explanation and an order number.
 */
package net.fenrezo.xuelets.ui.interfaces;

/**
 * 这些方法供js调用
 *
 */

public interface AndroidListener {
    void check(String isLogIn);

    void showExplain(String title, String explanation);


    void setOrderNum(String orderNum);
}
