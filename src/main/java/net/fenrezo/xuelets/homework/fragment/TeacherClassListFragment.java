/*
 * Lists student submission summaries for one homework in the selected class, with filter menus, a
 * commend entry and pull-to-refresh. loadData sends the summary request through
 * XLRecyclerViewHelper, which fills the adapter or reports failure, and a submission count of zero
 * shows the empty indicator instead. The class id arrives later through doAction, which either
 * reloads directly or triggers the list's refresh. Tapping a student opens
 * TeacherCorrectStudentActivity. The title-image scroll helper listens only between onResume and
 * onPause.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.TeacherCorrectStudentActivity;
import net.fenrezo.xuelets.homework.adapter.SubmitStudentAdapter;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.Re_V3GetWorkStudentSummary;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HomeworkGapView;
import net.fenrezo.xuelets.homework.view.tools.ImageSwitchRecyclerScrollHelper;

/**
 * The error-reload callback of the loading indicator is handled here by onErrorReLoadData, which
 * reloads the list.
 */
public class TeacherClassListFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener {
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String PARAM_WORK_TYPE = "PARAM_WORK_TYPE";

    private XLRecyclerViewHelper mRecyclerViewHelper;
    private View mViewShadow;
    private XLRecyclerView mXRecyclerView;

    /**
     * These start empty so the request never gets null. mClassId stays empty until a refresh
     * action supplies a class.
     */
    private String mWorkId = "";
    private String mClassId = "";
    private String mWorkType = "";

    private SubmitStudentAdapter mSubmitStudentAdapter;
    private TextView mLikeTextView;
    private ImageSwitchRecyclerScrollHelper mScrollHelper;

    /**
     * Set only when the host activity implements IInteractiveListener. The commend click calls it
     * without a null check.
     */
    private IInteractiveListener mInteractiveListener;

