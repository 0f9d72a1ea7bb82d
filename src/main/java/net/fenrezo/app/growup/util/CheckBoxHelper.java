/*
 * Tracks checked state for a fixed number of positions, all unchecked at first. Each position must
 * lie in [0, size), or the underlying List throws. With size 0, isAllUnCheck and isCheckAll both
 * return true.
 */
package net.fenrezo.app.growup.util;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxHelper {

    private List<Boolean> checkStatus;

    public CheckBoxHelper(int size) {
        checkStatus = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            checkStatus.add(false);
        }
    }

    public void check(int pos) {
        checkStatus.set(pos, true);
    }

    public void checkAll() {
        for (int i = 0; i < checkStatus.size(); i++) {
            checkStatus.set(i, true);
        }
    }

    public void clear() {
        for (int i = 0; i < checkStatus.size(); i++) {
            checkStatus.set(i, false);
        }
    }

    public boolean isAllUnCheck() {
        for (boolean check : checkStatus) {
            if (check) {
                return false;
            }
        }
        return true;
    }


    public boolean isCheck(int pos) {
        return checkStatus.get(pos);
    }

    public boolean isCheckAll() {
        for (boolean check : checkStatus) {
            if (!check) {
                return false;
            }
        }
        return true;
    }

    public void unCheck(int pos) {
        checkStatus.set(pos, false);
    }


}
