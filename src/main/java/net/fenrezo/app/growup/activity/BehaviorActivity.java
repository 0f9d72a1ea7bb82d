/*
 * Screen where a student's behaviors, split into a sports group and an interests group, are
 * listed, added, deleted and picked. bindDatas loads both groups through the recycler helper into
 * mArrayListAll. The adapter's add, delete and item callbacks then change that shared list and
 * refresh the adapter. Picking an item, or tapping the delete icon on the selected header, returns
 * a result to the caller and closes the screen. The title's right text switches between edit mode,
 * where the adapter is put into delete mode and item clicks are ignored, and normal mode.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.adapter.BehaviorAdapter;
import net.fenrezo.app.growup.model.BehaviorModel;
import net.fenrezo.app.growup.model.RE_Action;
import net.fenrezo.app.growup.util.GrownUpApi;

public class BehaviorActivity extends XLBaseActivity implements
        ILoadingIndicatorImp.IListener,BehaviorAdapter.IBehaviorClickInterface  {

    /**
     * Value of the select argument that files a new behavior into the sports group. Any other
     * value, such as PARAM_TYPE_INTEREST, goes into the interests group.
     */
    private static final String PARAM_TYPE_ACTION = "1";
    private static final String PARAM_TYPE_INTEREST = "2";

    /**
     * Intent extra that carries the currently selected behavior into the screen. It is absent when
     * the screen is opened through start(Context).
     */
    private static final String PARAM_BUNDLE_BEHAVIOR = "PARAM_BUNDLE_BEHAVIOR";
    /**
     * Result extra key that holds the picked InterestsBean. The key string differs from the
     * constant's name, so callers must read it through this constant.
     */
    public static final String PARAM_BEHAVIOR_SELECT = "PARAM_MOOD_SELECT";

    private TextView mTextView;
    private TextView mTvTitleRight;
    private RelativeLayout mRelativeLayout;

    /**
     * Selection passed in by the caller, or null when there is none; it is only used to fill the
     * header at startup.
     */
    private BehaviorModel.InterestsBean mBehaviorBean;

    private ImageView mIvTitleLeftImage;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private BehaviorAdapter mAdapter;

    /**
     * True while in edit mode; changeState keeps it in step with the title text.
     */
    private boolean mCouldDel;

    //行为的集合
    private ArrayList<ArrayList<BehaviorModel.InterestsBean>> mArrayListAll;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BehaviorActivity.class));
    }

    /**
     * Opens the screen for a result. The result is RESULT_OK with either the picked bean under
     * PARAM_BEHAVIOR_SELECT, or an intent with no extra when the selection is cleared.
     */
    public static void start(Activity act, int requestCode, BehaviorModel.InterestsBean bean) {
        Intent mIntent = new Intent(act, BehaviorActivity.class);
        mIntent.putExtra(PARAM_BUNDLE_BEHAVIOR, bean);
        act.startActivityForResult(mIntent, requestCode);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        getBehavior();
    }

    @Override
    protected void initParams() {
        mArrayListAll = new ArrayList<>();
        mBehaviorBean = (BehaviorModel.InterestsBean) getIntent().getSerializableExtra(PARAM_BUNDLE_BEHAVIOR);
    }

    @Override
    protected void initViews() {
        mIvTitleLeftImage = bindView(R.id.title_left_image);
        mRecyclerView = bindView(R.id.rv_behavior_action);
        mRelativeLayout = bindView(R.id.rl_behavior_title);
        mTvTitleRight = bindView(R.id.title_right_text);
        mTextView = bindView(R.id.tv_behavior_name);

        bindViewWithClick(R.id.iv_behavior_del);

        mAdapter = new BehaviorAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setIBehaviorClickInterface(this);
        // The activity is passed in as the ILoadingIndicatorImp listener, whose onErrorReLoadData
        // below reloads the list.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // The header row shows only when the passed-in selection has a non-empty name.
        if (mBehaviorBean != null) {
            setBehaviorRelative(mBehaviorBean.getActionName());
        }
    }

    private void setBehaviorRelative(String text) {
        mRelativeLayout.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        mTextView.setText(text);
    }

    /**
     * The mode is read back from the button text itself. The text 编辑 switches into edit mode and
     * hides the back icon; any other text switches back to normal mode.
     */
    private void changeState() {
        if ("编辑".equals(mTvTitleRight.getText().toString())) {
            mCouldDel = true;
            mAdapter.setDel(true);
            mTvTitleRight.setText("保存");
            mIvTitleLeftImage.setVisibility(View.GONE);
        } else {
            mCouldDel = false;
            mAdapter.setDel(false);
            mTvTitleRight.setText("编辑");
            mIvTitleLeftImage.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Deletes on the server first and touches the local list only on success. get(0) and get(1)
     * need both groups present, so a load must have succeeded. Removal matches by equals, trying
     * sports first and otherwise interests.
     */
    private void delBehavior(BehaviorModel.InterestsBean interestsBean) {
        GrownUpApi.ready.delAction(interestsBean.getUserId(), interestsBean.getId())
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        ToastUtil.xToast(errorMessage, "服务器错误");
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        if (mArrayListAll.get(0).contains(interestsBean)) {
                            mArrayListAll.get(0).remove(interestsBean);
                        } else {
                            mArrayListAll.get(1).remove(interestsBean);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Loads both groups for the logged-in user's child student id. The helper receives the list or
     * the failure, and onErrorReLoadData calls this method again.
     */
    private void getBehavior() {

        mHelper.query(GrownUpApi.ready.getBehavior(LoginManager.getInstance().getChildrenStudentId()),
                new ReqCallBackV2<BehaviorModel>() {
                    @Override
                    public void onReqSuccess(BehaviorModel result) {
                        // Clearing first keeps a reload from duplicating groups. Both groups are
                        // always kept, so sports stay at index 0 and interests at index 1.
                        mArrayListAll.clear();

                        // A null or empty group is replaced by a new empty list, so the add
                        // callback below always has a list at index 0 and index 1 to append to.
                        mArrayListAll.add(!CommonUtil.isEmpty(result.getSports())
                                ? result.getSports() : new ArrayList<BehaviorModel.InterestsBean>());
                        mArrayListAll.add(!CommonUtil.isEmpty(result.getInterests())
                                ? result.getInterests() : new ArrayList<BehaviorModel.InterestsBean>());
                        mHelper.handleDataSuccess(mArrayListAll);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Leaving without setResult gives the caller RESULT_CANCELED.
            finish();
        } else if (id == R.id.iv_behavior_del) {
            // Clears the header and returns RESULT_OK without a PARAM_BEHAVIOR_SELECT extra, so
            // the caller receives OK with no picked bean.
            setBehaviorRelative("");
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (id == R.id.title_right_text) {
            changeState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    /**
     * A retry from the helper's error state reruns the full load, which clears and rebuilds both
     * groups.
     */
    @Override
    public void onErrorReLoadData() {
        getBehavior();
    }

    /**
     * Adds on the server, then appends the returned bean to the end of the group that select
     * chooses. A success without a returned action is ignored, with no toast.
     */
    @Override
    public void onBehaviorAddClick(String name, String select) {
        GrownUpApi.ready.addBehavior(LoginManager.getInstance().getChildrenStudentId(), name, select)
                .request(new ReqCallBack<RE_Action>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        ToastUtil.xToast(errorMessage, "服务器错误");
                    }

                    @Override
                    public void onReqSuccess(RE_Action action) {
                        if (action.action == null)
                            return;
                        ToastUtil.xToastGreen("添加成功");
                        if (PARAM_TYPE_ACTION.equals(select)) {
                            //运动类
                            mArrayListAll.get(0).add(action.action);
                        } else {
                            mArrayListAll.get(1).add(action.action);
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onBehaviorDelClick(final BehaviorModel.InterestsBean itemBean) {
        String delTip = String.format("确认删除%s行为", itemBean.getActionName());

        // The confirm text is built from the action name. Deletion starts only when the user taps
        // the positive button; cancelling does nothing.
        new XLAlertPopup.Builder(this, rootView)
                .setTitle("删除行为")
                .setContent(delTip)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            delBehavior(itemBean);
                        }
                    }
                }).build().show();
    }

    @Override
    public void onBehaviorItemClick(BehaviorModel.InterestsBean itemBean) {
        //删除状态下不处理点击事件
        if (mCouldDel) {
            return;
        }
        // The header is updated, but the screen closes right after. The picked bean goes back to
        // the caller under PARAM_BEHAVIOR_SELECT.
        setBehaviorRelative(itemBean.getActionName());
        final Intent returnData = new Intent();
        returnData.putExtra(PARAM_BEHAVIOR_SELECT, itemBean);
        setResult(RESULT_OK, returnData);
        finish();
    }

}
