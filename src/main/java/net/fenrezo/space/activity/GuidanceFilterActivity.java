/*
 * Shows the micro-lesson filter options as one grid list and returns the chosen ids to the caller.
 * start() passes the current selection, initParams copies it into the id fields, and bindDatas
 * loads every option group, checks the passed ids and fills the adapter in a fixed order: type,
 * teacher, subject, grade, class type, books, units. Each group keeps at most one choice, and a
 * class type or book change rebuilds the unit section, fetching units only for a chosen book with
 * class type FILTER_CLASS_TYPE_UNIT_ID. Sections are located by offsets from mNormalItemCount, so
 * that order must be kept.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceFilterAdapter;
import net.fenrezo.space.model.IdNameModel;
import net.fenrezo.space.model.re.RE_GuidanceFilter;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.GuidanceHelper;

/**
 * 微课筛选条件页面
 */
public class GuidanceFilterActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemChildClickListener, ILoadingIndicatorImp.IListener {

    /**
     * Extra keys are shared by start(), initParams and the result intent built in onClick, so the
     * caller reads the returned ids with the same keys.
     */
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_GUIDANCE_TYPE_ID = "PARAM_GUIDANCE_TYPE_ID";
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_GRADE_ID = "PARAM_GRADE_ID";
    public static final String PARAM_CLASS_TYPE_ID = "PARAM_CLASS_TYPE_ID";
    public static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    public static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    public static final String PARAM_TEACHER_ID = "PARAM_TEACHER_ID";
    /**
     * Class-type id for which units are loaded for the chosen book; any other class type shows
     * only the unit title tip list.
     */
    public static final String FILTER_CLASS_TYPE_UNIT_ID = "1";

    //课本或章节是否已经展开
    private boolean mIsBookOpened = false;
    /**
     * When a flag is false, its section shows only its first five entries if it has more than
     * five; the flags persist across reloads and resets.
     */
    private boolean mIsUnitOpened = false;

    private LinearLayout mLlReset;

    private GuidanceFilterAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    private XLRecyclerView mXLRecyclerView;

    //筛选条件列表集合
    private ArrayList<IdNameModel> mGuidanceTypeList, mSubjectList, mGradeList, mClassTypeList, mBookList, mUnitList, mTeacherList;
    //章节折叠标题
    private ArrayList<IdNameModel> mUnitTitleTipModel;
    //用户id及筛选条件选中的id
    private String mUserId, mGuidanceTypeId, mSubjectId, mGradeId, mClassTypeId, mBookId, mUnitId, mTeacherId;
    //免折叠筛选条件数目
    private int mNormalItemCount;

    /**
     * The request code comes back to the fragment's onActivityResult together with the ids chosen
     * on this screen.
     */
    public static void start(Fragment fragment, int code, String userId, String guidanceTypeId, String subjectId, String gradeId, String classTypeId,
                             String bookId, String unitId, String teacherId) {
        Intent intent = new Intent(fragment.getContext(), GuidanceFilterActivity.class);
        intent.putExtra(PARAM_USER_ID, userId);
        intent.putExtra(PARAM_GUIDANCE_TYPE_ID, guidanceTypeId);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        intent.putExtra(PARAM_GRADE_ID, gradeId);

        intent.putExtra(PARAM_CLASS_TYPE_ID, classTypeId);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra(PARAM_TEACHER_ID, teacherId);
        fragment.startActivityForResult(intent, code);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_activity_guidance_filter);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        // Each extra may be absent, so an id can start as null; ids are later used to check
        // matching options and are returned unchanged if their group is never touched.
        mUserId = getIntent().getStringExtra(PARAM_USER_ID);
        mGuidanceTypeId = getIntent().getStringExtra(PARAM_GUIDANCE_TYPE_ID);
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
        mGradeId = getIntent().getStringExtra(PARAM_GRADE_ID);

