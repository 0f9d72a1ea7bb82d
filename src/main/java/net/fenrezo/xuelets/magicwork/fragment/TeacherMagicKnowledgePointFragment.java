/*
 * Shows a lesson's knowledge-point summary, with an optional class filter. The header holds tag
 * chips for the questions' knowledge points, and a refreshable recycler list holds the questions.
 * onCreate reads lessonId from the arguments, and initViews wires the header, adapter and
 * XLRecyclerViewHelper. Every load goes through getKnowledgePoint: from bindDatas,
 * pull-to-refresh, error reload and class selection. Its callback fills the chips and the list,
 * and binds the class list once. The class popup changes the shared mCurrentClassId and reloads;
 * hasBindedClass records whether classes were bound.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.webview.WhiteCloseWebViewActivity;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicKnowledgePointAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.Re_KnowledgePoint;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;

public class TeacherMagicKnowledgePointFragment extends XLBaseFragment implements OnRefreshListener {

    /**
     * Argument key that newInstance writes and onCreate reads back into lessonId.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private List<M_ClassInfo> mClassList;
    /**
     * The class filter sent on every request. The empty string is the initial value and also the
     * id of the synthetic first entry that bindClass adds, so that entry starts out selected.
     */
    private String mCurrentClassId = "";
    /**
     * Set only when a non-empty class list has been bound. Later responses then skip bindClass, so
     * the synthetic entry is not prepended a second time.
     */
    private boolean hasBindedClass;

    private ClassSelectorView classSelectorView;

    private View headView;
    private XLFlowLayout mXlfKownledge;
    private String lessonId;
    private View eptErrorTittle;
    private View eptQuestuionTittle;

    /**
     * Puts the lesson id into the fragment arguments, so onCreate can read it instead of relying
     * on a constructor parameter.
     */
    public static TeacherMagicKnowledgePointFragment newInstance(String lessonId) {
        TeacherMagicKnowledgePointFragment fragment = new TeacherMagicKnowledgePointFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_LESSON_ID, lessonId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void bindDatas() {
        getKnowledgePoint();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_knowledge_teacher_summary;
    }

    @Override
    protected void initViews() {
        classSelectorView = (ClassSelectorView) bindViewWithClick(R.id.csv_know_class_select);
        // Inflated without a parent and added to the adapter as a header, so the chips and titles
        // scroll with the list.
        headView = View.inflate(getActivity(), R.layout.header_knowledge_teacher_summary, null);
        headView.setTag(R.layout.header_knowledge_teacher_summary);
        mXlfKownledge = (XLFlowLayout) headView.findViewById(R.id.xlf_kownledge);
        eptErrorTittle = headView.findViewById(R.id.ept_error_tittle);
        eptQuestuionTittle = headView.findViewById(R.id.ept_question_tittle);


        XLRecyclerView recyclerView = (XLRecyclerView) bindView(R.id.magicStudentSummary_xrecyclerView);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });
        MagicKnowledgePointAdapter pointAdapter = new MagicKnowledgePointAdapter();
        recyclerView.setAdapter(pointAdapter);
        pointAdapter.addHeaderView(headView);
        pointAdapter.setHeaderAndEmpty(true);

        // After this, queries and result handling for the list go through the helper, which also
        // routes refresh events to this fragment.
        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, pointAdapter, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.csv_know_class_select:
                popClassWindow();
                break;
        }
    }

    //绑定班级
    private void bindClass(List<M_ClassInfo> classInfoList) {
        // Keeps the caller's list object itself; the synthetic entry is inserted into it. A null
        // or empty list hides the selector and leaves hasBindedClass false, so the next successful
        // load with data tries again.
        mClassList = classInfoList;

        if (CommonUtil.isEmpty(mClassList)) {
            classSelectorView.setVisibility(View.GONE);
            return;
        }

        classSelectorView.setVisibility(View.VISIBLE);

        // Entry with an empty class id, so choosing it sends no class filter. For example, a
        // server list [A, B] becomes [all, A, B].
        M_ClassInfo all = new M_ClassInfo();
        all.setClassId("");
        all.setClassName("全部班级");
        mClassList.add(0, all);
        hasBindedClass = true;
    }

    //绑定题目附带的知识点
    private void bindErrorPoint(List<Re_KnowledgePoint.QTagListBean> qTagList) {
        // With no tags, the error title and the chip layout are hidden together.
        if (CommonUtil.isEmpty(qTagList)) {
            eptErrorTittle.setVisibility(View.GONE);
            mXlfKownledge.setVisibility(View.GONE);
            return;
        }
        eptErrorTittle.setVisibility(View.VISIBLE);
        mXlfKownledge.setVisibility(View.VISIBLE);

        // Clears the chips from the previous load first; otherwise each reload would append
        // duplicates.
        mXlfKownledge.removeAllViews();
        for (Re_KnowledgePoint.QTagListBean qTagBean : qTagList) {
            String tname = qTagBean.getTName();

            // Tags without a name are skipped, so no blank chip is added.
            if (TextUtils.isEmpty(tname)) {
                continue;
            }

            MagicImageTextView textView = new MagicImageTextView(getActivity());
            textView.setTextSize(12);
            String tUrl = qTagBean.gettUrl();
            // A tag with a URL gets white text on a blue background and opens the page when
            // tapped. A tag without one gets gray text on a gray background and stays unclickable.
            boolean isEmptyUrl = TextUtils.isEmpty(tUrl);
            textView.setTextColor(isEmptyUrl ? 0xff888888 : 0xFFFFFFFF);
            textView.setBackgroundResource(isEmptyUrl ? R.drawable.round_square_gray_41 : R.drawable.round_square_blue_4);
            textView.bindData(tname);
            textView.setText(tname);

            if (!isEmptyUrl) {
                // The URL is stored on the view and read back inside the shared listener at click
                // time.
                textView.setTag(tUrl);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WhiteCloseWebViewActivity.start(getActivity(), (String) v.getTag());
                    }
                });
            }

            mXlfKownledge.addView(textView);
        }
    }

    //绑定知识点列表
    private void bindKnowledgePointList(List<Re_KnowledgePoint.QuestionListBean> list) {

        // The question title follows the list's emptiness, but the list is still passed on below
        // even when empty.
        if (CommonUtil.isEmpty(list)) {
            eptQuestuionTittle.setVisibility(View.GONE);
        } else {
            eptQuestuionTittle.setVisibility(View.VISIBLE);
        }


        // Hands the rows to the adapter through the helper, which also ends the refresh state.
        mRecyclerViewHelper.handleDataSuccess(list);
    }


    //接口调用方法
    private void getKnowledgePoint() {
        ReqCallBackV2<Re_KnowledgePoint> callback = new ReqCallBackV2<Re_KnowledgePoint>() {
            @Override
            public void onReqSuccess(Re_KnowledgePoint re_knowledgeSummary) {

                // Both lists come from one response: tags feed the header chips, and questions
                // feed the recycler rows.
                List<Re_KnowledgePoint.QTagListBean> qTagList = re_knowledgeSummary.getQTagList();
                List<Re_KnowledgePoint.QuestionListBean> knowledgePointList = re_knowledgeSummary.getQuestionList();

                // A failed load hides the selector; show it again once classes are already bound.
                if (hasBindedClass) {
                    classSelectorView.setVisibility(View.VISIBLE);
                }

                // When both lists are empty, the header is hidden and the helper gets the empty
                // list. This path returns before bindClass, so classes are never bound from such a
                // response.
                if (CommonUtil.isEmpty(knowledgePointList) && CommonUtil.isEmpty(qTagList)) {
                    headView.setVisibility(View.GONE);
                    mRecyclerViewHelper.handleDataSuccess(knowledgePointList);
                    return;
                }

                headView.setVisibility(View.VISIBLE);

                bindErrorPoint(qTagList);

                bindKnowledgePointList(knowledgePointList);

                // Classes are bound only from the first successful response that carries data;
                // later filter changes keep the same list.
                if (!hasBindedClass) {
                    bindClass(re_knowledgeSummary.getClassInfoList());
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the header and selector are hidden and the helper shows the error.
                // The reload listener set in initViews calls bindDatas again.
                headView.setVisibility(View.GONE);
                classSelectorView.setVisibility(View.GONE);
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);

            }
        };


        String studentId;

        // Teachers send a null student id; other accounts send the child student id of the
        // logged-in user.
        if (LoginManager.getInstance().isTeacher()) {
            studentId = null;
        } else {
            studentId = LoginManager.getInstance().getChildrenStudentId();
        }


        // The request combines lessonId, the current class filter and the app type read from a
        // global temporary variable.
        mRecyclerViewHelper.query(MagicApi.ready.getKnowledgePoint(lessonId, mCurrentClassId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), studentId), callback);
    }


    @Override
    public boolean doAction(String action, Object data) {
        // Ignores the action and data and reports every action as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, lessonId stays null and is sent as such.
        if (getArguments() != null) {
            lessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reloads with the class filter already selected.
        getKnowledgePoint();
    }


    private void popClassWindow() {
        // More than five entries caps the popup at five 45dp rows, and the list scrolls; five or
        // fewer use wrap content. For example, eight entries give 5 × dip2px(45) pixels.
        int height = 0;
        if (mClassList.size() > 5) {
            height = DisplayUtil.dip2px(45) * 5;
        }

        height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;

        new XLPopup.Builder(getActivity(), classSelectorView)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(160))
                .setHeight(height)
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View convertView, final PopupWindow popupWindow) {
                        ListView listViewPop = (ListView) convertView.findViewById(R.id.popWindow_list);
                        // The rows come from mClassList, including the synthetic entry added by
                        // bindClass.
                        listViewPop.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_ClassInfo m_classInfo) {
                                holder.setText(R.id.pop_listView_item_text, m_classInfo.getClassName())
                                        .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(m_classInfo.getClassId()));
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the already selected class only closes the
                                        // popup. Any other class updates the filter and the
                                        // selector label, then reloads.
                                        if (!mCurrentClassId.equals(m_classInfo.getClassId())) {
                                            mCurrentClassId = m_classInfo.getClassId();
                                            classSelectorView.setContent(m_classInfo.getClassName());

                                            bindDatas();
                                        }
                                        // The popup is dismissed in both cases, after any reload
                                        // has been started.
                                        popupWindow.dismiss();
                                    }
                                });
                            }
                        });
                    }
                }).build().showAsDropDown();
    }

}
