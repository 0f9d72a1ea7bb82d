/*
 * Narrows the base check pool to single selection. It remembers the id of the checked item and
 * unchecks that item before another is checked, by id or by position. checkAll and unCheckAll are
 * overridden with empty bodies, so neither checks or unchecks anything.
 */
package net.fenrezo.app.schoolmanage.util;

import android.text.TextUtils;

public class SingleCheckPool extends CheckBoxPool {

    // 当内部check发生改变时需要同时更新存储的id
    private String nowCheckId;

    @Override
    public void changeCheck(String id) {
        // 清除已选中,此时，仍旧持有原选中项的id
        if (!TextUtils.equals(id, nowCheckId)) {
            clearCheck();
        }
        // Recording nowCheckId only when the holder ends up checked keeps it pointing at the last
        // item actually selected.
        super.changeCheck(id);
        CheckHolder checkHolder = mCheckHolders.get(id);
        if (checkHolder != null && checkHolder.isCheck) {
            nowCheckId = checkHolder.id;
        }
    }


    @Override
    public void check(String id) {
        clearCheck();
        super.check(id);
        CheckHolder checkHolder = mCheckHolders.get(id);
        if (checkHolder != null && checkHolder.isCheck) {
            nowCheckId = checkHolder.id;
        }
    }

    public void clearCheck() {
        CheckHolder nowCheckHolder = mCheckHolders.get(nowCheckId);
        if (nowCheckHolder != null) {
            nowCheckHolder.isCheck = false;
        }
    }

    @Override
    public void checkAll() {

    }

    @Override
    public void unCheckAll() {

    }

    public String getCheckId() {
        return nowCheckId;
    }

    @Override
    public void check(int position) {
        clearCheck();
        super.check(position);
        CheckHolder itemCheckHolder = mCheckHolders.getValueAt(position);
        if (itemCheckHolder != null && itemCheckHolder.isCheck) {
            nowCheckId = itemCheckHolder.id;
        }
    }
}
