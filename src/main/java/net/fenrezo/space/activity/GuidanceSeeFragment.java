/*
 * Shows who has and has not seen a guidance resource, filtered by class and by file. The arguments
 * carry a resource id and a serialized M_GuidanceResource. initParams picks the first file key,
 * and initViews builds an image list and a normal list, with setSeesTitles showing one of them.
 * bindDatas fills the resource dropdown and, for teachers, the class dropdown; each path ends in
 * fetchData. The class and file pickers, pull-to-refresh and error reload all share mFileKey and
 * mCurClassId, and all reload through fetchData into the list that matches the current file.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.RE_GetClassList;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceSeeAdapter;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.re.RE_GuidanceSeeSituation;
import net.fenrezo.space.util.Api;

/**
 * Implements the sticky refresh listener so a pull-to-refresh reruns fetchData and reports
 * completion back through the helper it was given.
 */
public class GuidanceSeeFragment extends XLBaseFragment implements StickyRefreshListenerHelper.OnRefreshListener {

    private final static String PARAM_RESOURCE_ID = "PARAM_RESOURCE_ID";
    /**
     * ALL_CLASS_KEY and ALL_CLASS_VALUE form the pair put first in the class list when there is
     * more than one class; onClick strips it again, and compares the shown text with
     * ALL_CLASS_VALUE to detect that selection.
     */
    private static final String ALL_CLASS_KEY = "";
    private static final String ALL_CLASS_VALUE = "全部班级";

    private String mResourceId;
    /**
     * Key of the file being shown; it stays null when the resource has no files.
     */
    private String mFileKey;
    private XLRecyclerView mRecyclerViewNormal, mRecyclerViewImage;
    private TextView mTvClass, mTvResources, mTvSeeCount, mTvNotSee, mTvTotalName, mTvCountName;
    private ImageView mIvSeeInfo;
    /**
     * Inflated without a parent and set as the normal adapter's header; it holds the column title
     * views that setSeesTitles renames.
     */
    private View mHeaderView;
    private LinearLayout mLlTitleContainer;
    private GuidanceSeeAdapter mNormalAdapter, mImageAdapter;
    private XLRecyclerViewHelper mRecyclerViewNormalHelper, mRecyclerViewImageHelper;
    private XLPopup mTipPop;
    private M_GuidanceResource mGuidanceResource;
    /**
     * Stored on the first onRefresh, so it is null for loads started by bindDatas, and their
     * refreshComplete callbacks do nothing.
     */
    private StickyRefreshListenerHelper mStickyRefreshListenerHelper;
    /**
     * Class choices as id/name pairs, built in fetchClassList; it stays null for non-teachers,
     * which makes the not-seen click return early.
     */
    private List<KeyValuePair> mClassList;
    private String mCurClassId;

