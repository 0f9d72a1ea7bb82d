/*
 * Lists spoken English categories for a student and opens YunWordActivity for the tapped one.
 * initParams takes the student name from the extras or from the login's child name, and initViews
 * sets up the pull list, its refresh handler and its item taps. Every onResume triggers a refresh,
 * whose handler picks the user id and asks the server for the categories, which are then handed to
 * the adapter.
 */
package net.fenrezo.xuelets.ui.activity.yunstuday;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.EnglishEvaluationListAdapter;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishType;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

/**
 * 英语评测列表
 */
public class EnglishEvaluationActivity extends  XLBaseActivity {
    public static final String TAG = "英语口语列表页面";
    private VPullListView mEnglish_list;
    private EnglishEvaluationListAdapter mAdapter;
    protected String type;
    protected int from;
    protected Intent intent;
    // 学生的ID
    private String studentID;
    // 孩子的姓名
    private String studentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_english_enaluation);
    }

    @Override
    protected void initParams() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            studentName = extras.getString("studentName");
        }
        if (TextUtils.isEmpty(studentName)) {
            studentName = LoginManager.getInstance().getChildrenStudentName();
        }
    }

    @Override
    protected void initViews() {
        mEnglish_list = (VPullListView) bindView(R.id.english_evalution_list);
        TextView textView = (TextView) bindView(R.id.title_text);
        if (LoginManager.getInstance().isParent()) {
            textView.setText("常用英语口语" + "|" + studentName);
        }
        // Load-more is locked, so the list comes from a single request on each refresh.
        mEnglish_list.lockLoadMore();
        mEnglish_list.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                // Uses the child's student id when one is set; otherwise a teacher gets an empty
                // id and anyone else their own user id.
                studentID = TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId()) ? (LoginManager.getInstance().isTeacher() ? "" : LoginManager.getInstance().getUserId()) : LoginManager.getInstance().getChildrenStudentId();
                // An empty ek type is passed to the request.
                getSpokenEnglishType("",studentID);
            }


            @Override
            public void onLoadMore() {

            }
        });
        mAdapter = new EnglishEvaluationListAdapter(this);
        mEnglish_list.setAdapter(mAdapter);
        mEnglish_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter positions, so row 1 maps to adapter item
                // 0.
                M_Type item = (M_Type) mAdapter.getItem(position - 1);
                // A parent cannot open an item whose isNew value CommonUtil.isZero accepts, and
                // gets a toast instead.
                if (LoginManager.getInstance().isParent() && CommonUtil.isZero(item.getIsNew())) {
                    showToast("请使用学生账号和孩子一起完成");
                } else {
                    Bundle bundle = new Bundle();
                    // The next screen receives the category code and its name as "ekDesc".
                    bundle.putString("ekCode",item.getEkCode());
                    bundle.putString("ekDesc", item.getEkName());
                    startActivity(new Intent(EnglishEvaluationActivity.this, YunWordActivity.class).putExtras(bundle));
                }

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        // The list is only set in initViews, hence the null check before refreshing.
        if (mEnglish_list!=null){
            mEnglish_list.refresh();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image://返回按钮
                finish();
                break;
        }
    }


    /**
     * 获取用户的英语评测列表
     */
    private void getSpokenEnglishType(String ekType,final String userId){
        Api.ready().getSpokenEnglishType(ekType, userId,new ReqCallBack<RE_GetSpokenEnglishType>() {
            @Override
            public void onReqSuccess(RE_GetSpokenEnglishType result) {
                // onRefreshComplete is called on both the success and failure paths, so the pull
                // header always finishes.
                mEnglish_list.onRefreshComplete();
                mAdapter.addDatas(result.getTypes());
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // Failures with an empty message show no toast.
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                }
                mEnglish_list.onRefreshComplete();
            }
        });
    }

}
