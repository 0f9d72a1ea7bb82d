/*
 * Shows, for one lesson, a header of tags and a list of questions, with a drop-down that filters
 * the content by class. getKnowledgePoint is the single loader: bindData, pull-to-refresh, the
 * error retry and a class change all call it, and each request sends lessonId and mCurrentClassId.
 * A successful response rebuilds the tag flow layout and refills the question list in place. The
 * first response that carries classes supplies the selector's list, with an extra "all classes"
 * entry put in front. Teacher logins and other logins call different API overloads, and the latter
 * add the child student id.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.magicWork.MagicWorkTagsDetailActivity;
import net.fenrezo.xuelets.ui.adapters.MagicKnowledgePointAdapter;
import net.fenrezo.xuelets.ui.model.M_ClassInfo;
import net.fenrezo.xuelets.ui.model.Re_KnowledgePoint;
import net.fenrezo.xuelets.ui.widget.custom.ClassSelectorView;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class TeacherMagicKnowledgePointFragment extends XLBaseFragment implements XRecyclerView.RefreshListener {

    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    /**
     * Read from the arguments in onCreate, sent with every request and handed to the question
     * adapter.
     */
    private String lessonId;

    private LoadingIndicatorView mLoadingIndicator;
    private XRecyclerView mRecyclerView;
    private XLFlowLayout mXlfKownledge;

    /**
     * This is the list object taken from the response, so inserting the "all classes" entry at
     * index 0 changes that same list.
     */
    private List<M_ClassInfo> mClassList;
    /**
     * Backing list shared with mKnowledgePointAdapter; it is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    private List<Re_KnowledgePoint.QuestionListBean> mQuestions;

    private ClassSelectorView classSelectorView;
    private MagicKnowledgePointAdapter mKnowledgePointAdapter;
    private View eptErrorTittle;
    private View eptQuestuionTittle;
    private View headView;
    /**
     * Starts as the empty string, the id given to the synthetic "all classes" entry, so that entry
     * is the one marked as selected at first.
     */
    private String mCurrentClassId = "";

    /**
     * Becomes true only once bindClass accepts a non-empty list. After that, later responses never
     * rebuild the class list, and each success shows the selector again.
     */
    private boolean hasBindedClass;

    private void bindClass(List<M_ClassInfo> classInfoList) {
        mClassList = classInfoList;
        // A null or empty list hides the selector and leaves hasBindedClass false, so the next
        // successful response tries to bind classes again.
        if (CommonUtil.isEmpty(classInfoList)) {
            classSelectorView.setVisibility(View.GONE);
        } else {
            classSelectorView.setVisibility(View.VISIBLE);
            M_ClassInfo allClass = new M_ClassInfo();
            allClass.setClassId("");
            allClass.setClassName("全部班级");
            mClassList.add(0, allClass);
            hasBindedClass = true;
        }
    }

    private void bindErrorPoint(List<Re_KnowledgePoint.QTagListBean> qTagList) {
        // No tags hides both the error title and the flow layout; otherwise the flow layout is
        // rebuilt from scratch.
        if (CommonUtil.isEmpty(qTagList)) {
            eptErrorTittle.setVisibility(View.GONE);
            mXlfKownledge.setVisibility(View.GONE);
        } else {
            eptErrorTittle.setVisibility(View.VISIBLE);
            mXlfKownledge.setVisibility(View.VISIBLE);
            // One layout params object is reused for every tag view added below.
            ViewGroup.MarginLayoutParams params =
                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Removing the old views first keeps tags from piling up when a refresh or a class
            // change reloads the data.
            mXlfKownledge.removeAllViews();
            for (Re_KnowledgePoint.QTagListBean tagBean : qTagList) {
                final String tName = tagBean.getTName();
                // Tags with a null or empty name get no view at all.
                if (TextUtils.isEmpty(tName)) {
                    continue;
                }
                MagicImageTextView textView = new MagicImageTextView(getActivity());
                textView.setTextSize(12);
                String tUrl = tagBean.gettUrl();
                // A tag with a url is drawn white on blue and gets a click handler, while a tag
                // without one is gray on gray and does nothing when tapped.
                boolean hasUrl = !TextUtils.isEmpty(tUrl);
                textView.setTextColor(hasUrl ? Color.WHITE : Color.GRAY);
                textView.setBackgroundResource(hasUrl ? R.drawable.round_square_blue_4 : R.drawable.round_square_gray_41);
                textView.bindData(tName);
                textView.setText(tName);
                if (hasUrl) {
                    // The url is kept in the view's tag, and the listener reads it back from the
                    // clicked view.
                    textView.setTag(tUrl);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MagicWorkTagsDetailActivity.start(getActivity(), getString(R.string.knowledge_tags_dtr), (String) view.getTag());
                        }
                    });
                }
                mXlfKownledge.addView(textView, params);
            }
        }
    }

    private void bindKnowledgePointList(List<Re_KnowledgePoint.QuestionListBean> questionList) {
        // Both branches clear the list and notify the adapter, so an empty response also removes
        // old questions; only the title's visibility differs.
        if (CommonUtil.isEmpty(questionList)) {
            eptQuestuionTittle.setVisibility(View.GONE);
            mQuestions.clear();
            mKnowledgePointAdapter.notifyDataSetChanged();
        } else {
            eptQuestuionTittle.setVisibility(View.VISIBLE);
            mQuestions.clear();
            mQuestions.addAll(questionList);
            mKnowledgePointAdapter.notifyDataSetChanged();
        }
    }

    private void getKnowledgePoint() {
        ReqCallBack<Re_KnowledgePoint> callback = new ReqCallBack<Re_KnowledgePoint>() {
            @Override
            public void onReqFailed(String errorMessage) {
                // A failure dismisses the loading dialog, stops the refresh indicator, hides the
                // header and selector and shows the error state, whose retry calls this loader
                // again.
                dismissLoadingDlg();
                mRecyclerView.refreshComplete();
                headView.setVisibility(View.GONE);
                classSelectorView.setVisibility(View.GONE);
                mLoadingIndicator.error();
            }

            @Override
            public void onReqSuccess(Re_KnowledgePoint result) {
                mRecyclerView.refreshComplete();
                // Shows the selector again after any success once classes are bound, which undoes
                // the hide done by a failed request.
                if (hasBindedClass) {
                    classSelectorView.setVisibility(View.VISIBLE);
                }
                if (result == null) {
                    headView.setVisibility(View.GONE);
                    mLoadingIndicator.empty();
                } else {
                    List<Re_KnowledgePoint.QTagListBean> qTagList = result.getQTagList();
                    List<Re_KnowledgePoint.QuestionListBean> questionList = result.getQuestionList();
                    // The empty state needs both lists empty. For example, tags with no questions
                    // still show the header, with only the question title hidden.
                    if (CommonUtil.isEmpty(questionList) && CommonUtil.isEmpty(qTagList)) {
                        headView.setVisibility(View.GONE);
                        mLoadingIndicator.empty();
                    } else {
                        headView.setVisibility(View.VISIBLE);
                        mLoadingIndicator.success();
                        bindErrorPoint(qTagList);
                        bindKnowledgePointList(questionList);
                        // Only the first response that carries classes binds them, so responses
                        // filtered to one class never replace the full list.
                        if (!hasBindedClass) {
                            bindClass(result.getClassInfoList());
                        }
                    }
                }
            }
        };
        // Teachers use the overload without a student id, and other logins add the child student
        // id; the app type comes from a global temp variable cast to String.
        if (LoginManager.getInstance().isTeacher()) {
            Api.ready().getKnowledgePoint(lessonId, mCurrentClassId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), callback);
        } else {
            Api.ready().getKnowledgePoint(lessonId, mCurrentClassId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), LoginManager.getInstance().getChildrenStudentId(), callback);
        }
    }

    public static TeacherMagicKnowledgePointFragment newInstance(String lessonId) {
        TeacherMagicKnowledgePointFragment fragment = new TeacherMagicKnowledgePointFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_LESSON_ID, lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    private void popClassWindow() {
        // More than five classes caps the height at five rows of 45dp, for example 7 classes give
        // 5 × dip2px(45); five or fewer pass 0.
        int height = mClassList.size() > 5 ? DisplayUtil.dip2px(45) * 5 : 0;
        PopWindowUtils.showDropDownWindowListAdapt(getActivity(), classSelectorView, R.layout.pop_list_view, DisplayUtil.dip2px(160), height, new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(View view, final PopupWindow popupWindow) {
                ListView listView = (ListView) view.findViewById(R.id.popWindow_list);
                listView.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                    @Override
                    public void convert(ViewHolder helper, final M_ClassInfo item) {
                        helper.setText(R.id.pop_listView_item_text, item.getClassName())
                                .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(item.getClassId()));
                        helper.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the class that is already selected only closes the
                                // pop-up, with no reload.
                                if (!mCurrentClassId.equals(item.getClassId())) {
                                    mCurrentClassId = item.getClassId();
                                    classSelectorView.setContent(item.getClassName());
                                    // Reloads through getKnowledgePoint, which now sends the new
                                    // mCurrentClassId.
                                    bindData();
                                }
                                popupWindow.dismiss();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void bindData() {
        getKnowledgePoint();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Every action is reported as handled without doing anything.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_knowledge_teacher_summary;
    }

    @Override
    protected void initViews() {
        setIsAutoRefresh(true);
        classSelectorView = (ClassSelectorView) bindViewWithClick(R.id.csv_know_class_select);
        headView = View.inflate(getActivity(), R.layout.header_knowledge_teacher_summary, null);
        headView.setTag(R.layout.header_knowledge_teacher_summary);
        mXlfKownledge = (XLFlowLayout) headView.findViewById(R.id.xlf_kownledge);
        eptErrorTittle = headView.findViewById(R.id.ept_error_tittle);
        eptQuestuionTittle = headView.findViewById(R.id.ept_question_tittle);

        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.kownledge_loading_indicator);
        mRecyclerView = (XRecyclerView) bindView(R.id.magicStudentSummary_xrecyclerView);
        // Pull-to-refresh calls onRefresh on this fragment.
        mRecyclerView.setRefreshListener(this);
        mQuestions = new ArrayList<>();
        // The adapter wraps mQuestions, so later refills show up after notifyDataSetChanged;
        // lessonId is read at this point, so it must already be set.
        mKnowledgePointAdapter = new MagicKnowledgePointAdapter(mQuestions);
        mKnowledgePointAdapter.setLessonId(lessonId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addHeaderView(headView);
        mRecyclerView.setAdapter(mKnowledgePointAdapter);
        // Retrying after an error shows the loading state and then repeats the same request with
        // the current class filter.
        mLoadingIndicator.readyForWork(new LoadingIndicatorView.IListener() {
            @Override
            public void onErrorReLoadData() {
                mLoadingIndicator.loading();
                getKnowledgePoint();
            }
        }, mRecyclerView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Only the class selector, registered through bindViewWithClick, is handled here.
        if (i == R.id.csv_know_class_select) {
            popClassWindow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // lessonId stays null when the fragment has no arguments.
            lessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh keeps the current class filter, and both callbacks call refreshComplete to
        // stop the indicator.
        getKnowledgePoint();
    }
}
