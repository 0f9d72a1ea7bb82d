/*
 * Shows one teaching plan in two swipeable tabs, design and reflection, under a sticky header that
 * shows teacher info and per-tab counts. Each tab's TeachPlanListFragment reports its header data
 * through refreshHeadView, which stores it in mTeachHeadModels by tab index. The activity draws
 * only the visible tab's model and redraws from the stored model on page change. Pull-to-refresh
 * and a successful comment both send REFRESH_CODE to the current fragment, which ends the refresh
 * through refreshComplete. Comments are written in one of two CommentDialogHelper dialogs, picked
 * by the current tab, and posted in submit with a type code derived from the same tab index.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.fragment.TeachPlanListFragment;
import net.fenrezo.app.schoolmanage.model.TeachHeadModel;
import net.fenrezo.app.schoolmanage.util.CommentDialogHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.CommentDialogView;
import net.fenrezo.app.schoolmanage.view.CommentTextView;

/**
 * 教案列表页
 */
public class TeachPlanListActivity extends XLBaseActivity implements StickyRefreshListenerHelper.OnRefreshListener, TeachPlanListFragment.IRefreshListener, CommentDialogView.ISubmitInterface {

    /**
     * Tab indexes; they also index mTeachHeadModels and are the values passed as PARAM_POSITION.
     */
    public static final int POSITION_DESIGN = 0;
    public static final int POSITION_THINK = 1;

    /**
     * Action code sent to the current fragment through doAction to make it reload.
     */
    public static final String REFRESH_CODE = "REFRESH_CODE";

    public static final String PARAM_PLAN_ID = "PARAM_PLAN_ID";

    public static final String PARAM_POSITION = "PARAM_POSITION";

    /**
     * Comment type codes sent to addComment; submit picks TEACH_PLAN for tab 0 and RETHINK for any
     * other tab.
     */
    public static final String TYPE_TEACH_PLAN = "1";
    public static final String TYPE_RETHINK = "2";

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvSchoolName;

    private VerticalTitleTextView mLlUpdateCount;
    private VerticalTitleTextView mLlTextCount;
    private VerticalTitleTextView mLlCustomCount;

    private CommentTextView mCommentTextView;
    private XLTabLayoutV2 mTable;
    private ViewPager mVpTeachPlan;

    private String mPlanId;

    /**
     * Header values shared by both tabs; refreshHeadView replaces them only with non-empty values,
     * so whichever tab loads first fills them.
     */
    private String mTitle = "";
    private String mTeacherIcon = "";
    private String mTeacherName = "";
    private String mSchoolName = "";

    /**
     * Header data per tab, index 0 design and index 1 reflection.
     */
    private TeachHeadModel[] mTeachHeadModels;// 两个head 分别保存数据

    private XLActionbarLayout mXlActionbar;
    private StickyNavLayout mStickyNavLayout;

    /**
     * Tab index passed to CommentListActivity; set from the intent and updated on every page
     * change.
     */
    private int mCurrentPosition;

    private CommentDialogHelper mTeachPlanDialogHelper;
    private CommentDialogHelper mReThinkDialogHelper;

    public static void start(Context context, String planId) {
        Intent intent = new Intent(context, TeachPlanListActivity.class);
        intent.putExtra(PARAM_PLAN_ID, planId);
        context.startActivity(intent);
    }

