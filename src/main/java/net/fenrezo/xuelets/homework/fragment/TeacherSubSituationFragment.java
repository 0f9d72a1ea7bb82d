/*
 * Shows the answer detail of one homework question: a header view with the question stem and
 * solution, then a list of student answer rows grouped under two count headers. A refresh runs
 * fetchData. It loads the detail for the work, class and item ids set up in onCreate, binds the
 * header, and passes the rows to handleData, which sorts them by the viewer's role and inserts the
 * count header rows. Correction results arrive as an EventBus event or through doAction; they
 * update the matching row in the adapter's list and rebuild the headers in place. A teacher can
 * hide or unhide one answer from the row's more icon, and hideSign changes only after the request
 * succeeds.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.image.edit.event.IMGEditBackRefreshEvent;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionAnswerSubjectiveAdapter;
import net.fenrezo.xuelets.homework.event.TeacherCorrectHomeWorkEvent;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.homework.view.RequireView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own recycler refresh listener, error-reload listener and item-child-click listener;
 * all three are wired up in initViews.
 */
public class TeacherSubSituationFragment extends XLBaseEventBusFragment implements ILoadingIndicatorImp.IListener, OnRefreshListener
        , BaseQuickAdapter.OnItemChildClickListener {
    public final static String ACTION_CODE_RELEASE = "101";//重新发布作业code
    public final static int REQ_CODE_CORRECT = 100;//批改作业code

    /**
     * Set in onCreate from the homework class filter, or to the logged-in user's own class id when
     * the user is a student; it is sent with each detail request.
     */
    private String mClassId;
    private String mWorkId;
    private String mItemId;
    private String mItemType;
    private String mQueTittle;
    private String mWorkType;
    private boolean mIsWorkFinished;

    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private XLRecyclerView mRecyclerView;
    private QuestionAnswerSubjectiveAdapter mAdapter;

    /**
     * Header view of the adapter that holds the question stem; bindHead makes it visible each time
     * detail data arrives.
     */
    private RequireView requireView;

    /**
     * The argument keys written here are the ones onCreate reads back, so a renamed key must
     * change in both places.
     */
    public static XLBaseFragment newInstance(String workId, String itemId, String itemType, String queTittle, String workType, boolean isWorkFinished) {
        TeacherSubSituationFragment fragment = new TeacherSubSituationFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_WORK_ID", workId);
        args.putString("PARAM_ITEM_ID", itemId);
        args.putString("PARAM_ITEM_TYPE", itemType);
        args.putString("PARAM_QUE_TITTLE", queTittle);
        args.putString("PARAM_WORK_TYPE", workType);
        args.putBoolean("PARAM_WORK_IS_FINISHED", isWorkFinished);
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe
    public void onTeacherCorrectHomeWorkEvent(TeacherCorrectHomeWorkEvent event) {
        // Takes the same path as doAction with action "100": the event's row data is merged into
        // the shown list.
        refreshCorrectData(event.mStuWorkDetailDTO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_answer_detail_subjective;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rc_sub_answer_detail);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Uses mWorkId, so it relies on onCreate having read the arguments first.
        mAdapter = new QuestionAnswerSubjectiveAdapter(mWorkId, new ArrayList<>());
        // The helper receives the recycler and adapter; fetchData later uses it to send the query
        // and to hand over success or failure.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mAdapter.setWorkId(mWorkId);
        //题干
        requireView = (RequireView) LayoutInflater.from(getContext()).inflate(R.layout.head_view_sub_question, mRecyclerView, false);
        mAdapter.addHeaderView(requireView);
        // The work type arrives as a string argument and is converted to int for the adapter.
        mAdapter.workType = ConvertUtil.toInt(mWorkType);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemChildClickListener(this);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all ids stay null and mIsWorkFinished stays false.
        if (getArguments() != null) {
            mWorkId = getArguments().getString("PARAM_WORK_ID");
            mItemId = getArguments().getString("PARAM_ITEM_ID");
            mItemType = getArguments().getString("PARAM_ITEM_TYPE");
            mQueTittle = getArguments().getString("PARAM_QUE_TITTLE");
            mWorkType = getArguments().getString("PARAM_WORK_TYPE");
            mIsWorkFinished = getArguments().getBoolean("PARAM_WORK_IS_FINISHED");
        }
        mClassId = HomeworkUtils.getHomeWorkClassFilterClassId();
        if (LoginManager.getInstance().isStudent()) {
            mClassId = LoginManager.getInstance().getClassId();
        }
    }


    @Override
    public void bindDatas() {
        // Only starts the recycler's refresh; the data load happens in onRefresh, which initViews
        // registers as this recycler's refresh listener.
        mRecyclerView.refresh();
    }


    private void bindHead(RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean) {
        requireView.setVisibility(View.VISIBLE);
        requireView.bindSolution(wrapperBean.solutionId, wrapperBean.solution, wrapperBean.videoUrl, wrapperBean.sort);
        // For itemType 53 the translation text is the stem content, and for 54 it is itemContent,
        // both without audio or files; every other type also binds the audio url, the duration as
        // text and itemFiles.
        if (wrapperBean.itemType == 53) {
            requireView.bindDataRes(mQueTittle, wrapperBean.translation, "", "", "", null);
        } else if (wrapperBean.itemType == 54) {
            requireView.bindDataRes(mQueTittle, wrapperBean.itemContent, "", "", "", null);
        } else {
            requireView.bindDataRes(mQueTittle, wrapperBean.itemContent, wrapperBean.audioUrl, wrapperBean.audioDuration + "", "", wrapperBean.itemFiles);
        }
        // Hands the header view to HomeWorkHelper together with the work id, wrapped question id,
        // work type, item type and finish flag.
        HomeWorkHelper.judgeShowGuidancePostTv(getContext(), requireView, mWorkId, wrapperBean.wrappedQID, mWorkType, mItemType, mIsWorkFinished);
    }

    private void fetchData() {
        // Only a parent's request names a student, the linked child's student id and school id;
        // for students and teachers both values are null.
        String detailStudentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String detailStudentSchoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;
        mXLRecyclerViewHelper.query(Api.ready.v3_getItemDetail(mWorkId, mClassId, mItemId, detailStudentId, detailStudentSchoolId), new ReqCallBackV2<RE_V3GetQuestionAnswerDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_V3GetQuestionAnswerDetail response) {
                // A reply without a wrapper takes the failure path with a null code and message.
                if (response.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                // The header is bound before the rows, so the question stem is filled even when
                // the row list is empty.
                bindHead(response.wrapper);
                // When the list is not empty, handleData sorts response.wrapper.stuWorkDetailDTOs
                // in place and adds the count header rows to that same list before the helper
                // receives it.
                mXLRecyclerViewHelper.handleRefreshSuccess(handleData(response.wrapper.stuWorkDetailDTOs, true), false);
                // Checked after handleData; an empty or null row list turns off the recycler's
                // indicator.
                if (CommonUtil.isEmpty(response.wrapper.stuWorkDetailDTOs)) {
                    mRecyclerView.isUseIndicator(false);
                }
            }
        });
    }

    /**
     * Orders rows for students and parents, in place: higher finishStatus first, then, within
     * equal status, the viewer's own row first. Example: statuses 0, 1, 1, where the second 1 is
     * the viewer's row, give the viewer's row, the other 1, then the 0.
     */
    private List<StuWorkDetailDTO> handDataForStudentOrParent(List<StuWorkDetailDTO> responseList) {
        Collections.sort(responseList, new Comparator<StuWorkDetailDTO>() {

            @Override
            public int compare(StuWorkDetailDTO lhs, StuWorkDetailDTO rhs) {
                if (ConvertUtil.toInt(lhs.finishStatus) > ConvertUtil.toInt(rhs.finishStatus)) {
                    return -1;
                } else if (ConvertUtil.toInt(lhs.finishStatus) < ConvertUtil.toInt(rhs.finishStatus)) {
                    return 1;
                } else if (isOwnRow(lhs) != isOwnRow(rhs)) {
                    return isOwnRow(lhs) ? -1 : 1;
                }
                return 0;
            }
        });
        return responseList;
    }

    private boolean isOwnRow(StuWorkDetailDTO dto) {
        // A row is the viewer's own when its studentId matches the linked child's student id or
        // the logged-in user id; studentId must not be null here.
        return dto.studentId.equals(LoginManager.getInstance().getChildrenStudentId()) || dto.studentId.equals(LoginManager.getInstance().getUserId());
    }

    /**
     * Orders rows for teachers, in place: higher finishStatus first. Within equal status, a row
     * with scoreLevel 0 goes before a row with a higher scoreLevel. All other pairs compare equal,
     * so the stable Collections.sort keeps their server order. Example: equal status with
     * scoreLevels 2 and 0 puts the 0 row first.
     */
    private List<StuWorkDetailDTO> handDataForTeacher(List<StuWorkDetailDTO> responseList) {
        Collections.sort(responseList, new Comparator<StuWorkDetailDTO>() {

            @Override
            public int compare(StuWorkDetailDTO oneItem, StuWorkDetailDTO anotherItem) {
                if (!TextUtils.isEmpty(anotherItem.tittle)) {//占位， 不作处理
                    return 0;
                } else if (ConvertUtil.toInt(oneItem.finishStatus) < ConvertUtil.toInt(anotherItem.finishStatus)) {
                    return 1;
                } else if (ConvertUtil.toInt(oneItem.finishStatus) > ConvertUtil.toInt(anotherItem.finishStatus)) {
                    return -1;
                } else if (oneItem.scoreLevel < anotherItem.scoreLevel && "0".equals(oneItem.scoreLevel + "")) {
                    return -1;
                } else if (oneItem.scoreLevel > anotherItem.scoreLevel && "0".equals(anotherItem.scoreLevel + "")) {
                    return 1;
                }
                return 0;
            }
        });
        return responseList;
    }

    /**
     * Returns an immutable empty list for empty or null input. Otherwise it sorts responseList by
     * the viewer's role and, when insertHeaderData is true, inserts title-only rows into that same
     * list.
     */
    private List<StuWorkDetailDTO> handleData(List<StuWorkDetailDTO> responseList, boolean insertHeaderData) {
        if (CommonUtil.isEmpty(responseList)) {
            return Collections.emptyList();
        }
        List<StuWorkDetailDTO> rtnList;
        if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
            rtnList = handDataForStudentOrParent(responseList);
        } else {
            rtnList = handDataForTeacher(responseList);
        }
        if (!insertHeaderData) {
            return rtnList;
        }
        int itemCount = rtnList.size();

        int finishNum = 0;
        int unRelayNum = 0;
        // Rows whose finishStatus converts to 0 count as not done; any other value counts as
        // answered.
        for (int i = itemCount - 1; i >= 0; i--) {
            if (ConvertUtil.toInt(rtnList.get(i).finishStatus) == 0) {
                ++unRelayNum;
            } else {
                ++finishNum;
            }
        }

        if (finishNum > 0) {
            StuWorkDetailDTO headerData = new StuWorkDetailDTO();
            headerData.tittle = String.format("已作答 %d人", finishNum);
            // Example: sorted rows A,A,A,N,N (three answered, two not done) become H1,A,A,A,N,N,
            // with size 6.
            rtnList.add(0, headerData);
        }

        if (unRelayNum > 0) {
            StuWorkDetailDTO headerData = new StuWorkDetailDTO();
            headerData.tittle = String.format("未做 %d人", unRelayNum);
            // Continuing the example, index 6 - 2 = 4 places the second header before the two
            // not-done rows, giving H1,A,A,A,H2,N,N. This needs the not-done rows at the tail,
            // which both sorts give when no finishStatus is below 0.
            rtnList.add(rtnList.size() - unRelayNum, headerData);
        }
        return rtnList;
    }


    /**
     * 重新批阅完成，更新对应数据并刷新
     */
    private void refreshCorrectData(StuWorkDetailDTO detailDTO) {
        // Works on the adapter's own list, so the merge and the later clear and addAll change the
        // shown data directly. Only the first row with a non-empty answerId equal to the incoming
        // answerId takes the new scoreLevel and teachComment.
        List<StuWorkDetailDTO> data = mAdapter.getData();
        for (StuWorkDetailDTO dto : data) {
            if (!TextUtils.isEmpty(dto.answerId) && dto.answerId.equals(detailDTO.answerId)) {
                dto.scoreLevel = detailDTO.scoreLevel;
                dto.teachComment = detailDTO.teachComment;
                break;
            }
        }
        // The header rows are dropped, the remaining rows are re-sorted so that the new scoreLevel
        // takes effect, and the header rows are built again before the adapter's list is refilled.
        List<StuWorkDetailDTO> rows = new ArrayList<>();
        for (StuWorkDetailDTO dto : data) {
            // Header rows are the only rows with a non-empty tittle, so this keeps just the answer
            // rows.
            if (TextUtils.isEmpty(dto.tittle)) {
                rows.add(dto);
            }
        }
        rows = handleData(rows, true);
        data.clear();
        data.addAll(rows);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String action, Object param) {
        // Only action "100" is handled, with param expected to be a StuWorkDetailDTO; the method
        // returns false for every action.
        switch (action) {
            case "100":
                refreshCorrectData((StuWorkDetailDTO) param);
                break;
        }
        return false;
    }

    @Override
    public void onRefresh(RefreshLayout refresh) {
        // Each refresh reloads the whole question detail, header included.
        fetchData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        // Only the row's more icon opens the menu. The menu has one option: unhide, with key "0",
        // when hideSign is one; otherwise hide, with key "1".
        if (viewId == R.id.iv_teacherSubQuestion_more) {
            final StuWorkDetailDTO item = (StuWorkDetailDTO) adapter.getItem(position);
            String optionText = CommonUtil.isOne(item.hideSign) ? "取消隐藏" : "隐藏该答案";
            List<KeyValuePair> optionsList = new ArrayList<>(1);
            final String optionKey = CommonUtil.isOne(item.hideSign) ? "0" : "1";
            optionsList.add(new KeyValuePair(optionKey, optionText));
            new XLMenuPopup.Builder(getContext(), view)
                    .setOptionList(optionsList)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            displayLoadingDlg();
                            // The chosen key is sent as the new hide state for this answer.
                            Api.ready.hideAnswer(mWorkId, item.answerId, key)
                                    .requestV2(TeacherSubSituationFragment.this, new ReqCallBackV2<RE_Result>() {
                                        @Override
                                        public void onReqFailed(String errorCode, String errorMessage) {
                                            dismissLoadingDlg();
                                            ToastUtil.toastOnError(errorCode, errorMessage);
                                        }

                                        @Override
                                        public void onReqSuccess(RE_Result result) {
                                            dismissLoadingDlg();
                                            // hideSign changes locally only after the server
                                            // accepts the request; the loading dialog is dismissed
                                            // on both outcomes.
                                            item.hideSign = ConvertUtil.toInt(key);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                    }).build()
                    .show();
        }
    }

    @Subscribe
    public void onImageEditBackRefreshEvent(IMGEditBackRefreshEvent event) {
        // Reloads from the server only when the event's flag asks for it.
        if (event.mIsRefresh) {
            fetchData();
        }
    }
}
