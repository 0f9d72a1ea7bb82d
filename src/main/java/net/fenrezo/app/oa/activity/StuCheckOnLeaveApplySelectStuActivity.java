/*
 * Lets the user pick one student from a class they are in charge of and hands the choice back to
 * the calling screen as an activity result. bindDatas loads the charge classes,
 * onClassInfoPrepared settles mCurClassId (the id passed in when it matches a class, otherwise the
 * first class) and wires the title popup for switching classes, and getStudentList then loads
 * pages of up to 200 students for that class. Each page is tagged with an uppercase initial and
 * sorted by it in handleStudentList, and rebuildIndex feeds the distinct initials to the side
 * letter bar, whose touches scroll the list to the first student under a letter. The search view
 * sends the same request with a keyword but fills its own adapter. A tap in either list calls
 * selectStudent, which returns the class and student and finishes.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.PinyinUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.search.SearchContentView;
import net.fenrezo.android.extension.search.SearchInputView;
import net.fenrezo.android.extension.search.XLRecycleSearchListener;
import net.fenrezo.android.ui.tools.HackedTouchDelegate;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.StuCheckOnLeaveApplySelectStuAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.RE_GetChargeClass;
import net.fenrezo.app.oa.model.RE_QueryStudentPage;
import net.fenrezo.app.oa.model.StudentInfoDTO;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.FastIndexView;

public class StuCheckOnLeaveApplySelectStuActivity extends XLBaseSwipeBackActivity implements ILoadingIndicatorImp.IListener, LoadingIndicatorView.IListener,
        OnLoadMoreListener {
    /**
     * Bucket for names whose initial is empty or not A to Z; in String.compareTo '#' sorts before
     * 'A', so this group always heads the sorted list.
     */
    private static final String LETTER_OTHER = "#";
    /**
     * PARAM_INIT_CLASSID is read as input in initParams and written again as output in
     * selectStudent; the other three keys are output only.
     */
    public static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";
    public static final String PARAM_INIT_CLASSID = "PARAM_INIT_CLASSID";
    public static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    public static final String PARAM_STUDENT_NAME = "PARAM_STUDENT_NAME";

    private TextView mTvTitleRight;
    private SearchContentView mSearchContentView;
    private XLRecyclerView mXLRecyclerView;

    //快速导航条
    private FastIndexView mFastIndexView;
    private ViewGroup mFastIndexViewContainer;

    private LinearLayoutManager mLinearLayoutManager;
    //导航条的变更,控制是否移动RecycleView
    private int mPreviousIndex = 0;

    private XLRecyclerViewHelper mRecyclerViewHelper;
    private LoadingIndicatorView mLoadingIndicatorView;

    private StuCheckOnLeaveApplySelectStuAdapter mStuAdapter;
    private TextView mTvLetterIndicator;
    //年级数据关联，默认选中
    private String mCurClassId;
    private String mCurClassName;

    @NonNull
    private String getFirstChar(String realName) {
        if (TextUtils.isEmpty(realName)) {
            return LETTER_OTHER;
        }
        realName = PinyinUtil.getFirstCharUpper(realName);
        if (TextUtils.isEmpty(realName)) {
            return LETTER_OTHER;
        }
        char firstChar = realName.charAt(0);
        if (firstChar >= 'A' && firstChar <= 'Z') {
            return String.valueOf(firstChar);
        }
        return LETTER_OTHER;
    }

    /**
     * A refresh restarts paging and load-more continues at the helper's page index; both query the
     * main list without a keyword and rebuild the letter bar.
     */
    private void getStudentList(boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        getStudentListInternal(null, mRecyclerViewHelper, true);
    }

    /**
     * Shared by the main list and the search list: the passed helper decides which list receives
     * the rows and which page is requested, and resetIndex is false for search so the letter bar
     * keeps describing the main list.
     */
    private void getStudentListInternal(String keyWord, @NonNull final XLRecyclerViewHelper recyclerHelper, final boolean resetIndex) {
        recyclerHelper.query(Api.ready.queryStudentPage(
                mCurClassId,
                null,
                recyclerHelper.getPageIndex(),
                200,
                keyWord,
                null,
                null,
                null,
                null
        ), new ReqCallBackV2<RE_QueryStudentPage>() {
            @Override
            public void onReqFailed(String errorMsg, String resultCode) {
                // The loading dialog opened by a class switch is closed on failure as well, and
                // the full-page indicator is set to success so the helper can show the error
                // inside the list instead.
                dismissLoadingDlg();
                mLoadingIndicatorView.success();
                recyclerHelper.handleDataFail(errorMsg, resultCode);
            }

            @Override
            public void onReqSuccess(RE_QueryStudentPage result) {
                dismissLoadingDlg();

                // A response without a wrapper takes the failure path.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }

                mLoadingIndicatorView.success();
                recyclerHelper.handleDataSuccess(handleStudentList(result.wrapper.rows));
                // rebuildIndex reads mStuAdapter, so it has to run after handleDataSuccess has put
                // the new rows there.
                if (resetIndex) {
                    rebuildIndex();
                }
            }
        });
    }

    /**
     * Sorts the server list in place; Collections.sort is stable, so students with the same
     * initial keep their server order, and a null or empty list becomes an immutable empty list.
     */
    private List<StudentInfoDTO> handleStudentList(List<StudentInfoDTO> studentInfoDTOList) {
        if (CommonUtil.isEmpty(studentInfoDTOList)) {
            return Collections.emptyList();
        }

        for (StudentInfoDTO student : studentInfoDTOList) {
            student.firstLetter = getFirstChar(student.realName);
        }

        Collections.sort(studentInfoDTOList, new Comparator<StudentInfoDTO>() {
            @Override
            public int compare(StudentInfoDTO o1, StudentInfoDTO o2) {
                // Initials "W", "#", "A" end up ordered "#", "A", "W".
                return o1.firstLetter.compareTo(o2.firstLetter);
            }
        });

        return studentInfoDTOList;
    }

    private void initFastIndex() {
        mFastIndexView.setOnLetterChangedListener(new FastIndexView.OnLetterChangedListener() {
            @Override
            public void OnLetterChanged(String firstLetter, int index) {
                mTvLetterIndicator.setText(firstLetter);

                //textView必须是选中的item，且是头部可见。（滑动到头）
                int destIndex = -1;
                // Linear scan for the first row with the touched initial, ignoring case; because
                // rows are sorted by initial, the first match is the top of that group.
                for (int i = 0; i < mStuAdapter.getDataSize(); i++) {
                    StudentInfoDTO studentInfoDTO = mStuAdapter.getItem(i);
                    if (CommonUtil.equalsIgnoreCase(studentInfoDTO.firstLetter, firstLetter)) {
                        destIndex = i;
                        break;
                    }
                }
                // A letter with no matching row does nothing and leaves mPreviousIndex unchanged.
                if (destIndex < 0) {
                    return;
                }

                //此处做了优化，当索引上移的时候，直接设置需要归位
                if (index < mPreviousIndex) {
                    mLinearLayoutManager.scrollToPosition(destIndex);
                } else {
                    mLinearLayoutManager.scrollToPositionWithOffset(destIndex, 0);
                }
                mPreviousIndex = index;
            }

            @Override
            public void OnTouchDown() {
                mTvLetterIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTouchMove(int index) {

            }

            @Override
            public void OnTouchUp() {
                mTvLetterIndicator.setVisibility(View.GONE);
            }
        });

        //delegate the container's touch events to fastIndexView so that it receives them.
        mFastIndexView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            private HackedTouchDelegate mHackedTouchDelegate;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mHackedTouchDelegate == null) {
                    // top and bottom are the bar's position inside its parent, so the rectangle is
                    // in the container's coordinates, where the delegate is installed.
                    mHackedTouchDelegate = new HackedTouchDelegate(new Rect(0, top, mFastIndexViewContainer.getWidth(), bottom), mFastIndexView) {
                        // Moves each hit event to the bar's horizontal center and to a y relative
                        // to the bar's top; for a bar 20 wide at top 100, a touch at y 350 becomes
                        // (10, 250), which selects the letter at that height.
                        @Override
                        protected void offsetEventWhenHit(@NonNull MotionEvent event, @NonNull View child) {
                            //x设为中心，y设置为相对子view顶部的距离。
                            event.setLocation(child.getWidth() / 2f, event.getY() - child.getTop());
                        }
                    };
                    mFastIndexViewContainer.setTouchDelegate(mHackedTouchDelegate);
                } else {
                    // The existing bounds rectangle is changed in place, and onBoundChanged is
                    // then called so the delegate picks up the new area.
                    mHackedTouchDelegate.getBounds().set(0, top, mFastIndexViewContainer.getWidth(), bottom);
                    mHackedTouchDelegate.onBoundChanged();
                }
            }
        });
    }

    private void initRecycleView() {
        // Kept in a field because the letter-bar listener scrolls through it.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mXLRecyclerView.setLayoutManager(mLinearLayoutManager);

        // An error retry goes to onErrorReLoadData, which restarts from the class request and not
        // just the student page.
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnLoadMoreListener(this);

        mXLRecyclerView.getRecyclerView().addItemDecoration(
                new DividerDecoration.Builder(this)
                        .setColor(Color.parseColor("#F5F5F5"))
                        .setHeight(DisplayUtil.dip2px(1f))
                        .build());

        mStuAdapter = new StuCheckOnLeaveApplySelectStuAdapter();
        mStuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof StudentInfoDTO) {
                    selectStudent((StudentInfoDTO) item);
                }
            }
        });

        mXLRecyclerView.setAdapter(mStuAdapter);

        mXLRecyclerView.addPinnedItemDecoration();

        // The helper must exist before any call to getStudentList, because that call sets refresh
        // mode and reads the page index from it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mStuAdapter, this);
    }

    private void initSearch(SearchInputView searchInputView) {
        // Search results use a separate adapter so they never replace the main list's rows, which
        // the letter bar and rebuildIndex rely on.
        final StuCheckOnLeaveApplySelectStuAdapter searchAdapter = new StuCheckOnLeaveApplySelectStuAdapter();
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof StudentInfoDTO) {
                    selectStudent((StudentInfoDTO) item);
                }
            }
        });


        mSearchContentView.bindInputView(searchInputView);
        mSearchContentView.initSearchListener(new XLRecycleSearchListener<StudentInfoDTO>(searchAdapter, this) {

            @NonNull
            @Override
            protected XLRecyclerViewHelper createRecycleHelper(@NonNull XLRecyclerView recyclerView, @NonNull XLBaseAdapter<StudentInfoDTO, ? extends BaseViewHolder> adapter, @Nullable LifecycleOwner owner) {
                // Gives the search list the same 1dp light-gray dividers as the main list before
                // the base class builds its helper.
                recyclerView.addItemDecoration(
                        new DividerDecoration.Builder(recyclerView.getContext())
                                .setColor(Color.parseColor("#F5F5F5"))
                                .setHeight(DisplayUtil.dip2px(1f))
                                .build());

                return super.createRecycleHelper(recyclerView, adapter, owner);
            }

            @Override
            protected void searchRequest(@NonNull String key, @NonNull XLRecyclerViewHelper recyclerHelper) {
                // Reuses the student query with the typed key and the search helper's paging;
                // resetIndex is false.
                getStudentListInternal(key, recyclerHelper, false);
            }
        }.enableLoadMore());
    }

    /**
     * The caller gets the selection in onActivityResult under requestCode; a null or unknown
     * initClassId makes the first charge class the selection.
     */
    public static void start(final Activity activity, String initClassId, int requestCode) {
        Intent starter = new Intent(activity, StuCheckOnLeaveApplySelectStuActivity.class);
        starter.putExtra(PARAM_INIT_CLASSID, initClassId);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        //fetch class
        mLoadingIndicatorView.loading();
        // The class list has to arrive first, because every student query is filtered by the class
        // chosen from it.
        OAApi.ready.getChargeClasses().requestV2(this, new ReqCallBackV2<RE_GetChargeClass>() {
            @Override
            public void onReqFailed(String errorMsg, String resultCode) {
                mLoadingIndicatorView.error(errorMsg, resultCode);
            }

            @Override
            public void onReqSuccess(RE_GetChargeClass result) {
                List<CheckOnClassDTO> gradeList = result.wrapper;
                // A null wrapper counts as a failure; an empty class list shows the empty state,
                // and no student query is made.
                if (gradeList == null) {
                    onReqFailed(null, null);
                    return;
                }

                if (CommonUtil.isEmpty(gradeList)) {
                    mLoadingIndicatorView.empty();
                    return;
                }

                // Has to run before getStudentList, since it settles mCurClassId.
                onClassInfoPrepared(result.wrapper);

                getStudentList(true);
            }
        });
    }

    /**
     * With three classes and mCurClassId equal to the third one's id, selectIndex is 2 and the
     * title shows that class; with no match it stays 0 and the first class is used; if ids repeat,
     * the last match wins because the loop never breaks.
     */
    private void onClassInfoPrepared(@NonNull List<CheckOnClassDTO> classDTOList) {
        List<KeyValuePair> keyValuePairs = new ArrayList<>(classDTOList.size());
        int selectIndex = 0;
        KeyValuePair selectValuePair = null;
        for (int i = 0; i < classDTOList.size(); i++) {
            CheckOnClassDTO classBean = classDTOList.get(i);
            KeyValuePair keyValuePair = new KeyValuePair(classBean.classId, classBean.className);
            if (CommonUtil.equals(mCurClassId, classBean.classId)) {
                selectValuePair = keyValuePair;
                selectIndex = i;
            }
            keyValuePairs.add(keyValuePair);
        }
        if (selectValuePair == null) {
            // keyValuePairs is never empty here, because bindDatas stops on an empty class list.
            selectValuePair = keyValuePairs.get(0);
        }
        mCurClassId = selectValuePair.getKey();
        mCurClassName = selectValuePair.getValue();

        mTvTitleRight.setText(mCurClassName);

        // The popup on the title marks the current class; picking one switches the class, shows
        // the loading dialog that the student callbacks close, and reloads the list from page one.
        new PopWindowTextHelper
                .Builder(mTvTitleRight, keyValuePairs, R.mipmap.ic_select_white_arrow_down,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        mCurClassId = key;
                        mCurClassName = value;
                        displayLoadingDlg();
                        getStudentList(true);
                    }
                })
                .selectPosition(selectIndex)
                .build()
                .go();
    }

    /**
     * Collects the distinct initials in adapter order, which is sorted order for a single page;
     * for example, initials #, #, A, C, C give the bar [#, A, C].
     */
    private void rebuildIndex() {
        //更新导航条
        List<String> indexList = new ArrayList<>();
        for (StudentInfoDTO studentInfoDTO : mStuAdapter.getData()) {
            if (indexList.contains(studentInfoDTO.firstLetter)) {
                continue;
            }
            indexList.add(studentInfoDTO.firstLetter);
        }
        mFastIndexView.setIndexList(indexList);
    }

    /**
     * Returns the current class id and name with the tapped student's id and name, then closes
     * with RESULT_OK.
     */
    private void selectStudent(StudentInfoDTO studentInfoDTO) {

        Intent intent = new Intent();
        intent.putExtra(PARAM_INIT_CLASSID, mCurClassId);
        intent.putExtra(PARAM_CLASS_NAME, mCurClassName);
        intent.putExtra(PARAM_STUDENT_ID, studentInfoDTO.userId);
        intent.putExtra(PARAM_STUDENT_NAME, studentInfoDTO.realName);

        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void initParams() {
        // Null when the caller passes no class; onClassInfoPrepared then falls back to the first
        // class.
        mCurClassId = getIntent().getStringExtra(PARAM_INIT_CLASSID);
    }

    @Override
    protected void initViews() {
        mTvTitleRight = (TextView) bindView(R.id.title_right_text);
        mSearchContentView = (SearchContentView) bindView(R.id.searchContent_stuCheckOn_leaveApply_selectStu);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_stuCheckOn_leaveApply_selectStuList);
        mFastIndexView = (FastIndexView) bindView(R.id.fastIndex_stuCheckOn_leaveApply_selectStu);
        mFastIndexViewContainer = (ViewGroup) bindView(R.id.layout_fastIndex_stuCheckOn_leaveApply_selectStu);
        mTvLetterIndicator = (TextView) bindView(R.id.tv_stuCheckOn_leaveApply_selectStu_indicator);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loadingIndicator_stuCheckOnLeaveApplySelect);

        SearchInputView searchInputView = (SearchInputView) bindView(R.id.searchInput_stuCheckOn_leaveApply_selectStu);

        // Gives the loading indicator this activity as its listener together with the four content
        // views it manages.
        mLoadingIndicatorView.readyForWork(this, mFastIndexViewContainer, searchInputView, mXLRecyclerView);

        initRecycleView();

        initSearch(searchInputView);

        initFastIndex();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Closes the screen from the title's back image, so the caller gets no OK result.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made transparent before the layout is set.
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_student_checkon_leaveapply_selectstu);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getStudentList(false);
    }
}
