/*
 * Hint screen for a user who has no school or class. The type extra set by start() picks one of
 * two messages. The join button closes this screen and opens NewClassNoAccountActivity, and the
 * exit text logs the user out through BusinessHelper.
 */
package net.fenrezo.xuelets.ui.activity.newclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.constant.BusinessHelper;

/**
 * 未加入学校或班级时的提示界面
 */
public class ExitSchoolActivity extends XLBaseActivity {

    /**
     * The key string differs from the constant's name. start() and initParams both use the
     * constant, so they stay in step.
     */
    public static final String PARAM_TYPE = "PARAM_TYPE_SPACE";
    public static final String PARAM_EXIT_SCHOOL = "PARAM_EXIT_SCHOOL";
    public static final String PARAM_NO_CLASS = "PARAM_NO_CLASS";


    @BindView(R.id.tv_noSchool_hint)
    TextView mTvHint;
    @BindView(R.id.btn_noSchool_join)
    Button mBtnJoin;
    @BindView(R.id.tv_noSchool_exit)
    TextView mTvExit;

    /**
     * Stays null when there is no intent or no type extra, which leads to the no-class message.
     */
    private String mType = null;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, ExitSchoolActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_school);
        // Binds the @BindView fields and the @OnClick handler after the layout is set, because the
        // lookups need the inflated views.
        ButterKnife.bind(this);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        mType = intent.getStringExtra(PARAM_TYPE);
    }

    @Override
    protected void initViews() {
        UIUtils.trySetRippleBg(mTvExit, R.drawable.transparent_gray_dark_circle_selector);

        // Only PARAM_EXIT_SCHOOL gets the no-school text. Any other value, including
        // PARAM_NO_CLASS and null, gets the no-class text, and putting the constant first keeps a
        // null mType safe.
        if (PARAM_EXIT_SCHOOL.equals(mType)) {
            mTvHint.setText("现在没有加入学校，请与新学校的管理员或班主任联络");
        } else {
            mTvHint.setText("没有加入任何班级，请与学校管理员或班主任联络");
        }
    }


    /**
     * Butter Knife sends clicks on both views to this one handler, which switches on the view ID.
     */
    @OnClick({R.id.btn_noSchool_join, R.id.tv_noSchool_exit
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_noSchool_join:
                // This screen finishes before the next one starts, so it is not left in the back
                // stack.
                finish();
                NewClassNoAccountActivity.startWithoutAccount(this);
                break;
            case R.id.tv_noSchool_exit:
                BusinessHelper.logOut(this);
                break;
        }
    }
}
