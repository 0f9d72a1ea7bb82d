/*
 * Searches guidance resources that belong to one space user, either by title or by knowledge
 * point, and shows the results in a paged list. A drop-down sets the search type, and each search
 * puts the text in exactly one of two query fields, then reloads from the start. Each row can open
 * its detail, start the resource, be collected into a class, or be edited or deleted. A delete
 * removes the row here and is posted as a GuidanceDeleteEvent, and the same event from elsewhere
 * removes or reloads rows here. mBJDotHelper starts in onResume, stops in onPause and has its
 * marks cleared whenever the list's scroll state changes.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.utils.ContextUtil;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceAdapter;
import net.fenrezo.space.events.GuidanceDeleteEvent;
import net.fenrezo.space.model.GuidanceListParamEntity;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.re.RE_GuidanceList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.GuidanceHelper;
import net.fenrezo.space.util.GuidanceResBJDotHelper;
import net.fenrezo.space.util.IGuidanceOwner;
import net.fenrezo.space.view.GuidanceItemImageLayout;
import net.fenrezo.space.view.GuidanceSearchView;
import net.fenrezo.space.view.MoveResourceDialog;

import org.greenrobot.eventbus.Subscribe;

public class GuidanceSearchActivity extends XLBaseEventBusActivity
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, IGuidanceOwner {
    private static final String PARAM_SPACE_USER_ID = "PARAM_SPACE_USER_ID";
    /**
     * Menu labels for the two search types; onSearch and the hint logic compare the selected key
     * against these same constants.
     */
    private static final String SEARCH_TYPE_TITLE = "标题";
    private static final String SEARCH_TYPE_KNOWLEDGE = "知识点";

    private TextView mTvGuidanceSearchType;
    private XLRecyclerView mRecyclerView;
    private GuidanceSearchView mSearchView;
    private GuidanceAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Holds the fixed query filters; only spaceUserId is set, in initParams, and the rest stay at
     * their defaults.
     */
    private GuidanceListParamEntity mListParamEntity;

    /**
     * After any search at most one of these two is non-null, telling the server which field the
     * text applies to.
     */
    private String mSearchText;
    private String mKnowText;
    private String mCurSearchType;
    private List<KeyValuePair> mKeyValuePairs;

    /**
     * Builds the list request together with its callback, so fetchData can pass both to the helper
     * in one call.
     */
    private Pair<XLCall, ReqCallBackV2> buildGuidanceListCall(boolean refresh) {
        // The refresh flag is set before the request is built, because the page index read below
        // comes from the same helper.
        mRecyclerViewHelper.setIsRefresh(refresh);

        XLCall xlCall = Api.ready.guidanceList(
                mListParamEntity.bookId,
                mListParamEntity.grade,
                mListParamEntity.guidanceClass,
                mListParamEntity.guidanceFileType,
                mListParamEntity.guidanceType,
                mListParamEntity.orderId,
                mListParamEntity.subjectId,
                mListParamEntity.unitId,
                mListParamEntity.spaceUserId,
                mSearchText,
                mKnowText,
                mListParamEntity.teacherId,
                mRecyclerViewHelper.getPageIndex(),
                20);

        ReqCallBackV2 callBack = new ReqCallBackV2<RE_GuidanceList>() {

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mRecyclerViewHelper.handleDataFail(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_GuidanceList result) {
                // A reply without a wrapper is handled as a failure with null code and message, so
                // the helper shows its error state.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                List<M_GuidanceResource> resources = result.wrapper.rows;

                mRecyclerViewHelper.handleDataSuccess(resources);
            }
        };

        return new Pair<>(xlCall, callBack);
    }

    /**
     * The only extra is the space user id, which scopes every search.
     */
    public static void start(Context context, String spaceUserId) {
        Intent intent = new Intent(context, GuidanceSearchActivity.class);
        intent.putExtra(PARAM_SPACE_USER_ID, spaceUserId);
        context.startActivity(intent);
    }

    private void fetchData(boolean refresh) {
        Pair<XLCall, ReqCallBackV2> callPair = buildGuidanceListCall(refresh);
        mRecyclerViewHelper.query(callPair.first, callPair.second);
    }

    private static final String MENU_EDIT = "编辑";
    private static final String MENU_DELETE = "删除";
    private List<KeyValuePair> mMoreData;

    /**
     * Created with this activity as its owner, so it reaches the row image layouts through
     * getImageLayoutList.
     */
    private GuidanceResBJDotHelper mBJDotHelper = new GuidanceResBJDotHelper(this);

    @Override
    public List<GuidanceItemImageLayout> getImageLayoutList() {
        // The cast holds because initViews installs a LinearLayoutManager.
        return GuidanceResBJDotHelper.getImageLayoutList((LinearLayoutManager) mRecyclerView.getLayoutManager(), mAdapter);
    }

    @Override
    protected void initParams() {
        mListParamEntity = new GuidanceListParamEntity();
        Intent intent = getIntent();
        mListParamEntity.spaceUserId = intent.getStringExtra(PARAM_SPACE_USER_ID);
    }

    @Override
    protected void initViews() {
        LinearLayout llGuidanceSearchContainer = bindView(R.id.ll_guidanceSearch_container);
        llGuidanceSearchContainer.setBackgroundDrawable(XLRoundDrawable
                .backGroundColor(Color.parseColor("#E6E6E6"))
                .setAllRoundDp(3.0F)
                .build());

        mTvGuidanceSearchType = bindViewWithClick(R.id.tv_guidanceSearch_type);
        // Only the left corners are rounded, so the type label joins the rounded search box at its
        // left edge.
        mTvGuidanceSearchType.setBackgroundDrawable(XLRoundDrawable
                .backGroundColor(Color.parseColor("#F5F5F5"))
                .setStrokeWidthDp(1.0F)
                .setFrameColor(Color.parseColor("#E6E6E6"))
                .setLeftTopDp(3.0F)
                .setLeftBottomDp(3.0F)
                .build());

        bindViewWithClick(R.id.title_left_image);

        mRecyclerView = bindView(R.id.rv_guidanceSearch);
        mAdapter = new GuidanceAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);

        // Returning the focused view keeps focus where it is instead of letting the list move it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ContextUtil.getContext()) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                return focused;
            }
        };

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh is turned off, while error reload and load-more stay on; the first two
        // reload from the first page and load-more fetches the next.
        mRecyclerView.setEnableRefresh(false);
        // With change animations off, rows redrawn after a collect update without a crossfade.
        mRecyclerView.setSupportsChangeAnimations(false);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData(true);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fetchData(true);
            }
        });
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mSearchView = bindView(R.id.fl_guidanceSearch_container);

        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change clears the current marks, since rows may have moved.
                mBJDotHelper.clearResMark();
            }
        });

        mKeyValuePairs = new ArrayList<>();
        mKeyValuePairs.add(new KeyValuePair(SEARCH_TYPE_TITLE));
        mKeyValuePairs.add(new KeyValuePair(SEARCH_TYPE_KNOWLEDGE));
        // Title is the default type; it matches selectPosition(0) in setTypeSelect, because title
        // is first in the list.
        mCurSearchType = SEARCH_TYPE_TITLE;
        setTypeSelect();

        initSearch();

        // Options for each row's more menu; onItemChildClick matches the clicked key against these
        // constants.
        mMoreData = new ArrayList<>(2);
        mMoreData.add(new KeyValuePair(MENU_EDIT));
        mMoreData.add(new KeyValuePair(MENU_DELETE));
    }

    private void initSearch() {
        mSearchView.setSearchViewListener(new GuidanceSearchView.SimpleSearchViewListener() {
            @Override
            public boolean onSearch(String text) {
                // The text goes to the field of the current type and the other is cleared, so a
                // knowledge search never keeps an old title filter.
                if (TextUtils.equals(SEARCH_TYPE_TITLE, mCurSearchType)) {
                    mKnowText = null;
                    mSearchText = text;
                } else {
                    mSearchText = null;
                    mKnowText = text;
                }
                // Every search reloads from the first page.
                fetchData(true);
                return false;
            }

            @Override
            public boolean isSearchKeyChanged(String searchKeyword) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_guidanceSearch_type) {
            // Tapping the type label rebuilds the picker; a new type only changes the hint and
            // takes effect at the next search.
            setTypeSelect();
        }
    }

    private void setTypeSelect() {
        PopWindowTextHelper popWindowTextHelper = new PopWindowTextHelper.Builder(
                mTvGuidanceSearchType,
                mKeyValuePairs,
                R.mipmap.icon_arrow_down_black,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        mCurSearchType = key;
                        mTvGuidanceSearchType.setText(value);

                        String hint;
                        if (TextUtils.equals(SEARCH_TYPE_TITLE, mCurSearchType)) {
                            hint = "请输入标题进行搜索";
                        } else {
                            hint = "请输入知识点进行搜索";
                        }

                        mSearchView.setHintText(hint);
                    }
                })
                .selectPosition(0)
                .build();
        popWindowTextHelper.go();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance_search);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    /**
     * Receives deletes made anywhere, including those posted by deleteGuidance in this class; an
     * event without a resource is ignored.
     */
    @Subscribe
    public void onDeleteEvent(GuidanceDeleteEvent event) {
        M_GuidanceResource resource = event.mEditGuidanceRes;
        if (resource != null) {
            notifyItemDataDelete(resource);
        }
    }

    /**
     * If the deleted id is listed, that row is removed, and an empty list switches to the empty
     * indicator. Otherwise the list reloads from page one. For example, deleting the only row
     * removes it and shows empty.
     */
    private void notifyItemDataDelete(M_GuidanceResource deleteRes) {
        int pos = searchResourcePos(deleteRes.resourceId);
        if (pos >= 0) {
            mAdapter.remove(pos);
            if (mAdapter.getDataSize() < 1) {
                mRecyclerView.indicatorEmpty();
            }
        } else {
            fetchData(true);
        }
    }

    /**
     * Linear scan returning the first index whose resourceId matches, or -1 when there is none.
     */
    private int searchResourcePos(String resourceId) {
        int pos = -1;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            M_GuidanceResource item = mAdapter.getData().get(i);
            if (CommonUtil.equals(item.resourceId, resourceId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row tap opens the detail screen for that resource.
        M_GuidanceResource item = (M_GuidanceResource) adapter.getItem(position);
        GuidanceDetailActivity.start(this, item);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        int id = view.getId();
        final M_GuidanceResource item = (M_GuidanceResource) adapter.getItem(position);
        if (id == R.id.fl_guidanceVideo_view) {
            GuidanceHelper.dotOpenRes(this, item);
        } else if (id == R.id.tv_guidanceFoot_collect) {
            // Collecting works only for students; for anyone else the tap does nothing.
            if (!LoginManager.getInstance().isStudent()) {
                return;
            }
            MoveResourceDialog dialog = new MoveResourceDialog(this);
            dialog.setOnConfirmListener(new MoveResourceDialog.onConfirmListener() {
                @Override
                public void onConfirm(String classId, String className) {
                    Api.ready.guidanceCollect(item.resourceId, classId, className)
                            .requestV2(GuidanceSearchActivity.this, new ReqCallBackV2<RE_Result>() {
                                @Override
                                public void onReqFailed(String errCode, String errMessage) {
                                    ToastUtil.toastOnError(errCode, errMessage);
                                    // The row is redrawn even on failure, so it shows its
                                    // unchanged collect state again.
                                    mAdapter.notifyActualItemChanged(position);
                                }

                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    ToastUtil.xToastGreen("收藏成功");
                                    // The local item is updated to match the server, without a
                                    // reload: it is marked collected and its count goes up by one,
                                    // so 4 becomes 5.
                                    item.isCollect = 1;
                                    item.collectNumber++;
                                    mAdapter.notifyActualItemChanged(position);
                                }
                            });
                }
            });
            dialog.show(null);
        } else if (id == R.id.iv_guidanceHead_more) {
            if (item == null) {
                return;
            }
            new XLMenuPopup.Builder(this, view)
                    .setOptionList(mMoreData)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            switch (key) {
                                case MENU_EDIT:
                                    // Resources without a question use the general post editor;
                                    // those with one use the homework editor.
                                    if (item.question == null) {
                                        GuidancePostActivity.edit(GuidanceSearchActivity.this, item, true);
                                    } else {
                                        HomeworkGuidancePostActivity.edit(GuidanceSearchActivity.this, item, true);
                                    }
                                    break;
                                case MENU_DELETE:
                                    deleteGuidance(view, item);
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Asks for confirmation and deletes only if the user confirms. The loading dialog is dismissed
     * on both success and failure.
     */
    private void deleteGuidance(View view, final M_GuidanceResource resource) {
        XLAlertPopup deletePopup = new XLAlertPopup.Builder(this, view)
                .setTitle(getResources().getString(R.string.circle_delete_guidance_tips_title))
                .setContent(getResources().getString(R.string.circle_delete_guidance_tips_content))
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isConfirm) {
                        if (isConfirm) {
                            displayLoadingDlg();
                            Api.ready.guidanceDelete(resource.resourceId)
                                    .requestV2(GuidanceSearchActivity.this, new ReqCallBackV2<RE_Result>() {
                                        @Override
                                        public void onReqFailed(String errCode, String errMessage) {
                                            dismissLoadingDlg();
                                            ToastUtil.toastOnError(errCode, errMessage);
                                        }

                                        @Override
                                        public void onReqSuccess(RE_Result result) {
                                            dismissLoadingDlg();
                                            ToastUtil.xToastGreen("删除成功");
                                            // Updates this list at once, then tells other
                                            // subscribers; if the event also reaches this
                                            // activity, notifyItemDataDelete runs again with the
                                            // id already gone.
                                            notifyItemDataDelete(resource);
                                            EventBusManager.post(new GuidanceDeleteEvent(resource));
                                        }
                                    });
                        }
                    }
                }).build();
        deletePopup.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped while the screen is in the background and started again in onResume.
        mBJDotHelper.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBJDotHelper.start();
    }
}
