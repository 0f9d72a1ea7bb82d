/*
 * Shows the user's shortcut apps in a four-column grid, either as a bottom sheet or full screen
 * depending on the style passed to start. Menu items come from XLShortMenuManager, which reads the
 * shortcut list cached by XLInfoSyncManager. When nothing is cached, the screen syncs first and
 * then builds the grid. Tapping an item routes to its URL, which may be rewritten by redirect, and
 * then closes the screen. For teachers in app type "1", a header above the grid shows the current
 * book's subject initial and book name, refreshed on bindDatas and on each ChangeBookEvent.
 */
package net.fenrezo.android.extension.shortcut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.event.ChangeBookEvent;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing ILoadingIndicatorImp.IListener lets the list's error state call back into
 * onErrorReLoadData.
 */
@Route("short/shortMenu")
public class XLShortMenuActivity extends XLBaseEventBusActivity implements ILoadingIndicatorImp.IListener {

    private XLRecyclerView mRvMenuList;
    private ShortMenuAdapter mShortMenuAdapter;

    private static final String PARAM_STYLE = "PARAM_STYLE";
    public static final int STYLE_BOTTOM = 1;
    public static final int STYLE_FULLSCREEN = 2;
    /**
     * STYLE_FULLSCREEN selects the fullscreen layout, a match-parent container and a white status
     * bar; any other value, including the default STYLE_BOTTOM, gives the bottom-sheet form.
     */
    private int mStyle;
    private static final int GRID_SPAN_COUNT = 4;

    /**
     * Stays null unless addHeaderView built the teacher header, so every caller checks it first.
     */
    @Nullable
    private TeacherHeaderUnitHolder mTeacherHeaderUnitHolder;

    private void addHeaderView() {
        if (!CommonUtil.equals(ConfigManager.getAppType(), "1") || !LoginManager.getInstance().isTeacher()) {
            return;
        }
        // Inflated against mRvMenuList without attaching, so it gets list layout params while the
        // adapter owns the header; this needs mShortMenuAdapter to exist already.
        View headerView = LayoutInflater.from(this).inflate(R.layout.ext_header_short_menu_teacher_unit, mRvMenuList, false);
        mShortMenuAdapter.addHeaderView(headerView);
        mTeacherHeaderUnitHolder = new TeacherHeaderUnitHolder(headerView);
    }

    private class TeacherHeaderUnitHolder implements View.OnClickListener {

        final View rootView;
        final View viewSwitch;
        final TextView tvSubjectSimpleName;
        final TextView tvUnitName;

        private LifecycleOwner getLifecycleOwner() {
            return XLShortMenuActivity.this;
        }

        /**
         * The request is tied to this activity's lifecycle. A response without a book is routed to
         * the failure callback, which leaves the header text unchanged.
         */
        private void getUnits(String bookId) {
            MediaApi.ready.getUnits(bookId).requestV2(getLifecycleOwner(),
                    new ReqCallBackV2<RE_GetUnits>() {
                        @Override
                        public void onReqSuccess(RE_GetUnits result) {
                            if (result.getBook() == null) {
                                onReqFailed(null, null);
                                return;
                            }
                            onGetUnits(result);
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {

                        }
                    });
        }

        private void onGetUnits(RE_GetUnits result) {
            if (result != null && result.getBook() != null) {
                setSubjectName(result.getBook().getSubjectname());
                setBookName(result.getBook().getBookname());
            }
        }

        private void setBookName(String bookName) {
            if (tvUnitName == null) {
                return;
            }
            // An empty book name shows a dash rather than leaving the row blank.
            tvUnitName.setText(TextUtils.isEmpty(bookName) ? "－" : bookName);
        }

        private void setSubjectName(String subjectName) {
            if (tvSubjectSimpleName == null) {
                return;
            }
            // Only the first character of the subject is shown, for example a subject name of
            // length three displays one character; empty gives blank text.
            tvSubjectSimpleName.setText(TextUtils.isEmpty(subjectName) ? "" : subjectName.substring(0, 1));
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_unit_switch) {
                XLRouteHelper.want("main/userInitSubject").go(XLShortMenuActivity.this);
            }
        }

