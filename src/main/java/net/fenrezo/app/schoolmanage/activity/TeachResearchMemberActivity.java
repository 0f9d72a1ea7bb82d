/*
 * Lists a school's teaching-research staff, reachable by route, in one recycler list with section
 * title rows. fetchData requests the member list through XLRecyclerViewHelper, which takes the
 * result or failure. Pull-to-refresh, error reload and the first bind all call fetchData. Tapping
 * a member row opens a member info dialog, while title rows are ignored.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.TeachResearchMemberAdapter;
import net.fenrezo.app.schoolmanage.model.RE_GetTeachResearchMember;
import net.fenrezo.app.schoolmanage.util.AuthorityManageHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.tipframe.TipFrameHelper;

@Route("schoolmanage/schoolTeach")
public class TeachResearchMemberActivity extends XLBaseActivity implements OnRefreshListener, ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemClickListener {
    private XLRecyclerView mXLRecyclerView;
    private TeachResearchMemberAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    public static void start(Context context) {
        Intent intent = new Intent(context, TeachResearchMemberActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_teach_research_member);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // The activity is both the refresh listener and the error-reload listener, so both paths
        // end in fetchData.
        mXLRecyclerView = bindView(R.id.rv_teach_resource_member);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter = new TeachResearchMemberAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        // The tip text is HTML; the image tag's src holds the numeric resource id of the
        // group-leader icon, inserted into the text's %s.
        String imgTag = "<img src = '" + R.mipmap.sm_icon_group_leader + "'/>";
        TipFrameHelper.handleTip(bindView(R.id.view_tip_frame), "KEY_TEACH_RESEARCH_MEMBER",
                String.format("校教研主任：负责学校教研整体工作，能接收上级机构发至学校教研主任的通知，并可给学校教研相关人员发送通知<br/>校教研组长：负责对应学科和年级教研组的教研工作，能接收上级机构发至学校对应教研组长的通知，并可给对应教研组的教师发送通知。任课教师所在教研组会以 “ %s ” 标识其组长<br/>如需设置学校教研人员，可联系校管理员前往“教师管理”页面为指定教师添加拥有对应权限的职务", imgTag));
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        mHelper.query(SchoolManageApi.ready.getTeachReserchMemberList(), new ReqCallBackV2<RE_GetTeachResearchMember>() {
            @Override
            public void onReqFailed(String errorMessage, String requestTag) {
                mHelper.handleDataFail(errorMessage, requestTag);
            }

            @Override
            public void onReqSuccess(RE_GetTeachResearchMember re) {
                // Flattens the two groups into one list: each non-empty group gets a title row
                // holding only titleName, followed by its members. For example, 2 directors and 3
                // group leaders give 7 rows: "教研主任（2）", the directors, "教研组长（3）", the leaders.
                // With both groups empty, an empty list goes to the helper.
                RE_GetTeachResearchMember.WrapperBean wrapperBean = re.wrapper;

                List<RE_GetTeachResearchMember.WrapperBean.MemberBean> temp = new ArrayList<>();

                if (!CommonUtil.isEmpty(wrapperBean.director)) {
                    RE_GetTeachResearchMember.WrapperBean.MemberBean memberBean = new RE_GetTeachResearchMember.WrapperBean.MemberBean();
                    // The count in the title comes from the full director list, while the rows
                    // added below come from getDirectorWithoutGradeSubject.
                    memberBean.titleName = String.format(Locale.getDefault(),"%s（%d）", "教研主任", wrapperBean.director.size());
                    temp.add(memberBean);
                    temp.addAll(wrapperBean.getDirectorWithoutGradeSubject());
                }
                if (!CommonUtil.isEmpty(wrapperBean.headman)) {
                    RE_GetTeachResearchMember.WrapperBean.MemberBean memberBean = new RE_GetTeachResearchMember.WrapperBean.MemberBean();
                    memberBean.titleName = String.format(Locale.getDefault(),"%s（%d）", "教研组长", wrapperBean.headman.size());
                    temp.add(memberBean);
                    temp.addAll(wrapperBean.headman);
                }

                mHelper.handleDataSuccess(temp);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }



    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_GetTeachResearchMember.WrapperBean.MemberBean memberBean = mAdapter.getItem(position);
        // Rows without a userId are ignored; the title rows built in fetchData set only titleName.
        if (memberBean == null || memberBean.userId == null) {
            return;
        }
        AuthorityManageHelper.showMemberInfoDialog(this, false, memberBean.userId);
    }
}