    /**
     * Opens the activity on a given tab; the other overload leaves PARAM_POSITION unset, so
     * initParams falls back to POSITION_DESIGN.
     */
    public static void start(Context context, String planId, int position) {
        Intent intent = new Intent(context, TeachPlanListActivity.class);
        intent.putExtra(PARAM_PLAN_ID, planId);
        intent.putExtra(PARAM_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // One dialog helper per tab, so each keeps its own copy text and draft separately.
        mTeachPlanDialogHelper = new CommentDialogHelper(this, "点评教案");
        mReThinkDialogHelper = new CommentDialogHelper(this, "点评反思");
        getCommentCopy();
    }

    /**
     * Passes the API calls with false here; the click path passes true. It also registers this
     * activity as the submit target of both dialogs.
     */
    private void getCommentCopy() {
        mTeachPlanDialogHelper.showDialog(SchoolManageApi.ready.getTeachCommentCopy(),false);
        mTeachPlanDialogHelper.setSubmitListerner(this);

        mReThinkDialogHelper.showDialog(SchoolManageApi.ready.getReThinkCopy(),false);
        mReThinkDialogHelper.setSubmitListerner(this);
    }

    @Override
    protected void initParams() {
        mPlanId = getIntent().getStringExtra(PARAM_PLAN_ID);
        mCurrentPosition = getIntent().getIntExtra(PARAM_POSITION, POSITION_DESIGN);

        // Seeds both slots with only the word-count label, so switching tabs before a fragment
        // reports still relabels the word-count field.
        mTeachHeadModels = new TeachHeadModel[2];
        TeachHeadModel model = new TeachHeadModel();
        model.rethinkWordsLabel = "教案字数";
        mTeachHeadModels[0] = model;

        model = new TeachHeadModel();
        model.rethinkWordsLabel = "反思字数";
        mTeachHeadModels[1] = model;
    }

    @Override
    protected void initViews() {
        mXlActionbar = bindView(R.id.xl_actionbar_teach_plan);

        mStickyNavLayout = bindView(R.id.stick_teachPlan_container);

        mCommentTextView = bindView(R.id.ll_teachPlan_comment);
        mIvIcon = bindView(R.id.iv_teachPlan_icon);
        mTvName = bindView(R.id.tv_teachPlan_name);
        mTvSchoolName = bindView(R.id.tv_teachPlan_area);

        mLlUpdateCount = bindView(R.id.ll_teachPlan_updateTime);
        mLlTextCount = bindView(R.id.ll_teachPlan_textCount);
        mLlCustomCount = bindView(R.id.ll_teachPlan_customCount);

        mTable = bindView(R.id.table_teach_plan);
        mVpTeachPlan = bindView(R.id.vp_teach_plan);

        bindViewWithClick(R.id.ll_comment_container);
        bindViewWithClick(R.id.tv_comment_bg);

        mStickyNavLayout.bindKeyViewId(R.id.stick_teachPlan_head,
                R.id.stick_teachPlan_indicator,
                R.id.vp_teach_plan,
                R.id.stick_teachPlan_refresh);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);

        // Position 0 is the design fragment and every other position the reflection fragment;
        // getCount fixes the pager at two pages.
        XLFragmentPagerAdapter adapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            protected Fragment getFragmentItem(int position) {

                if (position == POSITION_DESIGN) {
                    return TeachPlanListFragment.newInstanceByDesign(mPlanId);
                } else {
                    return TeachPlanListFragment.newInstanceByThink(mPlanId);
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == POSITION_DESIGN) {
                    return "教学设计";
                } else {
                    return "教学反思";
                }
            }
        };