        mClassTypeId = getIntent().getStringExtra(PARAM_CLASS_TYPE_ID);
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        mTeacherId = getIntent().getStringExtra(PARAM_TEACHER_ID);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_guidance_filter);
        mLlReset = bindViewWithClick(R.id.ll_guidance_filter_reset);
        UIUtils.trySetRippleBg(mLlReset);

        mAdapter = new GuidanceFilterAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setErrorReloadListener(this);
        //设置adapter跨度查询
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Entries of type 0 take one span of the grid and every other type takes three.
                if (mAdapter.getItem(position).type == 0) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });

        mAdapter.setOnItemChildClickListener(this);
        // The helper runs the initial query with this activity as error listener, so a failed load
        // can be retried through onErrorReLoadData.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        getNormalFilterItem();
    }

    //获取筛选条件，默认没有章节条目。
    public void getNormalFilterItem() {
        // Loads every option group for the user in one request; on success the lists replace the
        // previous ones, so a reload starts from fresh option objects.
        mHelper.query(Api.ready.getGuidanceFilter(mUserId), new ReqCallBackV2<RE_GuidanceFilter>() {
            @Override
            public void onReqSuccess(RE_GuidanceFilter result) {
                mXLRecyclerView.indicatorSuccess();
                //获取所有分类筛选条目

                mGuidanceTypeList = result.toGuidanceTypeList();
                mSubjectList = result.toSubjectList();
                mGradeList = result.toGradeList();
                mClassTypeList = result.toGuidanceClassList();
                // Only parents and students get a teacher group; for other users it is an empty
                // list, so the count, the contains checks and the adapter fill work without null
                // checks.
                if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
                    mTeacherList = result.toTeacherList();
                } else {
                    mTeacherList = new ArrayList<>();
                }
                // mNormalItemCount is the number of adapter entries before the first book, since
                // these five groups are added first and never folded. For example 4 types, 0
                // teachers, 6 subjects, 9 grades and 3 class types give 22, so books start at
                // position 22.
                mNormalItemCount = mGuidanceTypeList.size() + mSubjectList.size() + mGradeList.size()
                        + mClassTypeList.size() + mTeacherList.size();

                mBookList = result.toBookList();
                mUnitTitleTipModel = result.toUnitListTip();
                // Until units are fetched the unit section is the tip list from this response;
                // checkAndUpdateUnitPart falls back to the same list.
                mUnitList = mUnitTitleTipModel;
                //根据传入的筛选条件设置各个分类列表选中的对象。
                GuidanceHelper.setSelectFilterItemChecked(mGuidanceTypeList, mGuidanceTypeId);
                GuidanceHelper.setSelectFilterItemChecked(mSubjectList, mSubjectId);
                GuidanceHelper.setSelectFilterItemChecked(mGradeList, mGradeId);

                GuidanceHelper.setSelectFilterItemChecked(mClassTypeList, mClassTypeId);
                GuidanceHelper.setSelectFilterItemChecked(mBookList, mBookId);
                GuidanceHelper.setSelectFilterItemChecked(mTeacherList, mTeacherId);


                // The unit id is not checked here because mUnitList is still the tip list;
                // getUnitByBook checks it once the real units arrive.
                clearAndAddAdapterData();
                // No entries at all means no options, so the empty indicator is shown and reset is
                // hidden.
                if (mAdapter.getDataSize() == 0) {
                    mXLRecyclerView.indicatorEmpty();
                    mLlReset.setVisibility(View.GONE);
                } else {
                    mLlReset.setVisibility(View.VISIBLE);
                }
                //如果课本和针对类型有值，则继续查询章节。
                if (!TextUtils.isEmpty(mBookId) && TextUtils.equals(mClassTypeId, FILTER_CLASS_TYPE_UNIT_ID)) {
                    getUnitByBook();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
                mLlReset.setVisibility(View.GONE);
            }
        });
    }

    //获取章节，并刷新章节筛选条件部分
    public void getUnitByBook() {
        Api.ready.getGuidanceFilterUnit(mUserId, mBookId).requestV2(this, new ReqCallBackV2<RE_GuidanceFilter>() {
            @Override
            public void onReqSuccess(RE_GuidanceFilter result) {
                // The adapter is then cut back to the first mNormalItemCount plus
                // getShowedBookItemsCount entries, so the old unit entries go before the new ones
                // are added.
                dismissLoadingDlg();
                //先删除除了课本和类型外的所有部分。
                GuidanceHelper.removeAdapterLastRangeDatas(mAdapter, mNormalItemCount + getShowedBookItemsCount());
                //刷新章节集合
                mUnitList = result.toUnitList();
                GuidanceHelper.setSelectFilterItemChecked(mUnitList, mUnitId);
                // With more than five units and the section folded, only the first five are added;
                // e.g. 12 units show entries 0 to 4, and the rest appear once the unit toggle
                // rebuilds the sections.
                if (mUnitList.size() > 5 && !mIsUnitOpened) {
                    //如果大于默认显示数目且未展开，则只显示前几项。
                    List<IdNameModel> showUnitList = mUnitList.subList(0, 5);
                    mAdapter.addAll(showUnitList);
                } else {
                    mAdapter.addAll(mUnitList);
                }

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                // On failure the previous unit entries stay in the adapter and only a toast is
                // shown.
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Back closes without setting a result, so the caller keeps its previous filter.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            //返回筛选结果
            Intent intent = new Intent();
            // Every group id is returned, null for a group with nothing selected, under the same
            // keys start() uses.
            intent.putExtra(GuidanceFilterActivity.PARAM_GUIDANCE_TYPE_ID, mGuidanceTypeId);
            intent.putExtra(GuidanceFilterActivity.PARAM_SUBJECT_ID, mSubjectId);
            intent.putExtra(GuidanceFilterActivity.PARAM_GRADE_ID, mGradeId);
            intent.putExtra(GuidanceFilterActivity.PARAM_CLASS_TYPE_ID, mClassTypeId);
            intent.putExtra(GuidanceFilterActivity.PARAM_TEACHER_ID, mTeacherId);
            intent.putExtra(GuidanceFilterActivity.PARAM_BOOK_ID, mBookId);
            intent.putExtra(GuidanceFilterActivity.PARAM_UNIT_ID, mUnitId);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.ll_guidance_filter_reset) {
            //为空则不操作
            if (mAdapter.getDataSize() == 0) {
                return;
            }
            //重置所有条件
            resetAllFilterItem();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The fold toggle is an entry in the book or unit section, and its position tells which
        // one was tapped.
        if (view.getId() == R.id.tv_filter_head_open_all) {
            //课本部分的结束位置
            int preDataSize = mNormalItemCount + getShowedBookItemsCount();
            // Positions before the end of the visible books are the book toggle. For example with
            // 22 normal entries and 8 books folded to 5, preDataSize is 27: a tap at 22 toggles
            // books and a tap at 27 toggles units.
            if (position < preDataSize) {
                //展开或折叠 课本按钮
                mIsBookOpened = !mIsBookOpened;
                // The first entry of each list holds its section's fold state in its type: 5 when
                // expanded, 4 when folded.
                mBookList.get(0).type = mIsBookOpened ? 5 : 4;
            } else {
                //展开或折叠 章节按钮
                mIsUnitOpened = !mIsUnitOpened;
                mUnitList.get(0).type = mIsUnitOpened ? 5 : 4;
            }
            //先删除课本和章节部分
            GuidanceHelper.removeAdapterLastRangeDatas(mAdapter, mNormalItemCount);
            // Everything after the normal groups is removed and books and units are re-added, so
            // the fold limits apply with the new state.
            addAdapterBookAndUnitData();
            // Scrolling to the tapped position keeps the toggle in view after the rebuild.
            mXLRecyclerView.scrollToPosition(position);
        } else if (view.getId() == R.id.cb_filter_item) {
            IdNameModel item = mAdapter.getItem(position);
            // Tapping a checked option clears it, so a group may also end up with no selection.
            boolean newChecked = !item.isCheck;
            // 看点击的是哪个分类条件，选中未选状态改变并重置集合其他item的选中状态
            if (mGuidanceTypeList.contains(item)) {
                // Groups are tested in this order and the first list containing the item wins;
                // clickFilterItem unchecks the rest of that group.
                clickFilterItem(mGuidanceTypeList, mGuidanceTypeList.indexOf(item), newChecked);
                mGuidanceTypeId = newChecked ? item.id : null;
            } else if (mTeacherList.contains(item)) {
                clickFilterItem(mTeacherList, mTeacherList.indexOf(item), newChecked);
                mTeacherId = newChecked ? item.id : null;
            } else if (mSubjectList.contains(item)) {
                clickFilterItem(mSubjectList, mSubjectList.indexOf(item), newChecked);
                mSubjectId = newChecked ? item.id : null;
            } else if (mGradeList.contains(item)) {
                clickFilterItem(mGradeList, mGradeList.indexOf(item), newChecked);
                mGradeId = newChecked ? item.id : null;
            }

            //课本和类型改变时需要刷新章节部分
            else if (mClassTypeList.contains(item)) {
                clickFilterItem(mClassTypeList, mClassTypeList.indexOf(item), newChecked);
                mClassTypeId = newChecked ? item.id : null;
                // A class type change can switch the unit section between fetched units and the
                // tip list.
                checkAndUpdateUnitPart();
            } else if (mBookList.contains(item)) {
                clickFilterItem(mBookList, mBookList.indexOf(item), newChecked);
                mBookId = newChecked ? item.id : null;
                //不管新选择与否都要重置章节，
                mUnitId = null;
                // The unit id is cleared before the unit section is rebuilt, since it belonged to
                // the previous book.
                checkAndUpdateUnitPart();
            } else if (mUnitList.contains(item)) {
                clickFilterItem(mUnitList, mUnitList.indexOf(item), newChecked);
                mUnitId = newChecked ? item.id : null;
            }
            //更新item状态
            item.isCheck = newChecked;
            // The item is also set directly, so its state changes even when no list matched it;
            // the full refresh redraws the unchecked entries of its group.
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onErrorReLoadData() {
        // A retry after a load error repeats the whole option query.
        fetchData();
    }

    /**
     * With mBookId now null, checkAndUpdateUnitPart restores the tip list as mUnitList, and
     * clearAndAddAdapterData then refills the whole adapter from the reset lists.
     */
    private void resetAllFilterItem() {

        //重置各个分类选中状态
        GuidanceHelper.resetFilterItem(mGuidanceTypeList);
        GuidanceHelper.resetFilterItem(mSubjectList);
        GuidanceHelper.resetFilterItem(mGradeList);

        GuidanceHelper.resetFilterItem(mClassTypeList);
        GuidanceHelper.resetFilterItem(mTeacherList);
        GuidanceHelper.resetFilterItem(mBookList);
        GuidanceHelper.resetFilterItem(mUnitList);

        //重置选中id
        mGuidanceTypeId = null;
        mSubjectId = null;
        mGradeId = null;
        mClassTypeId = null;
        mTeacherId = null;
        mBookId = null;
        mUnitId = null;

        checkAndUpdateUnitPart();

        //添加到集合
        clearAndAddAdapterData();
    }

    private void clearAndAddAdapterData() {
        // The first mNormalItemCount entries must stay these five groups, because trims elsewhere
        // cut at that offset.
        mAdapter.clear();

        mAdapter.addAll(mGuidanceTypeList);
        mAdapter.addAll(mTeacherList);

        mAdapter.addAll(mSubjectList);
        mAdapter.addAll(mGradeList);

        mAdapter.addAll(mClassTypeList);

        //按需折叠添加课本和章节
        addAdapterBookAndUnitData();

    }

    private void addAdapterBookAndUnitData() {
        // A folded section with more than five entries adds only a view of its first five;
        // sections of five or fewer always add all entries.
        if (!mIsBookOpened && mBookList.size() > 5) {
            List<IdNameModel> showBookList = mBookList.subList(0, 5);
            mAdapter.addAll(showBookList);
        } else {
            mAdapter.addAll(mBookList);
        }
        if (!mIsUnitOpened && mUnitList.size() > 5) {
            List<IdNameModel> showUnitList = mUnitList.subList(0, 5);
            mAdapter.addAll(showUnitList);
        } else {
            mAdapter.addAll(mUnitList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 重置list选中item的状态
     * isCheck parameter 选中新状态
     */
    private void clickFilterItem(ArrayList<IdNameModel> list, int position, boolean isCheck) {
        // The whole group is unchecked first, so afterwards at most the given entry is checked.
        GuidanceHelper.resetFilterItem(list);
        //改变选中item的状态
        list.get(position).isCheck = isCheck;
    }

    //根据是否展开获取课本显示数目
    private int getShowedBookItemsCount() {
        // Matches what addAdapterBookAndUnitData adds: 8 folded books count 5, 8 expanded books
        // count 8, and 3 books count 3 either way.
        return mIsBookOpened || mBookList.size() <= 5 ? mBookList.size() : 5;

    }

    /**
     * Both branches trim at the normal-plus-book offset, so this runs only after the adapter
     * already holds those sections.
     */
    private void checkAndUpdateUnitPart() {
        //检查是否需要刷新章节部分
        if (!TextUtils.isEmpty(mBookId) && TextUtils.equals(mClassTypeId, FILTER_CLASS_TYPE_UNIT_ID)) {
            dismissLoadingDlg();
            getUnitByBook();
        } else {
            // Without a chosen book of the unit class type, the section falls back to the tip
            // list, added in full without the five-entry fold.
            mUnitList = mUnitTitleTipModel;
            //先删除除了课本和类型外的所有部分。
            GuidanceHelper.removeAdapterLastRangeDatas(mAdapter, mNormalItemCount + getShowedBookItemsCount());
            mAdapter.addAll(mUnitList);
        }
    }


}
