/*
 * Runs the screen that publishes a new activity post to moments circles, or edits an existing one
 * when the intent carries PARAM_ACTIVITY. onCreate requests a list of cover pictures, which fill a
 * paged picker. initParams sets up the circle selection and the start and end times, plus the
 * saved fields when editing. The text fields, the end-time switch and the two popups then change
 * that state. publishPostInfo checks it, generatePost turns it into an M_CirclePublishPost, and
 * the publish or update request returns the resulting post detail to the caller. mSelectedMap ties
 * together the share-range popup, the range label and generatePost.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.AndroidBug5497Workaround;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.StatusBarUtil;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.DateTimeUtil;
import net.fenrezo.commons.tools.common.DisplayUtil;
import net.fenrezo.commons.widget.pickerview.TimePickerView;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_ActPic;
import net.fenrezo.xuelets.ui.model.M_Activity;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.xuelets.ui.model.M_CircleInfo;
import net.fenrezo.xuelets.ui.model.M_CirclePublishPost;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.xuelets.ui.model.M_SuccessPostInfo;
import net.fenrezo.xuelets.ui.model.circle.RE_ActivityDetail;
import net.fenrezo.xuelets.ui.model.re.RE_ActPic;
import net.fenrezo.xuelets.ui.widget.custom.ShareRangePopWindow;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * 发布活动贴
 */
public class CirclePostActivityActivity extends XLBaseActivity implements ShareRangePopWindow.OnSelectListen {

    /**
     * Sent as the post type on every request that generatePost builds.
     */
    private static final String POST_TYPE_ACTIVITY = "6";
    /**
     * Intent extra key; when present, the screen edits the serialized activity instead of creating
     * a new one.
     */
    public static final String PARAM_ACTIVITY = "activity";
    @BindView(R.id.vp_post_circle_activity)
    ViewPager mViewPager;
    @BindView(R.id.layout_activity_title)
    TextInputLayout layoutActivityTitle;
    @BindView(R.id.layout_activity_detail)
    TextInputLayout layoutActivityDetail;
    @BindView(R.id.layout_activity_local)
    TextInputLayout layoutActivityLocal;
    @BindView(R.id.et_activity_local)
    AppCompatEditText etActivityLocal;
    @BindView(R.id.et_activity_detail)
    AppCompatEditText etActivityDetail;
    @BindView(R.id.et_activity_title)
    AppCompatEditText etActivityTitle;
    @BindView(R.id.et_focus_hide)
    AppCompatEditText etFocusHied;
    @BindView(R.id.tv_share_range)
    TextView tvShareRange;
    @BindView(R.id.tv_share_range_title)
    TextView tvShareRangeTitle;
    @BindView(R.id.tv_circle_activity_time)
    TextView tvCircleActivityTime;
    @BindView(R.id.tv_circle_activity_end_time)
    TextView tvCircleActivityEndTime;
    @BindView(R.id.title_right_image)
    ImageView postButton;
    @BindView(R.id.switch_circle_activity_end_time)
    SwitchCompat switchCircleActivityEndTime;
    @BindView(R.id.ll_point_group)
    LinearLayout llIndicator;
    /**
     * Toast shown when publishPostInfo refuses to post for lack of circle IDs; initCurrentCircle
     * replaces it with a child-specific message.
     */
    private String mNoRangeToast = "没有加入任何圈子";
    private String mSchoolID;

    /**
     * Index of the indicator dot that is currently enabled; onPageSelected disables this one
     * before enabling the new one.
     */
    private int previousPoint = 0;

    /**
     * Flags holding 0 or 1, sent as isCheck and addVideo. They default to 0 and 1, come from the
     * saved activity when editing, and are toggled in the settings popup.
     */
    private int needCheck = 0;
    private int addVideo = 1;
    /**
     * Filled only when actPic succeeds; positions match ViewPager pages, so the current page
     * selects the picture key to send.
     */
    private ArrayList<M_ActPic> pics;
    /**
     * Non-null only in edit mode; it decides which validation runs, which request is sent and
     * which result code is returned.
     */
    private RE_ActivityDetail.WrapperBean editActivity;

