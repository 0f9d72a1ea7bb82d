/*
 * Shows the detail screen for one guidance resource: a header layout, a pager with a comment tab
 * and a "see" tab, and a bottom comment input. The data comes in one of two ways. When the screen
 * is opened from a notification it gets only an id and fetches the resource before binding it;
 * otherwise it reads a serialized resource from the intent and binds that directly. Child
 * fragments report back through doAction with the action strings below, which change the comment
 * count held in mGuidanceResource and whether the input bar is shown; updateTabLayout then
 * rebuilds the tab titles from those counts. New comments go out through doCommand, the owner can
 * edit or delete the resource from the title menu, and finish posts an update event unless the
 * resource was deleted.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.SingleCommentWindowView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.GuidanceDeleteEvent;
import net.fenrezo.space.events.GuidanceUpdateEvent;
import net.fenrezo.space.model.M_GuidanceComment;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.re.RE_GuidanceAddComment;
import net.fenrezo.space.model.re.RE_GuidanceView;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.GuidanceHelper;
import net.fenrezo.space.util.GuidanceResBJDotHelper;
import net.fenrezo.space.util.IGuidanceOwner;
import net.fenrezo.space.view.GuidanceDetailLayout;
import net.fenrezo.space.view.GuidanceItemImageLayout;
import net.fenrezo.space.view.GuidanceResBaseLayout;

/**
 * 微辅导详情页面
 */

@Route("space/guidanceDetail")
public class GuidanceDetailActivity extends XLBaseNotifyActivity implements IAction, IGuidanceOwner {
    /**
     * Action strings received by doAction. Each changes the comment count or the visibility of the
     * input bar.
     */
    public static final String ACTION_REFRESH_COMMENT_TAB = "ACTION_REFRESH_COMMENT_TAB";
    /**
     * Senders must use this constant, because its string value is not the same as its name.
     */
    public static final String ACTION_DELETE_COMMENT = "ACTION_TAB_LAYOUT";
    public static final String ACTION_COMMENT_REPLY = "ACTION_COMMENT_REPLY";
    public static final String ACTION_COMMENT_QUERY_FAIL = "ACTION_COMMENT_QUERY_FAIL";

    /**
     * The menu titles are shown to the user and are also the keys that onMenuClick switches on, so
     * changing the text changes the matching too.
     */
    private static final String MENU_EDIT = "编辑";
    private static final String MENU_DELETE = "删除";
    /**
     * Pager positions. createFragment, getExistFragment and the visibility checks all rely on the
     * comment tab being at position 0.
     */
    private static final int TAB_COMMENT = 0;
    private static final int TAB_SEE = 1;

    private static final String DEFAULT_INPUT_HINT = "谈谈对这个微辅导的看法";

    private GuidanceDetailLayout mGuidanceDetailLayout;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * The pager adapter is built on this list, and updateTabLayout clears and refills it in place
     * each time the counts change.
     */
    private final List<CharSequence> mPageTitles = new ArrayList<>();
    private BaseFragmentPagerAdapter mPagerAdapter;
    private SingleCommentWindowView mSingleCommentWindowView;
    /**
     * Options for the title-bar menu, built once in initParams.
     */
    private List<KeyValuePair> mMoreData;

    //默认选中第一个
    private int mCurTabPosition = 0;

    //是否评论列表请求失败
    private boolean mIsCommentListQueryFail = false;

    /**
     * The resource being shown. It stays null until either the intent extra is read or the fetch
     * by id succeeds, and most handlers dereference it without a check.
     */
    private M_GuidanceResource mGuidanceResource;
    /**
     * Set only on the notification path. It is used for the first fetch and for the retry after an
     * error.
     */
    private String mGuidanceResourceId;
    /**
     * Set just before finish after a successful delete, so that finish posts a delete event only
     * and no update event.
     */
    private boolean mIsFinishWithDelete;

    /**
     * The extra key must match the one read in initParams. The resource is put as a Serializable
     * and cast back there.
     */
    public static void start(Activity activity, M_GuidanceResource resource) {
        Intent intent = new Intent(activity, GuidanceDetailActivity.class);
        intent.putExtra("PARAM_GUIDANCE_DTO", resource);
        activity.startActivity(intent);
    }