        mVpTeachPlan.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //切换页面时重新绑定头部Model
                refreshHeadView(position, mTeachHeadModels[position]);
                // Stored after refreshHeadView, so the header redraw does not read this field.
                mCurrentPosition = position;
            }
        });

        mVpTeachPlan.setAdapter(adapter);
        // Applies the tab chosen in initParams once the adapter exists.
        mVpTeachPlan.setCurrentItem(mCurrentPosition);
        mTable.bindViewPager(mVpTeachPlan);

        mStickyNavLayout.addRefreshListener(this);


    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the comment background opens the full comment list for the
        // current tab, and the comment container opens the dialog of the visible tab.
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_comment_bg) {
            CommentListActivity.start(this, mPlanId, mCurrentPosition);
        } else if (id == R.id.ll_comment_container) {
            //点击评论
            if (mVpTeachPlan.getCurrentItem() == 0) {
                mTeachPlanDialogHelper.showDialog(SchoolManageApi.ready.getTeachCommentCopy(),true);
            } else {
                mReThinkDialogHelper.showDialog(SchoolManageApi.ready.getReThinkCopy(),true);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_plan_list);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyListenerHelper) {
        refreshCurrentFragment();
        // Returns false after handing the refresh to the fragment; the header stays active until
        // the fragment calls refreshComplete.
        return false;
    }

    private void refreshCurrentFragment() {
        // Asks the adapter for the fragment at the current index and casts it to XLBaseFragment to
        // send the reload action.
        XLFragmentPagerAdapter adapter = (XLFragmentPagerAdapter) mVpTeachPlan.getAdapter();
        XLBaseFragment currentFragment = (XLBaseFragment) adapter.getItem(mVpTeachPlan.getCurrentItem());
        currentFragment.doAction(REFRESH_CODE, "");
    }

    @Override
    public void refreshComplete() {
        mStickyNavLayout.refreshComplete();
    }

    @Override
    public void refreshHeadView(int position, TeachHeadModel headModel) {
        // Null models and indexes outside 0..1 are dropped before anything is stored.
        if (headModel == null) {
            return;
        }

        if (position < 0 || position >= mTeachHeadModels.length) {
            return;
        }

        // Stored even when this tab is not visible, so onPageSelected can redraw it later.
        mTeachHeadModels[position] = headModel;

        if (!TextUtils.isEmpty(headModel.title)) {
            mTitle = headModel.title;
        }
        if (!TextUtils.isEmpty(headModel.teachIcon)) {
            mTeacherIcon = headModel.teachIcon;
        }
        if (!TextUtils.isEmpty(headModel.teachName)) {
            mTeacherName = headModel.teachName;
        }
        if (!TextUtils.isEmpty(headModel.schoolName)) {
            mSchoolName = headModel.schoolName;
        }

        // Off-screen tabs stop here. For example, if the reflection fragment reports while tab 0
        // is shown, slot 1 and the shared teacher fields update, but the visible counts stay on
        // tab 0 until the user swipes to index 1.
        if (position != mVpTeachPlan.getCurrentItem()) {
            return;
        }

        //内容绑定
        mLlUpdateCount.setBottomText(headModel.updateCount);

        // Label differs per tab ("教案字数" versus "反思字数"), seeded in initParams.
        mLlTextCount.setTitleText(headModel.rethinkWordsLabel);
        mLlTextCount.setBottomText(headModel.rethinkWords);

        mLlCustomCount.setBottomText(headModel.visitorCount);

        mCommentTextView.bindData(headModel.commentCount);

        if (mTitle != null) {
            mXlActionbar.setTitle(mTitle);
        }

        ImageManager.bindImage(mIvIcon, mTeacherIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(mTeacherName);
        mTvSchoolName.setText(mSchoolName);
    }

    @Override
    public void submit(String content) {
        displayLoadingDlg();

        // Picks the type from the tab visible at submit time: index 0 gives "1", anything else
        // gives "2".
        String type = mVpTeachPlan.getCurrentItem() == 0 ? TYPE_TEACH_PLAN : TYPE_RETHINK;

        SchoolManageApi.ready.addComment(content, mPlanId, type)
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMessage, String requestTag) {
                        dismissLoadingDlg();
                        // Shows the server message when there is one, otherwise a generic "comment
                        // failed, try again" text.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.shortShow(TeachPlanListActivity.this, errorMessage);
                        } else {
                            ToastUtil.shortShow(TeachPlanListActivity.this, "点评失败，请重试");
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_Result reFeedBack) {
                        dismissLoadingDlg();
                        // Reads the current tab again when the response arrives to choose which
                        // dialog to close.
                        if (mVpTeachPlan.getCurrentItem() == 0) {
                            mTeachPlanDialogHelper.dismiss();
                        } else {
                            mReThinkDialogHelper.dismiss();
                        }
                        ToastUtil.toastBottom(TeachPlanListActivity.this, "点评成功");
                        // Reloads the visible fragment after the comment is accepted.
                        refreshCurrentFragment();
                    }
                });
    }
}
