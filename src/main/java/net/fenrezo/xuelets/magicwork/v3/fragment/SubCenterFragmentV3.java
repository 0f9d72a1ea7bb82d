/*
 * Shows a grid of feature tiles for the subject centre. Cached data is rendered first, then a
 * network request runs, and pull-to-refresh repeats that request. Each open flag in the response
 * becomes a full-row tile in a fixed order, followed by one two-column tile per wrapper entry, and
 * a span lookup turns each item type into a width. Clicks route by appType: two codes open English
 * screens unless the entry is forbidden, in which case its toast is shown, and every other tile is
 * dispatched by name. initViews must run before bindDatas, because it creates the helper and opens
 * the per-user cache.
 */
package net.fenrezo.xuelets.magicwork.v3.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.SubCenterAdapter;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterEnglishItem;
import net.fenrezo.xuelets.magicwork.v3.util.MagicHelperV3;

public class SubCenterFragmentV3 extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener {

    /**
     * Created in initAdapter and null until initViews has run. It loads the cache, runs requests
     * and renders the lists.
     */
    private XLRecyclerViewHelper mHelper;
    private SubCenterAdapter mAdapter;
    private XLRecyclerView mRecyclerView;

    @Override
    public void bindDatas() {
        mHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_GetSubCenterEnglishItem>() {
            @Override
            public List getRenderList(RE_GetSubCenterEnglishItem response) {
                return handleResult(response);
            }
        });
        getEnglishItem();
    }

    private void getEnglishItem() {
        mHelper.query(MagicApi.ready.getSubCenterEnglishItem(), new ReqCallBackV2<RE_GetSubCenterEnglishItem>() {
            @Override
            public void onReqFailed(String errorMessage, String requestUrl) {
                ToastUtil.xToast(errorMessage, "请求失败");
                mHelper.handleDataSuccess(handleResult(null));
            }

            @Override
            public void onReqSuccess(RE_GetSubCenterEnglishItem response) {
                mHelper.handleDataSuccess(handleResult(response));
            }
        });
    }


    /**
     * Returns null when there is no response or the wrapper list is empty, so in that case no flag
     * tiles appear even if flags are set. Otherwise flag tiles come first and wrapper tiles are
     * appended. Example: two open flags and three wrapper entries give five items, with the two
     * flag tiles on top.
     */
    private List<SubCenterListEntity> handleResult(RE_GetSubCenterEnglishItem response) {
        if (response == null || CommonUtil.isEmpty(response.wrapper)) {
            return null;
        }
        List<SubCenterListEntity> totalList = prepareSource(response);
        for (RE_GetSubCenterEnglishItem.WrapperBean wrapperBean : response.wrapper) {
            // Wrapper tiles carry appType, forbidden and toast, which onItemClick reads. Their
            // icon is looked up from appType, not from the name.
            totalList.add(new SubCenterListEntity.Builder()
                    .describe(wrapperBean.describe)
                    .appIconRes(MagicHelperV3.getItemIconByType(wrapperBean.appType))
                    .name(wrapperBean.name)
                    .itemType(SubCenterListEntity.ITEM_TYPE_NORMAL_2_COLUMN)
                    .appType(wrapperBean.appType)
                    .forbidden(wrapperBean.forbidden)
                    .toast(wrapperBean.toast)
                    .build());
        }
        return totalList;
    }

    private List<SubCenterListEntity> prepareSource(RE_GetSubCenterEnglishItem response) {
        // Flags are checked in a fixed order, so tile order never depends on the order of fields
        // in the response. Each flag that CommonUtil.isOne accepts adds one tile.
        List<SubCenterListEntity> list = new ArrayList<>();
        if (CommonUtil.isOne(response.isTangTangQingOpen)) {
            list.add(generate("课后堂堂清"));
        }
        if (CommonUtil.isOne(response.isStrongBasisOpen)) {
            list.add(generate("强基行动"));
        }
        if (CommonUtil.isOne(response.isChallengeOpen)) {
            list.add(generate("金榜题名"));
        }
        if (CommonUtil.isOne(response.isSmartCoachOpen)) {
            list.add(generate("智能辅导"));
        }
        if (CommonUtil.isOne(response.isWrongCoachOpen)) {
            list.add(generate("错题辅导"));
        }
        if (CommonUtil.isOne(response.isSyncWorkOpen)) {
            list.add(generate("同步训练"));
        }
        return list;
    }

    private SubCenterListEntity generate(String name) {
        // Only the name compared here gets the big type; every other flag tile gets
        // NORMAL_1_COLUMN. Flag tiles set no appType, so a click on one falls through to
        // MagicHelperV3.jumpToByName.
        return new SubCenterListEntity.Builder().describe(MagicHelperV3.getIndexDescribeByName(name))
                .name(name)
                .itemType(CommonUtil.equalsIgnoreCase(name, "课后堂堂清") ?
                        SubCenterListEntity.ITEM_TYPE_BIG_1_COLUMN :
                        SubCenterListEntity.ITEM_TYPE_NORMAL_1_COLUMN)
                .appIconRes(MagicHelperV3.getAppIconByTitle(name))
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_center_v3;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_subCenter_list);
        mRecyclerView.setOnRefreshListener(this);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new SubCenterAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // A null item falls back to one span. Otherwise every type except NORMAL_2_COLUMN
                // takes two spans, and a two-column tile takes one.
                SubCenterListEntity data = mAdapter.getItem(position);
                if (data == null) {
                    return 1;
                }
                //分布两列的
                return data.itemType != SubCenterListEntity.ITEM_TYPE_NORMAL_2_COLUMN ? 2 : 1;
            }
        });

        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // The cache key includes the user id, so a different login never reads another user's
        // cached tiles.
        String cacheKey = "magic/subCenter_" + LoginManager.getInstance().getUserId();
        mHelper.openCache(cacheKey);
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Forbidden entries with the two English codes show their toast and stop. The forbidden
        // check is made only for those two codes.
        SubCenterListEntity data = mAdapter.getItem(position);
        if (TextUtils.equals(data.appType, "E")) {
            if (data.isForbiddenClick()) {
                ToastUtil.xToast(data.toast);
                return;
            }
            jumpToEnglishEvaluation();
        } else if (TextUtils.equals(data.appType, "U")) {
            if (data.isForbiddenClick()) {
                ToastUtil.xToast(data.toast);
                return;
            }
            jumpToEnglishSpoken();
        } else {
            MagicHelperV3.jumpToByName(data.name, getContext());
        }
    }

    private void jumpToEnglishEvaluation() {

        String studentId;
        // A child student id wins when present. Otherwise a teacher sends an empty id and anyone
        // else sends their own user id.
        if (TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId())) {
            studentId = LoginManager.getInstance().isTeacher() ? "" : LoginManager.getInstance().getUserId();
        } else {
            studentId = LoginManager.getInstance().getChildrenStudentId();
        }
        // Any exception while building or following the route is printed and swallowed, so a
        // failed jump leaves the screen as it is.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("studentId", studentId);
            map.put("mode", "testing");
            XLRouteHelper.want("english/speak", map)
                    .by(this)
                    .go();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToEnglishSpoken() {
        XLRouteHelper.want("homeWork/englishEvaluation")
                .by(this)
                .go();
    }


    public static SubCenterFragmentV3 newInstance() {
        return new SubCenterFragmentV3();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getEnglishItem();
    }

    /**
     * One grid tile, built either from an open flag or from a wrapper entry.
     */
    public static class SubCenterListEntity {

        /**
         * Read by the span lookup: both one-column types take two spans, and NORMAL_2_COLUMN takes
         * one.
         */
        public static final int ITEM_TYPE_BIG_1_COLUMN = 1;
        public static final int ITEM_TYPE_NORMAL_1_COLUMN = 2;
        public static final int ITEM_TYPE_NORMAL_2_COLUMN = 3;

        public String name;
        public String describe;
        public int itemType;
        @DrawableRes
        public int appIconRes;
        public String appType;
        public int forbidden;
        public String toast;

        /**
         * Delegates to CommonUtil.isOne on forbidden. Flag tiles keep the Builder default of 0.
         */
        public boolean isForbiddenClick() {
            return CommonUtil.isOne(forbidden);
        }

        /**
         * Copies every Builder field. The constructor is private, so instances come only from
         * Builder.build.
         */
        private SubCenterListEntity(Builder builder) {
            name = builder.name;
            describe = builder.describe;
            itemType = builder.itemType;
            appIconRes = builder.appIconRes;
            appType = builder.appType;
            forbidden = builder.forbidden;
            toast = builder.toast;
        }


        /**
         * Unset fields keep Java defaults, null strings and zero ints, so an itemType of 0 matches
         * none of the constants and would take two spans.
         */
        public static final class Builder {
            private String name;
            private String describe;
            private int itemType;
            private int appIconRes;
            public String appType;
            public int forbidden;
            public String toast;

            public Builder() {
            }


            public Builder forbidden(int val) {
                forbidden = val;
                return this;
            }

            public Builder toast(String val) {
                toast = val;
                return this;
            }

            public Builder name(String val) {
                name = val;
                return this;
            }

            public Builder describe(String val) {
                describe = val;
                return this;
            }

            public Builder itemType(int val) {
                itemType = val;
                return this;
            }

            public Builder appIconRes(int val) {
                appIconRes = val;
                return this;
            }

            public Builder appType(String val) {
                appType = val;
                return this;
            }

            public SubCenterListEntity build() {
                return new SubCenterListEntity(this);
            }
        }
    }
}
