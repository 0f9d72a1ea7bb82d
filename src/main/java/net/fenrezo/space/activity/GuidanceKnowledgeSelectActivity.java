/*
 * Lets the user pick up to MAX_COUNT knowledge tags from two sources and returns the picked list
 * to the caller. One source is a recommended set loaded for a unit id; the other is a popup of
 * search results that refreshes as the search text changes. Picked tags live in
 * mSelectedKnowledge, with their ids mirrored in mSelectedKnowledgeIds, and each is shown as a
 * view in the selected flow layout. Picking a recommended tag moves its view from the recommended
 * flow to the selected one, and removing a selected tag puts it back when its id is in the
 * recommended list. Leaving by back or by the left title image always sets RESULT_OK with the
 * current selection.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.DelayQueryManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.utils.XLCustomMenuPop;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.SelectorKnowledgeAdapter;
import net.fenrezo.space.model.M_TagList;
import net.fenrezo.space.model.re.RE_GuidanceKnowledgeTag;
import net.fenrezo.space.util.Api;

public class GuidanceKnowledgeSelectActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    public static final String PARAM_SELECTED_KNOWLEDGE = "PARAM_SELECTED_KNOWLEDGE";
    public static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    private LoadingIndicatorView mLoadingIndicatorView;
    private FlowLayoutV2 mFlRecommend;
    private FlowLayoutV2 mFlSelected;
    private ClearEditText mClearEditText;
    private ArrayList<M_TagList> mRecommendKnowledge;
    private ArrayList<M_TagList> mSelectedKnowledge;
    /**
     * Holds the tId of each entry of mSelectedKnowledge, so duplicate and count checks compare ids
     * rather than objects; every add and remove updates both lists together.
     */
    private List<String> mSelectedKnowledgeIds = new ArrayList<>();
    /**
     * Latest search hits; the popup's item click reads from this field by position.
     */
    private List<M_TagList> mSearchResult;
    private XLCustomMenuPop mCustomMenuPop;
    private DelayQueryManager mDelayQueryManager;
    private String mUnitId;

    /**
     * Checked before each add from search or from recommendations; a list passed in through start
     * is shown in full even if it is longer.
     */
    private static final int MAX_COUNT = 10;


    /**
     * The list travels as a Serializable extra and may be null.
     */
    public static void start(Activity activity, int requestCode, ArrayList<M_TagList> list, String unitId) {
        Intent intent = new Intent(activity, GuidanceKnowledgeSelectActivity.class);
        intent.putExtra(PARAM_SELECTED_KNOWLEDGE, list);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    @Override
    protected void initParams() {
        // This may be null when the caller passed no list; initViews swaps in an empty list in
        // that case.
        mSelectedKnowledge = (ArrayList<M_TagList>) getIntent().getSerializableExtra(PARAM_SELECTED_KNOWLEDGE);
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        mRecommendKnowledge = new ArrayList<>();
        mDelayQueryManager = new DelayQueryManager(this);
    }

    @Override
    protected void initViews() {
        mFlRecommend = (FlowLayoutV2) bindView(R.id.flv2_guidance_knowledge_recommend);
        mFlSelected = (FlowLayoutV2) bindView(R.id.flv2_guidance_knowledge_selected);
        mClearEditText = (ClearEditText) bindView(R.id.et_search_view);
        mLoadingIndicatorView = (LoadingIndicatorView)  bindView(R.id.loading_indicator_view);
        mLoadingIndicatorView.setErrorRefreshListener(this);

        // Without a unit id no recommendations are fetched, so their heading is hidden as well.
        if (TextUtils.isEmpty(mUnitId)) {
            bindView(R.id.tv_guidance_knowledge_recommend).setVisibility(View.GONE);
        }

        // 监听输入框
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the text, including the setText("") done after a popup pick, closes the
                // popup instead of starting a search.
                if (TextUtils.isEmpty(s.toString())) {
                    dismissPopWindow();
                } else {
                    mDelayQueryManager.addQuery(Api.ready.getSearchKnowledgeTag(s.toString()), new ReqCallBackV2<RE_GuidanceKnowledgeTag>() {
                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            ToastUtil.toastOnError(errorCode, errorMessage);
                        }

                        @Override
                        public void onReqSuccess(RE_GuidanceKnowledgeTag result) {
                            // A result that arrives after the field was cleared is ignored. An
                            // empty result closes a popup already shown and returns early.
                            if (TextUtils.isEmpty(mClearEditText.getText())) {
                                return;
                            }
                            if (CommonUtil.isEmpty(result.wrapper)) {
                                dismissPopWindow();
                                return;
                            }
                            mSearchResult = result.wrapper;
                            showPopWindow();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // refreshSelectTagView also rebuilds mSelectedKnowledgeIds, so ids from the incoming list
        // count toward duplicates and MAX_COUNT.
        if (!CommonUtil.isEmpty(mSelectedKnowledge)) {
            refreshSelectTagView();
        } else  {
            mSelectedKnowledge = new ArrayList<>();
        }
    }

    private void fetchData() {
        // Returns without touching the loading indicator when there is no unit id.
        if (TextUtils.isEmpty(mUnitId))return;
        mLoadingIndicatorView.loading();
        Api.ready.getRecommendKnowledgeTag(mUnitId).requestV2(this, new ReqCallBackV2<RE_GuidanceKnowledgeTag>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GuidanceKnowledgeTag result) {
                mLoadingIndicatorView.success();
                // The old recommendations are replaced, then refreshRecommendTagView lays them
                // out, leaving out any tag already selected.
                mRecommendKnowledge.clear();
                mRecommendKnowledge.addAll(result.wrapper);
                refreshRecommendTagView();
            }
        });
    }

    private void dismissPopWindow() {
        if (mCustomMenuPop != null) {
            mCustomMenuPop.dismiss();
        }
    }

    private void showPopWindow() {
        // Any open popup is closed first, so each search shows a single popup with a fresh
        // adapter.
        dismissPopWindow();
        if (CommonUtil.isEmpty(mSearchResult)) {
            return;
        }
        SelectorKnowledgeAdapter adapter = new SelectorKnowledgeAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Clearing the text fires the watcher with empty text, which dismisses this popup;
                // mSearchResult is left intact, so position i below still refers to the tapped
                // row.
                mClearEditText.setText("");

                String tId = mSearchResult.get(i).tId;
                String tName = mSearchResult.get(i).tName;
                // A tag already selected, matched by id, is ignored.
                if (mSelectedKnowledgeIds.contains(tId)) {
                    return;
                }

                if (mSelectedKnowledgeIds.size() >= MAX_COUNT) {
                    ToastUtil.xToast(String.format("最多可选%d个", MAX_COUNT));
                    return;
                }

                // A new M_TagList carrying only tId and tName is stored, not the search result
                // object.
                M_TagList tagList = new M_TagList();
                tagList.tId = tId;
                tagList.tName = tName;
                mSelectedKnowledgeIds.add(tagList.tId);
                mSelectedKnowledge.add(tagList);
                addSelectTagView(tagList);

                // If the same tag is on show as a recommendation, its view is removed so it is not
                // offered twice.
                removeFromRecommendFl(tId);

            }
        });
        adapter.clearAndAddAll(mSearchResult);
        mCustomMenuPop = new XLCustomMenuPop.Builder(mClearEditText, adapter)
                .setWidth(mClearEditText.getWidth()).setFocusable(false).build();
        mCustomMenuPop.show();
    }

    /**
     * Removes the first recommended view whose tag has this tId and stops; nothing changes if none
     * matches. With views A, B, C, picking B from search removes index 1 and leaves A, C.
     */
    private void removeFromRecommendFl(String tId) {
        int childCount = mFlRecommend.getChildCount();
        if (childCount == 0) return;
        for (int i = 0; i < childCount; i++) {
            View childAt = mFlRecommend.getChildAt(i);
            // Each child carries its M_TagList as its view tag, set in addRecommendTagView.
            M_TagList tag = (M_TagList) childAt.getTag();
            if (TextUtils.equals(tag.tId, tId)) {
                mFlRecommend.removeViewAt(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            // setFinishOk comes before finish so the result is in place when the activity closes.
            setFinishOk();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity.
        setFinishOk();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance_knowledge_select);
        StatusBarUtil.setColor(this, 0xfff5f5f5);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    private void refreshRecommendTagView() {
        // 初始化
        if (CommonUtil.isEmpty(mRecommendKnowledge)) {
            return;
        }
        mFlRecommend.removeAllViews();
        for (int i = 0; i < mRecommendKnowledge.size(); i++) {
            M_TagList tagList = mRecommendKnowledge.get(i);
            if (mSelectedKnowledgeIds.contains(tagList.tId)) {
                continue;
            }
            addRecommendTagView(tagList, -1);
        }
    }

    /**
     * position is an index into the flow's children; -1 or any value past the last child appends.
     */
    private void addRecommendTagView(final M_TagList tagList, int position) {

        final MagicImageTextView tagView = (MagicImageTextView) View.inflate(this, R.layout.item_guidance_knowledge_recommend, null);
        tagView.setLineSpacing(DisplayUtil.dip2px(1.0F), 1.0F);
        tagView.setTag(tagList);
        tagView.bindData(tagList.tName);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cap is checked before anything changes, so a refused tap leaves the view in
                // the recommended flow.
                if (mSelectedKnowledgeIds.size() >= MAX_COUNT) {
                    ToastUtil.xToast(String.format("最多可选%d个", MAX_COUNT));
                    return;
                }

                // The same object is moved into the selected list, so the later remove(tagList) in
                // addSelectTagView finds it.
                mFlRecommend.removeView(tagView);
                mSelectedKnowledgeIds.add(tagList.tId);
                mSelectedKnowledge.add(tagList);
                addSelectTagView(tagList);


            }
        });
        // Suppose the recommendations are A, B, C, D and A and C are selected, so the flow holds B
        // and D. Deselecting C gives index 2, which equals the child count, so C is appended after
        // D. Deselecting A gives 0, so A is inserted first.
        if (position < 0 || position >= mFlRecommend.getChildCount()) {
            mFlRecommend.addView(tagView);
        } else {
            mFlRecommend.addView(tagView, position);
        }
    }

    /**
     * The position is taken by tId from the full mRecommendKnowledge list, not from the flow,
     * which omits selected tags; -1 means the tag was never recommended.
     */
    private int getIndexInRecommend(M_TagList knowledgeTag) {
        for (int i = 0; i < mRecommendKnowledge.size(); i++) {
            if (CommonUtil.equals(mRecommendKnowledge.get(i).tId, knowledgeTag.tId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears both the selected flow and the id list and rebuilds them from mSelectedKnowledge,
     * keeping the two in step.
     */
    private void refreshSelectTagView() {

        // 初始化
        mFlSelected.removeAllViews();
        mSelectedKnowledgeIds.clear();

        for (int i = 0; i < mSelectedKnowledge.size(); i++) {
            M_TagList tagList = mSelectedKnowledge.get(i);
            mSelectedKnowledgeIds.add(tagList.tId);
            addSelectTagView(tagList);
        }
    }

    private void addSelectTagView(final M_TagList tagList) {
        final LinearLayout tagView = (LinearLayout) View.inflate(this, R.layout.item_guidance_knowledge_selected, null);
        MagicImageTextView imageTextView = tagView.findViewById(R.id.tv_guidance_knowledge);
        imageTextView.bindData(tagList.tName);
        tagView.setTag(tagList);
        // Tapping a selected tag removes it from both lists and from the selected flow. It returns
        // to the recommended flow only when its id is in mRecommendKnowledge, so tags found only
        // by search simply disappear.
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedKnowledge.remove(tagList);
                mSelectedKnowledgeIds.remove(tagList.tId);
                mFlSelected.removeView(tagView);
                if (getIndexInRecommend(tagList) >= 0) 
                    addRecommendTagView(tagList, getIndexInRecommend(tagList));
            }
        });
        mFlSelected.addView(tagView);
    }

    /**
     * The whole current list is sent even if nothing changed.
     */
    private void setFinishOk() {
        Intent intent = new Intent();
        intent.putExtra(PARAM_SELECTED_KNOWLEDGE, mSelectedKnowledge);
        setResult(RESULT_OK, intent);
    }
}
