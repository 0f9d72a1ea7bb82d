/*
 * Lists password-recovery options and sends a tap to the matching recovery screen. start passes
 * mobile, email and account as intent extras. initParams reads them and builds four option
 * entries. initViews creates the list and its adapter. bindDatas copies the entries into the
 * adapter, so it depends on both having run before it. A ForgetPasswordFinishEvent delivered on
 * the main thread closes this screen.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.fenrezo.android.common.router.XLBaseEventSwipeBackActivity;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.ForgetPasswordAdapter;
import net.fenrezo.xuelets.ui.model.ForgetPasswordDTO;
import net.fenrezo.xuelets.ui.model.ForgetPasswordFinishEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPasswordActivity extends XLBaseEventSwipeBackActivity implements BaseQuickAdapter.OnItemClickListener {
    private static final int POSITION_TEL = 0;
    private static final int POSITION_EMAIL = 1;
    /**
     * Index 3 is the fourth entry added in initParams, the manual-service row. The school row at
     * index 2 has no constant and gets no click action.
     */
    private static final int POSITION_OFFICE_PHONE = 3;

    /**
     * Extra keys read back in initParams. A missing extra reads as null, which TextUtils.isEmpty
     * treats like an empty string.
     */
    public static final String PARAM_MOBILE = "PARAM_MOBILE";
    public static final String PARAM_EMAIL = "PARAM_EMAIL";
    public static final String PARAM_ACCOUNT = "PARAM_ACCOUNT";


    private ForgetPasswordAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<ForgetPasswordDTO> mArrayList;

    private String mMobile;
    private String mEmail;
    private String mAccount;


    public static void start(Context context, String mobile, String email, String account) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        intent.putExtra(PARAM_MOBILE, mobile);
        intent.putExtra(PARAM_EMAIL, email);
        intent.putExtra(PARAM_ACCOUNT, account);
        context.startActivity(intent);
    }

    /**
     * Lets a later step of the recovery flow close this list by posting the finish event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forgetFinish(ForgetPasswordFinishEvent forgetPasswordFinishEvent) {
        finish();
    }

    @Override
    public void bindDatas() {
        mAdapter.addAll(mArrayList);
    }

    @Override
    protected void initParams() {
        mArrayList = new ArrayList<>();

        mMobile = getIntent().getStringExtra(PARAM_MOBILE);
        mEmail = getIntent().getStringExtra(PARAM_EMAIL);
        mAccount = getIntent().getStringExtra(PARAM_ACCOUNT);
        // Both flags of the SMS and email entries follow whether that contact value exists. With
        // no mobile number, the SMS row gets false, false.
        boolean telFound = !TextUtils.isEmpty(mMobile);
        boolean mailFound = !TextUtils.isEmpty(mEmail);
        mArrayList.add(new ForgetPasswordDTO(R.mipmap.ic_forgot_mobile, "手机短信找回", "接收手机短信，通过短信验证码重置密码。", telFound, telFound));
        mArrayList.add(new ForgetPasswordDTO(R.mipmap.ic_forgot_email, "电子邮箱找回", "通过发送电子邮件，以邮件方式重置密码。", mailFound, mailFound));
        // The school and service rows always pass true, false, whatever contact data came in.
        mArrayList.add(new ForgetPasswordDTO(R.mipmap.app_icon_school_work, "通过所在的学校或班级找回密码", "请联络你所在学校的管理员重置密码", true, false));
        mArrayList.add(new ForgetPasswordDTO(R.mipmap.app_icon_person_work, "人工服务", "请拨打客服电话：" + getResources().getString(R.string.xl_office_phone), true, false));

    }


    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_forget_password);
        mAdapter = new ForgetPasswordAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the title's back image is handled; other clicks through this listener do nothing.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        StatusBarUtil.setTranslucent(this);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions match the add order in initParams. SMS and email return silently when their
        // value is empty, so a tap opens nothing.
        if (position == POSITION_TEL) {
            if (TextUtils.isEmpty(mMobile)) {
                return;
            }
            // Passes both contact values on, with an empty string as the last argument instead of
            // mAccount.
            PhoneForgetPasswordActivity.start(this, mMobile, mEmail, "");
        } else if (position == POSITION_EMAIL) {
            if (TextUtils.isEmpty(mEmail)) {
                return;
            }
            EmailForgetPasswordActivity.start(this, mMobile, mEmail, "");
        } else if (position == POSITION_OFFICE_PHONE) {
            // Dials the same string resource that initParams put into the service row's text.
            IntentUtil.openPhone(this, getResources().getString(R.string.xl_office_phone));
        }
    }


}
