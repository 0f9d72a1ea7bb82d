/*
 * Shows one health measurement from a growth record: the value with its unit, a title and colours
 * chosen by contentDTO.healthType. Height, sleep and every other type except 4 inflate a tab
 * layout whose pager holds week, month and year HealthChartFragment pages. Type 4 (vital capacity)
 * inflates a list of other users' results loaded from the server, plus a button that opens a new
 * measurement. initParams derives the date strings, and initViews then calls handleUIByType, which
 * fills the title and colour fields that handleData reads, and handleValue.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Date;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.fragment.HealthChartFragment;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownHealthDetailDTO;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.view.GrownTabLayout;
import net.fenrezo.app.growup.view.ImageTwoTExtVertical;

public class HealthDetailActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {
    /**
     * Private, so building the intent through show() is the only way to pass the record.
     */
    private static final String PARAM_DATA = "PARAM_DATA";
    /**
     * Request code for HealthVitalCapacityActivity. A matching RESULT_OK closes this screen.
     */
    private final int VITAL_CAPACITY = 1111;
    private GrowRecordDTO mGrowRecordDTO;
    private int mHealthType;
    private XLActionbarLayout mXLActionbarLayout;


    private ViewStub viewStub;
    private RelativeLayout mRelativeLayoutBg;
    private TextView mTextViewElse;
    private LinearLayout mLinearLayoutContainer;
    private TextView mTextViewAgain;
    private TextView mTextViewResult;
    /**
     * All three come from the record's createTime: four-digit year, six-digit year and month, and
     * eight-digit year, month and day for the week query.
     */
    private String mParamWeek, mParamYear, mParamMonth;

    private LoadingIndicatorView mLoadingIndicatorView;
    private View mViewRoot;
    /**
     * The colour is an ARGB int. The capacity branch leaves both drawables at 0, and handleData
     * skips any drawable that is 0.
     */
    private int mBackGroundColor, mBackGroundDrawable, mIndicatorDrawable;
    private String mTittle;
    //tab相关
    private TextView mTextViewAuthor;
    private TextView mTextViewExponent;
    private ViewPager mViewPager;
    private GrownTabLayout tabLayout;
    /**
     * Tab titles. Their length gives the pager's three pages.
     */
    String[] mTittles = {"周", "月", "年"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_grown_health);

    }

    @Override
    protected void initParams() {
        mGrowRecordDTO = (GrowRecordDTO) getIntent().getSerializableExtra(PARAM_DATA);
        mHealthType = mGrowRecordDTO.contentDTO.healthType;

        // createTime is read as epoch milliseconds by the Date constructor.
        Date date = new Date(mGrowRecordDTO.createTime);
        mParamYear = DateTimeUtil.dateToString(date, "yyyy");
        mParamMonth = DateTimeUtil.dateToString(date, "yyyyMM");
        mParamWeek = DateTimeUtil.dateToString(date, "yyyyMMdd");

    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_bar_health);
        StatusBarUtil.setTransparent(this, mXLActionbarLayout);

        mLoadingIndicatorView = bindView(R.id.load_grownHealth_detail);
        mLoadingIndicatorView.readyForWork(HealthDetailActivity.this, findViewById(R.id.ll_grownHealth_detail));

        mTextViewResult = bindView(R.id.tv_grownHealth_value);
        mTextViewExponent = bindView(R.id.tv_grownHealth_exponent);
        mViewRoot = bindView(R.id.ll_grownHealth_root);
        viewStub = bindView(R.id.viewstup_grownHealth);
        mRelativeLayoutBg = bindView(R.id.rl_grownHealth_bg);

        // Each branch inflates viewStub exactly once, because a ViewStub cannot be inflated a
        // second time.
        handleUIByType();
        handleValue();
    }

    //处理UI
    private void handleUIByType() {
        // 1 is height, 3 sleep and 4 vital capacity; any other value, including unknown ones,
        // falls to weight.
        switch (mHealthType) {
            case 1:
                mTittle = "身高";
                mBackGroundColor = 0xff00af88;
                mIndicatorDrawable = R.drawable.bg_health_height_indicator;
                mBackGroundDrawable = R.drawable.bg_health_height_tab_layout;

                handleData();

                break;
            case 3:
                mTittle = "睡眠";
                mBackGroundColor = 0xff422588;
                mIndicatorDrawable = R.drawable.bg_health_sleep_indicator;
                mBackGroundDrawable = R.drawable.bg_health_sleep_tab_layout;

                handleData();
                // Sleep shows sleepRange under the value, while the height branch never calls
                // handleDesc and leaves that view as laid out.
                handleDesc("", mGrowRecordDTO.contentDTO.sleepRange);

                break;
            case 4:
                mTittle = "肺活量";
                mBackGroundColor = 0xff44bc3a;
                //下面还有组件
                updateUICapacity();
                handleDesc("", mGrowRecordDTO.contentDTO.compare);
                mLoadingIndicatorView.loading();
                break;
            default:
                mTittle = "体重";
                mBackGroundColor = 0xff1f82e2;
                mIndicatorDrawable = R.drawable.bg_health_weight_indicator;
                mBackGroundDrawable = R.drawable.bg_health_weight_tab_layout;

                handleData();
                // Weight puts the literal label before the exponent.
                handleDesc("体重指数 ", mGrowRecordDTO.contentDTO.exponent);
                break;
        }

    }


    /**
     * descFormat is a literal prefix, not a format pattern. Empty or null text hides the line
     * instead of showing only the prefix.
     */
    private void handleDesc(String descFormat, String exponent) {
        if (TextUtils.isEmpty(exponent)) {
            mTextViewExponent.setVisibility(View.GONE);
        } else {
            mTextViewExponent.setVisibility(View.VISIBLE);
            mTextViewExponent.setText(descFormat + exponent);
        }
    }

    //tab以下内容
    private void handleData() {
        mXLActionbarLayout.setTitle(mTittle);

        viewStub.setLayoutResource(R.layout.layout_grown_health);
        viewStub.inflate();

        mTextViewAuthor = bindView(R.id.tv_grownHealth_author);
        long createTime = mGrowRecordDTO.createTime;
        if (createTime > 0) {
            // Author line reads as position, then a friendly time, then the update suffix.
            mTextViewAuthor.setText(String.format("%s %s更新", mGrowRecordDTO.contentDTO.position, DateTimeUtil.friendlyTime2(createTime)));
        } else {
            // A non-positive createTime hides the author line. INVISIBLE keeps its space in the
            // layout.
            mTextViewAuthor.setVisibility(View.INVISIBLE);
        }

        tabLayout = bindView(R.id.tabs_grownHealth_detail);
        mViewPager = bindView(R.id.vp_grownHealth_detail);

        //解决viewpager手势冲突
        mSwipeBackHelper.addScrollViews(new View[]{mViewPager});
        if (mIndicatorDrawable > 0) {
            tabLayout.setIndicatorDrawableId(mIndicatorDrawable);
        }

        if (mBackGroundDrawable > 0) {
            tabLayout.setBackgroundResource(mBackGroundDrawable);
        }

        mViewRoot.setBackgroundColor(mBackGroundColor);

        initAdapter();
    }

    //肺活量相关
    private void updateUICapacity() {
        mXLActionbarLayout.setTitle(mTittle);
        mViewRoot.setBackgroundColor(mBackGroundColor);
        viewStub.setLayoutResource(R.layout.layout_grown_health_capacity);
        viewStub.inflate();
        mLinearLayoutContainer = bindView(R.id.ll_otherContainer);
        mTextViewAgain = bindViewWithClick(R.id.tv_grownHealth_again);
        mTextViewElse = bindView(R.id.tv_grownHealth_else);

        getData(1, mParamWeek);

    }

    //处理肺活量具体信息
    private void handleCapacityData(GrownHealthDetailDTO result) {
        // Called before the empty check, so the indicator leaves the loading state even when no
        // other users come back.
        mLoadingIndicatorView.success();
        // Clears earlier rows so a reload does not duplicate them.
        mLinearLayoutContainer.removeAllViews();
        if (CommonUtil.isEmpty(result.otherUser)) {
            // With no other users, the heading is hidden and the container stays empty.
            mTextViewElse.setVisibility(View.INVISIBLE);
            return;
        }
        GrownHealthDetailDTO.OtherUserBean userDTO;
        ImageTwoTExtVertical genderImageTwoText;
        int size = result.otherUser.size();
        for (int i = 0; i < size; i++) {
            genderImageTwoText = new ImageTwoTExtVertical(HealthDetailActivity.this);
            userDTO = result.otherUser.get(i);
            // Each row shows the other user's capacity with this record's unit appended.
            genderImageTwoText.bindData(userDTO.icon, userDTO.name, userDTO.capacity + mGrowRecordDTO.contentDTO.unit);
            mLinearLayoutContainer.addView(genderImageTwoText);
        }

    }


    private void handleValue() {
        String value = mGrowRecordDTO.contentDTO.value + mGrowRecordDTO.contentDTO.unit;
        SpannableString spannableString = new SpannableString(value);
        // The span sizes the last two characters to 36 px; with value 120 and unit cm, the text is
        // 120cm and only cm is resized. The text must have at least two characters.
        spannableString.setSpan(new AbsoluteSizeSpan(36), value.length() - 2, value.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewResult.setText(spannableString);
    }

    private void initAdapter() {
        mViewPager.setAdapter(new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTittles.length;
            }

            @Override
            protected Fragment getFragmentItem(int position) {
                // Period code and date param go together: 1 with day, 2 with month, 3 with year.
                // Position 0 and any other position get the week page.
                switch (position) {
                    case 1:
                        return HealthChartFragment.newInstance(mGrowRecordDTO, 2, mParamMonth);
                    case 2:
                        return HealthChartFragment.newInstance(mGrowRecordDTO, 3, mParamYear);
                    case 0:
                    default:
                        return HealthChartFragment.newInstance(mGrowRecordDTO, 1, mParamWeek);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTittles[position];
            }
        });

        // Tabs take their labels from getPageTitle and follow the pager.
        tabLayout.setupWithViewPager(mViewPager);
    }


    public static void show(Activity activity, GrowRecordDTO growRecordDTO) {
        Intent intent = new Intent();
        intent.setClass(activity, HealthDetailActivity.class);
        intent.putExtra(PARAM_DATA, growRecordDTO);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View anchorView) {
        super.onClick(anchorView);
        int id = anchorView.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_grownHealth_again) {
            HealthVitalCapacityActivity.start(this, VITAL_CAPACITY);
        }
    }


    /**
     * Used only by the capacity branch; its result goes straight to handleCapacityData. The child
     * id comes from the login, not from the record.
     */
    public void getData(int time, String date) {
        mLoadingIndicatorView.loading();
        String logId = mGrowRecordDTO.id;
        String childId = LoginManager.getInstance().getChildrenStudentId();
        GrownUpApi.ready.getUserHealthDteail(logId, childId, mHealthType, time, date, 1).requestV2(this, new ReqCallBackV2<GrownHealthDetailDTO>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // The indicator shows the error and offers retry, which calls onErrorReLoadData.
                mLoadingIndicatorView.error(errorCode, errorMessage);
                showOpenApiErrorToast(errorCode);
            }

            @Override
            public void onReqSuccess(GrownHealthDetailDTO result) {
                handleCapacityData(result);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VITAL_CAPACITY && resultCode == Activity.RESULT_OK) {
            // A new measurement was saved, so this screen closes.
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retries the same week query that updateUICapacity first made.
        getData(1, mParamWeek);
    }
}
