/*
 * Shows a subject's current practice book as one flat list of units, with practice statistics in a
 * header, and lets the user switch books. fetchData loads the subject's current book from the
 * server and overwrites the book id and name. It fills the header and title, then flattens the
 * book's unit groups into one list for the adapter. Which unit is open is kept in
 * mOpenedUnitPosition across reloads, and tapping a unit toggles it and closes the others. Reloads
 * come from pull-to-refresh, the error reload button, each resume after the first, and a confirmed
 * return from the book chooser, which also clears the remembered open unit.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ImproveBasicChapterAdapter;
import net.fenrezo.app.learnrecord.model.ImproveBasicBookDTO;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicCurrentBook;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

/***
 * desc:提高基础训练 章节
 */
public class ImproveBasicChapterActivity extends XLBaseActivity implements
        OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, ILoadingIndicatorImp.IListener {
    /**
     * Values written into a unit's defOpen; the open checks in this class compare defOpen against
     * one.
     */
    private static final int CLOSE_TAG = 0, OPEN_TAG = 1;
    public static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    public static final String PARAM_BOOK_NAME = "PARAM_BOOK_NAME";
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_SUBJECT_VIP = "PARAM_SUBJECT_VIP";
    public static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    public static final int REQUEST_CODE_BOOK = 3;

    /**
     * Both start overloads put the same five extras and start for a result that the caller
     * receives under its own requestCode. The book id and name given here are only initial values,
     * because fetchData overwrites them with the server's current book.
     */
    public static void start(Activity activity, String bookId, String bookName, String subjectId, String subjectName, boolean isVip, int requestCode) {
        Intent starter = new Intent(activity, ImproveBasicChapterActivity.class);
        starter.putExtra(PARAM_BOOK_ID, bookId);
        starter.putExtra(PARAM_BOOK_NAME, bookName);
        starter.putExtra(PARAM_SUBJECT_ID, subjectId);
        starter.putExtra(PARAM_SUBJECT_NAME, subjectName);
        starter.putExtra(PARAM_SUBJECT_VIP, isVip);
        activity.startActivityForResult(starter, requestCode);
    }

    public static void start(Fragment fragment, String bookId, String bookName, String subjectId, String subjectName, boolean isVip, int requestCode) {
        Intent starter = new Intent(fragment.getContext(), ImproveBasicChapterActivity.class);
        starter.putExtra(PARAM_BOOK_ID, bookId);
        starter.putExtra(PARAM_BOOK_NAME, bookName);
        starter.putExtra(PARAM_SUBJECT_ID, subjectId);
        starter.putExtra(PARAM_SUBJECT_NAME, subjectName);
        starter.putExtra(PARAM_SUBJECT_VIP, isVip);
        fragment.startActivityForResult(starter, requestCode);
    }

    private TextView mTvActionBarTitle;

    //统计模块
    private TextView mTvLearnTime;
    private TextView mTvLearnCount;
    private TextView mTvFinishCount;

    private ImproveBasicChapterAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    private String mBookId;
    private String mBookName;
    private String mSubjectId;
    private String mSubjectName;
    private boolean mIsSubjectVip;

    /**
     * True until the first onResume, which skips reloading because the initial load is left to
     * bindDatas; every later resume reloads.
     */
    private boolean mIsFirst = true;

    //被打开的单元
    private Integer mOpenedUnitPosition;

    //------------------------------------------------------------------------------------------------------
    //region init

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mBookName = getIntent().getStringExtra(PARAM_BOOK_NAME);
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
        mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
        mIsSubjectVip = getIntent().getBooleanExtra(PARAM_SUBJECT_VIP, false);
    }

    @Override
    protected void initViews() {
        mTvActionBarTitle = (TextView) bindView(R.id.tv_improve_basic_chapter_book);
        TextView tvChange = (TextView) bindViewWithClick(R.id.tv_improve_basic_chapter_change);
        // Teachers get no book switch button, and the same teacher check in initHeader keeps the
        // statistics header out of the list.
        tvChange.setVisibility(LoginManager.getInstance().isTeacher() ? View.GONE : View.VISIBLE);
        mTvActionBarTitle.setText(mBookName);
        XLRecyclerView recyclerView = (XLRecyclerView) bindView(R.id.rv_improve_basic_chapter);
        mAdapter = new ImproveBasicChapterAdapter();
        recyclerView.setAdapter(mAdapter);
        // The helper drives the recycler's loading, data and error states for queries made through
        // mHelper.query.
        mHelper = new XLRecyclerViewHelper(recyclerView, mAdapter, this);
        recyclerView.setErrorReloadListener(this);
        recyclerView.setOnRefreshListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setVip(mIsSubjectVip);

        TextView tvOrder = (TextView) bindViewWithClick(R.id.tv_improve_basic_chapter_order);
        UIUtils.trySetRippleBg(tvOrder);

        initHeader();
    }

    private void initHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_improve_basic_chapter, null);
        mTvLearnTime = (TextView) headerView.findViewById(R.id.tv_learn_time);
        mTvLearnCount = (TextView) headerView.findViewById(R.id.tv_learn_count);
        mTvFinishCount = (TextView) headerView.findViewById(R.id.tv_finish_count);
        // The header views are bound before this check, so fetchData can still set their text for
        // teachers even though the header is never added.
        if (LoginManager.getInstance().isTeacher()) {
            return;
        }
        mAdapter.addHeaderView(headerView);
        mAdapter.setHeaderAndEmpty(true);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    //endregion

    //------------------------------------------------------------------------------------------------------
    //region event

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_improve_basic_chapter_change) {
            // Passes REQUEST_CODE_BOOK so that onActivityResult can tell the chooser's result
            // apart from other results.
            ImproveBasicChooseBookActivity.start(this, mBookId, mSubjectId, mSubjectName, mIsSubjectVip, REQUEST_CODE_BOOK);
        }
    }

    //endregion

    //------------------------------------------------------------------------------------------------------
    //region 功能调用

    private void fetchData() {
        // Requests by subject only, not by mBookId, so the server decides which book is current; a
        // book chosen in the chooser therefore appears here after a reload.
        mHelper.query(LearnRecordApi.ready.improveBasicCurrentBook(mSubjectId, 1), new ReqCallBackV2<RE_ImproveBasicCurrentBook>() {
            @Override
            public void onReqSuccess(RE_ImproveBasicCurrentBook result) {
                ImproveBasicBookDTO bookDTO = result.wrapper;
                // Overwrites the book id passed at launch, so the chooser opened later is told the
                // book the server returned.
                mBookId = bookDTO.bookId;
                mBookName = bookDTO.bookName;
                mTvLearnTime.setText(HtmlUtil.fromHtml(
                        String.format("已练习时长<br/><big><strong>%s</big></strong>", DurationUtil.formatMillionForClock(bookDTO.usedTime))));
                mTvLearnCount.setText(HtmlUtil.fromHtml(
                        String.format("已练习题数<br/><big><strong>%d</big></strong>", bookDTO.totalQueNum)));
                mTvFinishCount.setText(HtmlUtil.fromHtml(
                        String.format("专线建立数<br/><big><strong>%d</big></strong> /%d", bookDTO.finishTopic, bookDTO.totalTopic)));
                mTvActionBarTitle.setText(bookDTO.bookName);
                // With no groups, the empty list goes straight to the helper and the open state is
                // left untouched.
                if (CommonUtil.isEmpty(bookDTO.book)) {
                    mHelper.handleDataSuccess(bookDTO.book);
                    return;
                }
                List<ImproveBasicBookDTO.BookUnitBean.UnitsBean> unitsBeen = new ArrayList<>();
                // Groups with no units are dropped, and the first unit of each kept group carries
                // the group's unitName in chapterName. For example, groups A[a1,a2], B[] and C[c1]
                // become [a1,a2,c1], with a1 labelled A and c1 labelled C.
                for (ImproveBasicBookDTO.BookUnitBean bookUnitBean : bookDTO.book) {
                    if (CommonUtil.isEmpty(bookUnitBean.units)) {
                        continue;
                    }
                    bookUnitBean.units.get(0).chapterName = bookUnitBean.unitName;
                    unitsBeen.addAll(bookUnitBean.units);
                }
                // Null means no open unit is remembered: this is the first load, a book was just
                // changed, or the previous load found no flagged unit. The server's defOpen flags
                // are kept as they are, and the flattened index of the first flagged unit is
                // stored.
                if (mOpenedUnitPosition == null) {
                    //第一次进入读取初始位置
                    mOpenedUnitPosition = searchDefOpenPosition(bookDTO.book);
                } else {
                    //非第一次进入读取上次保存的打开状态
                    resetOpenState(unitsBeen, mOpenedUnitPosition);
                    // -1, the value stored after a unit is closed, matches no index, so
                    // resetOpenState clears every unit and this guard opens none. A remembered
                    // index past the end of a shorter new list is likewise ignored.
                    if (mOpenedUnitPosition >= 0 && mOpenedUnitPosition < unitsBeen.size()) {
                        unitsBeen.get(mOpenedUnitPosition).defOpen = 1;
                    }
                }
                mHelper.handleDataSuccess(unitsBeen);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    //endregion

    //------------------------------------------------------------------------------------------------------
    //region 辅助

    /**
     * 找到defOpen位置
     *
     * @return Integer对象 找到目的位置的下标 , null未找到
     */
    private Integer searchDefOpenPosition(List<ImproveBasicBookDTO.BookUnitBean> unitList) {
        // Counts only units of non-empty groups, so the index matches the flattened list built in
        // fetchData. With A[a1,a2], B[] and C[c1], where only c1 is flagged, a1 and a2 raise the
        // count to 2, and 2 is returned.
        Integer defOpenPosition = 0;
        for (ImproveBasicBookDTO.BookUnitBean bookUnitsBean : unitList) {
            if (CommonUtil.isEmpty(bookUnitsBean.units)) {
                continue;
            }
            for (ImproveBasicBookDTO.BookUnitBean.UnitsBean unitsBean : bookUnitsBean.units) {
                if (CommonUtil.isOne(unitsBean.defOpen)) {
                    return defOpenPosition;
                }
                defOpenPosition++;
            }
        }
        // Returns null rather than -1 when nothing is flagged, so the next load takes the
        // first-load branch again.
        return null;
    }

    /**
     * 重置打开状态 同一时间只能有一个打开
     *
     * @param unitList     目的列表
     * @param exceptRIndex 此下标不重置状态
     */
    private void resetOpenState(List<ImproveBasicBookDTO.BookUnitBean.UnitsBean> unitList, int exceptRIndex) {
        for (int i = 0; i < unitList.size(); i++) {
            ImproveBasicBookDTO.BookUnitBean.UnitsBean bookUnitsBean = unitList.get(i);
            // The excepted index keeps whatever flag it had; it is not set to open here, so
            // callers set it themselves.
            if (i != exceptRIndex) {
                bookUnitsBean.defOpen = 0;
            }
        }
    }

    //endregion

    //------------------------------------------------------------------------------------------------------
    //region 回调

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the chooser changes nothing; only a confirmed book switch clears state and
        // reloads.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_BOOK) {
            // Cleared so the new book's units open by the server's defOpen flags instead of an
            // index from the previous book. onActivityResult runs before onResume, which also
            // reloads and so sees the cleared value too.
            mOpenedUnitPosition = null;
            fetchData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_basic_chapter);
        StatusBarUtil.setColor(this, Color.parseColor("#3F98D7"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsFirst) {
            mIsFirst = false;
        } else {
            fetchData();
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
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Toggles the tapped unit: opening stores its position, while closing stores -1 so later
        // reloads keep every unit closed. resetOpenState then closes all other units, so at most
        // one stays open.
        if (view.getId() == R.id.ll_improve_basic_chapter_unit) {
            ImproveBasicBookDTO.BookUnitBean.UnitsBean unitsBean = mAdapter.getItem(position);
            //设置打开状态 toggle
            if (!CommonUtil.isOne(unitsBean.defOpen)) {
                mOpenedUnitPosition = position;
                unitsBean.defOpen = OPEN_TAG;
            } else {
                mOpenedUnitPosition = -1;
                unitsBean.defOpen = CLOSE_TAG;
            }
            resetOpenState(mAdapter.getData(), position);
            // A full redraw is needed because the unit that was open before can be anywhere in the
            // list.
            mAdapter.notifyDataSetChanged();
        }
    }
    //endregion
}
