/*
 * Bundles a list's page helper, data, checked position and first visible position into one
 * Serializable object; T is bound to Serializable.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.app.schoolmanage.util.PageHelper;

public class ManageParameterModel<T extends Serializable> implements Serializable {

    public PageHelper pageHelper;
    public int checkPosition;

    /**
     * Stored by reference, so later changes to the caller's list show here.
     */
    public List<T> mData;

    /**
     * 当前屏幕第一个条目相对于第一个条目的坐标
     */
    public int firstVisiblePosition;

    public ManageParameterModel(PageHelper pageHelper, List<T> mData, int checkPosition, int firstVisiblePosition) {
        this.pageHelper = pageHelper;
        this.mData = mData;
        this.checkPosition = checkPosition;
        this.firstVisiblePosition = firstVisiblePosition;
    }

    /**
     * Leaves firstVisiblePosition at 0.
     */
    public ManageParameterModel(PageHelper pageHelper, List<T> mData, int checkPosition) {
        this.pageHelper = pageHelper;
        this.mData = mData;
        this.checkPosition = checkPosition;
    }
}
