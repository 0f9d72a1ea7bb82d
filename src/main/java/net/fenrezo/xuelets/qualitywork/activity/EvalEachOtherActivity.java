/*
 * Routed screen for mutual evaluation with two pages, by student and by indicator. Each page is an
 * EvalEachOtherFragment built from the page title, the evaluation id and a state value. initParams
 * takes these from notification parameters or the launching Intent, and initViews uses them to set
 * up the header, the two switch labels and the pager. bindDatas fetches class info for the
 * evaluation and fills the header with the class name, the remaining count, a progress bar and the
 * class size. When ACTION_UPDATE_CLASS_INFO arrives, the header is reloaded and RESULT_OK is set
 * for the launching fragment.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.HorizontalProgressBar;
import net.fenrezo.xuelets.qualitywork.fragment.EvalEachOtherFragment;
import net.fenrezo.xuelets.qualitywork.model.RE_ClassInfo;
import net.fenrezo.xuelets.qualitywork.util.Api;

@Route("homeWork/qualityEvalEachOther")
public class EvalEachOtherActivity extends XLBaseNotifyActivity {
    /**
     * Extra key for the screen title, used together with PARAM_EVAL_ID by actionStartForResult and
     * initParams.
     */
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    private ViewPager mViewPager;
    /**
     * Page titles in page order: index 0 is the student page and index 1 the indicator page, and
     * each title is also passed to its fragment.
     */
    private final String[] mPageTitle = {"按学生", "按指标"};
    private TextView mClassName;
    private TextView mLeftNum;
    private HorizontalProgressBar mProgressBar;
    private TextView mStudentLabel;
    private TextView mIndexLabel;
    private TextView mClassNum;

    private String mTitle;
    private String mEvaId;
    /**
     * State value forwarded to both fragments; defaults to 1 when absent.
     */
    private int mState;

    /**
     * Starting from a Fragment delivers the result to that fragment's onActivityResult under
     * requestCode. The state extra uses the literal key PARAM_STATE, which initParams reads with
     * the same key.
     */
    public static void actionStartForResult(Fragment from, String title, String evalId, int requestCode, int state) {
        Intent intent = new Intent(from.getContext(), EvalEachOtherActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra("PARAM_STATE", state);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindDatas() {
        // Only the first wrapper entry is shown; an empty wrapper or a failed request leaves the
        // header unchanged.
        Api.ready.getClassInfo(mEvaId).requestV2(this, new ReqCallBackV2<RE_ClassInfo>() {
            @Override
            public void onReqSuccess(RE_ClassInfo result) {
                if (!CommonUtil.isEmpty(result.getWrapper())) {
                    RE_ClassInfo.WrapperDTO dto = result.getWrapper().get(0);

                    mClassName.setText(dto.getClassName());

                    mLeftNum.setText(dto.getResidualNum() + "");

                    // Example: a total of 40 and an addable count of 25 give a bar with max 40 and
                    // value 25, and the class size reads 共40人. A negative value in either count
                    // leaves the bar as it was.
                    if (dto.getTotalNum() >= 0 && dto.getAddAbleNum() >= 0) {
                        mProgressBar.setMax(dto.getTotalNum());
                        mProgressBar.setValue(dto.getAddAbleNum());
                    }
                    mClassNum.setText("共" + dto.getTotalNum() + "人");
                }

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

    @Override
    public boolean doAction(String actionName, Object param) {
        // Other action names are ignored, and false is returned in every case.
        if (CommonUtil.equals(actionName, "ACTION_UPDATE_CLASS_INFO")) {
            bindDatas();
            // Sets the result each time the class info is updated, so the caller gets RESULT_OK
            // when this screen finishes.
            setResult(RESULT_OK);
        }
        return false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches carry string parameters, so the state is converted with 1 as the
        // fallback; Intent launches read the int extra with the same default.
        if (mIsFromNotification) {
            mTitle = getNotifyParam("evalName");
            mEvaId = getNotifyParam("evalId");
            mState = ConvertUtil.toInt(getNotifyParam("state"), 1);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mTitle = intent.getStringExtra(PARAM_TITLE);
                mEvaId = intent.getStringExtra(PARAM_EVAL_ID);
                mState = intent.getIntExtra("PARAM_STATE", 1);

            }
        }
    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) bindView(R.id.vp_evalueEachother);
        XLActionbarLayout actionbarLayout = (XLActionbarLayout) bindView(R.id.xl_evalueEachother_actionBar);
        mClassName = (TextView) bindView(R.id.tv_evalueEachother_className);
        mLeftNum = (TextView) bindView(R.id.tv_evalueEachother_leftNum);
        mProgressBar = (HorizontalProgressBar) bindView(R.id.view_evalueEachother_progress);
        mStudentLabel = (TextView) bindView(R.id.tv_evalueEachother_student);
        mIndexLabel = (TextView) bindView(R.id.tv_evalueEachother_index);
        mClassNum = (TextView) bindView(R.id.tv_evalueEachother_classNum);
        mIndexLabel.setOnClickListener(this);
        mStudentLabel.setOnClickListener(this);
        // Relies on initParams having run first; the adapter's fragments also read mEvaId and
        // mState when they are created.
        actionbarLayout.setTitle(mTitle + "互评");
        // The fixed page count of 2 matches the two entries in mPageTitle.
        FixCountFragmentPagerAdapter adapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), 2) {

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitle[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                return EvalEachOtherFragment.newInstance(mPageTitle[position], mEvaId, mState);
            }
        };

        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Gives the selected label the blue frame and white text, and the other label the
                // white frame and dark text.
                if (position == 0) {
                    mStudentLabel.setBackgroundResource(R.drawable.hw_round_square_frame_blue);
                    mIndexLabel.setBackgroundResource(R.drawable.hw_square_round_frame_white);
                    mStudentLabel.setTextColor(getResources().getColor(R.color.white));
                    mIndexLabel.setTextColor(getResources().getColor(R.color.color212121));

                } else if (position == 1) {
                    mStudentLabel.setBackgroundResource(R.drawable.hw_round_square_frame_white);
                    mIndexLabel.setBackgroundResource(R.drawable.hw_square_round_frame_blue);
                    mStudentLabel.setTextColor(getResources().getColor(R.color.color212121));
                    mIndexLabel.setTextColor(getResources().getColor(R.color.white));

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the student label's text to white for the initial page 0, before any page change
        // fires.
        mStudentLabel.setTextColor(getResources().getColor(R.color.white));

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_evalueEachother_student) {
            // Label clicks only move the pager; onPageSelected then restyles the labels.
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.tv_evalueEachother_index) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.hw_activity_evalue_eachother);
    }
}
