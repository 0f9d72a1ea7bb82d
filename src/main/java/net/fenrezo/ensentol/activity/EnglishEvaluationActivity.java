/*
 * Shows a refreshable list of spoken-English categories for a student and opens the chosen one for
 * practice. initParams settles which student name to show. initViews wires the list,
 * pull-to-refresh, error reload and item clicks to fetchData, and bindDatas triggers the first
 * load. fetchData picks the user id from the login state and sends the request through the shared
 * XLRecyclerViewHelper, whose success and failure handlers receive the result. Coming back from a
 * practice screen reloads the list.
 */
package net.fenrezo.ensentol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.adapter.EnglishEvaluationListAdapter;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishType;
import net.fenrezo.ensentol.utils.Api;

public class EnglishEvaluationActivity extends XLBaseSwipeBackActivity {


    protected String type;

    private String studentName;


    protected int from;

    protected Intent intent;


    public static final int REQUEST_CODE_YUNWORK = 1;

    public static final String TAG = "英语口语列表页面";
    private XLRecyclerViewHelper mHelper;
    private EnglishEvaluationListAdapter mAdapter;
    private XLRecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_english_enaluation);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        // A name passed in the launching intent wins. When it is absent or empty, the logged-in
        // account's child student name is used instead, so the title still has a name.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.studentName = bundle.getString("studentName");
        }
        if (TextUtils.isEmpty(studentName))
            studentName = LoginManager.getInstance().getChildrenStudentName();
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_english_evalution_list);
        TextView mTextView = (TextView) bindView(R.id.title_text);
        // Only parent accounts get the student name appended to the title, for example
        // 常用英语口语|<name>. Other roles keep the title the layout gives them.
        if (LoginManager.getInstance().isParent())
            mTextView.setText("常用英语口语" + "|" + studentName);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData();
            }
        });
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData();
            }
        });
        mAdapter = new EnglishEvaluationListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                M_Type m_type = mAdapter.getItem(position);
                // A parent may only open categories whose isNew value is nonzero; for the others a
                // toast asks them to use the student account together with the child. Every other
                // case goes straight to YunWordActivity with the category code and name.
                if (LoginManager.getInstance().isParent() && CommonUtil.isZero(m_type.getIsNew())) {
                    ToastUtil.xToast("请使用学生账号和孩子一起完成");
                } else
                    YunWordActivity.start(EnglishEvaluationActivity.this, m_type.getEkCode(), m_type.getEkName(), REQUEST_CODE_YUNWORK);
            }
        });
        // mHelper must exist before any fetchData call, because getSpokenEnglishType routes both
        // the request and its result through it.
        mHelper = new XLRecyclerViewHelper<>(mRecyclerView, mAdapter, this);
    }


    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // Chooses the user id for the request. The child student id is used when one is set.
        // Otherwise teachers send an empty id and anyone else sends the account's own user id. For
        // example, a teacher with no child id sends "", while a student with no child id sends
        // their own id. The school level is always empty.
        getSpokenEnglishType("", TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId()) ? (LoginManager.getInstance().isTeacher() ? "" : LoginManager.getInstance().getUserId()) : LoginManager.getInstance().getChildrenStudentId()
        );
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void getSpokenEnglishType(String schoolLevel, String userId) {
        mHelper.query(Api.ready.getSpokenEnglishType(schoolLevel, userId), new ReqCallBackV2<RE_GetSpokenEnglishType>() {

            @Override
            public void onReqSuccess(RE_GetSpokenEnglishType data) {
                // The category list from the response is handed to the helper that manages the
                // adapter.
                mHelper.handleDataSuccess(data.getTypes());
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                mHelper.handleDataFail(errCode, errMsg);
                ToastUtil.xToast(errCode);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the practice screen refreshes the list, whatever the result code.
        switch (requestCode) {
            case REQUEST_CODE_YUNWORK:
                fetchData();
                break;
        }
    }
}
