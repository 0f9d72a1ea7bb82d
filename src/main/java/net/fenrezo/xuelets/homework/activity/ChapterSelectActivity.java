/*
 * Lets the user pick a lesson from a textbook's units and writes that lesson, and the unit it
 * belongs to, into an assignment parameter object that is read and saved through AssignWorkHelper
 * under a key passed in the intent. fetchData asks for the units of the current book id. makeData
 * flattens each unit's lessons into one list and tags the first, last and only lessons with
 * chapterType. The same list feeds both the main list and a catalogue in a right-side drawer.
 * Choosing a lesson saves the parameter under the key and returns RESULT_OK. Changing the book
 * opens another screen with CHANGE_BOOK and fetches again when that screen returns a book.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.ChapterCatalogueAdapter;
import net.fenrezo.xuelets.homework.adapter.ChapterSelectAdapter;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.helper.TopLayoutManager;
import net.fenrezo.xuelets.homework.model.UnitDTO;
import net.fenrezo.xuelets.homework.model.UnitDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;

public class ChapterSelectActivity extends XLBaseActivity {

    private XLRecyclerView mXLRecyclerView;
    /**
     * Lessons of all units in display order. It is cleared on every successful response before
     * being refilled, so positions in both adapters match positions here.
     */
    private List<UnitDTO.ChapterBean> mChapterBeen = new ArrayList<>();
    private ChapterSelectAdapter mChapterSelectAdapter;
    private String mBookId;
    private TextView mTvTextBook;
    private TextView mTvSubject;

    private DrawerLayout mDrawerLayout;
    private TextView mTvCatalog;
    private ImageButton mIbCloseDraw;
    private LinearLayout mLlRight;
    private XLRecyclerView mRvCatalogue;
    private ChapterCatalogueAdapter mChapterCatalogueAdapter;
    /**
     * Key the assignment parameter is stored under. initParams reads with it, and
     * onSaveInstanceState and saveParamAndFinish write back with it, so the caller sees changes
     * through the same key.
     */
    private String mTempKey;
    /**
     * Used twice: show() passes it to the calling fragment's startActivityForResult, and
     * changeBook uses it for the book screen whose result onActivityResult handles.
     */
    private static final int CHANGE_BOOK = 0x05;
    /**
     * Shared assignment state that this screen fills in. lessonId, lessonName, unitId, unitName
     * and bookId are written here.
     */
    public AssignWorkParam mAssignWorkParam;
    private ImageButton mIbBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chapter_select);
        StatusBarUtil.setTranslucent(this);
    }

    public static void show(Fragment fragment, String tempKey) {
        Intent intent = new Intent(fragment.getActivity(), ChapterSelectActivity.class);
        intent.putExtra("KEY_WORK_PARAM", tempKey);
        fragment.startActivityForResult(intent, CHANGE_BOOK);
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.indicatorLoading();
        fetchData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the possibly edited parameter back under the same key, so a recreated instance,
        // which reads the key from the same intent, gets the current values.
        AssignWorkHelper.saveParamTemp(mTempKey, mAssignWorkParam);
    }

    @Override
    protected void initParams() {
        mTempKey = getIntent().getStringExtra("KEY_WORK_PARAM");
        mAssignWorkParam = AssignWorkHelper.readAssignParamTemp(mTempKey);
        // Without a stored parameter there is nothing to write a selection into, so the screen
        // closes.
        if (mAssignWorkParam == null) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xrv_chapterSelect);
        mXLRecyclerView.setLayoutManager(new TopLayoutManager(this));
        StatusBarUtil.extendToStatusBar(findViewById(R.id.rl_chapterSelect));
        mChapterSelectAdapter = new ChapterSelectAdapter();
        mChapterSelectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                UnitDTO.ChapterBean chapterBean = mChapterSelectAdapter.getItem(position);
                if (id == R.id.tv_chapter_select) {
                    // The lesson's unitId becomes lessonId, and its punitId becomes the
                    // assignment's unitId. The unit name is not on the lesson itself and is found
                    // by unitNameAt.
                    mAssignWorkParam.lessonId = chapterBean.unitId;
                    mAssignWorkParam.lessonName = chapterBean.unitName;
                    mAssignWorkParam.unitId = chapterBean.punitId;
                    mAssignWorkParam.unitName = unitNameAt(position);
                    saveParamAndFinish();
                } else if (id == R.id.tv_chapter_challenge) {
                    // The challenge button opens question answering for this lesson and leaves
                    // this screen and the parameter unchanged.
                    SmartWorkQuestionActivity.startAnswer(ChapterSelectActivity.this, chapterBean.unitId, "");
                }
            }
        });
        mXLRecyclerView.setAdapter(mChapterSelectAdapter);
        mXLRecyclerView.setEnableLoadmore(false);
        mXLRecyclerView.setEnableRefresh(true);
        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData();
            }
        });
        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                // Goes through bindDatas rather than fetchData, so the loading indicator replaces
                // the error view before the request runs again.
                bindDatas();
            }
        });
        // The empty view's change-book button is routed to onClick, which treats it the same as
        // tapping the book title.
        mXLRecyclerView.getEmptyView().findViewById(R.id.tv_change_book).setOnClickListener(this);

        mIbBack = (ImageButton) bindViewWithClick(R.id.ib_chapterSelect_back);
        mIbCloseDraw = (ImageButton) bindViewWithClick(R.id.ib_closeDraw);
        mTvTextBook = (TextView) bindViewWithClick(R.id.tv_chapterSelect_book);
        mTvSubject = (TextView) bindView(R.id.tv_chapterSelect_subject);
        mDrawerLayout = (DrawerLayout) bindView(R.id.dl_chapterSelect);
        mTvCatalog = (TextView) bindViewWithClick(R.id.tv_chapterSelect_catalog);
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mIbBack, mTvCatalog, mIbCloseDraw, mTvTextBook);
        mLlRight = (LinearLayout) bindView(R.id.ll_chapterSelect_right);
        // Runs after layout so the drawer panel's layout params are set; the width becomes two
        // thirds of the screen, e.g. 1080 px gives 720.
        mLlRight.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mLlRight.getLayoutParams();
                layoutParams.width = DisplayUtil.getScreenWidth() * 2 / 3;
                mLlRight.setLayoutParams(layoutParams);
            }
        });
        mRvCatalogue = (XLRecyclerView) bindView(R.id.xv_chapterSelect_catalog);
        mChapterCatalogueAdapter = new ChapterCatalogueAdapter();
        mRvCatalogue.setAdapter(mChapterCatalogueAdapter);
        mRvCatalogue.setEnableLoadmore(false);
        mRvCatalogue.setEnableRefresh(false);
        mChapterCatalogueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Catalogue and main list hold the same items in the same order, so a catalogue
                // position is scrolled to directly in the main list.
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                mXLRecyclerView.smoothScrollToPosition(position);
            }
        });
    }

    private void changeBook() {
        Map<String, String> params = new HashMap<>(1);
        // The route parameter tells the book screen where the request came from; the chosen book
        // returns through onActivityResult under CHANGE_BOOK.
        params.put("PARAM_FROM_SMART", "TYPE_FROM_SMART");
        XLRouteHelper.want("main/userInitSubject", params)
                .requestCode(CHANGE_BOOK)
                .by(this)
                .go();
    }

    private void fetchData() {
        Api.ready.getUnitDetails(mBookId).requestV2(this, new ReqCallBackV2<UnitDetailDTO>() {

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Keeps the catalogue drawer shut while the list shows an error.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mXLRecyclerView.refreshComplete();
                mXLRecyclerView.indicatorError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(UnitDetailDTO result) {
                mXLRecyclerView.refreshComplete();
                // All three lists are emptied before refilling, so a pull-to-refresh does not
                // duplicate lessons.
                mChapterSelectAdapter.clear();
                mChapterCatalogueAdapter.clear();
                mChapterBeen.clear();
                UnitDetailDTO.ChapterListBean chapterListBean = result.wrapper;
                if (chapterListBean == null) {
                    // A response without a wrapper is shown as an error with empty code and
                    // message, after the lists have already been cleared.
                    onReqFailed("", "");
                    return;
                }
                // Takes the book id from the response into mBookId, so later refreshes ask for the
                // book the server answered with.
                handleTittle(chapterListBean.subjectName, chapterListBean.bookName, chapterListBean.bookId);
                if (CommonUtil.isEmpty(result.wrapper.units)) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    mXLRecyclerView.indicatorEmpty();
                    // With no units, the drawer is locked and its opening button disabled, so the
                    // catalogue cannot be opened onto an empty list.
                    mTvCatalog.setEnabled(false);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mTvCatalog.setEnabled(true);
                    mXLRecyclerView.indicatorSuccess();
                    makeData(result.wrapper);
                }
            }
        });
    }

    /**
     * The subject badge shows only the first character, e.g. "Math" gives "M"; an empty or null
     * subject leaves the previous badge text. The book id is also copied into the assignment
     * parameter when one is present.
     */
    private void handleTittle(String subjectName, String bookName, String bookId) {
        mBookId = bookId;
        if (!TextUtils.isEmpty(subjectName)) {
            mTvSubject.setText(subjectName.substring(0, 1));
        }
        mTvTextBook.setText(bookName);
        if (mAssignWorkParam != null) {
            mAssignWorkParam.bookId = bookId;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_BOOK && resultCode == RESULT_OK) {
            // The book screen returns the new book's id, name and subject as string extras.
            String bookId = data.getStringExtra("bookId");
            String bookName = data.getStringExtra("bookName");
            String subjectName = data.getStringExtra("subjectName");
            handleTittle(subjectName, bookName, bookId);
            // Reloads through bindDatas, using the mBookId that handleTittle has just set.
            bindDatas();
        }
    }

    /**
     * Units with no lessons are skipped. A unit with one lesson marks it type 1. A longer unit
     * marks its first lesson type 2 and its last type 3, and middle lessons keep their type. Only
     * the first lesson gets the unit name, e.g. three lessons become 2, unchanged, 3, and the
     * first carries punitName.
     */
    private void makeData(UnitDetailDTO.ChapterListBean chapterListBean) {
        for (UnitDTO unitDTO : chapterListBean.units) {
            if (!CommonUtil.isEmpty(unitDTO.unitRateDTOs)) {
                int size = unitDTO.unitRateDTOs.size();
                if (unitDTO.unitRateDTOs.size() == 1) {
                    UnitDTO.ChapterBean chapterBean = unitDTO.unitRateDTOs.get(0);
                    chapterBean.chapterType = 1;
                    chapterBean.bigUnitName = unitDTO.punitName;
                } else {
                    unitDTO.unitRateDTOs.get(0).chapterType = 2;
                    unitDTO.unitRateDTOs.get(0).bigUnitName = unitDTO.punitName;
                    unitDTO.unitRateDTOs.get(size - 1).chapterType = 3;
                }
                mChapterBeen.addAll(unitDTO.unitRateDTOs);
            }
        }
        // Both adapters receive the same list so catalogue clicks can reuse positions.
        mChapterSelectAdapter.addAll(mChapterBeen);
        mChapterSelectAdapter.notifyDataSetChanged();
        mChapterCatalogueAdapter.addAll(mChapterBeen);
        mChapterCatalogueAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_chapterSelect_book || id == R.id.tv_change_book) {
            changeBook();
        } else if (id == R.id.ib_chapterSelect_back) {
            finish();
        } else if (id == R.id.tv_chapterSelect_catalog) {
            // The drawer is opened only when closed and, below, closed only when open, so repeated
            // taps do nothing.
            if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        } else if (id == R.id.ib_closeDraw) {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }
    }

    private void saveParamAndFinish() {
        // The parameter is saved before RESULT_OK is set, so a caller reacting to the result reads
        // the chosen lesson under the key.
        AssignWorkHelper.saveParamTemp(mTempKey, mAssignWorkParam);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns the unit name held by the first lesson of the unit containing the given position.
     */
    private String unitNameAt(int position) {
        // Walks back from the position to the nearest lesson of type 1 or 2, the only types given
        // bigUnitName. E.g. with items 0 (type 2, "Unit 1"), 1, 2 (type 3) and 3 (type 1),
        // position 2 checks 2, 1 and 0 and returns "Unit 1". It returns null if no such lesson is
        // found.
        for (int i = position; i >= 0; i--) {
            UnitDTO.ChapterBean bean = mChapterSelectAdapter.getItem(i);
            if (bean != null && (bean.chapterType == 1 || bean.chapterType == 2)) {
                return bean.bigUnitName;
            }
        }
        return null;
    }
}
