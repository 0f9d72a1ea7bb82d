/*
 * Shows a teacher's lesson plans in a paged list under a collapsing banner, with a subject filter,
 * a per-row menu (view, set class hours, delete) and an add button. Rows come from Api requests
 * and pass through XLRecyclerViewHelper into TeachingPlanAdapter; onRefresh restarts paging and
 * load-more continues it, and both go through getTeachingPlan. Row actions and child screens
 * report back through onActivityResult, which chains add, then image selection, then handwriting
 * publish, with mCurrentLessonPlan as the state shared between those steps. Scroll and stretch
 * callbacks from StickyNavLayout move the add button and fade the action bar background. finish
 * reports RESULT_OK to the launcher only after a delete has succeeded.
 */
package net.fenrezo.xuelets.ui.activity.education;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.homework.model.RE_SelectTeacherSubject;
import net.fenrezo.xuelets.ui.adapters.TeachingPlanAdapter;
import net.fenrezo.xuelets.ui.model.M_TeachingPlan;
import net.fenrezo.xuelets.ui.model.re.RE_HandwritingDetail;
import net.fenrezo.xuelets.ui.model.re.RE_TeachingPlan;
import net.fenrezo.xuelets.utils.Api;

@Route("main/handWritePlan")
public class TeachingPlanActivity extends XLBaseNotifySwipeBackActivity implements StickyRefreshViewHelper.OnStickyLayoutRefreshListener
        , StickyRefreshViewHelper.OnStickyStretchHeightListener, StickyNavLayout.StickyNavLayoutListener {

    /**
     * Request codes passed to child screens and matched in onActivityResult; each starts one step
     * of the add, edit, choose and publish flows.
     */
    private static final int REQUEST_CODE_ADD = 1;
    private static final int REQUEST_CODE_EDIT = 2;
    private static final int REQUEST_CODE_CHOOSE = 3;
    private static final int REQUEST_CODE_PUBLISH = 4;

    /**
     * Smallest top margin the add button is allowed; at or below it the action bar is drawn fully
     * opaque. The pixel value depends on screen density, e.g. 66 px at 3x.
     */
    private static final int HALF_BAR_HEIGHT = DisplayUtil.dip2px(22);

    /**
     * Starts this screen for a result from a fragment; the result code that fragment receives is
     * decided in finish.
     */
    public static void show(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), TeachingPlanActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Commands carried by the row menu entries and dispatched in onPopMenuClick.
     */
    public static final String CMD_VIEW = "CMD_VIEW";
    public static final String CMD_EDIT = "CMD_EDIT";
    public static final String CMD_DELETE = "CMD_DELETE";

    /**
     * Set after a successful delete and read in finish to decide the result code; it is static, so
     * finish clears it so that a later instance does not start with it set.
     */
    public static boolean mIsNeedRefresh = false;

    @BindView(R.id.xlab_teaching_plan)
    XLActionbarLayout mActionbarLayout;

    @BindView(R.id.iv_add_teaching_plan)
    ImageView mIvAdd;

    @BindView(R.id.iv_banner_teaching_plan)
    ImageView mImageViewPlan;

    @BindView(R.id.tv_filter_subject_teaching_plan)
    TextView mTvFilterSubject;

    @BindView(R.id.rv_teaching_plan)
    XLRecyclerView mRecyclerView;

    @BindView(R.id.progressBar_teaching_plan)
    ProgressBar mProgressBar;

    @BindView(R.id.sticky_teaching_plan)
    StickyNavLayout mStickyNavLayout;

    /**
     * Reused buffer for getLocationInWindow; index 1 holds the banner's y position in the window.
     */
    private int[] mHeightLocation;
    private int mStatusBarHeight;

    /**
     * Cached layout params of the add button and its top margin as first read; the original margin
     * is the reference for fading and for the button's position.
     */
    private RelativeLayout.LayoutParams mLayoutParams;
    private int mOriginalMarginTop;

    private TeachingPlanAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private List<KeyValuePair> mMenu;

    /**
     * Filter choices: a placeholder first entry followed by the teacher's subjects; null until the
     * first successful fetch.
     */
    private List<M_Subject> mFilterSubjectList;
    /**
     * Subject passed to the list request; it comes from the chosen filter entry.
     */
    private String mSubjectId;


    /**
     * Row position stored when edit is chosen, so the edited plan returned in onActivityResult
     * replaces that row.
     */
    private int mCurrentEditLessonPlanIndex;
    /**
     * Plan being viewed or just added; read later by async callbacks and by onActivityResult, not
     * by the code that set it.
     */
    private M_TeachingPlan mCurrentLessonPlan;

    /**
     * True while the sticky layout reports a non-zero stretch padding, so head scrolls skip a
     * recalculation that would ignore that padding.
     */
    private boolean mHasLocated; // 是否已经刷新过位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_plan);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        // The banner and list ids tell the sticky layout which child views it scrolls and
        // stretches.
        mStickyNavLayout.bindKeyViewId(R.id.teaching_plan_sticky_top_view, -1,
                R.id.rv_teaching_plan, R.id.iv_banner_teaching_plan);
        mIvAdd.setOnClickListener(this);
        initAdapter();
        initFilter();

        // Allocated once here because calculateLocation fills it on every scroll callback.
        mHeightLocation = new int[2];
        mStatusBarHeight = StatusBarUtil.getStatusBarHeight();
    }

    @Override
    public void bindDatas() {
        // Loads the subject list silently, without opening the popup, so that a later tap on the
        // filter can open it at once.
        getSubjects(false);
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The add screen returns a new plan under RESULT_TEACHING_PLAN, which starts the image
        // selection step.
        if (viewId == R.id.iv_add_teaching_plan) {
            AddTeachingPlanActivity.showAdd(this, REQUEST_CODE_ADD);
        } else if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.tv_filter_subject_teaching_plan) {
            // Opens the filter popup, fetching the subjects first if they are not cached.
            getSubjects(true);
        }
    }

    private void initAdapter() {
        mAdapter = new TeachingPlanAdapter();
        mAdapter.setOnMoreClickListener(new TeachingPlanAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(View v, final M_TeachingPlan item, final int position) {
                // The menu entries are built on the first tap and reused for every row after that.
                if (mMenu == null) {
                    mMenu = new ArrayList<>();
                    mMenu.add(new KeyValuePair(CMD_VIEW, "查看教案"));
                    mMenu.add(new KeyValuePair(CMD_EDIT, "设置课时"));
                    mMenu.add(new KeyValuePair(CMD_DELETE, "删除教案"));
                }
                XLMenuPopup xlMenuPopup = new XLMenuPopup.Builder(TeachingPlanActivity.this, v)
                        .setOptionList(mMenu)
                        .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String command, String label) {
                                // item and position are captured per tap, so each popup acts on
                                // the row that opened it.
                                onPopMenuClick(command, item, position);
                            }
                        })
                        .build();
                xlMenuPopup.show();
            }
        });
        // Tapping a row has the same effect as choosing view from its menu.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                M_TeachingPlan item = (M_TeachingPlan) adapter.getItem(position);
                onPopMenuClick(CMD_VIEW, item, position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The helper keeps the page index and refresh state and feeds results or errors into the
        // adapter and list.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mTvFilterSubject.setOnClickListener(this);
        mStickyNavLayout.setOnStickyLayoutRefresh(this);
        mStickyNavLayout.setStickyNavLayoutListener(this);
        mStickyNavLayout.setOnStickyStretchHeight(this);

        // Load-more fetches the next page without the full progress bar; only onRefresh shows it.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mProgressBar.setVisibility(View.GONE);
                getTeachingPlan(false);
            }
        });

        // The error view's reload button restarts from the first page.
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                onRefresh();
            }
        });
    }

    private void initFilter() {
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mTvFilterSubject, mIvAdd);
        mTvFilterSubject.setOnClickListener(this);
    }

    /**
     * Cached only when the list holds more than the placeholder, so a teacher with no subjects
     * triggers a new fetch on every filter tap. On failure the list stays as it was and no popup
     * opens.
     */
    private void getSubjects(final boolean showPopup) {
        if (mFilterSubjectList != null && mFilterSubjectList.size() > 1) {
            if (showPopup) {
                showFilterPopup();
            }
            return;
        }
        Api.ready.selectTeacherSubject().requestV2(this, new ReqCallBackV2<RE_SelectTeacherSubject>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorCode, "获取科目信息失败");
            }

            @Override
            public void onReqSuccess(RE_SelectTeacherSubject response) {
                mFilterSubjectList = new ArrayList<>();

                // Placeholder first entry with only its name set; choosing it copies that entry's
                // subject id into mSubjectId.
                M_Subject allSubject = new M_Subject();
                allSubject.setSubjectName("所有科目");
                mFilterSubjectList.add(allSubject);

                List<M_Subject> subjects = response.subjects;
                if (!CommonUtil.isEmpty(subjects)) {
                    mFilterSubjectList.addAll(subjects);
                }
                if (showPopup) {
                    showFilterPopup();
                }
            }
        });
    }

    /**
     * For view, the plan is stored before the detail request because the success callback reads
     * mCurrentLessonPlan, not its argument. For edit, the position is stored for onActivityResult.
     * Delete asks for confirmation first.
     */
    private void onPopMenuClick(String command, M_TeachingPlan item, int position) {
        switch (command) {
            case CMD_VIEW:
                mCurrentLessonPlan = item;
                getHandWritingDetail(item);
                break;
            case CMD_EDIT:
                mCurrentEditLessonPlanIndex = position;
                AddTeachingPlanActivity.showEdit(this, item, REQUEST_CODE_EDIT);
                break;
            case CMD_DELETE:

                new XLAlertPopup.Builder(this, mRecyclerView)
                        .setTitle("删除教案")
                        .setContent("删除教案会将教案中的所有内容一并删除")
                        .setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View view, boolean confirm) {
                                // A dismiss without confirming leaves the plan untouched.
                                if (confirm) {
                                    deleteTeachingPlan(item);
                                }
                            }
                        })
                        .build()
                        .show();
                break;
        }
    }

    /**
     * On success the row is removed by object, not by position, and mIsNeedRefresh is set so that
     * finish returns RESULT_OK.
     */
    private void deleteTeachingPlan(final M_TeachingPlan item) {
        displayLoadingDlg(R.string.notify_sending);
        Api.ready.deleteTeachingPlan(item.lessonPlanId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast("删除失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("删除成功");
                mAdapter.getData().remove(item);
                mAdapter.notifyDataSetChanged();
                mIsNeedRefresh = true;
            }
        });
    }

    /**
     * Drops a list below the filter label. Picking an entry closes the popup, stores its subject
     * id, shows its name and reloads from the first page.
     */
    private void showFilterPopup() {
        new XLPopup.Builder(this, mTvFilterSubject)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(130))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View layout, final PopupWindow popupWindow) {
                        ListView listView = (ListView) layout.findViewById(R.id.popWindow_list);
                        CommonAdapter<M_Subject> filterSubjectAdapter = new CommonAdapter<M_Subject>(TeachingPlanActivity.this
                                , mFilterSubjectList
                                , R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_Subject item) {
                                UIUtils.trySetRippleBg(holder.getConvertView());
                                holder.setText(R.id.pop_listView_item_text, item.getSubjectName());
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.dismiss();
                                        mSubjectId = item.getSubjectId();
                                        mTvFilterSubject.setText(item.getSubjectName());
                                        onRefresh();
                                    }
                                });
                            }
                        };
                        listView.setAdapter(filterSubjectAdapter);
                    }
                })
                .build()
                .showAsDropDown();

    }

    /**
     * Fetches a plan's handwriting pages and opens them in HandwritingFileActivity. A reply
     * without a wrapper is handled like a failed request, with a toast.
     */
    public void getHandWritingDetail(final M_TeachingPlan item) {
        displayLoadingDlg();
        Api.ready.getHandwritingDetail(item.lessonPlanId).requestV2(this, new ReqCallBackV2<RE_HandwritingDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "网络错误");
            }

            @Override
            public void onReqSuccess(RE_HandwritingDetail detail) {
                dismissLoadingDlg();

                if (detail.wrapper == null) {
                    onReqFailed("网络错误", "");
                    return;
                }
                HandwritingFileActivity.show(TeachingPlanActivity.this, mCurrentLessonPlan.lessonPlanId
                        , mCurrentLessonPlan.classHours, detail.wrapper.handwritings);
            }
        });
    }

    /**
     * Places the add button at the banner's window y minus the status bar height, plus the
     * original margin and any stretch padding. E.g. banner y 300, status bar 75, original margin
     * 200 and padding 0 give 425.
     */
    private void calculateLocation(int topMargin) {
        initLayoutParams();

        // getLocationInWindow includes the status bar area, which is why its height is subtracted.
        mImageViewPlan.getLocationInWindow(mHeightLocation);
        updateAddViewLocation(mHeightLocation[1] - mStatusBarHeight + mOriginalMarginTop + topMargin);
    }

    /**
     * Runs only once, before updateAddViewLocation first changes topMargin, so mOriginalMarginTop
     * keeps the value from the layout file.
     */
    private void initLayoutParams() {
        if (mLayoutParams == null) {
            mLayoutParams = (RelativeLayout.LayoutParams) mIvAdd.getLayoutParams();
            mOriginalMarginTop = mLayoutParams.topMargin;
        }
    }

    @Override
    public void onHeadScroll(StickyNavLayout stickyNavLayout, int dy) {
        if (mHasLocated) {
            return;
        }
        calculateLocation(0);
    }

    @Override
    public void onTotalScrollDy(StickyNavLayout stickyNavLayout, int dy) {

    }


    @Override
    public void onTotalScrollStop(StickyNavLayout stickyNavLayout, int dy) {
        // Recalculates when scrolling ends, even while mHasLocated is set, so the final position
        // is always applied.
        calculateLocation(0);
    }

    /**
     * Clamps the margin at HALF_BAR_HEIGHT and turns it into the action bar alpha: 255 at the
     * clamp, 0 at or beyond the original margin, and linear in between. E.g. original 200 and
     * margin 100 give 255 - 127.5, cast to 127. If the original margin is 0, any margin above the
     * clamp takes the alpha 0 branch, so the division is not reached.
     */
    private void updateAddViewLocation(int topMargin) {
        int alpha;
        if (topMargin <= HALF_BAR_HEIGHT) {
            mLayoutParams.topMargin = HALF_BAR_HEIGHT;
            alpha = 0xff;
        } else {
            mLayoutParams.topMargin = topMargin;
            if (topMargin >= mOriginalMarginTop) {
                alpha = 0;
            } else {
                alpha = (int) (0xff - topMargin * 255f / mOriginalMarginTop);
            }
        }
        mIvAdd.setLayoutParams(mLayoutParams);

        mActionbarLayout.setBackgroundColor(getActionBarColor(alpha));
    }

    /**
     * Fixed RGB with only the alpha varying, so the bar fades without changing hue.
     */
    private int getActionBarColor(int alpha) {
        return Color.argb(alpha, 66, 133, 244);
    }

    /**
     * Called from the sticky layout's pull-to-refresh, the filter, the error reload and returns
     * from child screens; it always requests from the first page.
     */
    @Override
    public void onRefresh() {
        mProgressBar.setVisibility(View.VISIBLE);
        getTeachingPlan(true);
    }

    /**
     * Passes the stretch padding into the position so the button follows the banner while it is
     * pulled; mHasLocated holds the button there until the padding returns to 0.
     */
    @Override
    public void onStretchHeight(int paddingTop) {
        calculateLocation(paddingTop);
        mHasLocated = paddingTop != 0;
    }

    /**
     * The refresh flag is set on the helper before its page index is read for the request; each
     * request asks for 20 rows.
     */
    private void getTeachingPlan(boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        String subjectId = mSubjectId;
        mRecyclerViewHelper.query(Api.ready.getTeachingPlan(subjectId, mRecyclerViewHelper.getPageIndex(), 20),
                new ReqCallBackV2<RE_TeachingPlan>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mProgressBar.setVisibility(View.GONE);
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_TeachingPlan result) {
                        List<M_TeachingPlan> listData = new ArrayList<>();
                        // A reply without a wrapper is passed to the helper as an empty page, not
                        // as an error.
                        if (result.wrapper != null) {
                            listData.addAll(result.wrapper.rows);
                        }
                        mProgressBar.setVisibility(View.GONE);
                        mRecyclerViewHelper.handleDataSuccess(listData);
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an add, the list reloads. If the add screen returned the new plan, the user goes
        // straight to choosing up to 9 images for it.
        if (requestCode == REQUEST_CODE_ADD) {
            if (resultCode == RESULT_OK) {
                onRefresh();
                if (data != null) {
                    mCurrentLessonPlan = (M_TeachingPlan) data.getSerializableExtra("RESULT_TEACHING_PLAN");
                    ResourceSelectHelper.showImageSelect(this, mRecyclerView, REQUEST_CODE_CHOOSE, 9);
                }
            }
        } else if (requestCode == REQUEST_CODE_EDIT) {
            // The returned plan replaces the stored row at once, and a full refresh follows even
            // when no data came back.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    M_TeachingPlan teachingPlan = (M_TeachingPlan) data.getSerializableExtra("RESULT_TEACHING_PLAN");
                    mAdapter.getData().set(mCurrentEditLessonPlanIndex, teachingPlan);
                    mAdapter.notifyDataSetChanged();
                }
                onRefresh();
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE) {
            // An empty selection ends the flow; otherwise the chosen files open for publishing
            // under the plan stored after the add.
            if (resultCode == RESULT_OK) {
                if (mCurrentLessonPlan != null) {
                    ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
                    if (CommonUtil.isEmpty(resources)) {
                        return;
                    }
                    HandwritingFileActivity.show(this, mCurrentLessonPlan.lessonPlanId, mCurrentLessonPlan.classHours, resources, REQUEST_CODE_PUBLISH);
                }
            }
        } else if (requestCode == REQUEST_CODE_PUBLISH) {
            // A successful publish closes this screen as well.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // RESULT_OK only if a delete succeeded during this visit; otherwise the launcher receives
        // the default result.
        if (mIsNeedRefresh) {
            setResult(RESULT_OK);
        }
        mIsNeedRefresh = false;
        super.finish();
    }
}
