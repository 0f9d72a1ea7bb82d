/*
 * Lists the user's school roles and switches the login to the one chosen. The roles come from the
 * launch extra or, when that is empty, from a getRoles request. bindList puts the status-1 entry
 * in the header row and the rest into sortedList, which backs the ListView. Tapping the header or
 * a row calls changeRole. For the current user ID it does nothing. Otherwise it asks the server to
 * switch roles. On success it either opens DownloadYunManagerActivity for education and
 * school-manager duties, or stores the new login, closes every activity and routes through
 * BusinessHelper.processLoginResult.
 */
package net.fenrezo.xuelets.ui.activity.newclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.ui.activity.login.DownloadYunManagerActivity;
import net.fenrezo.xuelets.ui.model.re.RE_GetRoles;
import net.fenrezo.xuelets.utils.Api;

/**
 * 选择学校 界面
 */
public class ChangeSchoolActivity extends XLBaseActivity {

    /**
     * The same key is used by start() to put the list and by initParams to read it.
     */
    public static final String PARAM_SCHOOL_HISTORY_LIST = "PARAM_SCHOOL_HISTORY_LIST";

    /**
     * The status value bindList uses to pick the header entry instead of a list row.
     */
    private static final int CURRENT_SCHOOL = 1;

    @BindView(R.id.rl_changeSchool)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.lv_changeSchool)
    ListView mListView;
    @BindView(R.id.tv_changeSchool_history)
    TextView mTextView;
    @BindView(R.id.iv_changeSchool_selector)
    ImageView mImageView;
    @BindView(R.id.tv_changeSchool_schoolName)
    TextView mTextViewSchool;

    private List<M_User> mDataList;

    private CommonAdapter mAdapter;

    private String mLearnSchoolUserId;
    private String mCurrentLoginUserId;
    private List<M_User> sortedList;

    {
        sortedList = new ArrayList<>(2);
        mCurrentLoginUserId = LoginManager.getInstance().getUserId();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_school);
        setStatusBarColor();

    }

    /**
     * The list travels as a Serializable extra. A null or empty list makes the screen fetch the
     * roles itself.
     */
    public static void start(Context context, ArrayList<M_User> dataList) {
        Intent intent = new Intent(context, ChangeSchoolActivity.class);
        intent.putExtra(PARAM_SCHOOL_HISTORY_LIST, dataList);
        context.startActivity(intent);
    }

    @OnClick(R.id.title_left_image)
    public void finishActivity() {
        finish();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mDataList = (List<M_User>) intent.getSerializableExtra(PARAM_SCHOOL_HISTORY_LIST);
        }
        // A fallback empty list lets fetchSchoolList clear and fill it and lets bindList loop over
        // it without null checks.
        if (mDataList == null) {
            mDataList = new ArrayList<>(2);
        }
    }

    @Override
    protected void initViews() {
        mRelativeLayout.setOnClickListener(this);
        // The adapter keeps this exact sortedList, so bindList changes it in place and calls
        // notifyDataSetChanged rather than replacing it.
        mAdapter = new CommonAdapter<M_User>(this, sortedList, R.layout.item_change_school) {

            @Override
            public void convert(ViewHolder holder, M_User item) {

                holder.setText(R.id.tv_schoolName_changeSchool, item.getRelativename());
                View viewById = holder.getConvertView().findViewById(R.id.iv_statuc_changeSchool);
                // Selection is set in both branches because rows are reused and would otherwise
                // keep a previous row's state.
                if (mCurrentLoginUserId.equals(item.getUserid())) {
                    viewById.setSelected(true);
                } else {
                    viewById.setSelected(false);
                }
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index sortedList, the same list the adapter shows, so the status-1
                // header entry is never among them.
                M_User user = sortedList.get(position);

                changeRole(user.getUserid());
            }
        });

        // An empty extra list triggers a server fetch; otherwise the given entries are shown
        // straight away.
        if (CommonUtil.isEmpty(mDataList)) {
            fetchSchoolList();
        } else {
            bindList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_changeSchool:
                // mLearnSchoolUserId is "" when no status-1 entry exists, but the header is hidden
                // then, so this click cannot happen.
                changeRole(mLearnSchoolUserId);
                break;
        }
    }


    private void fetchSchoolList() {
        displayLoadingDlg(R.string.notify_Loading);

        Api.ready.getRoles().requestV2(this, new ReqCallBackV2<RE_GetRoles>() {
            @Override
            public void onReqSuccess(RE_GetRoles result) {
                dismissLoadingDlg();
                // The contents are replaced rather than the list itself, keeping the list
                // reference from initParams.
                mDataList.clear();
                mDataList.addAll(result.getUsers());
                bindList();
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                dismissLoadingDlg();
                ToastUtil.xToast(errMsg);
            }
        });
    }


    private void bindList() {
        // Example: [A status 1, B status 0, C status 0] puts A in the header and shows B, C as
        // rows. With several status-1 entries the last one sets the header's ID and name.
        // mImageView is only ever set to selected here, never cleared.
        sortedList.clear();
        mLearnSchoolUserId = "";
        for (M_User user : mDataList) {
            if (ConvertUtil.toInt(user.getStatus()) == CURRENT_SCHOOL) {
                mLearnSchoolUserId = user.getUserid();
                if (mCurrentLoginUserId.equals(user.getUserid())) {
                    mImageView.setSelected(true);
                }
                mTextViewSchool.setText(user.getRelativename());
            } else {
                sortedList.add(user);
            }
        }

        // The header shows only when a status-1 entry was found.
        mRelativeLayout.setVisibility(TextUtils.isEmpty(mLearnSchoolUserId) ? View.GONE : View.VISIBLE);

        mAdapter.notifyDataSetChanged();
    }

    private void changeRole(final String userId) {
        // Choosing the role already logged in sends no request.
        if (mCurrentLoginUserId.equals(userId)) {
            return;
        }
        displayLoadingDlg("切换中...");

        Api.ready.changeRole(userId, DeviceUtil.getDeviceId()).requestV2(this, new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                dismissLoadingDlg();
                // 用户切换
                M_User user = result.getUser();
                if (user == null) {
                    ToastUtil.xToast("获取不到用户信息，请联系客服");
                    return;
                }

                if (TextUtils.isEmpty(user.getUserid())) {
                    ToastUtil.xToast("用户ID为空，请联系客服");
                    return;
                }

                // For these duties the new login is not stored. The download screen opens, and the
                // current session stays as it is.
                if (LoginManager.isEducation(user.getDutyId()) || TextUtils.equals("SCHOOL_MANAGER", user.getDutyId())) {
                    DownloadYunManagerActivity.show(ChangeSchoolActivity.this);
                    return;
                }

                // The login is saved before every activity is closed, so processLoginResult works
                // from the new user's session.
                LoginManager.getInstance().setLoginInfo(result, user.getUserid(), null);
                ActivityCollector.finishAll();

                BusinessHelper.processLoginResult(ChangeSchoolActivity.this, ConvertUtil.toInt(user.getStatus())
                        , user.getDutyId(), result.getPasswordType(), true);
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                // The dialog is dismissed on failure too, and "切换失败" is passed along with the
                // server message for the toast.
                dismissLoadingDlg();
                ToastUtil.xToast(errMsg, "切换失败");
            }
        });
    }


}
