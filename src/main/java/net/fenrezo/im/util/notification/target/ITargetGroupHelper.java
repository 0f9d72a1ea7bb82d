/*
 * Group helpers form a chain with one helper per level of the target tree, and each
 * BaseTargetGroupHelper holds its parent and sits one position below it. Requests for groups,
 * items, search and select-all climb the chain. Each level past position 0 adds its group id to
 * the shared deque until the topmost helper receives the whole path. Child creation, nextGroup and
 * registration are forwarded up unchanged. Fetcher stores helpers keyed by a position string so a
 * new level can look up its parent.
 */
package net.fenrezo.im.util.notification.target;

import androidx.annotation.NonNull;

import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.model.NotificationTargetGroupDTO;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;

/**
 * 处理 网络请求 和 repository 数据存储
 * 最上层的helper ，如果依赖关系很多的话 可以层层向上传递
 */
public interface ITargetGroupHelper {

    /**
     * The action name that isInitFetcher matches, ignoring case.
     */
    String ACTION_INIT_HELPER = "ACTION_INIT_HELPER";

    /**
     * 根据当前分组返回对应子xGroupHelper
     */
    @NonNull
    ITargetGroupHelper createChildGroupHelper(@NonNull ITargetGroupHelper parent, String gid);

    void getGroupList(boolean fullReq, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callback);

    /**
     * 更新所有人员
     */
    void getItemList(boolean fullReq, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack);

    void searchAction(@NonNull String keyword, @NonNull Deque<String> groupIds, @NonNull XLRecyclerViewHelper recyclerViewHelper);

    void selectAll(@NonNull XLBaseContext context, @NonNull Deque<String> groupIds);

    /**
     * 仅将这次点击的对象，当作下一层查找对象的 过滤条件
     */
    void nextGroup(@NonNull NotificationTargetGroupDTO nextGroupDTO);

    int getGroupPosition();

    void registerGroupHelper(String position, ITargetGroupHelper groupHelper);

    class BaseTargetGroupHelper implements ITargetGroupHelper {

        @NonNull
        protected final ITargetGroupHelper mParent;
        /**
         * Depth in the chain is the parent's position plus one, so a parent at 0 gives 1.
         */
        protected final int mPosition;
        protected final String mGroupId;


        public BaseTargetGroupHelper(@NonNull ITargetGroupHelper parent, String gid) {
            mParent = parent;
            mGroupId = gid;
            //根据上层的group层级 决定自身的位置
            mPosition = parent.getGroupPosition() + 1;
        }


        // 非顶层时把自身分组 id 压入查询路径
        private void collectId(@NonNull Deque<String> groupIds) {
            // Position 0 adds nothing. A request starting at position 2 adds that level's id, then
            // position 1 adds its own, so ids go in from the deepest level upward.
            if (mPosition > 0) {
                NotificationUtil.pushGroupId(groupIds, mGroupId);
            }
        }


        @Override
        public void getGroupList(boolean fullReq, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callback) {
            collectId(groupIds);
            mParent.getGroupList(fullReq, groupIds, callback);
        }

        /**
         * 更新所有人员
         */
        @Override
        public void getItemList(boolean fullReq, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
            collectId(groupIds);
            mParent.getItemList(fullReq, groupIds, callBack);
        }

        @Override
        public void searchAction(@NonNull String keyword, @NonNull Deque<String> groupIds, @NonNull XLRecyclerViewHelper recyclerViewHelper) {
            collectId(groupIds);
            mParent.searchAction(keyword, groupIds, recyclerViewHelper);
        }

        @Override
        public void selectAll(@NonNull XLBaseContext context, @NonNull Deque<String> groupIds) {
            collectId(groupIds);
            mParent.selectAll(context, groupIds);
        }

        @NonNull
        @Override
        public ITargetGroupHelper createChildGroupHelper(@NonNull ITargetGroupHelper parent, String gid) {
            // The given parent is passed on unchanged, so the topmost helper builds the child
            // while the caller stays its parent.
            return mParent.createChildGroupHelper(parent, gid);
        }

        @Override
        public void nextGroup(@NonNull NotificationTargetGroupDTO nextGroupDTO) {
            mParent.nextGroup(nextGroupDTO);
        }

        @Override
        public final void registerGroupHelper(String position, ITargetGroupHelper groupHelper) {
            mParent.registerGroupHelper(position, groupHelper);
        }

        @Override
        public int getGroupPosition() {
            return mPosition;
        }


    }


    /**
     * 辅助Fetcher获取唯一
     */
    class Fetcher {

        /**
         * Maps a position string to a helper; pushing the same position again replaces the earlier
         * helper.
         */
        private final Map<String, ITargetGroupHelper> mHelperMap;

        public Fetcher() {
            mHelperMap = new HashMap<>(3);
        }

        private ITargetGroupHelper get(String position) {
            return mHelperMap.get(position);
        }

        public static boolean isInitFetcher(String action) {
            return CommonUtil.equalsIgnoreCase(action, ACTION_INIT_HELPER);
        }


        /**
         * Returns null when the object is not a Fetcher, null included, or when nothing was pushed
         * under that position.
         */
        public static ITargetGroupHelper getParentHelper(String position, Object defaultFetcher) {
            Fetcher fetcher = null;
            if (defaultFetcher instanceof Fetcher) {
                fetcher = (Fetcher) defaultFetcher;
            }
            if (fetcher != null) {
                return fetcher.get(position);
            }
            return null;
        }

        public void push(String position, ITargetGroupHelper groupHelper) {
            mHelperMap.put(position, groupHelper);
        }
    }


}
