/*
 * Shows one activity of a moments circle: it loads the activity's details by post id and school
 * id, fills the header, picks one of the join, pending, joined or admin-edit states, and hosts
 * tabs for content, photos, an optional video tab, and participation. initParams takes the ids and
 * the video flag from a notification or from the intent extras, and initViews uses them to build
 * the pager and request the details. Joining, exiting and deleting go through CircleUtils, and
 * each is announced on RxBusManager so that lists elsewhere refresh. A CircleActJoinEvent
 * subscription rebuilds the participant summary. mWrapperBean stays null until the detail request
 * succeeds, and several handlers read it.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.commons.base.XLBaseFragment;
import net.fenrezo.commons.base.XLBaseNotifyActivity;
import net.fenrezo.commons.base.XLFragmentPagerAdapter;
import net.fenrezo.commons.bean.KeyValuePair;
import net.fenrezo.commons.helper.IAppbarOffsetProvider;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.StatusBarUtil;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.ConvertUtil;
import net.fenrezo.commons.tools.common.DisplayUtil;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.commons.widget.custom.XLTabLayout;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.CircleActContentFragment;
import net.fenrezo.xuelets.ui.fragment.CircleActStatusFragment;
import net.fenrezo.xuelets.ui.fragment.CircleMediaFragment;
import net.fenrezo.xuelets.ui.interfaces.IComment;
import net.fenrezo.xuelets.ui.model.circle.M_ActivityBean;
import net.fenrezo.xuelets.ui.model.circle.M_CircleRegisterDetail;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.ui.model.circle.RE_ActivityDetail;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;
import net.fenrezo.xuelets.ui.widget.event.ActRefreshEvent;
import net.fenrezo.xuelets.ui.widget.event.CirCleUserDescEvent;
import net.fenrezo.xuelets.ui.widget.event.CircleActJoinEvent;
import net.fenrezo.xuelets.ui.widget.event.CircleActListEvent;
import net.fenrezo.xuelets.ui.widget.event.CircleListEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.CircleUtils;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

import rx.Observable;

public class CircleActActivity extends XLBaseNotifyActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener, View.OnClickListener, IAppbarOffsetProvider, IComment {
    /**
     * These codes are compared as strings with the server's join status, and bindData treats any
     * other value as not joined.
     */
    public static final String JOIN_STATUS_NOT_JOIN = "3";//没有参与
    public static final String JOIN_STATUS_CHECKING = "2";//正在审核
    public static final String JOIN_STATUS_PASS = "1";// 已参与
    /**
     * The codes run consecutively from 1001: POST_IMG 1002, POST_VIDEO 1003, POST_EDIT 1004,
     * POST_JOIN 1005, POST_DELETE 1006, CIRCLE_DELETE 1007. onActivityResult acts on the result
     * code, not the request code.
     */
    public static final int POST_NO_IMG = 1001;
    public static final int POST_IMG = POST_NO_IMG + 1;
    public static final int POST_VIDEO = POST_IMG + 1;
    public static final int POST_EDIT = POST_VIDEO + 1;
    public static final int POST_JOIN = POST_EDIT + 1;
    public static final int POST_DELETE = POST_JOIN + 1;
    public static final int CIRCLE_DELETE = POST_DELETE + 1;
    /**
     * The array lengths set the page counts, 4 with video and 3 without, so positions here must
     * match the switch cases in generateFragmentPagerAdapter.
     */
    private static String[] mTittlesWithVideo = new String[]{"活动内容", "照片", "视频", "参加情况"};
    private static String[] mTittlesWithoutVideo = new String[]{"活动内容", "照片", "参加情况"};

    /**
     * Used only as menu keys; the menu click handler branches on isAdmin, not on the command.
     */
    private static String CMD_DELETE_ACT = "CircleActActivity.DELETE";
    private static String CMD_EXIT_ACT = "CircleActActivity.EXIT";

    @BindView(R.id.iv_act_content)
    ImageView mIvActContent;
    @BindView(R.id.tabLayout_act)
    XLTabLayout mXLTabLayout;
    @BindView(R.id.vp_circle_act)
    ViewPager mViewPager;
    @BindView(R.id.civ_act_head)
    ImageView mIvhead;
    @BindView(R.id.tv_act_name)
    TextView mTvName;
    @BindView(R.id.tv_act_creator)
    TextView mTvCreator;
    @BindView(R.id.tv_act_duty)
    TextView mTvDuty;
    @BindView(R.id.tv_act_join)
    TextView mTvJoin;
    @BindView(R.id.actionbar_act_detail)
    XLActionbarLayout mXLActionbarLayout;
    @BindView(R.id.iv_act_edit)
    ImageView mIvEdit;
    @BindView(R.id.tv_act_status)
    TextView mTvStatus;
    @BindView(R.id.iv_act_select)
    ImageView mImageView;
    @BindView(R.id.ll_act_appBarLayout)
    AppBarLayout mAppBarLayout;

    /**
     * Despite its name, after the first onOffsetChanged this holds the app bar's latest vertical
     * offset, and getOffset returns it.
     */
    private int mAppbarHeight;

    public String mPostId;
    public String mSchoolId;
    /**
     * Set only in bindData, so it is false until the details arrive.
     */
    private boolean isAdmin;

    private XLFragmentPagerAdapter mPagerAdapter;


    /**
     * Starts as true in initParams, so the four-tab layout is used unless an extras bean says
     * there is no video.
     */
    private boolean mHasVideo;

    /**
     * The server's detail for this activity, and null until getActDetail succeeds; the show
     * methods write the join status back into it so that later clicks see the new state.
     */
    private RE_ActivityDetail.WrapperBean mWrapperBean;
    private RE_PostDetail.PostDetailBean mPostInfoDetail;
    private M_ActivityBean mActivityBean;

    /**
     * Replaced by each CircleActJoinEvent; getUsec reverses this list in place.
     */
    private ArrayList<M_CircleRegisterDetail.CheckBean> mCheckBeans;//报名的人
    private int mCheckCount;

    private ImageView mTitleRightImageView;
    private ImageOption mDefaultOption = new ImageOption();

    /**
     * Kept so that onDestroy can unregister this exact subscription.
     */
    private Observable mJoinObservable;


    @Override
    protected void initParams() {
        super.initParams();
        // This placeholder is used only for the creator's avatar in bindData.
        mDefaultOption.setLoadingDrawableId(R.mipmap.ic_default_head);

        mHasVideo = true;
        Bundle bundle = getIntent().getExtras();

        // Notification ids are set first, so a "data" or "act_bean" extra in the bundle overrides
        // them.
        if (mIsFromNotification) {
            mPostId = getNotifyId();
            mSchoolId = getNotifySchoolId();
        }

        if (bundle != null) {
            // "act_bean" is read only when "data" does not hold a PostDetailBean, so a post detail
            // takes precedence.
            Serializable initData = bundle.getSerializable("data");
            if (initData != null && initData instanceof RE_PostDetail.PostDetailBean) {
                initByPostDetail((RE_PostDetail.PostDetailBean) initData);
            } else {
                initData = bundle.getSerializable("act_bean");
                if (initData != null && initData instanceof M_ActivityBean) {
                    initByActBean((M_ActivityBean) initData);
                }
            }
        }

    }

    @Override
    protected void initViews() {

        // The right title image lives inside the action bar and is not bound as a field; it must
        // be fetched here because the show methods and the request callbacks change its
        // visibility.
        mTitleRightImageView = this.mXLActionbarLayout.getTitleRightImageView();
        mAppBarLayout.addOnOffsetChangedListener(this);
        // This value is replaced by the first offset callback.
        mAppbarHeight = this.mAppBarLayout.getHeight();

        // The pager is first built from the initParams guess at the video flag; getActDetail can
        // rebuild it for notification launches.
        generateFragmentPagerAdapter(mHasVideo);

        getActDetail(false);
    }


    /**
     * Takes the post id, school id and video flag from the nested post info and activity, with the
     * flag tested by CommonUtil.isNotZero on addVideo.
     */
    private void initByPostDetail(RE_PostDetail.PostDetailBean postInfoDetail) {
        this.mPostInfoDetail = postInfoDetail;
        if (this.mPostInfoDetail != null) {
            this.mPostId = this.mPostInfoDetail.getPostInfo().getPostId();
            this.mSchoolId = this.mPostInfoDetail.getPostInfo().getSchoolId();
            this.mHasVideo = CommonUtil.isNotZero(this.mPostInfoDetail.getPostInfo().getActivity().getAddVideo());
        }

    }

    /**
     * Takes the same three values as initByPostDetail, but directly from the activity bean.
     */
    private void initByActBean(M_ActivityBean initData) {
        this.mActivityBean = initData;
        if (this.mActivityBean != null) {
            this.mPostId = this.mActivityBean.getPostId();
            this.mSchoolId = this.mActivityBean.getSchoolId();
            this.mHasVideo = CommonUtil.isNotZero(this.mActivityBean.getAddVideo());
        }
    }

    /**
     * 获取到数据之后，更新数据
     */
    private void bindData(RE_ActivityDetail.WrapperBean wrapperBean) {
        // Null input changes nothing, and each image is bound only when its URL is non-empty, so
        // empty values leave the current image in place.
        if (wrapperBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(wrapperBean.getPicture())) {
            ImageManager.bindImage(mIvActContent, wrapperBean.getPicture());
        }
        if (!TextUtils.isEmpty(wrapperBean.getUserIcon())) {
            ImageManager.bindImage(mIvhead, wrapperBean.getUserIcon(), mDefaultOption);
        }
        isAdmin = wrapperBean.isAdmin();
        // Admins always get the edit state; their join status is neither read nor changed.
        if (isAdmin) {

            showEdit();
        } else {
            //自己有没有参加
            if (wrapperBean.getJoinStatus().equals(JOIN_STATUS_NOT_JOIN)) {

                showJoin();
            } else if (wrapperBean.getJoinStatus().equals(JOIN_STATUS_CHECKING)) {

                showWaiteCheck();
            } else if (wrapperBean.getJoinStatus().equals(JOIN_STATUS_PASS)) {

                showJoined();
            } else {
                showJoin();
            }

        }
        mTvDuty.setText(wrapperBean.getIdentityDescription());
        mTvName.setText(wrapperBean.getUserName());
        mXLActionbarLayout.setTitle(wrapperBean.getTopic());
    }

    /**
     * Each show method toggles the edit icon, join button, status text and title-right image, then
     * records the status in mWrapperBean, so it needs the details loaded first; showEdit is the
     * exception and records nothing.
     */
    public void showJoin() {
        mIvEdit.setVisibility(View.GONE);
        mTvJoin.setVisibility(View.VISIBLE);
        mTvStatus.setVisibility(View.GONE);
        mTitleRightImageView.setVisibility(View.GONE);
        mWrapperBean.setJoinStatus(JOIN_STATUS_NOT_JOIN);
    }

    /**
     * 显示待审核
     */
    public void showWaiteCheck() {
        mIvEdit.setVisibility(View.GONE);
        mTvJoin.setVisibility(View.GONE);
        mTvStatus.setVisibility(View.VISIBLE);
        mTvStatus.setText("待审核");
        mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_waite_check, 0, 0, 0);
        mTvStatus.setCompoundDrawablePadding(DisplayUtil.dip2px(8));

        mWrapperBean.setJoinStatus(JOIN_STATUS_CHECKING);
        mTitleRightImageView.setVisibility(View.GONE);
    }

    /**
     * 显示已参加
     */
    public void showJoined() {
        mIvEdit.setVisibility(View.GONE);
        mTvJoin.setVisibility(View.GONE);
        mTvStatus.setVisibility(View.VISIBLE);
        mTitleRightImageView.setVisibility(View.VISIBLE);
        mTvStatus.setText("已参加");
        // Only the joined state sets a text color, which persists on mTvStatus if the pending
        // state is shown later.
        mTvStatus.setTextColor(getResources().getColor(R.color.white));
        mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_right_white, 0, 0, 0);
        mTvStatus.setCompoundDrawablePadding(DisplayUtil.dip2px(8));

        mWrapperBean.setJoinStatus(JOIN_STATUS_PASS);

    }

    /**
     * The title-right image is visible for admins, so the dissolve menu in showDeletePop can be
     * reached.
     */
    public void showEdit() {
        mIvEdit.setVisibility(View.VISIBLE);
        mTvJoin.setVisibility(View.GONE);
        mTvStatus.setVisibility(View.GONE);
        mTitleRightImageView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_act_join)
    public void join() {
        PopWindowUtils.alert(this, mTvJoin, "是否确认参加活动", "", "取消", "参加", new PopWindowUtils.IDialogClickCallback() {
            @Override
            public void onClick(View view, boolean isConfirm) {
                if (isConfirm) {
                    CircleUtils.join(CircleActActivity.this, mPostId, mSchoolId, new CircleUtils.Callback() {
                        @Override
                        public void callBack() {
                            if (CommonUtil.isNotZero(mWrapperBean.getIsCheck())) {
                                showWaiteCheck();
                            } else {
                                showJoined();
                            }

                            RxBusManager.getInstance().post(new ActRefreshEvent(POST_JOIN));
                            RxBusManager.getInstance().post(new CircleActJoinEvent());
                        }
                    });
                }
            }
        });
    }

    @OnClick(R.id.iv_act_edit)
    public void editActivity() {
        //跳转到修改页面
        if (mWrapperBean == null) {
            return;
        }
        Intent goIntent = new Intent(this, CirclePostActivityActivity.class);
        goIntent.putExtra("activity", mWrapperBean);
        startActivityForResult(goIntent, POST_NO_IMG);
    }

    @OnClick(R.id.iv_act_select)
    public void turnToPostMediaActivity() {
        // Posting is allowed at once when the details are not loaded yet, the user has joined, or
        // the user is an admin; otherwise the user must join first. The null check comes first so
        // that getJoinStatus is never called on a missing bean.
        if (mWrapperBean == null || mWrapperBean.getJoinStatus().equals(JOIN_STATUS_PASS) || mWrapperBean.isAdmin()) {
            Intent intent = new Intent();
            intent.putExtra("postId", mPostId);
            if (mWrapperBean != null) {
                // addVideo is passed only when the details are known.
                intent.putExtra("addVideo", mWrapperBean.getAddVideo());
            }
            CirclePostActivityFileActivity.show(this, POST_NO_IMG, intent, CirclePostActivityFileActivity.class);

        } else {
            //没有参加，先走参加流程
            PopWindowUtils.alert(this, mImageView, "需要参加后才能分享动态", "是否参加", "取消", "参加", new PopWindowUtils.IDialogClickCallback() {
                @Override
                public void onClick(View view, boolean isConfirm) {
                    if (isConfirm) {
                        CircleUtils.join(CircleActActivity.this, mPostId, mSchoolId, new CircleUtils.Callback() {
                            @Override
                            public void callBack() {
                                // Same outcome as join(): pending when isCheck is nonzero, joined
                                // otherwise, followed by the same two broadcasts.
                                if (CommonUtil.isNotZero(mWrapperBean.getIsCheck())) {
                                    showWaiteCheck();
                                    mWrapperBean.setJoinStatus(JOIN_STATUS_CHECKING);
                                } else {
                                    showJoined();
                                    mWrapperBean.setJoinStatus(JOIN_STATUS_PASS);
                                }

                                RxBusManager.getInstance().post(new ActRefreshEvent(POST_JOIN));
                                RxBusManager.getInstance().post(new CircleActJoinEvent());
                            }
                        });
                    }
                }

            });

        }
    }

    /**
     * Shows a loading dialog and requests the details. A null response or a null wrapper hides
     * both the title-right menu and the media button. isEdit is true only after an edit returns,
     * and then the new fields are copied into whichever starting bean exists and broadcast so that
     * lists show the edit.
     */
    public void getActDetail(final boolean isEdit) {
        displayLoadingDlg("正在加载中...");
        Api.ready().getActivityDetail(mPostId, mSchoolId, new ReqCallBack<RE_ActivityDetail>() {
            @Override
            public void onReqSuccess(RE_ActivityDetail respBean) {
                dismissLoadingDlg();
                if (respBean == null) {
                    mTitleRightImageView.setVisibility(View.GONE);
                    mImageView.setVisibility(View.GONE);
                } else {
                    mWrapperBean = respBean.getWrapper();
                    if (mWrapperBean == null) {
                        mTitleRightImageView.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                    } else {
                        bindData(mWrapperBean);
                        if (isEdit) {
                            // The post-detail bean is preferred; the activity bean is updated only
                            // when no post detail was passed in.
                            if (mPostInfoDetail != null) {
                                M_ActivityBean activity = mPostInfoDetail.getPostInfo().getActivity();
                                activity.setTopic(mWrapperBean.getTopic());
                                mPostInfoDetail.getPostInfo().setStartTime(mWrapperBean.getStartTime());
                                activity.setAddress(mWrapperBean.getAddress());
                                activity.setPicture(mWrapperBean.getPicture());
                                activity.setAddVideo(mWrapperBean.getAddVideo());
                                RxBusManager.getInstance().post(new CircleListEvent(mPostId, mPostInfoDetail, CircleListEvent.ACT_REFRESH, 4));

                            } else if (mActivityBean != null) {
                                mActivityBean.setTopic(mWrapperBean.getTopic());
                                // The activity bean stores the start and end times as longs,
                                // converted with ConvertUtil.toLong, while the post-detail branch
                                // copies only the start time.
                                mActivityBean.setStartTime(ConvertUtil.toLong(mWrapperBean.getStartTime()));
                                mActivityBean.setEndTime(ConvertUtil.toLong(mWrapperBean.getEndTime()));
                                mActivityBean.setAddress(mWrapperBean.getAddress());
                                mActivityBean.setPicture(mWrapperBean.getPicture());
                                mActivityBean.setAddVideo(mWrapperBean.getAddVideo());
                                RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mActivityBean));
                            }
                        }
                        // Only notification launches compare the server's video flag, tested here
                        // with CommonUtil.isOne, against mHasVideo. For example, a server flag
                        // that gives false while mHasVideo is still the default true rebuilds the
                        // pager with three tabs.
                        if (mIsFromNotification) {
                            boolean addVideo = CommonUtil.isOne(respBean.getWrapper().getAddVideo());
                            if (addVideo != mHasVideo) {
                                generateFragmentPagerAdapter(addVideo);
                            }
                        }
                    }
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the menu is hidden and the server message is shown, or a fixed
                // fallback when that message is empty.
                dismissLoadingDlg();
                mTitleRightImageView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("数据加载失败");
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_CANCELED is re-broadcast as an ActRefreshEvent so the
        // tabs can reload.
        if (resultCode != RESULT_CANCELED) {
            //重新请求数据
            if (resultCode == POST_EDIT) {
                // For example, resultCode 1004 runs getActDetail(true) and is then also broadcast
                // as ActRefreshEvent(1004).
                getActDetail(true);
            }
            RxBusManager.getInstance().post(new ActRefreshEvent(resultCode));
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; this class handles only the left title image, by
        // closing the screen.
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_act);
        // mXLActionbarLayout is used right after setContentView, so this relies on the views being
        // bound by then.
        StatusBarUtil.setTransparent(this, mXLActionbarLayout);

        //注册事件
        registerObservable();
    }

    /**
     * Delivers on the main thread because the handler updates state that the UI reads. Each event
     * replaces the participant list and count and rebuilds the summary. The summary goes to the
     * post-detail bean if present, else to the activity bean, else out as a list event carrying
     * the count. Notification launches also post a CirCleUserDescEvent.
     */
    private void registerObservable() {
        mJoinObservable = RxBusManager.getInstance().register(CircleActJoinEvent.class);
        mJoinObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<CircleActJoinEvent>() {
            @Override
            public void call(CircleActJoinEvent event) {
                mCheckBeans = event.mPassPeopleList;
                mCheckCount = event.mPassPeopleCount;

                String usec = getUsec(mCheckBeans, mCheckCount);
                if (mIsFromNotification) {
                    RxBusManager.getInstance().post(new CirCleUserDescEvent(mPostId, usec));
                }
                if (mPostInfoDetail != null) {
                    mPostInfoDetail.getPostInfo().getActivity().setUserDescription(usec);
                    RxBusManager.getInstance().post(new CircleListEvent(mPostId, mPostInfoDetail, CircleListEvent.ACT_REFRESH, 4));
                } else if (mActivityBean != null) {
                    mActivityBean.setUserDescription(usec);
                    RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mActivityBean));
                } else {
                    RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mCheckCount,usec));
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both the app bar listener and the bus subscription are removed, so neither keeps a
        // reference to this destroyed activity.
        mAppBarLayout.removeOnOffsetChangedListener(this);
        if (mJoinObservable != null) {
            RxBusManager.getInstance().unregister(CircleActJoinEvent.class.getName(), mJoinObservable);
        }
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports 0 when fully expanded and values below 0 as it collapses.
        mAppbarHeight = verticalOffset;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The media-post button shows only on the first tab, the activity content, and stays
        // hidden on every other position.
        switch (position) {
            case 0:
                mImageView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mImageView.setVisibility(View.GONE);
                break;
            case 2:
                mImageView.setVisibility(View.GONE);
                break;
            default:
                mImageView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public String getPostId() {
        return mPostId;
    }

    public String getSchoolId() {
        return mSchoolId;
    }

    @OnClick(R.id.title_right_image)
    public void showDeletePop() {
        // Admins get the dissolve option and joined members get the exit option; everyone else
        // gets no menu, which includes the case where the details are not loaded yet.
        List<KeyValuePair> pairs = new ArrayList<>(1);
        if (isAdmin) {
            pairs.add(new KeyValuePair(CMD_DELETE_ACT, "解散活动"));
        } else {
            if (mWrapperBean != null && mWrapperBean.getJoinStatus().equals(JOIN_STATUS_PASS)) {

                pairs.add(new KeyValuePair(CMD_EXIT_ACT, "我要退出"));
            } else {
                return;
            }
        }
        PopWindowUtils.showDropDownWindowMenuOption(this, mTitleRightImageView, pairs, new PopWindowUtils.IMenuOptionListener() {
            @Override
            public void onMenuClick(String cmd, String title) {
                // The choice depends on isAdmin, not on cmd, which matches the single pair added
                // above.
                if (isAdmin) {
                    PopWindowUtils.alert(CircleActActivity.this, mTitleRightImageView, "是否确认删除活动", "", "取消", "删除", new PopWindowUtils.IDialogClickCallback() {
                        @Override
                        public void onClick(View view, boolean isConfirm) {
                            if (isConfirm) {
                                // This activity is passed as the IComment receiver, and the screen
                                // closes right after the request starts without waiting for a
                                // result.
                                CircleUtils.deleteCircle(CircleActActivity.this, mPostId, mSchoolId, CircleActActivity.this);
                                finish();
                            }
                        }
                    });
                } else {
                    PopWindowUtils.alert(CircleActActivity.this, mTitleRightImageView, "是否确认退出活动", "", "取消", "退出", new PopWindowUtils.IDialogClickCallback() {
                        @Override
                        public void onClick(View view, boolean isConfirm) {
                            if (isConfirm) {
                                CircleUtils.deleteRegisterComment(CircleActActivity.this, mPostId, mSchoolId, new CircleUtils.Callback() {
                                    @Override
                                    public void callBack() {
                                        // Notification launches skip the list refresh here.
                                        if (!mIsFromNotification) {
                                            RxBusManager.getInstance().post(new CircleListEvent(mPostId, mPostInfoDetail, CircleListEvent.TYPE_REFRESH, 4));
                                        }
                                        // Removes the current user from the cached participants
                                        // and lowers the count, then rebuilds and broadcasts the
                                        // summary before closing. The break right after remove
                                        // keeps the for-each loop from throwing
                                        // ConcurrentModificationException.
                                        if (!CommonUtil.isEmpty(mCheckBeans)) {
                                            for (M_CircleRegisterDetail.CheckBean bean : mCheckBeans) {
                                                if (bean.userId.equals(XLLoginHelper.getInstance().getUserId())) {
                                                    mCheckBeans.remove(bean);
                                                    mCheckCount--;
                                                    break;
                                                }
                                            }

                                            String usec = getUsec(mCheckBeans, mCheckCount);
                                            if (mIsFromNotification) {
                                                RxBusManager.getInstance().post(new CirCleUserDescEvent(mPostId, usec));
                                            }
                                            if (mPostInfoDetail != null) {
                                                mPostInfoDetail.getPostInfo().getActivity().setUserDescription(usec);
                                                RxBusManager.getInstance().post(new CircleListEvent(mPostId, mPostInfoDetail, CircleListEvent.ACT_REFRESH, 4));

                                            }
                                        }
                                        finish();
                                    }
                                });

                            }
                        }
                    });

                }

            }
        });

    }

    /**
     * Reverses the list in place, so each call flips the order of mCheckBeans, then joins at most
     * three realName values with "、". "等" follows the third name whenever the list holds three or
     * more names. For example, [A,B,C,D] with count 4 gives "D、C、B等 4人已报名", and [A,B] with count 2
     * gives "B、A 2人已报名". A null or empty list gives "", and the count comes from the caller, so it
     * can differ from the list size.
     */
    private String getUsec(ArrayList<M_CircleRegisterDetail.CheckBean> checkBeans, int count) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!CommonUtil.isEmpty(checkBeans)) {
            Collections.reverse(checkBeans);
            for (int i = 0; i < checkBeans.size() && i < 3; i++) {
                stringBuilder.append(checkBeans.get(i).realName);
                if (i == 2 || i == checkBeans.size() - 1) {
                    if (checkBeans.size() > 2 && i == 2) {
                        stringBuilder.append("等");
                    }
                } else {
                    stringBuilder.append("、");
                }
            }
            stringBuilder.append(String.format(" %d人已报名", count));
        }
        return stringBuilder.toString();
    }

    /**
     * Builds either the four-page or the three-page layout. In both, the default case creates the
     * participation fragment for the last page, position 3 or position 2.
     */
    private void generateFragmentPagerAdapter(boolean addVideo) {
        if (addVideo) {
            mPagerAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getFragmentItem(int position) {
                    XLBaseFragment fragment;
                    switch (position) {
                        case 0:
                            fragment = CircleActContentFragment.newInstance();
                            break;
                        case 1:
                            fragment = CircleMediaFragment.newInstance(1);
                            break;
                        case 2:
                            fragment = CircleMediaFragment.newInstance(2);
                            break;
                        default:
                            fragment = CircleActStatusFragment.newInstance(mPostId, mSchoolId);
                            break;
                    }
                    return fragment;
                }

                @Override
                public int getCount() {
                    return mTittlesWithVideo.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mTittlesWithVideo[position];
                }
            };
        } else {
            mPagerAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getFragmentItem(int position) {
                    XLBaseFragment fragment;
                    switch (position) {
                        case 0:
                            fragment = CircleActContentFragment.newInstance();
                            break;
                        case 1:
                            fragment = CircleMediaFragment.newInstance(1);
                            break;
                        default:
                            fragment = CircleActStatusFragment.newInstance(mPostId, mSchoolId);
                            break;
                    }
                    return fragment;
                }

                @Override
                public int getCount() {
                    return mTittlesWithoutVideo.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mTittlesWithoutVideo[position];
                }
            };
        }
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 keeps every page of either layout alive next to the current one; with four
        // pages and page 0 current, pages 1 to 3 all stay loaded.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);
        mXLTabLayout.setupWithViewPager(mViewPager);

        mViewPager.setCurrentItem(0);
    }

    @Override
    public int getOffset() {
        return mAppbarHeight;
    }

    @Override
    public void handleComment(M_Evaluation data) {

    }

    @Override
    public void handleDeleteComment(M_Evaluation data) {

    }

    @Override
    public void handleDeleteCircle() {
        // Resets the buttons to the join state, broadcasts the deletion with no bean, sends an
        // empty join event, then closes; showJoin needs mWrapperBean to be loaded.
        showJoin();
        RxBusManager.getInstance().post(new CircleListEvent(mPostId, null, CircleListEvent.TYPE_DELETE, 4));
        RxBusManager.getInstance().post(new CircleActJoinEvent());
        finish();
    }
}
