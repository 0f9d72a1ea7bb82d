/*
 * Shows a school's students as a paged list with a search mode, and lets the user open a popup
 * listing one student's parents. Plain fetches and keyword searches both go through getListData,
 * but each uses its own page helper and sends results down a different path: onFetchListSuccess or
 * onFetchListFailed for the main list, and mSearchViewHelper for searches. Tapping a row's middle
 * column loads that student's parents, then hands the returned list to the static
 * showParentDialog, which builds the popup.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.M_MemberParent;
import net.fenrezo.app.schoolmanage.model.SchoolDetailMemberVO;
import net.fenrezo.app.schoolmanage.model.re.RE_MemberParent;
import net.fenrezo.app.schoolmanage.model.re.ReQueryStudentPage;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.SchoolManageHelper;
import net.fenrezo.app.schoolmanage.view.BaseManageListHeaderView;

public class SchoolDetailStudentListFragment extends BaseSchoolDetailListFragment {
    /**
     * Single entry point for the student page query. The keyword is null for the plain list and
     * the search text for searches, and the school comes from mSchoolId.
     */
    private void getListData(int page, String keyword, ReqCallBackV2<ReQueryStudentPage> callBackV2) {
        SchoolManageApi
                .ready
                .queryStudentPage(null, null, page, keyword, null, null, mSchoolId, "1")
                .requestV2(callBackV2);
    }

    /**
     * Puts the school id into the fragment's arguments under PARAM_SCHOOL_ID, so the id is kept if
     * the fragment is recreated.
     */
    public static SchoolDetailStudentListFragment newInstance(String schoolId) {
        SchoolDetailStudentListFragment fragment = new SchoolDetailStudentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_SCHOOL_ID", schoolId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Loads one student's parents by member id behind a loading dialog, then opens the popup
     * anchored to the tapped view. The dialog is dismissed on both success and failure.
     */
    private void showParentDialog(final String memberId, final String studentName, final View view) {
        displayLoadingDlg("请稍候...");
        SchoolManageApi.ready.geMemberParent(memberId).request(new ReqCallBack<RE_MemberParent>() {
            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.xToast(errorMsg);
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_MemberParent result) {
                dismissLoadingDlg();
                // A missing parent list is treated as a failure: a short toast is shown and no
                // popup opens. An empty but non-null list still opens the popup.
                if (result.parentList == null) {
                    ToastUtil.shortShow(getContext(), "获取家长信息失败");
                    return;
                }

                showParentDialog(getContext(), view, studentName, result.parentList);
            }
        });
    }

    @Override
    protected void fetchListData(final boolean isRefresh) {
        // getPage gets true when loading the next page and false on refresh, so one helper serves
        // both cases.
        final int fetchPage = mPageHelper.getPage(!isRefresh);

        getListData(fetchPage, null, new ReqCallBackV2<ReQueryStudentPage>() {
            @Override
            public void onReqSuccess(ReQueryStudentPage result) {
                // A response without a wrapper goes into this callback's own onReqFailed, with no
                // code and CODE_NON_NETWORK_ERROR as the message, so it reaches onFetchListFailed
                // like a real failure.
                if (result.getWrapper() == null) {
                    onReqFailed(null, CODE_NON_NETWORK_ERROR);
                    return;
                }
                onFetchListSuccess(result.getWrapper(), SchoolManageHelper.toSchoolDetailVOListFromStudent(result.getWrapper().getRows()), isRefresh);
                // The first header label shows the total record count, for example 42 records
                // gives 学校学生 (42). It is set only on success, after the list has been updated.
                mHeaderView.setFirstLabel(String.format("学校学生 (%d)", result.getWrapper().getRecords()));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                onFetchListFailed(errorCode, errorMessage, isRefresh);
            }
        });
    }

    @Override
    protected View initHeadView() {
        BaseManageListHeaderView headView = new BaseManageListHeaderView(getActivity()) {
            @Override
            protected int getLayoutRes() {
                return R.layout.sm_search_manage_detail_list_header;
            }
        };
        headView.setLabels("学校学生", "家长", "最后登录");
        return headView;
    }

    @Override
    protected int getAdapterType() {
        return 1;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mHeaderView.setLabels("学校学生", "家长", "最后登录");

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the middle column, labelled 家长 in the header, open the parent
                // popup. Other child views are ignored, and so is a null row.
                if (R.id.tv_middle_school_detail_list == view.getId()) {
                    SchoolDetailMemberVO vo = mAdapter.getData().get(position);
                    if (vo == null) {
                        return;
                    }
                    showParentDialog(vo.id, vo.name, view);
                }
            }
        });
    }

    @Override
    protected void searchListData(String key, final boolean isRefresh) {
        // Searches page through mSearchPageHelper, a separate object from mPageHelper, so search
        // paging and main-list paging do not share state.
        getListData(mSearchPageHelper.getPage(!isRefresh), key, new ReqCallBackV2<ReQueryStudentPage>() {
            @Override
            public void onReqSuccess(ReQueryStudentPage result) {
                if (result.getWrapper() == null) {
                    onReqFailed(null, CODE_NON_NETWORK_ERROR);
                    return;
                }
                // The search page state is stored before the rows are passed on. !isRefresh marks
                // the rows as a further page rather than a fresh search.
                mSearchPageHelper.setPageBaseDTO(result.getWrapper());
                mSearchViewHelper.onSearchFromServerResult(SchoolManageHelper.toSchoolDetailVOListFromStudent(result.getWrapper().getRows()), !isRefresh);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
                // On failure, including a missing wrapper, an empty list is still passed on, so
                // the search view gets a result for every request.
                mSearchViewHelper.onSearchFromServerResult(new ArrayList<>(), !isRefresh);
            }
        });
    }

    public static void showParentDialog(
            final Context context,
            final View view,
            final String studentName,
            final List<M_MemberParent> parentList
    ) {
        // Builds a full-screen popup anchored to view. The list, title and OK button are bound in
        // onLoad, once the popup layout exists.
        new XLPopup.Builder(context, view)
                .setLayout(R.layout.sm_popup_member_parent)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View root, final PopupWindow pop) {
                        ListView listView = root.findViewById(R.id.lv_popup_member_parent);
                        listView.setAdapter(new CommonAdapter<M_MemberParent>(context, parentList, R.layout.sm_item_popup_member_parent) {
                            @Override
                            public void convert(ViewHolder holder, M_MemberParent item) {
                                // Each row shows memberName in the role field and memberRealName
                                // in the name field, and binds memberIcon into the image view.
                                holder.setText(R.id.tv_role_popup_member_parent, item.memberName);
                                holder.setText(R.id.tv_name_popup_member_parent, item.memberRealName);
                                ImageView imgV = (ImageView) holder.getConvertView().findViewById(R.id.iv_icon_popup_member_parent);
                                ImageManager.bindImage(imgV, item.memberIcon);
                            }
                        });
                        ((TextView) root.findViewById(R.id.tv_popup_member_parent_title)).setText(String.format(Locale.getDefault(), "%s的家长", studentName));
                        ((TextView) root.findViewById(R.id.btn_popup_member_parent_title_ok)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The OK button dismisses the same PopupWindow that was passed to
                                // onLoad.
                                pop.dismiss();
                            }
                        });
                    }
                })
                .build()
                .showFullScreen();
    }
}
