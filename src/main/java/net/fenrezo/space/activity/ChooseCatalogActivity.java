/*
 * Shows the lessons of one book as a pick list and hands the choice back to the caller as an
 * activity result. start() passes the book id, a preselected id and a bottom margin for the
 * floating button; initViews builds the list with an "all" header row, then either shows an empty
 * result (no book id) or fetches the units. On success the units are flattened into mLessons,
 * which backs item positions. A lesson tap returns its id, the header returns a null id, and both
 * send the whole lesson list; tapping outside or on the button closes with no result data.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidancePostLessonAdapter;

public class ChooseCatalogActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private static final String PARAMS_BOOK_ID = "PARAMS_BOOK_ID";
    private static final String PARAMS_UNIT_ID = "PARAMS_UNIT_ID";
    public static final String PARAM_CATALOG_LIST = "PARAM_CATALOG_LIST";
    public static final String PARAM_CURRENT_UNIT_ID = "PARAM_CURRENT_UNIT_ID";

    public static final int FAB_BOTTOM_DISTANCE_PURE = DisplayUtil.dip2px(5);
    public static final int FAB_BOTTOM_DISTANCE_TAB = DisplayUtil.dip2px(54);

    /**
     * Gap between the button's bottom margin and the list's bottom margin. For example, a margin
     * of 54dp passed to start gives the list a bottom margin of 54dp plus 33dp, both converted to
     * pixels, so the list ends above the button.
     */
    private static final int FAB_RECYCLER_FAB_DISTANCE = DisplayUtil.dip2px(33);

    private static final String PARAM_FAB_MARGIN_BOTTOM = "PARAM_FAB_TOP_Y";


    private String mBookId;
    private String mUnitId;

    private int mFabMarginBottom;

    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private GuidancePostLessonAdapter mGuidancePostLessonAdapter;
    /**
     * Backs item positions in onItemClick and is sent back whole in every result. It is an empty
     * list until a fetch succeeds.
     */
    private List<M_Lesson> mLessons;

    /**
     * Puts the chosen id, or null for "all", and the lesson list into the result, then closes. The
     * Serializable cast holds because mLessons is only ever assigned an ArrayList, in initViews or
     * from processLessons.
     */
    private void backCatalogList(String unitId) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_CURRENT_UNIT_ID, unitId);
        intent.putExtra(PARAM_CATALOG_LIST, (Serializable) mLessons);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void fetchData() {
        mXLRecyclerViewHelper.query(MediaApi.ready.getUnits(mBookId), new ReqCallBackV2<RE_GetUnits>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetUnits result) {
                M_Book book = result.getBook();
                // A missing book or an empty unit list is routed to the failure path with null
                // code and message, so the helper shows its failure state instead of an empty
                // list.
                if (book == null || CommonUtil.isEmpty(book.getUnits())) {
                    onReqFailed(null, null);
                    return;
                }

                mLessons = processLessons(book.getUnits());

                // The id received at start is given to the adapter as the selected id before the
                // rows are handed over, so the first render already marks it.
                mGuidancePostLessonAdapter.setSelectLessonId(mUnitId);
                mXLRecyclerViewHelper.handleDataSuccess(mLessons);
            }
        });
    }

    private void initHeaderView() {
        // The header's "all" text routes its click to onClick, which returns a null id.
        View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_choose_catalog_header, null);
        TextView allTextView = headerView.findViewById(R.id.tv_adapterItem_all);
        allTextView.setOnClickListener(this);
        mGuidancePostLessonAdapter.addHeaderView(headerView);
    }

    //flattens the units into one lesson list; the first lesson of each unit carries the unit name
    private List<M_Lesson> processLessons(List<M_Unit> units) {
        List<M_Lesson> lessons = new ArrayList<>();
        M_Lesson lesson;

        for (M_Unit unit : units) {
            if (!CommonUtil.isEmpty(unit.getLessons())) {
                // Only the first lesson of each unit gets the unit name, and units without lessons
                // are skipped. For example, units A [l1, l2], B [] and C [l3] give [l1 (A), l2, l3
                // (C)]. The lesson objects from the response are changed in place.
                lesson = unit.getLessons().get(0);
                lesson.setUnitName(unit.getUnitname());

                lessons.addAll(unit.getLessons());
            }
        }
        return lessons;
    }

    /**
     * The result comes back to the fragment's onActivityResult under requestCode. fabMarginBottom
     * is in pixels and is applied as is.
     */
    public static void start(Fragment fragment, String bookId, String unitId, int requestCode, int fabMarginBottom) {
        Intent intent = new Intent(fragment.getContext(), ChooseCatalogActivity.class);
        intent.putExtra(PARAMS_BOOK_ID, bookId);
        intent.putExtra(PARAMS_UNIT_ID, unitId);
        intent.putExtra(PARAM_FAB_MARGIN_BOTTOM, fabMarginBottom);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish to turn off the exit animation for every way this screen
        // closes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAMS_BOOK_ID);
        mUnitId = getIntent().getStringExtra(PARAMS_UNIT_ID);
        // If the extra is absent the margin is 0, so the button sits at the bottom edge.
        mFabMarginBottom = getIntent().getIntExtra(PARAM_FAB_MARGIN_BOTTOM, 0);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.rl_outWindow_container);
        View fabView = bindViewWithClick(R.id.iv_chooseCatalog);
        XLRecyclerView recyclerView = bindView(R.id.rv_chooseCatalog);
        recyclerView.setAdapter(mGuidancePostLessonAdapter = new GuidancePostLessonAdapter());
        mGuidancePostLessonAdapter.setOnItemClickListener(this);

        mXLRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, mGuidancePostLessonAdapter, this);

        initHeaderView();

        // Set before any loading so a result sent before the data arrives carries an empty list
        // rather than null.
        mLessons = new ArrayList<>();
        if (TextUtils.isEmpty(mBookId)) {
            // With no book id no request is made, and the helper is given null data.
            mXLRecyclerViewHelper.handleDataSuccess(null);
        } else {
            fetchData();
        }

        //悬浮按钮
        ViewGroup.MarginLayoutParams fabLp = (ViewGroup.MarginLayoutParams) fabView.getLayoutParams();
        fabLp.bottomMargin = mFabMarginBottom;
        //recyclerView
        ViewGroup.MarginLayoutParams rvLp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        rvLp.bottomMargin = mFabMarginBottom + FAB_RECYCLER_FAB_DISTANCE;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // The outer container and the button close without setResult, so the caller receives
        // RESULT_CANCELED.
        if (id == R.id.rl_outWindow_container || id == R.id.iv_chooseCatalog) {
            finish();
        } else if (id == R.id.tv_adapterItem_all) {
            backCatalogList(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_catalog);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes mLessons, the same list handed to the helper.
        backCatalogList(mLessons.get(position).getLessonid());
    }
}
