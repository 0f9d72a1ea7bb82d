/*
 * Shows an evaluation from the participant's side, with the status icon in the title. It hosts one
 * BaseEvalIndexFragment with first argument 1, the signed-in user's id and the resolved school id.
 * doAction takes two action codes from its hosted content. One opens the explain preview as a
 * result-returning activity; the other replaces the status and redraws the title icon. A RESULT_OK
 * return from that preview also closes this activity.
 */
package net.fenrezo.app.eval.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.app.eval.constant.EvalConstants;
import net.fenrezo.app.eval.fragment.BaseEvalIndexFragment;
import net.fenrezo.app.schoolmanage.R;

@Route(value = "schoolmanage/teacherEvalSelfIng")
public class TeacherEvalMySelfActivity extends XLBaseNotifyActivity {

    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_STATUS = "PARAM_STATUS";
    private static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";

    private TextView mTvTitle;
    private String mTitleText;
    private int mStatus;
    private String mEvalId;
    private String mSchoolId;
    /**
     * Shared by startSelfPreview in doAction and the check in onActivityResult; both must use the
     * same value.
     */
    private static final int REQUEST_CODE_EXPLAIN_PREVIEW = 1;

    public static void actionStart(Context context, String title, String evalId, String schoolId, int status) {
        Intent intent = new Intent(context, TeacherEvalMySelfActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_STATUS, status);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eval_my_self_teacher);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }


    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mTitleText = getNotifyParam("PARAM_EVAL_TITLE");
            mSchoolId = getNotifyParam("PARAM_EVAL_SCHOOL_ID");
            mEvalId = getNotifyParam("PARAM_EVAL_ID");
            // The notification status is converted with ConvertUtil.toInt and a second argument of
            // 1. The intent path below defaults a missing status to 0 instead.
            mStatus = ConvertUtil.toInt(getNotifyParam("PARAM_EVAL_STATUS"), 1);
        } else {
            Intent intent = getIntent();
            mTitleText = intent.getStringExtra(PARAM_TITLE);
            mStatus = intent.getIntExtra(PARAM_STATUS, 0);
            mEvalId = intent.getStringExtra(PARAM_EVAL_ID);
            mSchoolId = intent.getStringExtra(PARAM_SCHOOL_ID);
        }

        // An empty or missing school id from either path is replaced by the logged-in user's
        // school. The fragment therefore always gets the current school when none was passed.
        if (TextUtils.isEmpty(mSchoolId)) {
            mSchoolId = LoginManager.getInstance().getSchoolId();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the explain preview request closes this screen. Other codes or
        // a canceled preview leave it open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EXPLAIN_PREVIEW) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.title_text);
        // The switcher ignores its key, so changeFragment(0) creates exactly one fragment from the
        // fields set in initParams.
        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_rootView, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer integer) {
                return BaseEvalIndexFragment.newInstance(
                        1, mStatus, mEvalId,
                        LoginManager.getInstance().getUserId(), mSchoolId, 1
                );
            }
        }.changeFragment(0);

        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(mTitleText);
        mTvTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(10));

        updateTitleStatusIcon();
    }


    @Override
    public boolean doAction(String actionCode, Object data) {
        super.doAction(actionCode, data);
        switch (actionCode) {
            case "ACTION_CODE_OPEN_EXPLAIN":
                EvalExplainActivity.startSelfPreview(this, mEvalId, mSchoolId, REQUEST_CODE_EXPLAIN_PREVIEW);
                break;
            case "ACTION_CODE_UPDATE_TITLE":
                // data must be an Integer here. The cast unboxes it, so null or another type
                // throws.
                mStatus = (int) data;
                updateTitleStatusIcon();
                break;
        }
        return false;
    }

    /**
     * Runs on first render and after every status update, so the icon always reflects the latest
     * mStatus.
     */
    private void updateTitleStatusIcon() {
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, EvalConstants.getEvalStatusIcon(mStatus), 0);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled, and unlike the other activities this override does not
        // call super.onClick.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }


}
