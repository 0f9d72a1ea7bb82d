/*
 * Builds and sends a circle "activity" post with a title, detail, place, start time, an optional
 * end time, attached resources, a banner picture chosen in a pager and a share range. onCreate
 * sets the layout and asks the server for stock banner pictures, which fill the pager when they
 * arrive. initViews binds the form and then calls initData, which enters edit mode when the
 * PARAM_ACTIVITY extra is present and fills the form from that post; otherwise it sets default
 * times and a default circle. changeState recomputes whether the post button is enabled after
 * every title, range or resource change. Sending either queues an upload task, whose UploadCall
 * publishes or updates the post after the files upload, or calls the API directly when there are
 * no resources. A banner goes from the camera or gallery to crop, then upload, and is placed at
 * the front of the pager.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.extension.adapter.ResourceSelectAdapter;
import net.fenrezo.commons.tools.AndroidBug5497Workaround;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.fragment.CircleActContentFragment;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.M_ActPic;
import net.fenrezo.space.model.M_Activity;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.space.model.M_CirclePublishPost;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.re.RE_ActPic;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceResourceHelper;
import net.fenrezo.space.view.ShareRangePopWindow;

@Route("space/postActivity")
public class CirclePostActivityActivity extends XLBaseNotifyActivity implements ShareRangePopWindow.OnSelectListen {

    /**
     * Aspect ratio handed to the crop screen for banners, so a crop is 3.57 times as wide as it is
     * tall.
     */
    private static final float RATIO = 3.57f;

    /**
     * Request codes for the banner chain: the camera or gallery result starts a crop, and the crop
     * result starts an upload. onActivityResult handles each code, alongside the literal codes 1
     * and 5.
     */
    private static final int REQUEST_CODE_BANNER_CAMERA = 0x03E9;
    private static final int REQUEST_CODE_BANNER_PICTURE = 0x03EA;
    private static final int REQUEST_CODE_BANNER_CROP = 0x03EB;
    private static final int REQUEST_CODE_BANNER_UPLOAD = 0x03EC;
    /**
     * Sent as the post type by generatePost and also set as the file type of the uploaded banner
     * resource.
     */
    private static final String POST_TYPE_ACTIVITY = "6";

    /**
     * Shown by publicActivity when no share circle is selected.
     */
    private final String mNoRangeToast = "没有加入任何圈子";

    /**
     * Intent extra key. Its presence alone puts initData into edit mode, and its value must be a
     * RE_PostDetail.PostDetailBean.
     */
    public static final String PARAM_ACTIVITY = "activity";

    /**
     * Resource caps: nine items in total, of which at most one may be a video. In edit mode
     * onClick passes only the remaining allowance to the picker.
     */
    private static final int RES_MAX = 9;
    private static final int VIDEO_MAX = 1;

    private TextView tvShareRangeTitle;
    private TextView tvShareRange;
    private TextView postButton;
    private SwitchCompat switchCircleActivityEndTime;
    private TextView tvCircleActivityTime;
    private TextView tvCircleActivityEndTime;
    private AppCompatEditText etActivityTitle;
    private AppCompatEditText etActivityDetail;
    private ByteLimitEditText etActivityLocal;
    private TextInputLayout layoutActivityTitle;
    private TextInputLayout layoutActivityDetail;
    private TextInputLayout layoutActivityLocal;
    /**
     * Resources attached to the post. It is handed to the selector adapter, and the delete
     * callback removes entries from it by adapter position.
     */
    private ArrayList<M_Resource> postResources;

    /**
     * One picker serves both the start time and the end time; createDateDialog sets its time and
     * listener again on each opening.
     */
    private TimePickerView mActivityTimePicker;//时间选择器

    /**
     * Start and end times in epoch milliseconds. The end time is sent only while its row is shown.
     */
    private long mActivityTime;
    private long mActivityEndTime;
    /**
     * Default share circle in new mode, taken from the PARAM_CURRENT_CIRCLE extra or built by
     * initCurrentCircle, and also passed to the share range popup.
     */
    private M_CircleInfo mCurrentCircle;
    /**
     * Selected share circles keyed by class id. canPost and publicActivity require it to be
     * non-empty for a post.
     */
    private HashMap<String, M_Class> mSelectedMap = new HashMap<>();
    private PagerAdapter mPagerAdapter;
    /**
     * Banner choices, where pager page i shows pics.get(i). It stays null until edit mode or the
     * stock picture response fills it.
     */
    private ArrayList<M_ActPic> pics;

    private RecyclerView mXRecyclerView;
    private ResourceNotifySelectAdapter mAdapterSelector;

    /**
     * True when the PARAM_ACTIVITY extra is present. It changes the resource picker limits,
     * whether processFile clears the list first, and the tags used for the upload task.
     */
    private boolean mIsEditAct;
    private RE_PostDetail.PostDetailBean editActivity;
    private String mSchoolID;
    private String mSpaceId;
    private String mSpaceName;
    /**
     * Passed to circlePostGetDelegateTag; initParams turns a missing value into an empty string.
     */
    private String mMark;
    /**
     * Both flags are handed to checkJumpAfterPublish after a post is sent.
     */
    private boolean mIsJumpMainPage;
    private boolean mIsJumpMainPostNew;

    /**
     * 0/1 flags edited by the settings popup and copied into M_Activity. New posts start at 0 and
     * 1, and edit mode loads both from the post.
     */
    private int needCheck = 0;
    private int addPost = 1;

    private ImageView mImageViewSet;
    private ViewPager mViewPager;
    private View mIvArrowLeft;
    private View mIvArrowRight;
    private View mIvUploadBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_activity);
        StatusBarUtil.setTransparent(this, findViewById(R.id.al_circle_post_activity));

        AndroidBug5497Workaround.assistActivity(this);
        // The request runs asynchronously, so the pager stays empty and its arrows and upload
        // button stay hidden until the response arrives.
        getActPic();

    }

    /**
     * Fetches stock banner pictures and appends them to pics. If edit mode already put the post's
     * own picture there, that picture stays first. It then rebuilds the pager so the start page
     * can match the edited post's picture.
     */
    private void getActPic() {
        Api.ready.actPic()
                .request(new ReqCallBack<RE_ActPic>() {
                    @Override
                    public void onReqSuccess(RE_ActPic result) {
                        if (pics == null) {
                            pics = new ArrayList<>();
                        }
                        pics.addAll(result.pictures);
                        initViewPager(pics);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // Any loading dialog is dismissed and the server message is shown; the
                        // pager stays unbuilt in that case.
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMessage);
                    }
                });
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Created here so the selector adapter in initViews and the edit mode data in initData
        // have a list to share.
        postResources = new ArrayList<>();
        // Notification launches read their parameters from notify params under different keys, and
        // they never set mMark, which stays null until the fallback below.
        if (mIsFromNotification) {
            mSpaceId = getNotifyParam("PARAM_TYPE_SPACE_ID");
            mSpaceName = getNotifyParam("PARAM_TYPE_SPACE_NAME");
            mIsJumpMainPage = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
            mIsJumpMainPostNew = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_POST_NEW"));
        } else {
            mSpaceId = getIntent().getStringExtra("space_id");
            mSpaceName = getIntent().getStringExtra("space_name");
            mMark = getIntent().getStringExtra("type_mark");

            mIsJumpMainPage = getIntent().getBooleanExtra("IS_MAIN_PAGE", false);
            mIsJumpMainPostNew = getIntent().getBooleanExtra("IS_JUMP_MAIN_POST_NEW", false);
        }

        // Students never jump to the main page, whatever the caller asked for.
        if (LoginManager.getInstance().isStudent()) {
            mIsJumpMainPage = false;
        }
        // Normalised so the delegate tag lookup in publicActivity never gets null.
        if (mMark == null) {
            mMark = "";
        }
    }

    @Override
    protected void initViews() {
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_act_add_file));
        mImageViewSet = bindViewWithClick(R.id.iv_post_activity_setting);
        mXRecyclerView = bindView(R.id.xrc_activity_file);
        mViewPager = bindView(R.id.vp_post_circle_activity);
        layoutActivityTitle = bindView(R.id.layout_activity_title);
        layoutActivityDetail = bindView(R.id.layout_activity_detail);
        layoutActivityLocal = bindView(R.id.layout_activity_local);
        etActivityLocal = bindView(R.id.et_activity_local);
        etActivityDetail = bindView(R.id.et_activity_detail);
        etActivityTitle = bindView(R.id.et_activity_title);
        etFocusHied = bindView(R.id.et_focus_hide);
        tvShareRange = bindViewWithClick(R.id.tv_share_range);
        tvShareRangeTitle = bindView(R.id.tv_share_range_title);
        tvCircleActivityTime = bindViewWithClick(R.id.tv_circle_activity_time);
        tvCircleActivityEndTime = bindViewWithClick(R.id.tv_circle_activity_end_time);
        postButton = bindView(R.id.title_right_text);
        switchCircleActivityEndTime = bindView(R.id.switch_circle_activity_end_time);
        mIvArrowLeft = bindView(R.id.iv_arrow_left_post_activity);
        mIvArrowRight = bindView(R.id.iv_arrow_right_post_activity);
        mIvUploadBanner = bindView(R.id.iv_upload_banner_post_activity);
        XLActionbarLayout actionbarLayout = bindView(R.id.al_circle_post_activity);
        actionbarLayout.getTitleTextView().setShadowLayer(5, 5, 5, getResources().getColor(R.color.black_alpha40));

        CircleUtils.circlePostActionBarStyle(postButton, this);


        // With no fixed space the user may choose the range, so a down arrow is shown. With a
        // space id the range is fixed to its name, and onClick ignores taps on it.
        if (TextUtils.isEmpty(mSpaceId)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_circle_share_range_down);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvShareRange.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvShareRange.setText(mSpaceName);
        }

        // Only the title is required; canPost checks it, while the detail and place may stay
        // empty.
        initEditText(layoutActivityTitle, etActivityTitle, "输入活动标题 (必填)", "活动标题");
        initEditText(layoutActivityDetail, etActivityDetail, "添加活动详情", "活动详情");
        initEditText(layoutActivityLocal, etActivityLocal, "添加活动的地点", "活动地点");

        //资源图片列表
        mAdapterSelector = new ResourceNotifySelectAdapter(this, this.postResources, false, true);
        // Attached resources are laid out in a three-column grid.
        mXRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mXRecyclerView.setAdapter(mAdapterSelector);

        // initEditText asked each text field for focus. Passing focus to the hidden field and then
        // clearing it leaves none of them focused, so their plain hints show at start.
        etFocusHied.requestFocus();
        etFocusHied.clearFocus();

        etFocusHied.setVisibility(View.GONE);

        //初始化发布按钮状态
        changeState();

        mAdapterSelector.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                // Removal acts on postResources by the adapter position, then the grid is
                // refreshed and the button state is recomputed.
                postResources.remove(position);
                mAdapterSelector.notifyDataSetChanged();
                changeState();
            }
        });

        switchCircleActivityEndTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on always resets the end to start plus two hours, overwriting
                // any earlier pick. Turning it off only hides the row; mActivityEndTime keeps its
                // value, but generatePost skips it while the row is hidden.
                if (b) {//默认结束时间为 开始时间向后移动2小时
                    tvCircleActivityEndTime.setVisibility(View.VISIBLE);
                    mActivityEndTime = DateTimeUtil.getTimeAfterSomeHours(new Date(mActivityTime), 2).getTime();
                    tvCircleActivityEndTime.setText(DateTimeUtil.chineseYearMonthDayTime(mActivityEndTime));
                } else {
                    tvCircleActivityEndTime.setVisibility(View.GONE);
                }
            }
        });
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        // The banner keeps a 351:750 height-to-width ratio against the screen width; for example,
        // a 1080 px screen gives 1080 * 351 / 750 = 505 px after integer division.
        layoutParams.height = DisplayUtil.getScreenWidth() * 351 / 750;
        // Must run after the views are bound, because edit mode writes into the text fields, the
        // switch and the time labels.
        initData();

        // The default selection is stored in mSelectedMap, so a new post can pass canPost without
        // the user opening the range popup.
        M_Class mc = CircleUtils.getSelectSpace(mSpaceId, mSpaceName, tvShareRange);
        mSelectedMap.put(mc.getClassid(), mc);

        initSelectCircleView();
    }

    /**
     * If the intent carries a HashMap of preselected circles, selects all of them in the share
     * range popup's adapter. select() then copies that adapter's map back and refreshes the label.
     * A missing or empty map leaves the default selection alone.
     */
    private void initSelectCircleView() {
        Serializable circling = getIntent().getSerializableExtra("PARAM_CIRCLE_SELECT");
        if (circling instanceof HashMap) {
            HashMap<String, M_Class> map = (HashMap<String, M_Class>) circling;
            if (CommonUtil.isEmpty(map)) {
                return;
            }
            ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                    .setCurrentCircle(mCurrentCircle)
                    .setOnSelectListen(this)
                    .setSelectMap(mSelectedMap)
                    .getPopupWindow()
                    .mCircleShareRangeAdapter
                    .selectAll(map);
            select();
        }
    }

    /**
     * Builds one ImageView per picture and a pager adapter that reuses these same views, loading
     * the image each time a page is instantiated. The start page is the picture whose URL equals
     * the edited post's picture, or page 0 if none matches. The page listener and arrow buttons
     * keep setArrowStatus in step with the current page.
     */
    private void initViewPager(final ArrayList<M_ActPic> picsRes) {
        final List<View> viewList = new ArrayList<>();
        int index = -1;
        int i = 0;
        for (M_ActPic actPic : picsRes) {
            final ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewList.add(view);
            // index is overwritten on every match, so if the edited picture URL appears twice, the
            // last matching entry becomes the start page.
            if (editActivity != null && actPic.url.equals(editActivity.getPostInfo().getActivity().getPicture())) {
                index = i;
            }
            i++;

        }

        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the view itself, so identity is the right test.
                return arg0 == arg1;
            }

            @Override
            public ImageView instantiateItem(ViewGroup container, int position) {
                ImageView view = (ImageView) viewList.get(position);
                container.addView(view);
                ImageManager.bindImage(view, picsRes.get(position).url, new ImageOption(R.mipmap.ic_default_bg));
                return (ImageView) viewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached from the container; it stays in viewList and is added
                // again when the page comes back.
                container.removeView(viewList.get(position));
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setArrowStatus();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // For example, with pics holding the edited picture followed by stock pictures A and B,
        // and no stock URL matching, index is 0 and the edited picture opens first.
        if (index == -1) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(index);
        }

        // The arrows and the upload button are shown and wired only once the pager exists.
        setArrowStatus();
        mIvUploadBanner.setVisibility(View.VISIBLE);
        mIvArrowLeft.setOnClickListener(this);
        mIvArrowRight.setOnClickListener(this);
        mIvUploadBanner.setOnClickListener(this);
    }

    /**
     * Sets up the time picker and fills the form from the edited post or from defaults. It
     * finishes by writing both time labels and limiting the picker's years.
     */
    protected void initData() {
        // Must come before initCurrentCircle, which copies the school id into the default circle.
        mSchoolID = LoginManager.getInstance().getSchoolId();

        mActivityTimePicker = new TimePickerView(this, TimePickerView.Type.ALL);
        // Wheel values stop at their ends instead of wrapping round.
        mActivityTimePicker.setCyclic(false);
        mActivityTimePicker.setCancelable(true);

        if (getIntent().hasExtra(PARAM_ACTIVITY)) {
            mIsEditAct = true;
            editActivity = (RE_PostDetail.PostDetailBean) getIntent().getSerializableExtra(PARAM_ACTIVITY);
            // The edited post's own picture becomes the only banner entry until the stock pictures
            // are appended.
            M_ActPic m_actPic = new M_ActPic(editActivity.getPostInfo().getActivity().getPictureId(), editActivity.getPostInfo().getActivity().getPicture(), true);
            pics = new ArrayList<>();
            pics.add(m_actPic);
            // The share range cannot change for an edited post; generatePost sends the post id and
            // school id instead of a space list.
            tvShareRangeTitle.setVisibility(View.GONE);
            tvShareRange.setVisibility(View.GONE);
            if (!CommonUtil.isEmpty(editActivity.getPostInfo().getResources())) {
                postResources.addAll(editActivity.getPostInfo().getResources());
                // In edit mode, picked resources are appended to these existing ones (see
                // processFile).
                mAdapterSelector.notifyDataSetChanged();
            }

            mActivityTime = ConvertUtil.toLong(editActivity.getPostInfo().getActivity().getStartTime());
            // A saved end time turns the switch on, and is set after it, as the switch's listener
            // resets the end to start plus two hours. Without one, a default is kept for when the
            // switch is turned on.
            if (!TextUtils.isEmpty(editActivity.getPostInfo().getActivity().getEndTime())) {
                switchCircleActivityEndTime.setChecked(true);
                mActivityEndTime = ConvertUtil.toLong(editActivity.getPostInfo().getActivity().getEndTime());
                tvCircleActivityEndTime.setVisibility(View.VISIBLE);
            } else {
                mActivityEndTime = getActivityDefaultEndTime().getTime();
            }
            if (!TextUtils.isEmpty(editActivity.getPostInfo().getActivity().getTopic())) {
                etActivityTitle.setText(editActivity.getPostInfo().getActivity().getTopic());
            }
            if (!TextUtils.isEmpty(editActivity.getPostInfo().getActivity().getAddress())) {
                etActivityLocal.setText(editActivity.getPostInfo().getActivity().getAddress());
            }
            if (!TextUtils.isEmpty(editActivity.getPostInfo().getActivity().getContent())) {
                etActivityDetail.setText(editActivity.getPostInfo().getActivity().getContent());
            }

            // Both flags arrive as values converted to int, so the settings popup reads them as 1
            // or 0.
            needCheck = ConvertUtil.toInt(editActivity.getPostInfo().getActivity().getIsCheck());
            addPost = ConvertUtil.toInt(editActivity.getPostInfo().getActivity().getAddPost());
        } else {
            mIsEditAct = false;
            if (getIntent().hasExtra("PARAM_CURRENT_CIRCLE")) {
                mCurrentCircle = (M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE");
            } else {
                initCurrentCircle();
            }
            M_Class mc = new M_Class();
            if (mCurrentCircle.getRange() == 2 || mCurrentCircle.getRange() == 3) {
                mc.setClassid(String.format("%s", mCurrentCircle.getRange()));
            } else if (!CommonUtil.isEmpty(mCurrentCircle.getCircleIds())) {
                mc.setClassid(mCurrentCircle.getCircleIds().get(0));
            }
            mc.setClassname(mCurrentCircle.circleName);

            //默认时间
            mActivityTime = getActivityDefaultTime().getTime();
            mActivityEndTime = getActivityDefaultEndTime().getTime();
        }


        // Years in the picker run from the start time's year up to 3000.
        mActivityTimePicker.setRange(DateTimeUtil.getYear(new Date(mActivityTime)), 3000);
        tvCircleActivityTime.setText(DateTimeUtil.longToDateStr(mActivityTime, "yyyy年MM月dd日 HH:mm"));
        tvCircleActivityEndTime.setText(DateTimeUtil.longToDateStr(mActivityEndTime, "yyyy年MM月dd日 HH:mm"));
    }

    /**
     * 活动结束时间无设置时默认的结束时间
     */
    public Date getActivityDefaultEndTime() {
        // Uses the default start, not the current start, plus two hours; for example, at 10:30 the
        // default start is 12:00 and this returns 14:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getActivityDefaultTime());
        calendar.add(Calendar.HOUR, 2);//小时
        return calendar.getTime();
    }

    /**
     * Rounds the current time up to a fixed slot with minutes and seconds set to zero. A time
     * before 11:00 gives 12:00 the same day, from 11:00 to 17:59 gives 19:00, and from 18:00 on
     * gives 09:00 the next day. For example, 17:45 gives 19:00 and 22:10 gives 09:00 tomorrow.
     */
    public static Date getActivityDefaultTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        if (calendar.get(Calendar.HOUR_OF_DAY) < 11) {
            calendar.set(Calendar.HOUR_OF_DAY, 12);
        } else if (calendar.get(Calendar.HOUR_OF_DAY) < 18) {
            calendar.set(Calendar.HOUR_OF_DAY, 19);
        } else {
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 9);
        }
        return calendar.getTime();
    }

    /**
     * Teachers and students get range 2 with the school id as the only circle id and an empty
     * name. Other roles get range 1 with the school id and no circle ids.
     */
    private void initCurrentCircle() {
        mCurrentCircle = new M_CircleInfo();

        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isStudent()) {
            mCurrentCircle.setRange(2);
            mCurrentCircle.setSchoolId(mSchoolID);
            List<String> circleIds = new ArrayList<>();
            circleIds.add(mSchoolID);
            mCurrentCircle.setCircleIds(circleIds);
            mCurrentCircle.circleName = "";
        } else {
            mCurrentCircle.setRange(1);
            mCurrentCircle.setSchoolId(mSchoolID);
        }

    }

    /**
     * A hidden field used only in initViews to take focus away from the form fields at start.
     */
    private AppCompatEditText etFocusHied;

    /**
     * Moves the hint between the field and its TextInputLayout. When focused, the layout shows the
     * label and the field hint is cleared; when it loses focus while empty, the inline hint
     * returns and the label is cleared. Every text change recomputes the post button state.
     */
    private void initEditText(final TextInputLayout layout, final AppCompatEditText editText, final String hint, final String layoutHint) {
        // Each field asks for focus here; initViews removes the last of these afterwards.
        editText.requestFocus();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    editText.setHint("");
                    editText.requestFocus();
                    layout.setHint(layoutHint);
                } else if (TextUtils.isEmpty(editText.getText())) {
                    editText.setHint(hint);
                    layout.setHint("");
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeState();
            }
        });
    }

    /**
     * Hides the left arrow on the first page and the right arrow on the last, and both when there
     * are no pictures. With a single picture the first branch matches, so the right arrow stays
     * visible, and onClick ignores a tap on it.
     */
    private void setArrowStatus() {
        if (CommonUtil.isEmpty(pics)) {
            mIvArrowLeft.setVisibility(View.GONE);
            mIvArrowRight.setVisibility(View.GONE);
        } else {
            if (mViewPager.getCurrentItem() == 0) {
                mIvArrowLeft.setVisibility(View.GONE);
                mIvArrowRight.setVisibility(View.VISIBLE);
            } else if (mViewPager.getCurrentItem() == pics.size() - 1) {
                mIvArrowLeft.setVisibility(View.VISIBLE);
                mIvArrowRight.setVisibility(View.GONE);
            } else {
                mIvArrowLeft.setVisibility(View.VISIBLE);
                mIvArrowRight.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The else-if chain handles the title bar and form; the pager arrows and the banner upload
        // are checked by separate ifs after it.
        int viewID = v.getId();
        if (viewID == R.id.title_left_image) {
            finish();


        } else if (viewID == R.id.tv_share_range) {
            if (TextUtils.isEmpty(mSpaceId)) {
                showShareRangeDropDown();//点击圈子选择器布局
            }
        } else if (viewID == R.id.tv_circle_activity_time) {
            // Type 1 edits the start time; any other type edits the end time.
            createDateDialog(1);

        } else if (viewID == R.id.iv_post_activity_setting) {
            showSettingDropDown();
        } else if (viewID == R.id.tv_circle_activity_end_time) {
            createDateDialog(2);

        } else if (viewID == R.id.title_right_text) {
            // A true result from the phone binding check stops the send here.
            if (RealNameUtils.goBindPhone(this)) {
                return;
            }

            // A true result for an over-limit video stops the send here.
            if (ResourceUtils.containLimitSizeVideo(postResources)) {
                return;
            }
            // The title, detail and place texts are joined and run through the sensitive word
            // filter. The post is sent only from the filter's callback.
            CircleUtils.sensitiveWordFilter(this, EditTextUtil.appendEditText(etActivityTitle, etActivityDetail, etActivityLocal), new CircleUtils.SensitiveWordCallback() {
                @Override
                public void post() {
                    publicActivity();
                }
            });

        } else if (viewID == R.id.tv_act_add_file) {
            // Teachers pick from cloud resources, other users from images and video. In edit mode
            // only the remaining room is offered; for example, with 7 resources including one
            // video, resRemain is 2 and maxVideo is 0.
            if (LoginManager.getInstance().isTeacher()) {
                if (mIsEditAct) {
                    int resRemain = RES_MAX - postResources.size();
                    if (resRemain <= 0) {
                        ToastUtil.toastBottom(this, "已达到资源选择数量上限");
                        return;
                    }
                    int maxVideo = VIDEO_MAX - ResourceSelectUtils.getVideoCount(postResources);
                    ResourceSelectHelper.showCloudSelect(this, v, ResourceNotifySelectAdapter.OPEN_SELECT_RESOURCE,
                            "0", "", maxVideo, resRemain);
                } else {
                    // In new mode the full caps and the current list go to the picker, and
                    // processFile later replaces the list with its result.
                    ResourceSelectHelper.showCloudSelect(this, v, ResourceSelectAdapter.OPEN_SELECT_RESOURCE,
                            "0", "", VIDEO_MAX, RES_MAX, postResources);
                }
            } else {
                if (mIsEditAct) {
                    int resRemain = RES_MAX - postResources.size();
                    if (resRemain <= 0) {
                        ToastUtil.toastBottom(this, "已达到资源选择数量上限");
                        return;
                    }
                    int maxVideo = VIDEO_MAX - ResourceSelectUtils.getVideoCount(postResources);
                    ResourceSelectHelper.showImageAndVideoSelect(this, v, ResourceSelectAdapter.OPEN_SELECT_RESOURCE, maxVideo, resRemain);
                } else {
                    ResourceSelectHelper.showImageAndVideoSelect(this, v, ResourceSelectAdapter.OPEN_SELECT_RESOURCE, VIDEO_MAX, RES_MAX, postResources);
                }
            }
        }
        if (viewID == R.id.iv_arrow_left_post_activity) {
            // Page moves are ignored at the ends and when there are no pictures.
            if (CommonUtil.isEmpty(pics) || mViewPager.getCurrentItem() == 0) {
                return;
            }
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
        if (viewID == R.id.iv_arrow_right_post_activity) {
            if (CommonUtil.isEmpty(pics) || mViewPager.getCurrentItem() == pics.size() - 1) {
                return;
            }
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
        if (viewID == R.id.iv_upload_banner_post_activity) {
            showUploadBannerPopup();
        }

    }


    /**
     * Path where the camera was told to save the photo; the REQUEST_CODE_BANNER_CAMERA result
     * reads it back.
     */
    private String mPhotoPath;

    /**
     * Offers the camera or a single-image gallery pick for a custom banner; both results lead to
     * the crop screen. mXRecyclerView is only passed to the helpers as a view.
     */
    private void showUploadBannerPopup() {
        BottomMenuDialog.from(this)
                .addOption("选择照相机", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        mPhotoPath = DoAction.tryTakePhoto(CirclePostActivityActivity.this, mXRecyclerView, REQUEST_CODE_BANNER_CAMERA);
                    }
                })
                .addOption("选择相册", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        ResourceSelectHelper.showImageSelect(CirclePostActivityActivity.this, mXRecyclerView, REQUEST_CODE_BANNER_PICTURE, 1);
                    }
                })
                .build().show();
    }


    /**
     * Opens the shared picker at the current start or end time. The listener is replaced on every
     * call, so it captures the type of this opening.
     */
    private void createDateDialog(final int type) {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        mActivityTimePicker.setTime(new Date(type == 1 ? mActivityTime : mActivityEndTime));
        mActivityTimePicker.show();
        mActivityTimePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Seconds are zeroed so a pick lands on a whole minute.
                date.setSeconds(0);

                //不能早于当前时间
                if (date.getTime() < new Date().getTime()) {
                    ToastUtil.shortShow(CirclePostActivityActivity.this, "所选时间不能早于当前时间");
                    return;
                }

                if (type == 1) {
                    mActivityTime = date.getTime();
                    tvCircleActivityTime.setText(DateTimeUtil.chineseYearMonthDayTime(mActivityTime));
                } else {
                    mActivityEndTime = date.getTime();
                    tvCircleActivityEndTime.setText(DateTimeUtil.chineseYearMonthDayTime(mActivityEndTime));
                }
                // After either change, the end is pushed to start plus two hours when the gap is
                // shorter. For example, start 14:00 and end 15:00 gives 16:00 > 15:00, so the end
                // becomes 16:00 and a toast is shown. This runs even while the end switch is off.
                if (mActivityEndTime != 0 && mActivityTime + (2 * 60 * 60 * 1000L) > mActivityEndTime) {
                    mActivityEndTime = DateTimeUtil.getTimeAfterSomeHours(new Date(mActivityTime), 2).getTime();
                    tvCircleActivityEndTime.setText(DateTimeUtil.chineseYearMonthDayTime(mActivityEndTime));
                    ToastUtil.shortShow(CirclePostActivityActivity.this, "活动结束时间不能小于活动开始时间两小时");
                }
            }
        });
    }

    /**
     * Does nothing for an edited post; otherwise shows the share range popup below tvShareRange,
     * seeded with the current circle and selection.
     */
    void showShareRangeDropDown() {
        if (editActivity != null) {
            return;
        }
        ShareRangePopWindow.PopupWindowBuilder.getInstance(this).setCurrentCircle(mCurrentCircle).
                setOnSelectListen(this).
                setSelectMap(mSelectedMap).getPopupWindow().getCircleData().show(tvShareRange);
    }

    /**
     * Shows a popup with two checkboxes mirroring needCheck and addPost. The checked states are
     * set before the listener is attached, so opening the popup does not change the flags.
     */
    void showSettingDropDown() {
        new XLPopup.Builder(this, mImageViewSet)
                .setLayout(R.layout.pop_post_activity_setting)
                .setWidth(DisplayUtil.dip2px(220))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View rootView, final PopupWindow mPopupWindow) {

                        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                int id = buttonView.getId();
                                if (id == R.id.cb_post_activity_need_check) {
                                    needCheck = isChecked ? 1 : 0;
                                } else if (id == R.id.cb_post_activity_add_post) {
                                    addPost = isChecked ? 1 : 0;
                                }
                            }
                        };
                        ((AppCompatCheckBox) rootView.findViewById(R.id.cb_post_activity_need_check)).setChecked(needCheck == 1);
                        ((AppCompatCheckBox) rootView.findViewById(R.id.cb_post_activity_add_post)).setChecked(addPost == 1);
                        ((AppCompatCheckBox) rootView.findViewById(R.id.cb_post_activity_need_check)).setOnCheckedChangeListener(checkedChangeListener);
                        ((AppCompatCheckBox) rootView.findViewById(R.id.cb_post_activity_add_post)).setOnCheckedChangeListener(checkedChangeListener);
                    }
                })
                .build()
                .showAsDropDown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Request code 1 returns a whole new selection map, which replaces the current
                    // one.
                    mSelectedMap = (HashMap<String, M_Class>) data.getSerializableExtra("selectedMap");
                    showRangeText();
                    changeState();

                }
                break;


            case 5:
                if (resultCode == RESULT_OK) {
                    // Request code 5 carries the result of the resource picker.
                    processFile(data);
                }
                break;
            case REQUEST_CODE_BANNER_CAMERA:
                if (resultCode == RESULT_OK) {
                    // mPhotoPath comes from showUploadBannerPopup; a missing file ends the chain
                    // silently.
                    File file = new File(mPhotoPath);
                    if (file.exists()) {
                        CropImageActivity.show(this, file.getPath(), RATIO, REQUEST_CODE_BANNER_CROP);
                    }
                }

                break;
            case REQUEST_CODE_BANNER_CROP:
                if (resultCode == RESULT_OK) {
                    // The crop screen returns the cropped file path, which is uploaded on its own
                    // before it becomes a banner.
                    File uploadFile = new File(data.getStringExtra("PARAM_CROP_IMAGE"));
                    if (uploadFile.exists()) {
                        ArrayList<M_Resource> fileList = new ArrayList<>();
                        M_Resource resource = new M_Resource();
                        resource.setPath(uploadFile);
                        resource.setFileType(POST_TYPE_ACTIVITY);
                        fileList.add(resource);
                        SimpleUploadActivity.from(CirclePostActivityActivity.this)
                                .firstList(fileList)
                                .requestCode(REQUEST_CODE_BANNER_UPLOAD)
                                .go();
                    }
                }
                break;
            case REQUEST_CODE_BANNER_UPLOAD:
                if (resultCode == RESULT_OK) {
                    List<M_Resource> resources = SimpleUploadActivity.getFirstList(data);
                    if (!CommonUtil.isEmpty(resources)) {
                        M_Resource resource = resources.get(0);
                        M_ActPic m_actPic = new M_ActPic(resource.getFileKey(), resource.getPath(), true);

                        // Keeps at most one uploaded banner at the front. For example, with stock
                        // pictures A and B the list becomes the upload, then A and B, and a second
                        // upload replaces the first instead of adding to it.
                        if (CommonUtil.isEmpty(pics) || !pics.get(0).fromLocal) {
                            pics.add(0, m_actPic);
                        } else {
                            pics.set(0, m_actPic);
                        }
                        // The pager is rebuilt for the changed list and moved to the new banner.
                        initViewPager(pics);
                        mViewPager.setCurrentItem(0);
                    }

                }
                break;
            case REQUEST_CODE_BANNER_PICTURE:
                if (resultCode == RESULT_OK) {
                    // A gallery pick goes to the same crop step as a camera photo, using its first
                    // file.
                    ArrayList<M_Resource> fileList = ResourceSelectUtils.processResourceSelect(data);
                    if (!CommonUtil.isEmpty(fileList)) {
                        CropImageActivity.show(this, fileList.get(0).getPath(), RATIO, REQUEST_CODE_BANNER_CROP);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the selected circles into the range label and refreshes the post button.
     */
    void showRangeText() {
        CircleUtils.setShareRange(mSelectedMap, tvShareRange);
        changeState();
    }


    /**
     * The local list holds the picker's result, not the field. New mode clears the adapter first
     * because the picker received the full list; edit mode appends, because it offered only the
     * remaining room.
     */
    private void processFile(Intent data) {
        ArrayList<M_Resource> postResources = ResourceSelectUtils.processResourceSelect(data);
        if (!mIsEditAct) {
            mAdapterSelector.clear();
        }
        if (postResources != null) {
            for (M_Resource r : postResources) {
                mAdapterSelector.add(r);
            }
            mAdapterSelector.notifyDataSetChanged();
        }
        changeState();
    }

    /**
     * Allowed when the title is non-blank and either this is an edit or at least one share circle
     * is selected; resources are not required.
     */
    private boolean canPost() {
        if ((editActivity != null || (mSelectedMap != null && !mSelectedMap.isEmpty())) && !TextUtils.isEmpty(etActivityTitle.getText().toString().trim())) {
            return true;
        }
        return false;
    }

    private void changeState() {
        this.postButton.setEnabled(canPost());
    }

    public void publicActivity() {
        // Checked for edits as well; mSelectedMap is seeded in initViews, so it is empty only if a
        // selection cleared it.
        if (mSelectedMap.isEmpty()) {
            ToastUtil.toastBottom(this, mNoRangeToast);
            return;
        }

        //设置了结束时间时 开始时间应早于结束时间
        if (switchCircleActivityEndTime.isChecked() && mActivityTime >= mActivityEndTime) {
            ToastUtil.shortShow(this, "结束时间不能早于开始时间");
            return;
        }

        // Non-null while a direct publish request is running, so repeated taps do not send twice.
        if (mCancelable != null) {
            return;
        }

        // With resources, the post is sent by a background upload task and the screen closes at
        // once. Without them, publishPostInfo sends it directly and waits for the answer.
        if (!CommonUtil.isEmpty(postResources)) {
            CirclePostFileBean bean = new CirclePostFileBean(postResources, null, generatePost(), "0");
            String studentId = null;
            if (LoginManager.getInstance().isParent()) { //家长发布时指定学生
                studentId = LoginManager.getInstance().getIdByRole();
            }
            IUploadTask.Builder builder = new IUploadTask.Builder();
            if (mIsEditAct) {
                // Edit tasks carry tag 1001 and a queue tag of the fragment's class name; new
                // posts carry the bean as the tag and a delegate tag derived from the space, jump
                // flag and mark.
                builder.setTag(1001);
                mUploadTag = CircleActContentFragment.class.getName();
            } else {
                mUploadTag = CircleUtils.circlePostGetDelegateTag(mSpaceId, mIsJumpMainPage, mMark);
                builder.setTag(bean);
            }
            // UploadCall.setResource reads these keys back: isEdit as a boolean, studentId,
            // postFileBean as JSON, and postId, which is empty for new posts.
            builder.firstList(postResources)
                    .param("studentId", studentId)
                    .param("postFileBean", JsonUtil.objectToJson(bean))
                    .param("isEdit", mIsEditAct)
                    .param("postId", mIsEditAct ? editActivity.getPostInfo().getPostId() : "");
            builder.setIUploadCall(new UploadCall());
            IUpload fetcher = IUpload.Fetcher.getInstance();
            fetcher.addTask(mUploadTag, builder.build());
            finish();
            CircleUtils.checkJumpAfterPublish(mIsJumpMainPage, mIsJumpMainPostNew, this);
        } else {
            publishPostInfo();
        }
    }

    /**
     * Set only for direct new-post requests and cleared in both callbacks; the update path leaves
     * it null.
     */
    private XLCall mCancelable;

    private String mUploadTag;

    /**
     * Sends the post without an upload, creating it when editActivity is null and updating it
     * otherwise, with a loading dialog shown until the answer arrives.
     */
    void publishPostInfo() {
        displayLoadingDlg(R.string.notify_sending);
        M_CirclePublishPost post = generatePost();
        if (editActivity == null) {
            String studentId = null;
            if (LoginManager.getInstance().isParent()) { //家长发布时指定学生
                studentId = LoginManager.getInstance().getIdByRole();
            }

            mCancelable = Api.ready.publishPost(post, studentId).request(new ReqCallBack<M_SuccessPostInfo>() {
                @Override
                public void onReqSuccess(M_SuccessPostInfo result) {
                    dismissLoadingDlg();
                    ToastUtil.xToastGreen("空间发布成功");
                    M_PostInfoList info = result.getPostDetail();
                    Intent intent = new Intent();
                    intent.putExtra("ARG_NEW_CIRCLE_POST", info);
                    // The new post goes back to the caller, and count and list refresh events are
                    // posted before the screen closes.
                    setResult(RESULT_OK, intent);
                    mCancelable = null;
                    RxBusManager.getInstance().post(new UpdateCountEvent());
                    RxBusManager.getInstance().post(new CircleListEvent(CircleListEvent.TYPE_REFRESH));
                    finish();
                    CircleUtils.checkJumpAfterPublish(mIsJumpMainPage, mIsJumpMainPostNew, CirclePostActivityActivity.this);
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    mCancelable = null;
                    dismissLoadingDlg();
                    String errorMsg = TextUtils.isEmpty(errorMessage) ? "空间发布失败" : errorMessage;
                    showOpenApiErrorToast(errorMsg);
                }
            });
        } else {
            Api.ready.circleUpdateActivityInfo(editActivity.getPostInfo().getPostId(), generatePost())
                    .request(new ReqCallBack<M_SuccessPostInfo>() {
                        @Override
                        public void onReqSuccess(M_SuccessPostInfo result) {
                            dismissLoadingDlg();
                            showToast("编辑活动成功");
                            // Result code 1004 tells the caller that the edit succeeded.
                            setResult(1004);
                            finish();
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            dismissLoadingDlg();
                            if (TextUtils.isEmpty(errorMessage)) {
                                showToast("编辑活动失败，请检查网络后重试");
                            } else {
                                showToast(errorMessage);
                            }
                        }
                    });
        }
    }

    /**
     * Assembles the request body from the screen state: times as decimal millisecond strings,
     * resources, the type, the space or the edited post's ids, and an M_Activity holding the form
     * texts, the flags and the current banner's key.
     */
    private M_CirclePublishPost generatePost() {
        M_CirclePublishPost post = new M_CirclePublishPost();
        post.setAllowEvaluation("1");
        post.startTime = mActivityTime + "";
        post.setResources(postResources);
        // The end time is included only while its row is shown, that is, while the end switch is
        // on.
        if (tvCircleActivityEndTime.isShown()) {
            post.setVoteEndTime(mActivityEndTime + "");
        }

        post.setPostType(POST_TYPE_ACTIVITY);

        // New posts list their share circles; edits name the existing post and its school instead.
        if (editActivity == null) {
            post.setSpace(CircleUtils.getShareCircles(mSpaceId, mSpaceName, mSelectedMap));
        } else {
            post.actPostId = editActivity.getPostInfo().getPostId();
            post.actSchoolId = editActivity.getSchoolId();
        }

        M_Activity mActivity = new M_Activity();
        mActivity.isCheck = needCheck;
        mActivity.content = etActivityDetail.getText().toString().trim();
        mActivity.address = etActivityLocal.getText().toString().trim();
        mActivity.topic = etActivityTitle.getText().toString().trim();
        mActivity.addPost = addPost;
        int currentItem = mViewPager.getCurrentItem();
        // The banner is the picture on the current pager page; if that index is not in pics, the
        // picture is left unset.
        if (CommonUtil.isContain(pics, currentItem)) {
            mActivity.picture = pics.get(currentItem).key;
        }
        post.activity = mActivity;
        //textContent 使用空字符串占位
        post.setTextContent("");
        if (LoginManager.getInstance().isParent()) { //家长发布时指定学生
            post.setStudentId(LoginManager.getInstance().getIdByRole());
        }
        return post;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share range popup builder kept for this activity.
        ShareRangePopWindow.PopupWindowBuilder.destroy(this);
    }

    @Override
    public void select() {
        this.mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(this).getPopupWindow().mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
        changeState();
    }

    @Override
    public void onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open time picker instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mActivityTimePicker.isShowing()) {
            mActivityTimePicker.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Builds the request that runs after the upload task has sent the files. It rebuilds the bean
     * from JSON, turns the uploaded image and media lists into resources, and then publishes or
     * updates.
     */
    private static class UploadCall implements IUploadCall<M_SuccessPostInfo> {

        @Override
        public XLCall<M_SuccessPostInfo> setResource(HashMap requestParam,
                                                     List imageList,
                                                     List mediaLst) {
            // isEdit was stored as a boolean in publicActivity, so the cast unboxes it.
            boolean isEdit = (boolean) requestParam.get("isEdit");
            String studentId = (String) requestParam.get("studentId");
            String postId = (String) requestParam.get("postId");
            CirclePostFileBean bean = JsonUtil.jsonToObject((String) requestParam.get("postFileBean"), CirclePostFileBean.class);
            List<M_Resource> resources = SpaceResourceHelper.getResources(bean.resourceType,
                    imageList, mediaLst);
            // Uses postInfo when the bean holds one and falls back to mPublishPost otherwise,
            // attaching the uploaded resources to whichever is used.
            if (bean.postInfo != null) {
                bean.postInfo.setResources(resources);
                if (!isEdit) {
                    return Api.ready.publishPost(bean.postInfo, studentId);
                } else {
                    return Api.ready.circleUpdateActivityInfo(postId, bean.postInfo);
                }
            }
            bean.mPublishPost.setResources(resources);
            if (!isEdit) {
                return Api.ready.publishPost(bean.mPublishPost, studentId);
            } else {
                return Api.ready.circleUpdateActivityInfo(postId, bean.mPublishPost);
            }
        }

    }
}