        private TeacherHeaderUnitHolder(View rootView) {
            this.rootView = rootView;

            tvSubjectSimpleName = rootView.findViewById(R.id.tv_simple_name);
            tvUnitName = rootView.findViewById(R.id.tv_unit_name);

            viewSwitch = rootView.findViewById(R.id.layout_unit_switch);
            viewSwitch.setOnClickListener(this);

        }

        /**
         * Requests units with a null book id.
         */
        void refresh() {
            getUnits(null);
        }

        /**
         * Takes a fast path when the event carries both names and updates the text without a
         * request; otherwise it fetches by the event's bookId, or by null if there is no event.
         */
        void refresh(ChangeBookEvent event) {
            if (event == null || TextUtils.isEmpty(event.bookName) || TextUtils.isEmpty(event.subjectName)) {
                getUnits(event != null ? event.bookId : null);
                return;
            }
            setBookName(event.bookName);
            setSubjectName(event.subjectName);


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to STYLE_BOTTOM.
        mStyle = getIntent().getIntExtra(PARAM_STYLE, STYLE_BOTTOM);
        if (mStyle == STYLE_FULLSCREEN) {
            setContentView(R.layout.ext_activity_short_menu_fullscreen);
        } else {
            setContentView(R.layout.ext_activity_short_menu);
        }
    }

    @Override
    protected void initParams() {
    }

    /**
     * There are three cases: cached shortcuts are shown directly; synced info that holds an empty
     * shortcut list shows the empty state with no request; otherwise the info is fetched from the
     * network.
     */
    @Override
    public void bindDatas() {
        super.bindDatas();
        if (mTeacherHeaderUnitHolder != null) {
            mTeacherHeaderUnitHolder.refresh();
        }
        if (XLShortMenuManager.hasMenuItem()) {
            initMenuItem();
        } else {
            if (XLInfoSyncManager.getInstance().containsShortcut()) {
                indicatorEmpty();
            } else {
                fetchMenuItem();
            }
        }
    }

