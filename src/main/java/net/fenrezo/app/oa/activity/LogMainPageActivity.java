/*
 * Shows the work-log home screen: two entries that open the sent and received log lists, an unread
 * badge on the received entry, and a grid of log types to write. initViews builds the list and its
 * adapter, and bindDatas fills it, so the adapter must exist before makeData runs. Each grid entry
 * carries its own onItemClick, which the adapter listener calls. On every resume the unread count
 * is fetched and posted as an OaLogRedNodeEvent, and the subscriber here sets the badge from that
 * event on the main thread.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.redpoint.OaApproveRedNodeHelper;
import net.fenrezo.android.common.redpoint.OaLogRedNodeEvent;
import net.fenrezo.android.common.router.XLBaseEventSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.AutoResizeTextView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ApproveManageAdapter;
import net.fenrezo.app.oa.model.ApproveManageItemDTO;
import net.fenrezo.app.oa.model.RE_OaLogUnReadNum;
import net.fenrezo.app.oa.util.Api;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("oa/dailyWorkMainPage")
public class LogMainPageActivity extends XLBaseEventSwipeBackActivity {

    private ApproveManageAdapter mAdapter;
    private XLRecyclerView mRecyclerView;

    private View mViewISend;
    private View mViewIReceived;
    private AutoResizeTextView mTvIReceivedUnRead;

    /**
     * Clears before adding so repeated calls do not duplicate entries, and needs mAdapter from
     * initViews. The list is one header followed by four items whose clicks open LogEditActivity
     * in create mode with codes 1 daily, 2 weekly, 3 monthly and 4 business trip.
     */
    private void makeData() {
        mAdapter.clear();
        mAdapter.add(new ApproveManageItemDTO.Header("写日志"));

        mAdapter.add(new ApproveManageItemDTO.Item("日报", R.mipmap.oa_loglayout_dailypaper) {
            @Override
            public void onItemClick() {
                LogEditActivity.startForCreate(LogMainPageActivity.this, 1);
            }
        });

        mAdapter.add(new ApproveManageItemDTO.Item("周报", R.mipmap.oa_loglayout_weeklypaper) {
            @Override
            public void onItemClick() {
                LogEditActivity.startForCreate(LogMainPageActivity.this, 2);
            }
        });

        mAdapter.add(new ApproveManageItemDTO.Item("月报", R.mipmap.oa_loglayout_monthlypaper) {
            @Override
            public void onItemClick() {
                LogEditActivity.startForCreate(LogMainPageActivity.this, 3);
            }
        });

        mAdapter.add(new ApproveManageItemDTO.Item("出差日志", R.mipmap.oa_loglayout_businesstrip) {
            @Override
            public void onItemClick() {
                LogEditActivity.startForCreate(LogMainPageActivity.this, 4);
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LogMainPageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        makeData();
    }

    @Override
    protected void initViews() {
        // 我发出的，我收到的
        mViewISend = bindViewWithClick(R.id.ll_oaLog_iSend);
        mViewIReceived = bindViewWithClick(R.id.ll_oaLog_iReceived);
        mTvIReceivedUnRead = bindView(R.id.tv_logLayoutIReceived_unRead);
        UIUtils.trySetRippleBg(mViewISend, mViewIReceived);

        mRecyclerView = bindView(R.id.xlRv_oaApprove_list);

        // The grid is a fixed menu, so pull-to-refresh, overscroll drag, load-more and the loading
        // indicator are all turned off.
        mRecyclerView.setEnableRefresh(false);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.switchLoadMore(false);
        mRecyclerView.isUseIndicator(false);
        mRecyclerView.getRecyclerView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        mAdapter = new ApproveManageAdapter();
        // Clicks go to the entry's own onItemClick, so each entry's behaviour is defined where
        // makeData adds it; a null item at the position is ignored.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ApproveManageItemDTO item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                item.onItemClick();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Returns 4 spans for entries whose mType is 0 and 1 span for every other entry, so
        // header-type entries take more width than the report items.
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                ApproveManageItemDTO item = mAdapter.getData().get(position);
                if (item != null && item.mType == 0) {
                    return 4;
                }
                return 1;
            }
        });
    }

    /**
     * The back arrow closes the screen; the two entry rows, registered through bindViewWithClick,
     * open the sent and received log lists.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.ll_oaLog_iSend) {
            MySubmissionLogListActivity.start(this);
        } else if (id == R.id.ll_oaLog_iReceived) {
            MyReceiveLogListActivity.start(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_log_main_page);
    }

    /**
     * Runs on the main thread because it writes to the badge view; the count comes from the event
     * posted in onResume or by any other poster of OaLogRedNodeEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOaLogRedNodeEvent(OaLogRedNodeEvent event) {
        OaApproveRedNodeHelper.setToCountText(mTvIReceivedUnRead, event.unReadReceived);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the unread count each time the screen comes back to the front, for example after
        // logs are read in the received list, and publishes it through the event bus rather than
        // setting the badge directly. On failure nothing is posted and the badge keeps its last
        // value.
        Api.ready.unReadNum()
                .requestV2(this, new ReqCallBackV2<RE_OaLogUnReadNum>() {
                    @Override
                    public void onReqSuccess(RE_OaLogUnReadNum result) {
                        EventBusManager.post(new OaLogRedNodeEvent(result.wrapper));
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                    }
                });
    }
}