    public static void start(Fragment fragment, M_GuidanceResource resource) {
        Intent intent = new Intent(fragment.getContext(), GuidanceDetailActivity.class);
        intent.putExtra("PARAM_GUIDANCE_DTO", resource);
        fragment.startActivity(intent);
    }

    /**
     * Started in onResume and stopped in onPause. Its marks are cleared whenever scrolling of the
     * sticky layout stops.
     */
    private final GuidanceResBJDotHelper mDotHelper = new GuidanceResBJDotHelper(this);
    /**
     * The reply target. While all three are null a send creates a top-level comment.
     * ACTION_COMMENT_REPLY fills them and clearReplay empties them after a successful send.
     */
    private String mCommentId;
    private String mEvadUserId;
    private String mEvadUserName;

    /**
     * Picks the loading path. With a resource from the intent the screen binds it at once with no
     * request; with only a notification id it first fetches the resource and shows loading or
     * error states. Both paths need the views and the pager adapter from initViews to exist
     * already.
     */
    @Override
    public void bindDatas() {
        if (mGuidanceResource != null) {
            queryHeaderAndList(mGuidanceResource);
        } else {
            queryHeaderAndList(mGuidanceResourceId);
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        // mIsFromNotification comes from the base class. On that path the intent carries no
        // resource, so only the id is stored.
        if (mIsFromNotification) {
            mGuidanceResourceId = getNotifyId();
        } else {
            mGuidanceResource = (M_GuidanceResource) getIntent().getSerializableExtra("PARAM_GUIDANCE_DTO");
        }

        mMoreData = new ArrayList<>(2);
        mMoreData.add(new KeyValuePair(MENU_EDIT));
        mMoreData.add(new KeyValuePair(MENU_DELETE));
    }

    @Override
    protected void initViews() {
        StickyNavLayout stickyLayout = bindView(R.id.sticky_layout);

        this.mGuidanceDetailLayout = (GuidanceDetailLayout) findViewById(R.id.gdl_guidanceDetail_detailLayout);
        this.mXLTabLayoutV2 = (XLTabLayoutV2) findViewById(R.id.tab_guidanceDetail);
        this.mViewPager = (ViewPager) findViewById(R.id.vp_guidanceDetail);
        stickyLayout.setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType.ALL);
        stickyLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);

        stickyLayout.bindKeyViewId(R.id.sticky_top_view, 0, R.id.vp_guidanceDetail, R.id.load_more_view);

        this.mSingleCommentWindowView = bindView(R.id.rl_guidanceDetail_comment);
        this.mSingleCommentWindowView.setHint(DEFAULT_INPUT_HINT);

        this.mSingleCommentWindowView.setAction(this);

        this.mLoadingIndicatorView = bindView(R.id.loading_guidanceDetail);
        // The loading indicator controls the sticky layout and the comment bar. Errors are only
        // raised by the fetch by id, so the retry fetches by id again.
        this.mLoadingIndicatorView.readyForWork(new LoadingIndicatorView.IListener() {
            @Override
            public void onErrorReLoadData() {
                queryHeaderAndList(mGuidanceResourceId);
            }
        }, stickyLayout, mSingleCommentWindowView);

        stickyLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {
            @Override
            public void onHeadScroll(StickyNavLayout stickyNavLayout, int headScaledHeight) {
            }

            @Override
            public void onTotalScrollStop(StickyNavLayout stickyNavLayout, int scrollY) {
                mDotHelper.clearResMark();
            }

            @Override
            public void onTotalScrollDy(StickyNavLayout stickyNavLayout, int dy) {
            }
        });
        initTabLayout();
        // Keeps mCurTabPosition in step with the pager so the tab icons recolor. The input bar
        // shows only on the comment tab, and stays hidden there if the comment list failed to
        // load. showCloseComment is driven by whether commentState is zero.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurTabPosition = position;
                updateTabLayout();
                if (position == 0) {
                    mSingleCommentWindowView.setVisibility(mIsCommentListQueryFail ? View.GONE : View.VISIBLE);
                    mSingleCommentWindowView.showCloseComment(CommonUtil.isZero(mGuidanceResource.commentState));
                } else {
                    mSingleCommentWindowView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Resets the reply target and the input so the next send is a new top-level comment again.
     */
    private void clearReplay() {
        mEvadUserName = null;
        mEvadUserId = null;
        mCommentId = null;
        mSingleCommentWindowView.setHint(DEFAULT_INPUT_HINT);
        mSingleCommentWindowView.clearText();
    }

    /**
     * Handles callbacks from child fragments, after the base class has handled them. It always
     * returns false. The data type depends on the action: an Integer count, an M_GuidanceComment,
     * or nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean doAction(String action, Object data) {
        super.doAction(action, data);
        switch (action) {
            case ACTION_REFRESH_COMMENT_TAB:
                // The fragment reports the total count from its reload. A null value would fail on
                // unboxing. A successful load also clears the earlier failure flag, so the input
                // bar comes back.
                mGuidanceResource.commentNumber = (int) data;
                mIsCommentListQueryFail = false;
                if (mViewPager.getCurrentItem() == TAB_COMMENT) {
                    mSingleCommentWindowView.setVisibility(View.VISIBLE);
                }
                updateTabLayout();
                break;
            case ACTION_COMMENT_REPLY:
                M_GuidanceComment replyComment = (M_GuidanceComment) data;
                mCommentId = replyComment.id;
                mEvadUserId = replyComment.userId;
                mEvadUserName = replyComment.userName;
                // Only the hint and focus change here. The reply ids are read when the text is
                // sent in doCommand.
                mSingleCommentWindowView.setHint("回复" + mEvadUserName);
                mSingleCommentWindowView.focusAndShowKeyboard();
                break;
            case ACTION_DELETE_COMMENT:
                // The count is clamped at zero. For example, a count of 0 would drop to -1 and is
                // reset to 0, so the tab never shows a negative number.
                mGuidanceResource.commentNumber--;
                if (mGuidanceResource.commentNumber < 0) {
                    mGuidanceResource.commentNumber = 0;
                }
                updateTabLayout();
                break;
            case ACTION_COMMENT_QUERY_FAIL:
                mIsCommentListQueryFail = true;
                if (mViewPager.getCurrentItem() == TAB_COMMENT) {
                    mSingleCommentWindowView.setVisibility(View.GONE);
                }
                break;
        }
        return false;
    }

    /**
     * Only "CMD_SEND" is handled, and its data is the typed text. mCommentId and the other reply
     * fields are passed as they stand and are null for a top-level comment.
     */
    @Override
    public void doCommand(String action, Object data) {
        if (TextUtils.equals(action, "CMD_SEND")) {
            displayLoadingDlg("发布评论中...");

            Api.ready.guidanceAddComment(mGuidanceResource.resourceId, (String) data, mCommentId, mEvadUserId, mEvadUserName)
                    .requestV2(this, new ReqCallBackV2<RE_GuidanceAddComment>() {
                        @Override
                        public void onReqFailed(String errCode, String errMessage) {
                            dismissLoadingDlg();
                            ToastUtil.toastOnError(errCode, errMessage);
                        }

                        @Override
                        public void onReqSuccess(RE_GuidanceAddComment result) {
                            dismissLoadingDlg();

                            // An empty wrapper counts as a failure, and the error toast gets an
                            // empty code and message.
                            if (CommonUtil.isEmpty(result.wrapper)) {
                                onReqFailed("", "");
                                return;
                            }

                            ToastUtil.xToastGreen("评论成功");
                            // The reply state is cleared only on success, so after a failed send
                            // the user can retry with the same target and text.
                            clearReplay();

                            SoftKeyboardUtil.hideSoftKeyboard(GuidanceDetailActivity.this);
                            // 评论后评论数加1
                            ++mGuidanceResource.commentNumber;
                            updateTabLayout();
                            ((XLBaseFragment) mPagerAdapter.getExistFragment(TAB_COMMENT))
                                    .doAction("ACTION_ADD_COMMENT", result);

                        }
                    });
        }
    }

    /**
     * Posts the resource with its current counts so that other screens can refresh their copy.
     * This is skipped when leaving because of a delete, since a delete event was already posted.
     */
    @Override
    public void finish() {
        if (!mIsFinishWithDelete) {
            EventBusManager.post(new GuidanceUpdateEvent(mGuidanceResource));
        }
        SoftKeyboardUtil.hideSoftKeyboard(this);
        super.finish();
    }

    /**
     * Returns a one-element list when the header's base layout is an image layout, and null
     * otherwise, never an empty list.
     */
    @Override
    public List<GuidanceItemImageLayout> getImageLayoutList() {
        GuidanceResBaseLayout itemLayout = mGuidanceDetailLayout.getGuidanceBaseLayout();
        if (itemLayout instanceof GuidanceItemImageLayout) {
            List<GuidanceItemImageLayout> layoutList = new ArrayList<>();
            layoutList.add((GuidanceItemImageLayout) itemLayout);
            return layoutList;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidance_detail_activity);
        setStatusBarColor(Color.WHITE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDotHelper.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDotHelper.start();
    }

    /**
     * The right title image is only made visible for the owner in queryHeaderAndList, so the edit
     * and delete menu is reachable only by them.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            XLMenuPopup.Builder builder = new XLMenuPopup.Builder(GuidanceDetailActivity.this, v);
            builder.setOptionList(mMoreData).setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String actionTitle, String actionValue) {
                    switch (actionTitle) {
                        case MENU_EDIT:
                            // A resource with no question opens the plain post editor. One tied to
                            // a question opens the homework editor.
                            if (mGuidanceResource.question == null) {
                                GuidancePostActivity.edit(GuidanceDetailActivity.this, mGuidanceResource, true);
                            } else {
                                HomeworkGuidancePostActivity.edit(GuidanceDetailActivity.this, mGuidanceResource, true);
                            }

                            break;
                        case MENU_DELETE:
                            deleteGuidance(v, mGuidanceResource.resourceId);
                            break;
                    }
                }
            }).build().show();
        }
    }

    /**
     * Shows a confirmation popup and sends the delete request only on the positive button. A
     * failed request only shows a toast and the screen stays open.
     */
    private void deleteGuidance(View view, final String resourceId) {
        XLAlertPopup.Builder builder = new XLAlertPopup.Builder(this, view);
        builder.setTitle(getResources().getString(R.string.circle_delete_guidance_tips_title))
                .setContent(getResources().getString(R.string.circle_delete_guidance_tips_content))
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        if (isPositive) {
                            Api.ready.guidanceDelete(resourceId)
                                    .requestV2(GuidanceDetailActivity.this, new ReqCallBackV2<RE_Result>() {
                                        @Override
                                        public void onReqFailed(String errCode, String errMessage) {
                                            ToastUtil.toastOnError(errCode, errMessage);
                                        }

                                        @Override
                                        public void onReqSuccess(RE_Result result) {
                                            ToastUtil.xToastGreen("删除成功");
                                            EventBusManager.post(new GuidanceDeleteEvent(mGuidanceResource));
                                            // The flag must be set before finish, otherwise finish
                                            // would also post an update event for the deleted
                                            // resource.
                                            mIsFinishWithDelete = true;
                                            finish();
                                        }
                                    });
                        }
                    }
                }).build().show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化tab fragment
    ///////////////////////////////////////////////////////////////////////////


    private void initTabLayout() {
        // Creates the fragments by position. Any position other than the two known tabs falls back
        // to the see fragment. Both fragments receive mGuidanceResource as it is at creation time.
        mPagerAdapter = new BaseFragmentPagerAdapter<CharSequence, XLBaseFragment>(getSupportFragmentManager(), mPageTitles) {
            @SuppressWarnings("unchecked")
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, CharSequence key) {
                switch (position) {
                    case TAB_COMMENT:
                        return GuidanceCommentListFragment.newInstance(mGuidanceResource);
                    case TAB_SEE:
                        return GuidanceSeeFragment.newInstance(mGuidanceResource.resourceId, mGuidanceResource);
                    default:
                        return GuidanceSeeFragment.newInstance(mGuidanceResource.resourceId, mGuidanceResource);
                }
            }

            @Override
            public CharSequence getPageTitle(int position, CharSequence key) {
                // Titles come from the shared list, so they reflect the last updateTabLayout call.
                return mPageTitles.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Stable ids equal the position, so each tab keeps the same fragment instance when
                // titles are rebuilt.
                return position;
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    /**
     * Rebuilds the tab titles from the counts on mGuidanceResource. The selected tab gets a red
     * icon and the other gets a gray one. For example, a teacher on the comment tab with 5
     * comments and 12 views gets a red comment icon before " 5" and a gray eye before " 12".
     */
    private void updateTabLayout() {
        mPageTitles.clear();

        int commentTabIcon;
        int seeTabIcon;
        if (mCurTabPosition == TAB_COMMENT) {
            commentTabIcon = R.mipmap.sp_ic_comment_red;
            seeTabIcon = R.mipmap.sp_ic_eye_gray;
        } else {
            commentTabIcon = R.mipmap.sp_ic_comment_gray;
            seeTabIcon = R.mipmap.sp_ic_eye_red;
        }

        // Students and parents get only the comment title, with a gray icon, a transparent
        // indicator and a fixed selected color, so the selection is not highlighted.
        if (GuidanceHelper.isStudentOrParent()) {
            mXLTabLayoutV2.setIndicatorColor(Color.parseColor("#00FFFFFF"));
            commentTabIcon = R.mipmap.sp_ic_comment_gray;
            mXLTabLayoutV2.setSelectedColor(R.color.color333333);
            CharSequence commentTabContent = HtmlUtil.attachPrefixImageSpan(" " + mGuidanceResource.commentNumber, this, commentTabIcon, 3);
            mPageTitles.add(commentTabContent);
        } else {
            CharSequence commentTabContent = HtmlUtil.attachPrefixImageSpan(" " + mGuidanceResource.commentNumber, this, commentTabIcon, 3);
            mPageTitles.add(commentTabContent);

            CharSequence seeTabContent = HtmlUtil.attachPrefixImageSpan(" " + mGuidanceResource.seeNumber, this, seeTabIcon, 3);
            mPageTitles.add(seeTabContent);
        }


        // Tells the pager that the titles changed so the tab layout picks up the new text and
        // icons.
        mPagerAdapter.notifyDataSetChanged();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 数据请求
    ///////////////////////////////////////////////////////////////////////////

    private void queryHeaderAndList(String resourceId) {
        mLoadingIndicatorView.loading();
        Api.ready.guidanceView(resourceId).requestV2(this, new ReqCallBackV2<RE_GuidanceView>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mLoadingIndicatorView.error(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_GuidanceView result) {
                if (result.wrapper == null) {
                    onReqFailed("该微辅导已被删除", "");
                    return;
                }
                mLoadingIndicatorView.success();
                queryHeaderAndList(result.wrapper);

            }
        });
    }

    /**
     * Replaces the current resource and binds it to the header. The menu button is shown only when
     * the resource's userId matches the logged-in user. The comment fragment is asked to reload,
     * then the tab titles and the closed-comment state are refreshed.
     */
    private void queryHeaderAndList(M_GuidanceResource resource) {
        mGuidanceResource = resource;
        mGuidanceDetailLayout.bindData(resource);

        XLActionbarLayout titleLayout = (XLActionbarLayout) findViewById(R.id.rl_guidanceDetail_title);
        if (TextUtils.equals(resource.userId, LoginManager.getInstance().getUserId())) {
            titleLayout.getTitleRightImageView().setImageResource(R.mipmap.dot_white_vertical_3);
            titleLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
        } else {
            titleLayout.getTitleRightImageView().setVisibility(View.GONE);
        }
        titleLayout.setTitle("详情");
        titleLayout.refreshTitleLayout();

        // If the comment fragment has not been created yet, nothing happens here, and it loads its
        // own list when it is created.
        refreshCommentList();

        updateTabLayout();
        mSingleCommentWindowView.showCloseComment(CommonUtil.isZero(mGuidanceResource.commentState));
    }

    /**
     * getExistFragment can return null before the pager has built the comment tab, hence the
     * check.
     */
    private void refreshCommentList() {
        XLBaseFragment guidanceCommentListFragment = (XLBaseFragment) mPagerAdapter.getExistFragment(TAB_COMMENT);
        if (guidanceCommentListFragment != null) {
            guidanceCommentListFragment.doAction("ACTION_REFRESH_COMMENT", null);
        }
    }

}
