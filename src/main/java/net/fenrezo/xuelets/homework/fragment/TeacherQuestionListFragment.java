/*
 * Lists the questions of one homework for a teacher, with summary and comment data at the top of
 * the list. initParams reads the work id and type and picks up the host activity as the
 * interaction listener. initViews builds the adapter, sticky headers and, if the user limit allows
 * it, a scroll helper that swaps the title image. loadData fetches the question summary for the
 * current class, feeds the summary and base data to the adapter and the activity, and fills the
 * list. doAction lets the host change the class, refresh the comment data or reset the title
 * image.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderDecoration;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionTeacherListAdapter;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.Re_V3GetWorkQueSummary;
import net.fenrezo.xuelets.homework.model.WorkBaseDTO;
import net.fenrezo.xuelets.homework.model.WorkScoreSummaryDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.tools.ImageSwitchRecyclerScrollHelper;

public class TeacherQuestionListFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener {
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    private static final String PARAM_WORK_TYPE = "PARAM_WORK_TYPE";
    public static final String ACTION_REFRESH_COMMENT_DATA = "ACTION_REFRESH_COMMENT_DATA";


    private WorkScoreSummaryDTO mWorkScoreSummaryDTO;
    private WorkBaseDTO mWorkBaseDTO;
    private QuestionTeacherListAdapter mQuestionListAdapter;
    private XLRecyclerView mXlRecyclerView;
    private ImageSwitchRecyclerScrollHelper mScrollHelper;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Set only when the host activity implements the interface; it is passed to the adapter and
     * receives the comment data after each load.
     */
    private IInteractiveListener mInteractiveListener;

    private String mWorkId = "";
    private String mWorkType = "";
    /**
     * Changed only by the class refresh commands in doAction, and sent with every summary request.
     */
    private String mClassId = "";


    public static TeacherQuestionListFragment newInstance(String workId, String workType) {
        Bundle args = new Bundle();
        args.putString(PARAM_WORK_ID, workId);
        args.putString(PARAM_WORK_TYPE, workType);
        TeacherQuestionListFragment fragment = new TeacherQuestionListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void bindDatas() {
        // Loads straight away instead of going through the list's refresh.
        loadData();
    }

    @Override
    public boolean doAction(String actionCMD, Object object) {
        // The title command only resets the swapped image. It does nothing when the scroll helper
        // was never created because of the user limit.
        if (TextUtils.equals(actionCMD, "CMD_REFRESH_TITLE")) {
            if (mScrollHelper != null) {
                mScrollHelper.resetImage();
            }
        } else if (TextUtils.equals(actionCMD, "ACTION_REFRESH_BY_CLASS")) {
            // The object must be a String class id. This command reloads directly, while the list
            // refresh command below sets the same field but reloads through the list's refresh.
            mClassId = (String) object;
            bindDatas();
        } else if (TextUtils.equals(actionCMD, "PARAM_REFRESH_COMMENT")) {
            // The object must be a WorkBaseDTO. It replaces the adapter's comment data and redraws
            // every row without a new request.
            setTopViewCommentData((WorkBaseDTO) object);
            mQuestionListAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(actionCMD, "ACTION_REFRESH_LIST")) {
            mClassId = (String) object;
            mXlRecyclerView.refresh();
        }
        // Every command, handled or not, returns false.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_teacher_question_list;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            mWorkId = bundle.getString(PARAM_WORK_ID);
            mWorkType = bundle.getString(PARAM_WORK_TYPE);
        }
        // The listener is looked up here so that initViews can hand it to the adapter; initViews
        // therefore depends on this running first.
        if (getActivity() instanceof IInteractiveListener) {
            mInteractiveListener = (IInteractiveListener) getActivity();
        }
    }

    @Override
    protected void initViews() {
        mQuestionListAdapter = new QuestionTeacherListAdapter();
        mQuestionListAdapter.setInteractiveListener(mInteractiveListener);
        mQuestionListAdapter.initData(mWorkId, mWorkType);
        mXlRecyclerView = bindView(R.id.rc_question_list);

        mXlRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXlRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        mXlRecyclerView.setErrorReloadListener(this);
        mXlRecyclerView.setAdapter(mQuestionListAdapter);
        mXlRecyclerView.setPrimaryColors(0xffffffff);
        mXlRecyclerView.setEnableOverScrollDragAct(false);
        // The sticky headers are driven by the same adapter that fills the list.
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(mQuestionListAdapter);
        mXlRecyclerView.addItemDecoration(decoration);

        mXlRecyclerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.repeat_blue_home_work_bg));
        mXlRecyclerView.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.white_dark));
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXlRecyclerView, mQuestionListAdapter, this);

        // The scroll helper, and with it the title image switching, exists only when the user is
        // not limited for this code; every later use checks it for null.
        if (!UserLimitManager.getInstance().isUserLimit("201020")) {
            // Hooks the title bar image of the host activity and gives it the two drawables that
            // it switches between as the list scrolls, using a 20dp distance.
            mScrollHelper = new ImageSwitchRecyclerScrollHelper(mXlRecyclerView.getRecyclerView(), DisplayUtil.dip2px(20));
            mScrollHelper.prepare(
                    (ImageView) getActivity().findViewById(R.id.title_right_image),
                    getResources().getDrawable(R.mipmap.dot_white_vertical_3),
                    getResources().getDrawable(R.mipmap.commend_icon_white));
        }
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }


    private void loadData() {
        mRecyclerViewHelper.query(Api.ready.v3_getWorkQueSummary(mWorkId, mClassId), new ReqCallBackV2<Re_V3GetWorkQueSummary>() {
            @Override
            public void onReqSuccess(Re_V3GetWorkQueSummary result) {
                // A missing wrapper is reported as a failure so that the list shows its error
                // view.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                // The activity is told the comment data and the number of submitting students only
                // when an overview is present.
                if (result.wrapper.workOverviewDTO != null) {
                    mInteractiveListener.doActionCMD(ACTION_REFRESH_COMMENT_DATA, result.wrapper.workBaseDTO, result.wrapper.workOverviewDTO.submitStuNum);
                }

                setTopViewSummaryData(result.wrapper.workOverviewDTO);
                setTopViewCommentData(result.wrapper.workBaseDTO);
                // The summary is stored first and then handed to the adapter, so the adapter sees
                // the current overview or null.
                mQuestionListAdapter.setWorkOverviewDTO(mWorkScoreSummaryDTO);
                if (result.wrapper.workOverviewDTO != null) {
                    // Image switching on scroll starts only once at least one student has
                    // submitted.
                    if (mScrollHelper != null && result.wrapper.workOverviewDTO.submitStuNum > 0) {
                        mScrollHelper.startListen();
                    }
                    // A blank question is put at position 0 only when an overview exists, so the
                    // question rows start one place later in that case.
                    result.wrapper.itemOverviewDTOs.add(0, new M_Question());
                }
                mRecyclerViewHelper.handleDataSuccess(result.wrapper.itemOverviewDTOs);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }


    /**
     * Public so that the host can also push comment data. Besides storing it, this updates the
     * adapter without redrawing, which the caller must trigger.
     */
    public void setTopViewCommentData(WorkBaseDTO workBaseDTO) {
        this.mWorkBaseDTO = workBaseDTO;
        mQuestionListAdapter.setWorkBaseDTO(workBaseDTO);
    }

    /**
     * Only stores the summary; the adapter receives it in loadData.
     */
    public void setTopViewSummaryData(WorkScoreSummaryDTO workScoreSummaryDTO) {
        this.mWorkScoreSummaryDTO = workScoreSummaryDTO;
    }

    @Override
    public void onDestroy() {
        // Stops the scroll listening and releases the adapter; both checks allow for a fragment
        // destroyed before initViews ran or without a scroll helper.
        super.onDestroy();
        if (mScrollHelper != null) {
            mScrollHelper.stopListen();
        }
        if (mQuestionListAdapter != null) {
            mQuestionListAdapter.release();
        }
    }
}
