/*
 * Hosts the form for creating or editing one kind of application, chosen by an integer type.
 * initParams reads the type, and for normal launches also the apply id and, for type 7, the shift
 * day and time. initViews then sets the title and attaches the matching edit fragment. Both depend
 * on mType, so initParams has to run before initViews. The title's right view stays hidden until
 * doAction receives ACTION_SHOW_COMMIT_VIEW, and a click on it forwards to the fragment's
 * onCommitClick. The static start methods build the intents that initParams reads back.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.fragment.ApplyEditAbsenceFragment;
import net.fenrezo.app.oa.fragment.ApplyEditBusinessTripFragment;
import net.fenrezo.app.oa.fragment.ApplyEditCheckOnFragment;
import net.fenrezo.app.oa.fragment.ApplyEditCommonFragment;
import net.fenrezo.app.oa.fragment.ApplyEditExpenseFragment;
import net.fenrezo.app.oa.fragment.ApplyEditFragment;
import net.fenrezo.app.oa.fragment.ApplyEditMeetingFragment;
import net.fenrezo.app.oa.fragment.ApplyEditPurchaseFragment;

@Route("oa/applyEdit")
public class ApplyEditActivity extends XLBaseNotifyActivity {
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_APPLYID = "PARAM_APPLYID";
    public static final String PARAM_SHIFT_DAY = "PARAM_SHIFT_DAY";
    public static final String PARAM_SHIFT_TIME = "PARAM_SHIFT_TIME";

    /**
     * Used to find an already attached edit fragment after recreation instead of adding a second
     * one.
     */
    private static final String TAG_EDIT_FRAG = "TAG_EDIT_FRAG";
    public static final String ACTION_SHOW_COMMIT_VIEW = "ACTION_SHOW_COMMIT_VIEW";
    public static final String ACTION_FINISH_NO_CHECK = "ACTION_FINISH_NO_CHECK";

    private int mType;
    private String mApplyId;
    private View mTitleRightView;
    private ApplyEditFragment mEditFragment;

    //补卡申请 班次日期、时间
    private String mShiftDay;
    private String mShiftTime;

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches carry only the type, so the apply id and shift fields stay null
        // and the fragment gets a create-style bundle.
        if (mIsFromNotification) {
            String paramType = getNotifyParam(PARAM_TYPE);
            mType = ConvertUtil.toInt(paramType);
        } else {
            // Defaults to 1 when the extra is absent, which falls to the common application in
            // both switches.
            mType = getIntent().getIntExtra(PARAM_TYPE, 1);
            mApplyId = getIntent().getStringExtra(PARAM_APPLYID);
            if (mType == 7) {
                mShiftDay = getIntent().getStringExtra(PARAM_SHIFT_DAY);
                mShiftTime = getIntent().getStringExtra(PARAM_SHIFT_TIME);
            }
        }
    }

    @Override
    public void onClick(View v) {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.title_right_text) {
            // mEditFragment is assigned in initFrag, so this relies on initViews having run.
            mEditFragment.onCommitClick();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Returns false whichever action matched. ACTION_FINISH_NO_CHECK closes with RESULT_OK, so
        // a caller of startForCreateCheckOn sees success.
        super.doAction(action, data);
        if (CommonUtil.equals(action, ACTION_SHOW_COMMIT_VIEW)) {
            mTitleRightView.setVisibility(View.VISIBLE);
        } else if (CommonUtil.equals(action, ACTION_FINISH_NO_CHECK)) {
            setResult(RESULT_OK);
            finish();
        }

        return false;
    }

    @Override
    protected void initViews() {
        setTitleText();
        initFrag();

    }

    private void initFrag() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG_EDIT_FRAG);
        // After recreation the fragment manager restores the tagged fragment, so it is reused. A
        // tagged fragment of another class is removed and replaced in the same transaction.
        if (fragment instanceof ApplyEditFragment) {
            mEditFragment = (ApplyEditFragment) fragment;
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            if (fragment != null) {
                ft.remove(fragment);
            }

            mEditFragment = createEditFrag();
            ft.add(R.id.fl_oaApproveApplyEdit_ApplyContent, mEditFragment, TAG_EDIT_FRAG).commit();
        }

    }

    /**
     * Types 2 to 6 each get their own fragment class, and type 7 also receives the shift day and
     * time. Any other type, for example 1 or 9, gets the common fragment. The numbers must stay in
     * step with setTitleText.
     */
    private ApplyEditFragment createEditFrag() {
        Bundle args = new Bundle();
        args.putString(PARAM_APPLYID, mApplyId);
        args.putInt(PARAM_TYPE, mType);
        switch (mType) {
            case 2:
                return ApplyEditAbsenceFragment.newInstance(args);
            case 3:
                return ApplyEditBusinessTripFragment.newInstance(args);
            case 4:
                return ApplyEditPurchaseFragment.newInstance(args);
            case 5:
                return ApplyEditMeetingFragment.newInstance(args);
            case 6:
                return ApplyEditExpenseFragment.newInstance(args);
            case 7:
                args.putString(PARAM_SHIFT_DAY, mShiftDay);
                args.putString(PARAM_SHIFT_TIME, mShiftTime);
                return ApplyEditCheckOnFragment.newInstance(args);
        }
        return ApplyEditCommonFragment.newInstance(args);
    }

    /**
     * The right title view is hidden here and shown again only through ACTION_SHOW_COMMIT_VIEW.
     * The titles use the same type numbers as createEditFrag.
     */
    private void setTitleText() {
        mTitleRightView = bindView(R.id.title_right_text);
        mTitleRightView.setVisibility(View.GONE);
        TextView titleTV = (TextView) bindView(R.id.title_text);
        switch (mType) {
            case 2:
                titleTV.setText("请假申请");
                break;
            case 3:
                titleTV.setText("出差申请");
                break;
            case 4:
                titleTV.setText("采购申请");
                break;
            case 5:
                titleTV.setText("会议申请");
                break;
            case 6:
                titleTV.setText("报销申请");
                break;
            case 7:
                titleTV.setText("补卡申请");
                break;
            default:
                titleTV.setText("通用申请");
                break;
        }
    }

    /**
     * Create mode: no apply id is put, so the fragment receives a null id.
     */
    public static void startForCreate(Context context, int type) {
        Intent intent = new Intent(context, ApplyEditActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        context.startActivity(intent);
    }

    //补卡申请 班次日期、时间
    public static void startForCreateCheckOn(Activity context, String date, String time, int requestCode) {
        // Started for a result so the caller learns of success when ACTION_FINISH_NO_CHECK sets
        // RESULT_OK.
        Intent intent = new Intent(context, ApplyEditActivity.class);
        intent.putExtra(PARAM_TYPE, 7);
        intent.putExtra(PARAM_SHIFT_DAY, date);
        intent.putExtra(PARAM_SHIFT_TIME, time);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Edit mode: the id reaches the fragment under PARAM_APPLYID.
     */
    public static void startForEdit(Context context, int type, String id) {
        Intent intent = new Intent(context, ApplyEditActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra(PARAM_APPLYID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_apply_edit);
        setStatusBarColorRes(R.color.color_4688f0);
    }

}
