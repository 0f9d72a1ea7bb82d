/*
 * Lets a teacher pick which teaching materials to use, filtered by subject, and sends the final
 * choice back to the caller. Two requests start together from initViews: one fills the subject
 * menu, the other loads the book list for the current subject. mSelectArrayMaps is the shared
 * state: the all-subjects key holds the overall selection that is saved, and each other subject
 * key holds a snapshot of the books ticked in that subject's list. Row clicks change the overall
 * list and refresh the snapshot, and the save button is enabled only while the overall list
 * differs from the books the caller passed in.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.utils.XLCustomMenuPop;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceMaterialAdapter;
import net.fenrezo.space.adapter.TeachMaterialAdapter;
import net.fenrezo.space.model.M_BookModel;
import net.fenrezo.space.model.M_FilterBook;
import net.fenrezo.space.model.re.RE_FilterSubject;
import net.fenrezo.space.model.re.RE_TeacherUseBook;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.GuidanceHelper;

public class TeachMaterialManagerActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private static final String PARAMS_SPACE_USER_ID = "PARAMS_SPACE_USER_ID";
    private static final String PARAMS_SUBJECT_ID = "PARAMS_SUBJECT_ID";
    /**
     * Shown as the first subject option, and also used as the map key for the overall selection.
     */
    private static final String ITEM_DEFAULT_SUBJECT = "全部科目";
    private static final String PARAMS_LIST = "PARAMS_LIST";

    private TextView mTvMaterialManagerSave;
    private TextView mTvMaterialManagerShowAll;
    private TextView mTvMaterialManagerChooseSubject;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    private String mSpaceUserId;
    private String mSubjectId;
    private List<M_BookModel> mBooks;
    /**
     * Books the caller passed in as already chosen; kept unchanged as the baseline for
     * isSelectedChanged.
     */
    private List<M_BookModel> mStudents;

    /**
     * Maps a subject key to its selected books; see the overview for what the all-subjects key
     * means.
     */
    private ArrayMap<String, List<M_BookModel>> mSelectArrayMaps;

    /**
     * True while the full list is shown; false while only the current subject's selected books are
     * shown.
     */
    private boolean mCurShowStatus;

    private GuidanceMaterialAdapter mGuidanceMaterialAdapter;

    private XLCustomMenuPop mXLCustomMenuPop;

    public TeachMaterialManagerActivity() {

        mBooks = new ArrayList<>();
        mStudents = new ArrayList<>();
        mSelectArrayMaps = new ArrayMap<>();

        mCurShowStatus = true;
    }

    public static void start(Fragment fragment, String spaceUserId, String subjectId, List<M_BookModel> students, int requestCode) {
        Intent starter = new Intent(fragment.getContext(), TeachMaterialManagerActivity.class);
        starter.putExtra(PARAMS_SPACE_USER_ID, spaceUserId);
        starter.putExtra(PARAMS_SUBJECT_ID, subjectId);
        // The cast throws ClassCastException at runtime unless the list's class is Serializable,
        // such as ArrayList.
        starter.putExtra(PARAMS_LIST, (Serializable) students);
        fragment.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void initParams() {
        mSpaceUserId = getIntent().getStringExtra(PARAMS_SPACE_USER_ID);
        mSubjectId = getIntent().getStringExtra(PARAMS_SUBJECT_ID);
        mStudents = (List<M_BookModel>) getIntent().getSerializableExtra(PARAMS_LIST);
        // With no subject given, the all-subjects label serves as the map key. The starting
        // selection is stored under the all-subjects key.
        if (TextUtils.isEmpty(mSubjectId)) {
            mSubjectId = ITEM_DEFAULT_SUBJECT;
        }
        if (CommonUtil.isEmpty(mStudents)) {
            mStudents = new ArrayList<>();
        }
        // A copy is stored, so later adds and removes on the overall list leave mStudents intact
        // for comparison.
        mSelectArrayMaps.put(ITEM_DEFAULT_SUBJECT, new ArrayList<>(mStudents));
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);

        mTvMaterialManagerSave = (TextView) bindViewWithClick(R.id.tv_materialManager_save);
        mTvMaterialManagerSave.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.parseColor("#F5F5F5"))
                .setAllRoundDp(4)
                .build());
        // Nothing has changed yet at start, so the save button begins grey and not clickable;
        // updateUI enables it later.
        mTvMaterialManagerSave.setClickable(false);
        mTvMaterialManagerShowAll = (TextView) bindViewWithClick(R.id.tv_materialManger_showAll);
        mTvMaterialManagerChooseSubject = (TextView) bindViewWithClick(R.id.tv_materialManager_chooseSubject);

        XLRecyclerView recyclerView = (XLRecyclerView) bindView(R.id.rv_materialManager);
        TeachMaterialAdapter adapter = new TeachMaterialAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, adapter, this);

        mGuidanceMaterialAdapter = new GuidanceMaterialAdapter();
        // Both requests run independently; the subject menu may arrive before or after the book
        // list.
        fetchSubjectData();
        fetchMaterialData();
    }

    private void fetchSubjectData() {
        Api.ready.filterSubjects(mSpaceUserId).requestV2(this, new ReqCallBackV2<RE_FilterSubject>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_FilterSubject result) {
                List<KeyValuePair> optionList = new ArrayList<>();
                // The all-subjects option sits at index 0, so menu positions line up with
                // optionList indices.
                optionList.add(new KeyValuePair(ITEM_DEFAULT_SUBJECT, ITEM_DEFAULT_SUBJECT));
                if (!CommonUtil.isEmpty(result.wrapper)) {
                    for (M_FilterBook filter : result.wrapper) {
                        optionList.add(new KeyValuePair(filter.filterId, filter.filterName));
                    }
                }
                mGuidanceMaterialAdapter.clearAndAddAll(optionList);
                // The popup exists only after this call succeeds; until then the subject button
                // does nothing because onClick checks for null.
                mXLCustomMenuPop = new XLCustomMenuPop.Builder(mTvMaterialManagerChooseSubject, mGuidanceMaterialAdapter).build();
                mGuidanceMaterialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        mTvMaterialManagerChooseSubject.setText(optionList.get(position).getValue());
                        // The option's key, not its label, becomes the subject key, and the list
                        // is reloaded for it.
                        mSubjectId = optionList.get(position).getKey();
                        fetchMaterialData();
                    }
                });
            }
        });
    }

    private void fetchMaterialData() {
        String subject;
        if (TextUtils.equals(ITEM_DEFAULT_SUBJECT, mSubjectId)) {
            // The all-subjects label is never sent as a filter; an empty subject string is sent
            // instead.
            subject = "";
        } else {
            subject = mSubjectId;
        }
        mXLRecyclerViewHelper.query(Api.ready.teacherUseBook(mSpaceUserId, subject), new ReqCallBackV2<RE_TeacherUseBook>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_TeacherUseBook result) {
                if (result.wrapper == null) {
                    // A response with no wrapper is shown through the same failure path, with null
                    // code and message.
                    onReqFailed(null, null);
                } else {
                    mBooks.clear();
                    mBooks = GuidanceHelper.convertFilterToBook(result.wrapper.bookList);
                    // Books are matched by bookId rather than by object, because the overall list
                    // can hold the objects passed in by the caller, which differ from freshly
                    // loaded ones. For example, a stored book with id 7 marks the loaded book with
                    // id 7.
                    List<M_BookModel> list = getCurSelectData(ITEM_DEFAULT_SUBJECT);
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < mBooks.size(); j++) {
                            if (TextUtils.equals(mBooks.get(j).bookId, list.get(i).bookId)) {
                                mBooks.get(j).customIsSelected = true;
                                break;
                            }
                        }
                    }
                    // This order matters: the flags must be set before the snapshot, and the
                    // snapshot before the count label reads it.
                    setSelectedMaterials();
                    updateSelectSize();
                    mXLRecyclerViewHelper.handleDataSuccess(mBooks);
                }
            }
        });
    }

    /**
     * The parameter is used as a map key (a subject key), not a book id. A missing or empty entry
     * yields a new list that is not stored, so callers that add to it must put it back.
     */
    private List<M_BookModel> getCurSelectData(String bookId) {
        List<M_BookModel> list = mSelectArrayMaps.get(bookId);
        return CommonUtil.isEmpty(list) ? new ArrayList<M_BookModel>() : list;
    }

    /**
     * An empty overall selection always counts as changed, even when the caller passed no books.
     * Otherwise the lists must match in size and every original bookId must appear in the current
     * list; order does not matter. For example, original [A,B] and current [B,A] give false, while
     * current [A,C] gives true because B is missing.
     */
    private boolean isSelectedChanged() {
        List<M_BookModel> arrays = getCurSelectData(ITEM_DEFAULT_SUBJECT);
        if (CommonUtil.isEmpty(arrays)) {
            return true;
        }
        if (arrays.size() != mStudents.size()) {
            return true;
        } else {
            for (int i = 0; i < mStudents.size(); i++) {
                boolean isChanged = false;
                // isChanged is actually set when a match is found; a book left unmatched means the
                // selection changed.
                for (int j = 0; j < arrays.size(); j++) {
                    if (TextUtils.equals(mStudents.get(i).bookId, arrays.get(j).bookId)) {
                        isChanged = true;
                        break;
                    }
                }
                if (!isChanged) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updateSelectSize() {
        // While only selected books are shown, the label reads "显示全部" and must not be replaced
        // with a count.
        if (!mCurShowStatus) {
            return;
        }
        List<M_BookModel> list = getCurSelectData(mSubjectId);
        if (CommonUtil.isEmpty(list)) {
            // An empty or missing entry shows a count of 0, e.g. "显示已选(0)".
            mTvMaterialManagerShowAll.setText(String.format("显示已选(%d)", 0));
            return;
        }
        mTvMaterialManagerShowAll.setText(String.format("显示已选(%d)", list.size()));
    }

    private void updateUI() {
        // Clickability and colour both follow isSelectedChanged, so the grey button can't be
        // pressed and the blue one can.
        mTvMaterialManagerSave.setClickable(isSelectedChanged());
        updateSelectSize();
        if (isSelectedChanged()) {
            mTvMaterialManagerSave.setTextColor(Color.WHITE);
            mTvMaterialManagerSave.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.parseColor("#4285F4"))
                    .setAllRoundDp(4)
                    .build());
        } else {
            mTvMaterialManagerSave.setTextColor(Color.parseColor("#757575"));
            mTvMaterialManagerSave.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.parseColor("#F5F5F5"))
                    .setAllRoundDp(4)
                    .build());
        }
    }

    private void setSelectedMaterials() {
        List<M_BookModel> list = new ArrayList<>();
        for (M_BookModel model : mBooks) {
            if (model.customIsSelected) {
                list.add(model);
            }
        }
        // When the current key is the all-subjects label, this replaces the overall selection with
        // the flagged books of the loaded list.
        mSelectArrayMaps.put(mSubjectId, list);
    }

    private void removeItem(M_BookModel model, List<M_BookModel> arrays) {
        for (M_BookModel subModel : arrays) {
            if (TextUtils.equals(model.bookId, subModel.bookId)) {
                arrays.remove(subModel);
                // Stopping after the first removal is required: continuing the for-each loop after
                // a remove would throw ConcurrentModificationException.
                break;
            }
        }
        // Putting the list back keeps the map entry in step even when the list came from
        // getCurSelectData as an unstored new list.
        mSelectArrayMaps.put(ITEM_DEFAULT_SUBJECT, arrays);
    }

    private void saveChooseMaterials() {
        //保存操作
        displayLoadingDlg();
        // Only the overall selection is sent; per-subject snapshots are not.
        Api.ready.saveChooseBook(getCurSelectData(ITEM_DEFAULT_SUBJECT))
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        // RESULT_OK tells the starting fragment, through the request code given to
                        // start, that the choice was saved.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_materialManager_save) {
            saveChooseMaterials();
        } else if (id == R.id.tv_materialManger_showAll) {
            if (mCurShowStatus) {
                mCurShowStatus = false;
                mTvMaterialManagerShowAll.setText("显示全部");
                // Switches to showing only the current subject's selected snapshot.
                mXLRecyclerViewHelper.handleDataSuccess(mSelectArrayMaps.get(mSubjectId));
            } else {
                mCurShowStatus = true;
                // Turning the full view back on restores the count label before the full loaded
                // list is shown again.
                updateSelectSize();
                mXLRecyclerViewHelper.handleDataSuccess(mBooks);
            }

        } else if (id == R.id.tv_materialManager_chooseSubject) {
            // The menu opens only after the subject request has built it, and not while it is
            // already open.
            if (mXLCustomMenuPop != null && !mXLCustomMenuPop.isShow()) {
                // Highlights the current subject in the menu, and redraws so the highlight shows.
                mGuidanceMaterialAdapter.setSelectKey(mSubjectId);
                mGuidanceMaterialAdapter.notifyDataSetChanged();
                mXLCustomMenuPop.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_material_manager);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open popup so it does not outlive the destroyed activity.
        if (mXLCustomMenuPop != null && mXLCustomMenuPop.isShow()) {
            mXLCustomMenuPop.dismiss();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        M_BookModel model = (M_BookModel) adapter.getItem(position);
        // The flag is flipped on the row's own object, so the matching entry in mBooks changes too
        // and the next snapshot sees it.
        model.customIsSelected = !model.customIsSelected;
        List<M_BookModel> list = getCurSelectData(ITEM_DEFAULT_SUBJECT);
        if (model.customIsSelected) {
            list.add(model);
            // The put is needed because getCurSelectData may have returned a new list that is not
            // in the map.
            mSelectArrayMaps.put(ITEM_DEFAULT_SUBJECT, list);
        } else {
            // Removal goes by bookId, since the stored entry may be a different object than this
            // row.
            removeItem(model, list);
        }
        setSelectedMaterials();
        updateUI();
        // All rows are redrawn so the flipped selection state shows.
        adapter.notifyDataSetChanged();
    }
}
