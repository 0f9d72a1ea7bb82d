/*
 * Shows an exam's answer-card images in a recycler list and opens a tapped image in a preview
 * screen. It runs in one of two modes, chosen by which start overload launched it. Given an exam
 * id and a student id, it loads the cards from the server through the recycler helper and supports
 * pull-to-refresh and error reload. Given a ready list, it shows that list and makes no request.
 * initParams reads the intent extras, initViews builds the adapter and the helper, and bindDatas
 * picks the mode by testing whether the exam id is empty.
 */
package net.fenrezo.xuelets.examV2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.xuelets.examV2.adapter.ExamAnswerCardListAdapter;
import net.fenrezo.xuelets.examV2.model.ExamAnswerCardDTO;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerCard;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;

public class ExamAnswerCardActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    private XLRecyclerViewHelper mHelper;
    private ExamAnswerCardListAdapter mAdapter;

    private XLRecyclerView mXLRecyclerView;

    private ArrayList<ExamAnswerCardDTO> mImgList;
    private String mExamId;
    private String mStudentId;

    private static final String PARAM_EXAM_ID = "PARAM_EXAM_ID";
    private static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    private static final String PARAM_ARRAY = "PARAM_ARRAY";

    /**
     * Requests the cards for mExamId and mStudentId through mHelper, which hands the returned
     * wrapper or the failure to the list. This one method serves the first load, pull-to-refresh
     * and error reload.
     */
    private void fetchData() {
        mHelper.query(Api.ready.getExamV2AnswerCard(mExamId, mStudentId), new ReqCallBackV2<RE_ExamAnswerCard>() {
            @Override
            public void onReqSuccess(RE_ExamAnswerCard re_examAnswerCard) {
                mHelper.handleDataSuccess(re_examAnswerCard.wrapper);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mHelper.handleDataFail(errorMsg, errorCode);
            }
        });
    }

    /**
     * Launches server mode. No list extra is put, so mImgList stays null.
     */
    public static void start(Context context, String examId, String studentId) {
        Intent starter = new Intent(context, ExamAnswerCardActivity.class);
        starter.putExtra(PARAM_EXAM_ID, examId);
        starter.putExtra(PARAM_STUDENT_ID, studentId);
        context.startActivity(starter);
    }


    /**
     * Launches local mode. No exam id is put, so bindDatas shows this list directly. It travels as
     * a Serializable extra that initParams reads back.
     */
    public static void start(Context context, ArrayList<ExamAnswerCardDTO> list) {
        Intent intent = new Intent(context, ExamAnswerCardActivity.class);
        intent.putExtra(PARAM_ARRAY, list);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // An empty exam id means local mode. If the first overload was given an empty examId,
        // mImgList is null here and is passed on as is. This method uses mHelper, so it must run
        // after initViews.
        if (TextUtils.isEmpty(mExamId)) {
            mHelper.handleDataSuccess(mImgList);
        } else {
            fetchData();
        }
    }

    @Override
    protected void initParams() {
        // Unchecked cast. The result is null when the activity was started by the first overload.
        mImgList = (ArrayList<ExamAnswerCardDTO>) getIntent().getSerializableExtra(PARAM_ARRAY);
        mExamId = getIntent().getStringExtra(PARAM_EXAM_ID);
        mStudentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_exam_answer_card);
        mAdapter = new ExamAnswerCardListAdapter();
        // Adds a 20dp white spacer as the adapter footer, after the last card.
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(20.0f)));
        view.setBackgroundColor(Color.WHITE);
        mAdapter.setFooterView(view);
        mAdapter.setOnItemClickListener(this);
        mXLRecyclerView.setAdapter(mAdapter);
        // Refresh and error-reload listeners are attached only in server mode, because a local
        // list has no source to reload from.
        if (!TextUtils.isEmpty(mExamId)) {
            mXLRecyclerView.setOnRefreshListener(this);
            mXLRecyclerView.setErrorReloadListener(this);
        }
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_answer_card);
        StatusBarUtil.setColor(this, 0xFF1567F0);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Previews the tapped card's bigUrl and also passes the tapped view.
        XLImagePreviewActivity.start(this, mAdapter.getItem(position).bigUrl, view);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchData();
    }
}
