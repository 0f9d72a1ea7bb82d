/*
 * Shows a pull-to-refresh list of spoken-English types fetched from the server for one student,
 * and opens a word screen when an item is tapped. Each resume triggers a refresh. The refresh
 * listener works out which student id to send and calls getSpokenEnglishType, whose callback ends
 * the refresh animation and hands the returned types to the adapter. initParams resolves the
 * student name shown in a parent's title, and initViews binds the list, adapter and listeners that
 * onResume and the request callbacks rely on.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.EnglishEvaluationListAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Type;
import net.fenrezo.xuelets.model.re.RE_GetSpokenEnglishType;

public class EnglishEvaluationActivity extends BaseActivity {
    public static final String TAG = "英语口语列表页面";
    EnglishEvaluationListAdapter mAdapter;
    protected String type;
    protected int from;
    protected Intent intent;
    String studentID;
    VPullListView mEnglish_list;
    private String studentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_evaluation);

    }

    /**
     * Both callbacks end the refresh animation, so the list never stays in its loading state. A
     * failure shows a toast only when the message is non-empty. On success, the response's types
     * are handed to the adapter after the refresh ends.
     */
    final void getSpokenEnglishType(String unit, String studentID) {
        XLApiHelper.getInstance(this)
                .getSpokenEnglishType(unit, studentID, new ReqCallBack<RE_GetSpokenEnglishType>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showToast(errorMessage);
                        }
                        mEnglish_list.onRefreshComplete();
                    }

                    @Override
                    public void onReqSuccess(RE_GetSpokenEnglishType response) {
                        mEnglish_list.onRefreshComplete();
                        mAdapter.addDatas(response.getTypes());
                    }
                });
    }


    @Override
    protected void initParams() {
        // The name comes from the "studentName" extra. If the extras are missing or the name is
        // empty, it falls back to the logged-in helper's child student name.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentName = bundle.getString("studentName");
        }
        if (TextUtils.isEmpty(studentName)) {
            studentName = XLLoginHelper.getInstance().getChildrenStudentName();
        }

    }

    @Override
    protected void initViews() {
        mEnglish_list = bindView(R.id.english_list);
        TextView english_evaluation_title = bindView(R.id.english_evaluation_title);
        bindViewWithClick(R.id.common_title_back);

        // Only parent accounts get the student name appended to the title; other users keep the
        // layout's text.
        if (XLLoginHelper.getInstance().isParent()) {
            english_evaluation_title.setText("常用英语口语|" + studentName);
        }
        // Load-more is locked and its callback is empty, so data only arrives through refresh.
        mEnglish_list.lockLoadMore();
        mEnglish_list.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                // 优先使用当前选中的孩子id，没有时教师为空，其他用户用自己的id
                studentID = XLLoginHelper.getInstance().getChildrenStudentId();
                // For example, a teacher with no selected child sends "" as the student id, while
                // a student with no selected child sends their own user id.
                if (TextUtils.isEmpty(studentID)) {
                    if (XLLoginHelper.getInstance().isTeacher()) {
                        studentID = "";
                    } else {
                        studentID = XLLoginHelper.getInstance().getUserId();
                    }
                }

                // The unit argument is always empty when called from here.
                getSpokenEnglishType("", studentID);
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
                // The list position is shifted down by one before reading the adapter, so a tap at
                // position 1 reads adapter item 0.
                M_Type bean = (M_Type) mAdapter.getItem(position - 1);
                // Writing the literal first keeps a null isNew from throwing; such an item is not
                // blocked. A parent tapping an item whose isNew is "0" only gets a toast.
                if (XLLoginHelper.getInstance().isParent() && "0".equals(bean.getIsNew())) {
                    showToast("请使用学生账号和孩子一起完成");
                    return;
                }

                // The tapped item's code and description go to YunWordActivity under the keys
                // "ekCode" and "ekDesc".
                Bundle bundle = new Bundle();
                bundle.putString("ekCode", bean.getEkCode());
                bundle.putString("ekDesc", bean.getEkDesc());
                jumpTo(YunWordActivity.class, bundle);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, including a return from YunWordActivity. The null
        // check skips the reload if the list has not been bound yet.
        if (mEnglish_list != null) {
            mEnglish_list.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
