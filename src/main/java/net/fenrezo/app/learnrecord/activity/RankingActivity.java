/*
 * Shows the weekly challenge ranking: bindDatas requests the group rank and, by the returned
 * isLock state, either fills the header and list or shows a lock or settlement panel instead. The
 * list is not shown as received; flatResult regroups users by their upgrade value into sections,
 * each framed by a synthetic header and footer row whose customItemType tells RankAdapter how to
 * draw it. mResultInfoDTO holds the last successful response so the header's click actions can use
 * it. Pull-to-refresh and the list's error reload both rerun the same request.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_RaceRankInfo;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.RankAdapter;
import net.fenrezo.app.learnrecord.model.RE_GroupRank;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.RaceRankResultHelper;

/**
 * 挑战排行页
 */
public class RankingActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener,
        OnRefreshListener {

    private TextView mTvRemainDay;
    private TextView mTvLevel;
    private ImageView mIvLevel;

    private LinearLayout mLlException;
    private XLRecyclerView mRecyclerView;
    private LinearLayout mLlHead;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private RankAdapter mAdapter;

    /**
     * Set on every successful response, whatever isLock is. onClick reads it, and the level and
     * remaining-day taps do nothing while it is still null.
     */
    private RE_GroupRank.Wrapper mResultInfoDTO;
    private ImageView mIvExceptionIcon;
    private TextView mTvExceptionTitle;
    private TextView mTvExceptionDescribe;

    public static void start(Context context) {
        Intent intent = new Intent(context, RankingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        // The request is bound to this activity through the first requestV2 argument. The outcome
        // arrives in one of the two callbacks below.
        LearnRecordApi.ready
                .groupRank()
                .requestV2(this, new ReqCallBackV2<RE_GroupRank>() {
                    @Override
                    public void onReqSuccess(RE_GroupRank result) {
                        mResultInfoDTO = result.wrapper;
                        RE_GroupRank.Wrapper wrapper = result.wrapper;
                        int state = wrapper.isLock;
                        // Only isLock 1 shows the ranking. Every other value goes to
                        // renderException, which picks its message.
                        if (state != 1) {
                            renderException(state);
                        } else {
                            // 渲染内容
                            renderContent(wrapper);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorTitle, String errorMsg) {
                        // A network failure only writes the error title into the exception title
                        // view and shows a toast with both strings.
                        mTvExceptionTitle.setText(errorTitle);
                        ToastUtil.toastOnError(errorTitle, errorMsg);
                    }
                });
    }

    private void renderContent(RE_GroupRank.Wrapper wrapper) {
        mLlException.setVisibility(View.GONE);
        // Icon and label both come from RaceRankResultHelper for the same experienceLevel, so they
        // always match.
        mIvLevel.setImageResource(RaceRankResultHelper.getRankIconRes(wrapper.experienceLevel));
        mTvLevel.setText(RaceRankResultHelper.getRankText(wrapper.experienceLevel));
        // The remaining days are inserted as HTML, so a leftDay of 3 shows "还剩" followed by a
        // large bold 3 and then "天".
        HtmlUtil.fromHtml(mTvRemainDay, String.format("还剩 <big><b>%s</b></big> 天", wrapper.leftDay));
        List<M_RaceRankInfo.RankUserDTO> datas = wrapper.experienceRank;
        // The helper receives the flattened list with header and footer rows, not the raw user
        // list.
        mRecyclerViewHelper.handleDataSuccess(flatResult(datas));
    }

    /**
     * Example: users with upgrade 1, 3, 3 become seven rows: header(rank 2), user, footer,
     * header(rank 0), user, user, footer. Server order is kept within each group.
     */
    private List<M_RaceRankInfo.RankUserDTO> flatResult(List<M_RaceRankInfo.RankUserDTO> datas) {
        // 按升降级类型分组
        List<M_RaceRankInfo.RankUserDTO> raceTypeList1 = new ArrayList<>();
        List<M_RaceRankInfo.RankUserDTO> raceTypeList2 = new ArrayList<>();
        List<M_RaceRankInfo.RankUserDTO> raceTypeList3 = new ArrayList<>();
        // A user whose upgrade is not 1, 2 or 3 goes into no group and is dropped from the list.
        for (M_RaceRankInfo.RankUserDTO item : datas) {
            int upgradeType = item.upgrade;
            if (upgradeType == 1) {
                raceTypeList1.add(item);
            } else if (upgradeType == 2) {
                raceTypeList2.add(item);
            } else if (upgradeType == 3) {
                raceTypeList3.add(item);
            }
        }

        List<M_RaceRankInfo.RankUserDTO> temp = new ArrayList<>();
        // Sections always appear in the order 1, 2, 3. Their headers carry rank values 2, 1 and 0,
        // which the adapter reads from the header row.
        addArenaList(temp, raceTypeList1, 2);
        addArenaList(temp, raceTypeList2, 1);
        addArenaList(temp, raceTypeList3, 0);

        return temp;
    }

    /**
     * Appends one framed section to target. It changes customItemType on the caller's user objects
     * to 1, so the same objects must not be reused elsewhere with another type.
     */
    private void addArenaList(List<M_RaceRankInfo.RankUserDTO> target, List<M_RaceRankInfo.RankUserDTO> temp, int rank) {
        // An empty group adds nothing, so no header and footer appear with no users between them.
        if (CommonUtil.isEmpty(temp)) {
            return;
        }
        // 2: 头部, 1: 内容, 3: 底部
        M_RaceRankInfo.RankUserDTO headDTO = new M_RaceRankInfo.RankUserDTO();
        headDTO.customItemType = 2;
        headDTO.rank = rank;
        target.add(headDTO);

        for (M_RaceRankInfo.RankUserDTO item : temp) {
            item.customItemType = 1;
            target.add(item);
        }

        M_RaceRankInfo.RankUserDTO footDTO = new M_RaceRankInfo.RankUserDTO();
        footDTO.customItemType = 3;
        target.add(footDTO);
    }

    /**
     * Hides the ranking header and list and shows the exception panel with an icon, title and
     * description chosen by state.
     */
    private void renderException(int state) {
        mLlHead.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mLlException.setVisibility(View.VISIBLE);

        String title;
        String describe;
        int iconRes;
        if (state == 0) {
            iconRes = R.mipmap.lr_rank_lock;
            title = "解锁排行榜";
            describe = "快去完成一次练习，来挑战本周排行榜吧";
        } else if (state == 2) {
            iconRes = R.mipmap.lr_rank_resulting;
            title = "排行榜结算中";
            describe = "本周排行榜已经开始结算咯，等结算完成后再来吧";
        } else {
            iconRes = R.mipmap.lr_rank_lock;
            title = "未激活账号";
            describe = "请激活账号后完成1次练习解锁排行榜";
        }

        mIvExceptionIcon.setImageResource(iconRes);
        mTvExceptionTitle.setText(title);
        mTvExceptionDescribe.setText(describe);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // Views bound with bindViewWithClick send their taps to onClick below.
        mTvRemainDay = bindViewWithClick(R.id.tv_rank_remain_day);
        mTvLevel = bindView(R.id.tv_rank_levelDescribe);

        bindViewWithClick(R.id.iv_rankException_left);
        bindViewWithClick(R.id.iv_rankNormal_left);
        mIvLevel = bindViewWithClick(R.id.iv_rank_level);

        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_rank_list);
        mLlException = (LinearLayout) bindView(R.id.ll_ranking_exceptionContainer);
        mLlHead = (LinearLayout) bindView(R.id.ll_rank_headContainer);

        mIvExceptionIcon = (ImageView) bindView(R.id.iv_ranking_exceptionIcon);
        mTvExceptionTitle = (TextView) bindView(R.id.tv_ranking_exceptionTitle);
        mTvExceptionDescribe = (TextView) bindView(R.id.tv_ranking_exceptionDesc);

        // This is the same view as mRecyclerView, since both come from rv_rank_list.
        XLRecyclerView recycler = (XLRecyclerView) bindView(R.id.rv_rank_list);
        recycler.setAdapter(mAdapter = new RankAdapter());
        // The helper is built after the adapter is set. renderContent passes its data through it
        // with handleDataSuccess.
        mRecyclerViewHelper = new XLRecyclerViewHelper(recycler, mAdapter, this);
        recycler.setErrorReloadListener(this);
        recycler.setOnRefreshListener(this);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            M_RaceRankInfo.RankUserDTO item = mAdapter.getItem(position);
            // Header and footer rows carry types 2 and 3, so only real user rows open the user
            // detail page.
            if (item != null && item.customItemType == 1) {
                UserInfoDetailActivity.start(getMyContext(), item);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both back buttons are handled because only one of the normal and exception layouts is
        // visible at a time.
        if (id == R.id.iv_rankNormal_left
                || id == R.id.iv_rankException_left) {
            finish();
        } else if (id == R.id.iv_rank_level) {
            if (mResultInfoDTO != null) {
                UserRankShowActivity.start(RankingActivity.this, mResultInfoDTO.experienceLevel);
            }
        } else if (id == R.id.tv_rank_remain_day) {
            if (mResultInfoDTO != null) {
                ToastUtil.xToast(mResultInfoDTO.leftDay + "天后将进行段位结算");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_ranking);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onErrorReLoadData() {
        // An error reload repeats the full request, which can switch between content and exception
        // views.
        bindDatas();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        bindDatas();
    }
}