    /**
     * Selected circles keyed by class ID, where the keys "2" and "3" stand for the school and
     * common circles that generatePost expands. The map is never created in edit mode.
     */
    private HashMap<String, M_Class> mSelectedMap;
    private M_CircleInfo mCurrentCircle;
    private TimePickerView mActivityTimePicker;
    /**
     * Start and end of the activity in epoch milliseconds, as shown on the two time labels.
     */
    private long mActivityTime;
    private long mActivityEndTime;


    /**
     * Needs a non-blank title plus either edit mode or at least one selected circle. In edit mode
     * the first operand is true, so the null mSelectedMap is never read.
     */
    private boolean canPost() {
        return (editActivity != null || mSelectedMap.size() != 0) && (!TextUtils.isEmpty(etActivityTitle.getText().toString().trim()));
    }


    /**
     * Called after every text change and range change, so the post button always follows canPost.
     */
    private void changeState() {
        if (canPost()) {
            postButton.setEnabled(true);
        } else {
            postButton.setEnabled(false);
        }
    }

    /**
     * Type 1 edits the start time and any other value edits the end time. The single picker is
     * reopened at the current value, and its listener is replaced on each call, so only the latest
     * type is handled.
     */
    private void createDateDialog(final int type) {
        UIUtils.hideSoftKeyboard(this);
        mActivityTimePicker.setTime(new Date(type == 1 ? mActivityTime : mActivityEndTime));
        mActivityTimePicker.show();
        mActivityTimePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Seconds are zeroed before comparing with now. At 10:30:20, picking 10:30 gives
                // 10:30:00, which is earlier than now, so it is rejected and the stored time stays
                // unchanged. Start is not checked against end here; publishPostInfo does that.
                date.setSeconds(0);
                if (date.getTime() < new Date().getTime()) {
                    ToastUtil.shortShow(CirclePostActivityActivity.this, "所选时间不能早于当前时间");
                } else {
                    if (type == 1) {
                        mActivityTime = date.getTime();
                        tvCircleActivityTime.setText(DateTimeUtil.formatDateWithWeek(new Date(mActivityTime)));
                    } else {
                        mActivityEndTime = date.getTime();
                        tvCircleActivityEndTime.setText(DateTimeUtil.formatDateWithWeek(new Date(mActivityEndTime)));
                    }

                }
            }
        });
    }


    /**
     * Builds the request from the current screen state, with comments always allowed and an empty
     * text body.
     */
    private M_CirclePublishPost generatePost() {

        M_CirclePublishPost circlePost = new M_CirclePublishPost();
        //评论打开
        circlePost.setAllowEvaluation("1");
        //开始时间
        circlePost.startTime = mActivityTime + "";
        // isShown is true only while this label and all its ancestors are visible, which here
        // means the end-time switch is on; otherwise no end time is sent.
        if (tvCircleActivityEndTime.isShown()) {
            circlePost.setVoteEndTime(mActivityEndTime + "");
        }

        //贴类
        circlePost.setPostType(POST_TYPE_ACTIVITY);

        // For a new post, each selected circle becomes a circle entry. For example, keys {"2",
        // "c1", "c2"} give one range-2 entry carrying the school ID and one range-1 entry listing
        // c1 and c2.
        if (editActivity == null) {
            //判断circles
            List<M_CircleInfo> circlesData = new ArrayList<>();
            M_CircleInfo info1 = new M_CircleInfo();
            info1.setRange(1);
            info1.setSchoolId(mSchoolID);

            List<String> otherCircles = new ArrayList<>();

            Set<String> set = mSelectedMap.keySet();
            for (String key : set) {
                M_Class value = mSelectedMap.get(key);

                if ("2".equals(value.getClassid())) {
                    //学校圈
                    M_CircleInfo otherInfo = new M_CircleInfo();
                    otherInfo.setRange(2);
                    otherInfo.setSchoolId(mSchoolID);
                    List<String> sub = new ArrayList<>();
                    sub.add(mSchoolID);
                    otherInfo.setCircleIds(sub);
                    circlesData.add(otherInfo);
                } else if ("3".equals(value.getClassid())) {
                    //共同圈
                    M_CircleInfo otherInfo = new M_CircleInfo();
                    otherInfo.setRange(3);
                    otherInfo.setSchoolId(mSchoolID);
                    List<String> sub = new ArrayList<>();
                    sub.add(mSchoolID);
                    otherInfo.setCircleIds(sub);
                    circlesData.add(otherInfo);
                } else {
                    //班级圈
                    otherCircles.add(value.getClassid());
                }
            }
            // The range-1 entry is added only when a class was selected, so a school-only
            // selection sends a single entry.
            if (otherCircles.size() > 0) {
                info1.setCircleIds(otherCircles);
                circlesData.add(info1);
            }

            circlePost.setCircleInfos(circlesData);
        } else {
            //活动Id
            circlePost.actPostId = editActivity.getPostId();
            //活动所在的学校
            circlePost.actSchoolId = editActivity.getSchoolId();
        }


        M_Activity activity = new M_Activity();
        activity.addVideo = addVideo;
        activity.isCheck = needCheck;
        activity.content = etActivityDetail.getText().toString().trim();
        activity.address = etActivityLocal.getText().toString().trim();
        activity.topic = etActivityTitle.getText().toString().trim();
        // Sends the key of the picture on the visible page only when CommonUtil.isContain accepts
        // pics and that index; otherwise the picture is left unset.
        int currentItem = mViewPager.getCurrentItem();
        if (CommonUtil.isContain(pics, currentItem)) {
            activity.picture = pics.get(currentItem).key;
        }

        circlePost.activity = activity;

        //文本内容
        circlePost.setTextContent("");
        //孩子ID
        if (XLLoginHelper.getInstance().isParent()) {
            circlePost.setStudentId(XLLoginHelper.getInstance().getIdByRole());
        }
        return circlePost;
    }


    /**
     * Runs asynchronously. Success stores the list and builds the pager; failure dismisses the
     * loading dialog and shows a network-failure toast, leaving pics null.
     */
    private void getActPic() {
        Api.ready().actPic(new ReqCallBack<RE_ActPic>() {
            @Override
            public void onReqSuccess(RE_ActPic result) {
                pics = result.pictures;
                initViewPager(result.pictures);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showToast("发布活动失败，请检查网络后重试");
            }
        });
    }


    /**
     * Rounds down to the hour, then moves to the next slot: 10:45 gives 12:00 today, 11:05 or
     * 14:30 gives 19:00 today, and 20:10 gives 09:00 tomorrow.
     */
    public static Date getActivityDefaultTime() {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MINUTE, 0);
        if (instance.get(Calendar.HOUR_OF_DAY) < 11) {
            instance.set(Calendar.HOUR_OF_DAY, 12);
        } else if (instance.get(Calendar.HOUR_OF_DAY) < 18) {
            instance.set(Calendar.HOUR_OF_DAY, 19);
        } else {
            instance.add(Calendar.DAY_OF_MONTH, 1);
            instance.set(Calendar.HOUR_OF_DAY, 9);
        }
        return instance.getTime();
    }

    /**
     * Used only when the caller passed no current circle. Teachers and students get the school
     * circle (range 2, keyed by school ID); everyone else gets the current child's class circle
     * (range 1).
     */
    private void initCurrentCircle() {

        //若未传递过来当前圈子, 则用当前用户身份, 给默认圈子赋值
        mCurrentCircle = new M_CircleInfo();
        if (XLLoginHelper.getInstance().isTeacher() || XLLoginHelper.getInstance().isStudent()) {
            mCurrentCircle.setRange(2);
            mCurrentCircle.setSchoolId(mSchoolID);
            List<String> circleIds = new ArrayList<>();
            circleIds.add(mSchoolID);
            mCurrentCircle.setCircleIds(circleIds);
            mCurrentCircle.circleName = "学校圈";
        } else {
            //家长
            M_Child curChild = XLLoginHelper.getInstance().getCurChild();
            //班级圈
            mCurrentCircle.setRange(1);
            mCurrentCircle.setSchoolId(mSchoolID);
            if (!TextUtils.isEmpty(curChild.getClassId())) {
                List<String> circleIds = new ArrayList<>(1);
                circleIds.add(curChild.getClassId());
                mCurrentCircle.setCircleIds(circleIds);
                mCurrentCircle.circleName = curChild.getClassName();
            } else {
                // The circle IDs stay unset here, so publishPostInfo later stops with this
                // message.
                mNoRangeToast = "您当前孩子无班级";
                ToastUtil.toastBottom(this, mNoRangeToast);
            }
        }
    }

    /**
     * Swaps the hint between the field and the layout's floating label: focus shows the label,
     * while losing focus with empty text puts the hint back in the field. The text watcher
     * re-checks the post button on every edit.
     */
    private void initEditText(final TextInputLayout til, final AppCompatEditText et, final String hint, final String layoutHint) {

        // Focus is requested before the listener is attached, so this call does not fire it. The
        // next field's request then takes focus away, and this field's listener puts its hint in
        // place.
        et.requestFocus();
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et.setHint("");
                    et.requestFocus();
                    til.setHint(layoutHint);
                } else {
                    if (TextUtils.isEmpty(et.getText())) {
                        et.setHint(hint);
                        til.setHint("");
                    }
                }
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeState();
            }
        });

    }

    /**
     * Creates one centre-cropped ImageView and one indicator dot per picture, tagging each image
     * with its key.
     */
    private void initViewPager(ArrayList<M_ActPic> pictures) {

        final List<ImageView> viewList = new ArrayList<>();

        int currentIndex = -1;
        int index = 0;
        for (M_ActPic p : pictures) {
            ImageView imageView = new ImageView(this);
            ImageManager.bindImage(imageView, p.url);
            imageView.setTag(p.key);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewList.add(imageView);

            View point = new View(this);
            point.setBackgroundResource(R.drawable.selector_indicator_post_activity);
            // Dot size and margin are raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.leftMargin = 16;
            point.setLayoutParams(params);
            // Only the first dot starts enabled, which matches previousPoint starting at 0.
            point.setEnabled(index == 0);

            // Edit mode matches the saved picture against each URL, while generatePost sends the
            // key of the selected page.
            if (editActivity != null && p.url.equals(editActivity.getPicture())) {
                currentIndex = index;
            }

            index++;

            llIndicator.addView(point);
        }

        // The adapter reuses the prebuilt image list, so instantiateItem and destroyItem add and
        // remove the same instances.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return viewList.size();
            }


            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public ImageView instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                return viewList.get(position);
            }
        };


        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Assumes exactly one dot per page, as built above.
                llIndicator.getChildAt(previousPoint).setEnabled(false);
                llIndicator.getChildAt(arg0).setEnabled(true);
                previousPoint = arg0;
            }
        });

        // The page listener is registered before this, so choosing a page other than 0 lets
        // onPageSelected move the enabled dot.
        if (currentIndex == -1) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Takes the first selected name in the order of the popup's allClass list, not the map's
     * order. Three selected circles show that name followed by a count of 2 other circles; none
     * shows an empty label.
     */
    private void showRangeText() {
        List<M_Class> data = ShareRangePopWindow.PopupWindowBuilder.getInstance(this).getPopupWindow().allClass;
        String firstName = "";
        for (M_Class mc : data) {
            String key = mc.getClassid();
            if (mSelectedMap.containsKey(key)) {
                firstName = mSelectedMap.get(key).getClassname();
                break;
            }
        }
        if (mSelectedMap.size() == 1) {
            tvShareRange.setText(firstName);
        } else if (mSelectedMap.size() == 0) {
            tvShareRange.setText("");
        } else {
            tvShareRange.setText(String.format("%s,其它%s个圈子", firstName, mSelectedMap.size() - 1));
        }

        changeState();
    }

    @OnClick
    void close() {
        this.finish();
    }


    /**
     * Two hours after getActivityDefaultTime, so 12:00 gives 14:00 and 09:00 gives 11:00.
     */
    public Date getActivityDefaultEndTime() {
        Calendar instance = Calendar.getInstance();
        instance.setTime(getActivityDefaultTime());
        instance.add(Calendar.HOUR, 2);
        return instance.getTime();
    }

    /**
     * Sets up the picker, then either loads the activity being edited or seeds a new post's circle
     * and default times, and finally shows both times.
     */
    @Override
    protected void initParams() {
        mSchoolID = XLLoginHelper.getInstance().getSchoolId();
        mActivityTimePicker = new TimePickerView(this, TimePickerView.Type.ALL);
        mActivityTimePicker.setCyclic(false);
        mActivityTimePicker.setCancelable(true);

        //获取默认分享圈子
        if (getIntent().hasExtra(PARAM_ACTIVITY)) {
            // The share range cannot change in edit mode, so its controls are hidden. The times
            // are parsed as millisecond strings, and Long.parseLong throws on anything
            // non-numeric.
            editActivity = (RE_ActivityDetail.WrapperBean) getIntent().getSerializableExtra(PARAM_ACTIVITY);
            //编辑活动不允许变圈子
            tvShareRangeTitle.setVisibility(View.GONE);
            tvShareRange.setVisibility(View.GONE);
            //开始时间
            mActivityTime = Long.parseLong(editActivity.getStartTime());
            if (!TextUtils.isEmpty(editActivity.getEndTime())) {
                //结束时间
                mActivityEndTime = Long.parseLong(editActivity.getEndTime());
                switchCircleActivityEndTime.setChecked(true);
                tvCircleActivityEndTime.setVisibility(View.VISIBLE);
            } else {
                // With no saved end time, the switch stays off but a default end is kept ready.
                mActivityEndTime = getActivityDefaultEndTime().getTime();
            }
            //标题
            if (!TextUtils.isEmpty(editActivity.getTopic())) {
                etActivityTitle.setText(editActivity.getTopic());
            }
            //地址
            if (!TextUtils.isEmpty(editActivity.getAddress())) {
                etActivityLocal.setText(editActivity.getAddress());
            }
            //内容
            if (!TextUtils.isEmpty(editActivity.getContent())) {
                etActivityDetail.setText(editActivity.getContent());
            }

            needCheck = Integer.parseInt(editActivity.getIsCheck());
            addVideo = Integer.parseInt(editActivity.getAddVideo());
        } else {
            if (getIntent().hasExtra("PARAM_CURRENT_CIRCLE")) {
                mCurrentCircle = (M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE");
            } else {
                initCurrentCircle();
            }

            // Seeds the selection with the current circle so a new post has a range: the key is
            // "2" or "3" for school or common circles, or the first circle ID for a class circle.
            mSelectedMap = new HashMap<>();
            M_Class mc = new M_Class();
            if (mCurrentCircle.getRange() == 2 || mCurrentCircle.getRange() == 3) {
                mc.setClassid(String.format("%s", mCurrentCircle.getRange()));
            } else if (!CommonUtil.isEmpty(mCurrentCircle.getCircleIds())) {
                mc.setClassid(mCurrentCircle.getCircleIds().get(0));
            }
            mc.setClassname(mCurrentCircle.circleName);
            mSelectedMap.put(mc.getClassid(), mc);
            mActivityTime = getActivityDefaultTime().getTime();
            mActivityEndTime = getActivityDefaultEndTime().getTime();
            tvShareRange.setText(mCurrentCircle.circleName);
        }

        // The picker's years run from the start time's year to 3000.
        mActivityTimePicker.setRange(DateTimeUtil.getYear(new Date(mActivityTime)), 3000);
        tvCircleActivityTime.setText(DateTimeUtil.formatDateWithWeek(new Date(mActivityTime)));
        tvCircleActivityEndTime.setText(DateTimeUtil.formatDateWithWeek(new Date(mActivityEndTime)));
    }

    @Override
    protected void initViews() {
        initEditText(layoutActivityTitle, etActivityTitle, "输入活动标题", "活动标题");
        initEditText(layoutActivityDetail, etActivityDetail, "添加活动详情..(选填)", "活动详情");
        initEditText(layoutActivityLocal, etActivityLocal, "地点(选填)", "地点");

        // Moving focus to the hidden field takes it from the last real field, so its hint settles;
        // the hidden field then drops focus and is hidden.
        etFocusHied.requestFocus();
        etFocusHied.clearFocus();
        etFocusHied.setVisibility(View.GONE);

        changeState();

        // Turning the switch on resets the end to two hours after the current start. Turning it
        // off only hides the label; the value stays but generatePost then omits it.
        switchCircleActivityEndTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvCircleActivityEndTime.setVisibility(View.VISIBLE);
                    mActivityEndTime = DateTimeUtil.getTimeAfterSomeHours(new Date(mActivityTime), 2).getTime();
                    tvCircleActivityEndTime.setText(DateTimeUtil.formatDateWithWeek(new Date(mActivityEndTime)));

                } else {
                    tvCircleActivityEndTime.setVisibility(View.GONE);
                }
            }
        });

        // Sets the pager height to 351/750 of the screen width; for example, 1080 px gives
        // 1080*351/750 = 505 px after integer division.
        mViewPager.getLayoutParams().height = DisplayUtil.getScreenWidth() * 351 / 750;// 高度为宽度的一半左右
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 1 returns a complete selection under "selectedMap", which replaces the
            // current one before the label is refreshed.
            case 1:
                if (resultCode == RESULT_OK) {
                    //选择班级
                    mSelectedMap = (HashMap<String, M_Class>) data.getSerializableExtra("selectedMap");
                    showRangeText();

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_activity);
        StatusBarUtil.setTransparent(this, new View[]{findViewById(R.id.al_circle_post_activity)});
        AndroidBug5497Workaround.assistActivity(this);

        // Starts the picture request right after the layout is set, so the pager fills whenever
        // the response arrives.
        getActPic();
    }

    @OnClick
    void onCreateDialog() {
        createDateDialog(1);
    }

    @OnClick
    void onCreateEndDialog() {
        createDateDialog(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open time picker and consumes the key; otherwise the default
        // handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mActivityTimePicker.isShowing()) {
            mActivityTimePicker.dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick
    void publishPostInfo() {

        // mCurrentCircle is set only for new posts, so edit mode skips this check.
        if (mCurrentCircle != null && CommonUtil.isEmpty(mCurrentCircle.getCircleIds())) {
            ToastUtil.toastBottom(this, mNoRangeToast);
            return;
        }

        // Checked only while the end time is enabled; equal times are rejected as well, for
        // example a start and end both at 12:00.
        if (switchCircleActivityEndTime.isChecked() && mActivityTime >= mActivityEndTime) {
            ToastUtil.shortShow(this, "结束时间不能早于开始时间");
            return;
        }

        displayLoadingDlg(R.string.notify_sending);
        // A new post goes to publishPost and returns RESULT_OK; an edit goes to
        // circleUpdateActivityInfo and returns 1004. Both send the post detail under
        // "ARG_NEW_CIRCLE_POST".
        if (editActivity == null) {

            Api.ready().publishPost(generatePost(), new ReqCallBack<M_SuccessPostInfo>() {
                @Override
                public void onReqSuccess(M_SuccessPostInfo result) {
                    MobclickAgent.onEvent(CirclePostActivityActivity.this, "circleEvent");
                    dismissLoadingDlg();
                    showToast("发布成功");
                    M_PostInfoList postDetail = result.getPostDetail();
                    Intent intent = new Intent();
                    intent.putExtra("ARG_NEW_CIRCLE_POST", postDetail);
                    setResult(RESULT_OK, intent);

                    finish();
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    dismissLoadingDlg();
                    if (TextUtils.isEmpty(errorMessage)) {
                        showToast("发布活动失败，请检查网络后重试");
                    } else {
                        showToast(errorMessage);
                    }
                }
            });
        } else {
            Api.ready().circleUpdateActivityInfo(generatePost(), new ReqCallBack<M_SuccessPostInfo>() {
                @Override
                public void onReqSuccess(M_SuccessPostInfo result) {
                    MobclickAgent.onEvent(CirclePostActivityActivity.this, "circleEvent");
                    dismissLoadingDlg();
                    showToast("发布成功");
                    M_PostInfoList postDetail = result.getPostDetail();
                    Intent intent = new Intent();
                    intent.putExtra("ARG_NEW_CIRCLE_POST", postDetail);
                    setResult(1004, intent);

                    finish();
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    dismissLoadingDlg();
                    if (TextUtils.isEmpty(errorMessage)) {
                        showToast("发布活动失败，请检查网络后重试");
                    } else {
                        showToast(errorMessage);
                    }
                }
            });
        }


    }

    @Override
    public void select() {
        // Called back by ShareRangePopWindow; takes the popup adapter's map reference as the new
        // selection rather than a separate copy.
        mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(this).getPopupWindow().mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
        changeState();
    }


    @OnClick
    void showSettingDropDown() {

        // Opens the settings popup anchored to the pager, 220 dp wide.
        PopWindowUtils.showDropDownWindowRight(this, mViewPager, R.layout.pop_post_activity_setting, DisplayUtil.dip2px(220), 0, 0, DisplayUtil.dip2px(8), new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(View popDiv, PopupWindow popupWindow) {
                CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        switch (buttonView.getId()) {
                            case R.id.cb_post_activity_need_check:
                                needCheck = isChecked ? 1 : 0;
                                break;
                            case R.id.cb_post_activity_add_video:
                                addVideo = isChecked ? 1 : 0;
                                break;
                            default:
                                break;
                        }
                    }
                };

                ((AppCompatCheckBox) popDiv.findViewById(R.id.cb_post_activity_need_check)).setChecked(needCheck == 1);
                ((AppCompatCheckBox) popDiv.findViewById(R.id.cb_post_activity_add_video)).setChecked(addVideo == 1);

                ((AppCompatCheckBox) popDiv.findViewById(R.id.cb_post_activity_need_check)).setOnCheckedChangeListener(checkedListener);
                ((AppCompatCheckBox) popDiv.findViewById(R.id.cb_post_activity_add_video)).setOnCheckedChangeListener(checkedListener);
            }
        });

    }

    @OnClick
    void showShareRangeDropDown() {
        // Only new posts by non-parents can change the range; in every other case the circle
        // chosen in initParams stays.
        if (editActivity == null && !XLLoginHelper.getInstance().isParent()) {
            ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                    .setCurrentCircle(mCurrentCircle)
                    .setOnSelectListen(this)
                    .setSelectMap(mSelectedMap)
                    .getPopupWindow()
                    .show(tvShareRange);
        }
    }

}
