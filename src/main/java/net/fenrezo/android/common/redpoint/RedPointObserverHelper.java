package net.fenrezo.android.common.redpoint;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * Holds one view's bound keys and its copy of the latest red point list. The view itself is what
 * gets registered with RedPointManager.
 */
public class RedPointObserverHelper {

    /**
     * 本View关注的业务红点key
     */
    private final Set<String> mBusinessKeyList = new HashSet<>();
    /**
     * 所有的红点数据
     */
    private final List<RE_FindRedNodes.RedPointInfo> mRedPointInfoList = new ArrayList<>();

    private boolean hasBindKey() {
        return !CommonUtil.isEmpty(mBusinessKeyList);
    }

    /**
     * Replaces the previous keys. Null or no keys leaves nothing bound, so containsAny returns
     * false and registration is skipped.
     */
    public void bind(String... businessKeys) {
        mBusinessKeyList.clear();
        if (businessKeys == null || businessKeys.length == 0) {
            return;
        }
        mBusinessKeyList.addAll(Arrays.asList(businessKeys));
    }

    public boolean containsAny() {
        if (!hasBindKey()) {
            return false;
        }

        for (RE_FindRedNodes.RedPointInfo item : mRedPointInfoList) {
            if (mBusinessKeyList.contains(item.businessKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the counts of every matching entry. Example: a key present remotely with 2 and locally
     * with 3 gives 5.
     */
    public int getCount() {
        if (!hasBindKey()) {
            return 0;
        }

        int count = 0;
        for (RE_FindRedNodes.RedPointInfo item : mRedPointInfoList) {
            if (mBusinessKeyList.contains(item.businessKey)) {
                count += item.count;
            }
        }
        return count;
    }

    /**
     * Skipped when no keys are bound, so a view bound later must register again.
     */
    public void register(IRedPointObserver observer) {
        if (hasBindKey()) {
            RedPointManager.getInstance().register(observer);
        }
    }

    void registerAndNotify(IRedPointObserver observer) {
        if (hasBindKey()) {
            RedPointManager.getInstance().registerAndNotify(observer);
        } else {
            unRegister(observer);
        }
    }

    public void unRegister(IRedPointObserver observer) {
        RedPointManager.getInstance().unRegister(observer);
    }

    /**
     * Copies the list, because the manager clears and refills its own list on every change.
     */
    public void updateRedPointInfo(@NonNull List<RE_FindRedNodes.RedPointInfo> redPointInfoList) {
        mRedPointInfoList.clear();
        mRedPointInfoList.addAll(redPointInfoList);
    }
}