    /**
     * The helper manages the loading state. When subNum is 0 the animation is stopped and the
     * empty indicator shown, so an empty list is never handed to handleDataSuccess.
     */
    private void loadData() {
        mRecyclerViewHelper.query(Api.ready.v3_getWorkStudentSummary(mWorkId, mClassId),
                new ReqCallBackV2<Re_V3GetWorkStudentSummary>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(Re_V3GetWorkStudentSummary result) {
                        if (result.workStuListOverview.subNum == 0) {
                            mRecyclerViewHelper.completeAnim();
                            mXRecyclerView.indicatorEmpty();
                        } else {
                            mRecyclerViewHelper.handleDataSuccess(result.workStuListOverview.stuSummaryList);
                        }
                    }
                });
    }

    /**
     * The work type travels as a String. initViews converts it to an int for the adapter and for
     * the tab-row check.
     */
    public static TeacherClassListFragment newInstance(String workId, String workType) {
        TeacherClassListFragment fragment = new TeacherClassListFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(PARAM_WORK_ID, workId);
        bundle.putString(PARAM_WORK_TYPE, workType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Offers three objective-result options. The chosen key becomes the adapter's filter, the
     * whole list is redrawn, and the tapped TextView shows the key.
     */
    private void showObjSelect(final View view) {
        List<KeyValuePair> objKeys = new ArrayList<>(3);
        objKeys.add(new KeyValuePair("正确"));
        objKeys.add(new KeyValuePair("错误"));
        objKeys.add(new KeyValuePair("未做"));
        new XLMenuPopup.Builder(getContext(), view)
                .setOptionList(objKeys)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String label) {
                        mSubmitStudentAdapter.setObjSelectType(key);
                        mSubmitStudentAdapter.notifyDataSetChanged();
                        if (view instanceof TextView) {
                            ((TextView) view).setText(key);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Same flow as showObjSelect, but with four grade letters plus the not-done and not-corrected
     * options, stored through setSubSelectType.
     */
    private void showSubSelect(final View view) {
        List<KeyValuePair> subKeys = new ArrayList<>(5);
        subKeys.add(new KeyValuePair("A"));
        subKeys.add(new KeyValuePair("B"));
        subKeys.add(new KeyValuePair("C"));
        subKeys.add(new KeyValuePair("D"));
        subKeys.add(new KeyValuePair("未做"));
        subKeys.add(new KeyValuePair("未改"));

        new XLMenuPopup.Builder(getContext(), view)
                .setOptionList(subKeys)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String label) {
                        mSubmitStudentAdapter.setSubSelectType(key);
                        mSubmitStudentAdapter.notifyDataSetChanged();
                        if (view instanceof TextView) {
                            ((TextView) view).setText(key);
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    /**
     * Handles four actions, and every path returns false. ACTION_REFRESH_BY_CLASS reloads right
     * away through bindDatas, while ACTION_REFRESH_LIST goes through the list's own refresh.
     */
    @Override
    public boolean doAction(String action, Object data) {
        if (TextUtils.equals(action, "CMD_REFRESH_TITLE")) {
            if (mScrollHelper != null) {
                mScrollHelper.resetImage();
            }
            return false;
        }

        if (TextUtils.equals(action, "ACTION_REFRESH_BY_CLASS")) {
            mClassId = (String) data;
            this.bindDatas();
            return false;
        }

        // mLikeTextView is null for limited users, so the student-count action is ignored for
        // them.
        if (mLikeTextView != null) {
            if (TextUtils.equals(action, "ACTION_SUBMIT_STUDENT_CHANGED")) {
                // For this action, data must be an Integer. A count above zero shows the commend
                // text, and zero or less hides it.
                int count = (Integer) data;
                mLikeTextView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }

        if (TextUtils.equals(action, "ACTION_REFRESH_LIST")) {
            mClassId = (String) data;
            mXRecyclerView.refresh();
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_teacher_class_list;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        if (params != null) {
            mWorkId = params.getString(PARAM_WORK_ID);
            mWorkType = params.getString(PARAM_WORK_TYPE);
        }
        if (getActivity() instanceof IInteractiveListener) {
            mInteractiveListener = (IInteractiveListener) getActivity();
        }
    }

    @Override
    protected void initViews() {

        mSubmitStudentAdapter = new SubmitStudentAdapter();
        mSubmitStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The launch passes the current class id and the tapped student's item, with 110
                // as the request code.
                TeacherCorrectStudentActivity.show(getActivity(), mWorkId, mWorkType, mClassId, mSubmitStudentAdapter.getItem(position), 110);
            }
        });

        mXRecyclerView = (XLRecyclerView) bindView(R.id.rc_class_list);
        mXRecyclerView.setErrorReloadListener(this);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        mXRecyclerView.setAdapter(mSubmitStudentAdapter);

        // The header is inflated without a parent and added to the adapter. The filter tabs,
        // shadow and commend view all live inside it, so they are looked up on the header.
        View header = LayoutInflater.from(getMyContext()).inflate(R.layout.teacher_student_grade_header, null);
        mSubmitStudentAdapter.addHeaderView(header);
        mSubmitStudentAdapter.addFooterView(new HomeworkGapView(getContext()));
        // The adapter gets the int work type before the helper starts any data flow through it.
        mSubmitStudentAdapter.workType = ConvertUtil.toInt(mWorkType);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXRecyclerView, mSubmitStudentAdapter, this);

        mViewShadow = header.findViewById(R.id.appBar_shadow);


        // The commend button is wired and shown only when the user is not limited for "201020".
        // Otherwise mLikeTextView stays null, which doAction checks for.
        if (!UserLimitManager.getInstance().isUserLimit("201020")) {
            mLikeTextView = (TextView) header.findViewById(R.id.tv_commend);
            mLikeTextView.setOnClickListener(this);
            mLikeTextView.setVisibility(View.VISIBLE);
        }


        // The tab row is shown only when the work type parses to 14.
        header.findViewById(R.id.ll_jiaofu_tab).setVisibility(14 == ConvertUtil.toInt(mWorkType) ? View.VISIBLE : View.GONE);
        header.findViewById(R.id.tv_objective).setOnClickListener(this);
        header.findViewById(R.id.tv_subjective).setOnClickListener(this);

        // Watches the inner RecyclerView's scrolling with a 10 dp value converted to pixels, and
        // switches the activity's title image between the two drawables.
        mScrollHelper = new ImageSwitchRecyclerScrollHelper(mXRecyclerView.getRecyclerView(), DisplayUtil.dip2px(10));
        mScrollHelper.prepare((ImageView) getActivity().findViewById(R.id.title_right_image), getResources().getDrawable(R.mipmap.dot_white_vertical_3), getResources().getDrawable(R.mipmap.commend_icon_white));
    }

    /**
     * Routes the header clicks: the two filter tabs open their menus, and commend asks the host
     * activity to run "ACTION_OPEN_HTML".
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_objective) {
            showObjSelect(v);
        } else if (id == R.id.tv_subjective) {
            showSubSelect(v);
        } else if (id == R.id.tv_commend) {
            mInteractiveListener.doActionCMD("ACTION_OPEN_HTML");
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    /**
     * Stops the scroll listening when the fragment pauses, pairing with the start in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        mScrollHelper.stopListen();
    }

    @Override
    public void onResume() {
        super.onResume();
        mScrollHelper.startListen();
    }
}