    @Override
    protected void initViews() {
        mRvMenuList = bindView(R.id.rv_list);
        mRvMenuList.setErrorReloadListener(this);
        mRvMenuList.setEnableOverScrollDragAct(false);
        bindViewWithClick(R.id.iv_close);
        // Making the container clickable keeps taps inside it from reaching fl_rootView, which
        // closes the screen in onClick.
        View containerView = bindViewWithClick(R.id.fl_container);
        bindViewWithClick(R.id.fl_rootView);
        ViewGroup.LayoutParams params = containerView.getLayoutParams();
        if (params != null) {
            if (mStyle == STYLE_FULLSCREEN) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // In bottom style the sheet wraps its content but never drops below half the
                // screen height.
                containerView.setMinimumHeight(DisplayUtil.getScreenHeight() / 2);
            }
        }
        if (mStyle == STYLE_FULLSCREEN) {
            StatusBarUtil.whiteStatusBarAndDarkIcon(this);
        } else {
            StatusBarUtil.setTransparent(this);
        }
        mRvMenuList.setLayoutManager(new GridLayoutManager(this, GRID_SPAN_COUNT));
        mShortMenuAdapter = new ShortMenuAdapter();
        mShortMenuAdapter.setHeaderAndEmpty(true);
        mRvMenuList.setAdapter(mShortMenuAdapter);
        mShortMenuAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                XLShortMenuManager.MenuItem item = mShortMenuAdapter.getItem(i);
                // A split marker fills all four columns and so forms its own row, while every
                // other item takes one column, giving four per row.
                return mShortMenuAdapter.getItemType(item) == XLShortMenuManager.ITEM_TYPE_SPLIT ? GRID_SPAN_COUNT : 1;
            }
        });
        mShortMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Ignores taps that arrive after the screen has started finishing, so a second tap
                // cannot route twice.
                if (XLShortMenuActivity.this.isFinishing()) {
                    return;
                }
                XLShortMenuManager.MenuItem item = mShortMenuAdapter.getItem(position);
                if (item == null) {
                    finish();
                    return;
                }
                //限制个人空间
                if (TextUtils.equals(item.getName(), "个人空间")) {
                    // Graduates get a toast and the screen stays open.
                    if (XLInfoSyncManager.getInstance().isStudentGraduate()) {
                        ToastUtil.xToast("毕业生不允许访问空间");
                        return;
                    }
                }

                String redirectPath = redirect(item.getUrl());
                // If routing fails, the screen stays open.
                if(!XLRouteHelper.want(redirectPath).go(XLShortMenuActivity.this)){
                    return;
                }
                // Paths that switch a home tab close through the overridden finish, which applies
                // the alpha exit; all others close through finishSuper without it.
                if (!TextUtils.isEmpty(redirectPath) && redirectPath.contains("main/indexPage?tab=")) {
                    //切换首页tab时带退出动画关闭
                    finish();
                } else {
                    finishSuper();
                }
            }
        });
        addHeaderView();
    }

    /**
     * 教师打开 guidance/indexList 时，若具备任一对应权限则重定向到中转页
     * @param originalUrl 原始路径
     * @return 重定向后的路径
     */
    private String redirect(String originalUrl){
        //两项权限都没有时不重定向
        boolean needRedirect = !UserLimitManager.getInstance().isUserAllow("113001") && !UserLimitManager.getInstance().isUserAllow("113002");
        // For example, a teacher opening "guidance/indexList" while allowed "113001" or "113002"
        // gets the transfer page path. Non-teachers, any other URL, or having neither permission
        // keep originalUrl.
        return LoginManager.getInstance().isTeacher() && TextUtils.equals(originalUrl,"guidance/indexList")&&! needRedirect ? "user/transferPage?typeCode=9527" : originalUrl;
    }

    /**
     * Lets click handling close the screen without the alpha exit that the overridden finish adds.
     */
    private void finishSuper() {
        super.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade-out replaces the default exit transition.
        alphaTransOut();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both the close icon and a tap on the backdrop outside the container dismiss the screen.
        if (v.getId() == R.id.iv_close || v.getId() == R.id.fl_rootView) {
            finish();
        }
    }

    private void initMenuItem() {
        mRvMenuList.indicatorSuccess();
        // Clearing first keeps repeated calls, such as after an error reload, from duplicating
        // items.
        mShortMenuAdapter.clear();
        mShortMenuAdapter.addAll(XLShortMenuManager.getMenuItem());
        // The cache can hold shortcuts that getMenuItem still filters out, such as the guard item
        // for a non-guard user, so the empty state is checked after building.
        if (mShortMenuAdapter.getDataSize() <= 0) {
            indicatorEmpty();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retries the same sync that first failed.
        fetchMenuItem();
    }

    private void fetchMenuItem() {
        mRvMenuList.indicatorLoading();
        // On success the freshly synced shortcuts are read through initMenuItem; on failure the
        // list shows the error state with a reload action.
        XLInfoSyncManager.getInstance().refreshInfo(this, new XLInfoSyncManager.SyncDataCallback() {
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                mRvMenuList.indicatorError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(RE_SyncInfo result) {
                initMenuItem();
            }
        });
    }

    /**
     * The alpha transition is applied on the caller's context right after the activity is
     * launched.
     */
    public static void start(Context context, int style) {
        Intent intent = new Intent(context, XLShortMenuActivity.class);
        intent.putExtra(PARAM_STYLE, style);
        context.startActivity(intent);
        XLBaseActivity.alphaTrans(context);
    }

    private void indicatorEmpty() {
        mRvMenuList.indicatorEmpty("暂未发现快捷应用");
    }

    /**
     * Delivered on the main thread because it touches header views. It is ignored when no teacher
     * header exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBookEvent(ChangeBookEvent event) {
        if (mTeacherHeaderUnitHolder != null) {
            mTeacherHeaderUnitHolder.refresh(event);
        }
    }

}