    /**
     * The resource goes into the bundle as a Serializable under a literal key that initParams
     * reads back.
     */
    public static GuidanceSeeFragment newInstance(String resourceId, M_GuidanceResource M_GuidanceResource) {
        GuidanceSeeFragment fragment = new GuidanceSeeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_RESOURCE_ID, resourceId);
        bundle.putSerializable("PARAM_GUIDANCE_DTO", M_GuidanceResource);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guidance_see;
    }

    @Override
    protected void initParams(@NonNull Bundle bundle) {
        super.initParams(bundle);
        mResourceId = bundle.getString(PARAM_RESOURCE_ID);
        mGuidanceResource = (M_GuidanceResource) bundle.getSerializable("PARAM_GUIDANCE_DTO");
        if (mGuidanceResource != null && !CommonUtil.isEmpty(mGuidanceResource.files)) {
            mFileKey = mGuidanceResource.files.get(0).fileKey;
        }
    }

    @Override
    protected void initViews() {
        mHeaderView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_guidance_see_header, null);
        mRecyclerViewNormal = bindView(R.id.recycler_guidanceSee_view);
        mRecyclerViewImage = bindView(R.id.recycler_guidanceSee_image);
        mTvClass = bindView(R.id.tv_guidanceSee_class);
        mTvResources = bindView(R.id.tv_guidanceSee_resources);
        mTvSeeCount = bindView(R.id.tv_guidanceSee_seeCount);
        mTvNotSee = bindView(R.id.tv_guidanceSee_notSee);
        mIvSeeInfo = bindView(R.id.iv_guidanceSee_seeInfo);
        mTvTotalName = mHeaderView.findViewById(R.id.tv_guidanceSee_totalName);
        mTvCountName = mHeaderView.findViewById(R.id.tv_guidanceSee_countName);
        mLlTitleContainer = mHeaderView.findViewById(R.id.ll_guidanceSee_titleContainer);

        mIvSeeInfo.setOnClickListener(this);
        mTvNotSee.setOnClickListener(this);
        UIUtils.trySetRippleBg(mTvNotSee);

        // Both lists must exist before setSeesTitles, because it changes their adapters and
        // visibility. Both need mGuidanceResource, so initParams has to run before this.
        initRecyclerImage();
        initRecyclerView();
        setSeesTitles(mFileKey);
        initTipPop();

    }

    @Override
    public void bindDatas() {
        // The resource list calls fetchData right away; the class query calls it again once its
        // response arrives.
        fetchResourcesList();
        queryTeacherClass();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_guidanceSee_seeInfo) {
            mTipPop.showAsDropDown();
        } else if (id == R.id.tv_guidanceSee_notSee) {
            if (CommonUtil.isEmpty(mClassList)) {
                return;
            }
            // Works on a copy so that removing the all-classes entry leaves mClassList intact for
            // the dropdown.
            List<KeyValuePair> dtoList = new ArrayList<>(mClassList);
            if (ALL_CLASS_KEY.equals(dtoList.get(0).getKey())) {
                dtoList.remove(0);
            }
            if (CommonUtil.isEmpty(dtoList)) {
                return;
            }
            // Example: with classes A and B the list is [All, A, B] and dtoList is [A, B]. If All
            // is shown, the next screen opens on A; otherwise it opens on the chosen class id and
            // its shown name.
            if (ALL_CLASS_VALUE.equals(mTvClass.getText().toString())) {
                // 全部班级
                GuidanceNotSeeUserListActivity.start(getContext(), mResourceId, dtoList.get(0), dtoList, mFileKey);
            } else {
                GuidanceNotSeeUserListActivity.start(getContext(), mResourceId,
                        new KeyValuePair(mCurClassId, mTvClass.getText().toString()), dtoList, mFileKey);
            }
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshListenerHelper) {
        mStickyRefreshListenerHelper = stickyRefreshListenerHelper;
        fetchData();
        return true;
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    private void queryTeacherClass() {
        // Only teachers load head-teacher classes, so for other users the class dropdown is never
        // built and mCurClassId stays null.
        if (!LoginManager.getInstance().isTeacher()) {
            return;
        }
        CommonApi.ready.getHeadTeacherClasses()
                .requestV2(this, new ReqCallBackV2<RE_GetClassList>() {
                    @Override
                    public void onReqSuccess(RE_GetClassList response) {
                        fetClassData(response.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                });
    }

    private void fetClassData(List<RE_GetClassList.WrapperBean> classDTOs) {
        // With no classes, both lists show their empty indicator, the not-seen button is disabled,
        // and no query is made for this path.
        if (CommonUtil.isEmpty(classDTOs)) {
            mRecyclerViewNormal.indicatorEmpty();
            mRecyclerViewImage.indicatorEmpty();
            mTvNotSee.setEnabled(false);
            return;
        }
        mTvNotSee.setEnabled(true);
        fetchClassList(classDTOs);
    }

    private void fetchClassList(List<RE_GetClassList.WrapperBean> classDTOs) {
        List<KeyValuePair> KeyValuePairList = new ArrayList<>();
        for (int i = 0; i < classDTOs.size(); i++) {
            RE_GetClassList.WrapperBean dto = classDTOs.get(i);
            KeyValuePairList.add(new KeyValuePair(dto.classId, dto.className));
        }
        // A single class gets no all-classes entry. Example: one class C gives [C], so mCurClassId
        // starts as C's id; two classes give [All, C1, C2], so it starts at ALL_CLASS_KEY.
        if (!CommonUtil.isOne(KeyValuePairList.size())) {
            KeyValuePairList.add(0, new KeyValuePair(ALL_CLASS_KEY, ALL_CLASS_VALUE));
        }
        mClassList = KeyValuePairList;
        mCurClassId = KeyValuePairList.get(0).getKey();
        mTvClass.setText(KeyValuePairList.get(0).getValue());
        // Picking a class only updates mCurClassId and reloads; the file key stays as it is.
        new PopWindowTextHelper.Builder(mTvClass, KeyValuePairList, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                mCurClassId = key;
                fetchData();
            }
        }).selectPosition(0)
                .contentGravity(Gravity.LEFT)
                .build().go();
        fetchData();
    }

    private void fetchData() {
        // The helper is chosen from the current file key, so results land in whichever list
        // setSeesTitles made visible.
        XLRecyclerViewHelper recyclerViewHelper = getRecyclerViewHelper(mFileKey);
        recyclerViewHelper.query(Api.ready.guidanceSeeSituation(mCurClassId, mResourceId, 1, mFileKey),
                new ReqCallBackV2<RE_GuidanceSeeSituation>() {
                    @Override
                    public void onReqSuccess(RE_GuidanceSeeSituation response) {
                        // Raw list, because the helper's element type is not fixed here.
                        List list = new ArrayList<>();
                        int seeNum = 0;
                        int notSeeNum = 0;
                        // A null wrapper gives an empty list and zero counts, not an error.
                        if (response.wrapper != null) {
                            list.addAll(response.wrapper.sees);
                            seeNum = response.wrapper.seeNum;
                            notSeeNum = response.wrapper.notSeeNum;
                        }
                        recyclerViewHelper.handleDataSuccess(list);
                        mTvSeeCount.setText(HtmlUtil.fromHtml(String.format("已看 %s 人",
                                HtmlUtil.wrapColor(String.valueOf(seeNum), "#FF5722"))));
                        // A not-seen count is only shown for a single class; for the all-classes
                        // choice the label has no number.
                        if (ALL_CLASS_KEY.equals(mCurClassId)) {
                            mTvNotSee.setText("未看");
                        } else {
                            mTvNotSee.setText(String.format("未看%d人", notSeeNum));
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure the helper shows the error state, and the labels fall back to
                        // zero seen and a plain not-seen label.
                        recyclerViewHelper.handleDataFail(errorCode, errorMessage);
                        mTvSeeCount.setText(HtmlUtil.fromHtml(String.format("已看 %s 人",
                                HtmlUtil.wrapColor(String.valueOf(0), "#FF5722"))));
                        mTvNotSee.setText("未看");
                    }
                });
    }

    private void fetchResourcesList() {
        // Keys are the file indexes as strings, so the menu callback turns them back into
        // positions in files. Example: the second file gets key "1" and a name prefixed with the
        // number 2.
        List<KeyValuePair> KeyValuePairList = new ArrayList<>();
        if (mGuidanceResource != null && !CommonUtil.isEmpty(mGuidanceResource.files)) {
            for (int i = 0; i < mGuidanceResource.files.size(); i++) {
                String name = String.format("资源%d：%s", i + 1,
                        mGuidanceResource.files.get(i).fileName);
                KeyValuePairList.add(new KeyValuePair(String.valueOf(i), name));
            }
        } else {
            // No files means no resources dropdown, and nothing is fetched from this path.
            return;
        }
        new PopWindowTextHelper.Builder(mTvResources, KeyValuePairList, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                mFileKey = mGuidanceResource.files.get(ConvertUtil.toInt(key)).fileKey;
                // Long file names are cut by CommonUtil.getStringByteLimit with a limit of 28.
                mTvResources.setText(CommonUtil.getStringByteLimit(value, 28));
                // The views are switched before fetching, so getRecyclerViewHelper picks the list
                // that is now visible.
                setSeesTitles(mFileKey);
                fetchData();
            }
        }).selectPosition(0)
                .contentGravity(Gravity.LEFT)
                .build().go();
        // Initial label for the preselected first file, which matches mFileKey from initParams.
        mTvResources.setText(CommonUtil.getStringByteLimit(KeyValuePairList.get(0).getValue(), 28));
        fetchData();
    }

    private void initRecyclerImage() {
        mRecyclerViewImage.setEnableOverScrollDragAct(false);
        mImageAdapter = new GuidanceSeeAdapter();
        mImageAdapter.setGuidanceFileType(mGuidanceResource.guidanceFileType);
        mRecyclerViewImage.setAdapter(mImageAdapter);
        // An error reload reruns bindDatas, which reloads the resource list and the class list,
        // not just this list.
        mRecyclerViewImage.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });

        mRecyclerViewImageHelper = new XLRecyclerViewHelper(mRecyclerViewImage, mImageAdapter, this);
        // Ends the outer sticky refresh once this list finishes loading, if a refresh started it.
        mRecyclerViewImageHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                if (mStickyRefreshListenerHelper != null) {
                    mStickyRefreshListenerHelper.refreshComplete(GuidanceSeeFragment.this);
                }
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerViewNormal.setEnableOverScrollDragAct(false);
        mNormalAdapter = new GuidanceSeeAdapter();
        mNormalAdapter.setGuidanceFileType(mGuidanceResource.guidanceFileType);
        // Keeps the column header visible even when the list is empty.
        mNormalAdapter.setHeaderAndEmpty(true);
        mNormalAdapter.setHeaderView(mHeaderView);
        mRecyclerViewNormal.setAdapter(mNormalAdapter);
        mRecyclerViewNormal.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });
        mRecyclerViewNormalHelper = new XLRecyclerViewHelper(mRecyclerViewNormal, mNormalAdapter, this);
        mRecyclerViewNormalHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                if (mStickyRefreshListenerHelper != null) {
                    mStickyRefreshListenerHelper.refreshComplete(GuidanceSeeFragment.this);
                }
            }
        });
    }

    /**
     * Switches between the image list, which has no column titles, and the normal list with header
     * titles. The titles depend on the current file's type.
     */
    private void setSeesTitles(String fileKey) {
        // guidance type 2 or file type "6" is shown in the image list
        if (mGuidanceResource.guidanceFileType == 2 || TextUtils.equals("6", getFileTypeByFileKey(fileKey))) {
            mImageAdapter.setGuidanceFileType(2);
            mRecyclerViewImage.setVisibility(View.VISIBLE);
            mRecyclerViewNormal.setVisibility(View.GONE);
            mLlTitleContainer.setVisibility(View.GONE);
        } else {
            // The normal adapter gets the resource's own guidance type; the image adapter is
            // forced to 2 above.
            mNormalAdapter.setGuidanceFileType(mGuidanceResource.guidanceFileType);
            mRecyclerViewImage.setVisibility(View.GONE);
            mRecyclerViewNormal.setVisibility(View.VISIBLE);
            mLlTitleContainer.setVisibility(View.VISIBLE);
            // File type "5" gets listening-time titles, and every other type gets viewing-time
            // titles.
            if (TextUtils.equals("5", getFileTypeByFileKey(fileKey))) {
                mTvTotalName.setText("总收听时长");
                mTvCountName.setText("收听次数");
            } else {
                mTvTotalName.setText("总观看时长");
                mTvCountName.setText("观看次数");
            }
        }
    }

    private void initTipPop() {
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_guidance_see_tip, null);
        mTipPop = new XLPopup.Builder(getContext(), mIvSeeInfo)
                .setLayout(contentView)
                .build();
    }

    /**
     * Uses the same test as setSeesTitles; the two must stay in step or data goes to a hidden
     * list.
     */
    private XLRecyclerViewHelper getRecyclerViewHelper(String fileKey) {
        if (mGuidanceResource.guidanceFileType == 2 || TextUtils.equals("6", getFileTypeByFileKey(fileKey))) {
            return mRecyclerViewImageHelper;
        } else {
            return mRecyclerViewNormalHelper;
        }
    }

    private String getFileTypeByFileKey(String fileKey) {
        // Linear search by key. It returns null when there are no files or no match, and then
        // neither the "5" nor the "6" check passes.
        if (mGuidanceResource != null && !CommonUtil.isEmpty(mGuidanceResource.files)) {
            for (int i = 0; i < mGuidanceResource.files.size(); i++) {
                if (TextUtils.equals(fileKey, mGuidanceResource.files.get(i).fileKey)) {
                    return mGuidanceResource.files.get(i).fileType;
                }
            }
        }
        return null;
    }

}
