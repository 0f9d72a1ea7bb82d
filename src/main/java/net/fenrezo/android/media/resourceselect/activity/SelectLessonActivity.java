/*
 * Shows the lessons of one textbook as a flat list and returns the lesson the user taps. getUnits
 * requests the units for mBookId and handleData flattens them into mLessons, the list shown by
 * UnitAdapter. A posted task then preselects the lesson saved in settings or, failing that, the
 * book's last lesson. Changing the book goes through a routed screen whose "bookId" result reloads
 * the list, and a tap saves the lesson through SettingUtil and returns it. getUnits uses
 * mLoadingIndicatorView, so initViews must have run before bindDatas.
 */
package net.fenrezo.android.media.resourceselect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.adapter.UnitAdapter;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_LessonUnit;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;

public class SelectLessonActivity extends XLBaseActivity implements UnitAdapter.OnItemClickListener, LoadingIndicatorView.IListener {

    /**
     * Request code for the book-change screen; onActivityResult reloads only for this code
     * together with RESULT_OK.
     */
    private static final int CHANGE_BOOK = 5;

    public static final int PAGE_SIZE = 20;

    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvSubject;
    private TextView mTvBookName;

    private ImageButton mIbback;

    private RecyclerView mRecyclerViewUnits;

    private M_Book mBook;
    /**
     * The same list object is given to UnitAdapter in initViews; handleData clears and refills it
     * in place and then notifies the adapter.
     */
    private List<M_Lesson> mLessons = new ArrayList<>();

    private LinearLayoutManager mUnitLinearLayoutManager;
    private UnitAdapter mUnitAdapter;

    /**
     * Starts empty and is sent as is with the first request; after a book change it holds the
     * returned "bookId".
     */
    private String mBookId = "";

    /**
     * Last chosen lesson restored from settings; when it is null, preselection falls back to the
     * book's last lesson id.
     */
    private M_LessonUnit mLessonUnit;

    /**
     * The result is delivered to the given fragment's onActivityResult, with the chosen lesson
     * under "PARAM_LESSON".
     */
    public static void show(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SelectLessonActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_unit_select);
        setStatusBarColor(getResources().getColor(R.color.color757575));
    }

    @Override
    protected void initParams() {
        mLessonUnit = JsonUtil.jsonToObject(SettingUtil.getLessonUnit(), M_LessonUnit.class);
    }

    @Override
    public void bindDatas() {
        getUnits();
    }

    @Override
    protected void initViews() {
        mIbback = bindViewWithClick(R.id.ib_homework_back);
        mTvSubject = bindView(R.id.tv_homework_subject);
        mTvBookName = bindView(R.id.tv_homework_book);
        bindViewWithClick(R.id.tv_homework_change);
        mRecyclerViewUnits = bindView(R.id.rv_homework_units);
        mRecyclerViewUnits.setLayoutManager(mUnitLinearLayoutManager = new LinearLayoutManager(this));
        mUnitAdapter = new UnitAdapter(this, mLessons);
        mRecyclerViewUnits.setAdapter(mUnitAdapter);
        mUnitAdapter.setOnItemClickListener(this);

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mIbback);
        mLoadingIndicatorView = bindView(R.id.load_select_unit);
        mLoadingIndicatorView.readyForWork(this, mRecyclerViewUnits);

    }

    private void changeBook() {
        Map<String, String> params = new HashMap<>(1);
        params.put("PARAM_CLOUD", "1");
        XLRouteHelper.want("main/userInitSubject", params)
                .requestCode(CHANGE_BOOK)
                .by(this)
                .go();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_BOOK && resultCode == RESULT_OK) {
            mBookId = data.getStringExtra("bookId");
            getUnits();
        }
    }

    /**
     * Also the retry action of the loading view. On success the indicator leaves the loading state
     * first; a null book then returns with the list as it was. An empty unit list shows the empty
     * state without calling handleData.
     */
    public void getUnits() {
        mLoadingIndicatorView.loading();
        MediaApi.ready.getUnits(mBookId)
                .requestV2(this, new ReqCallBackV2<RE_GetUnits>() {
                    @Override
                    public void onReqSuccess(RE_GetUnits response) {
                        mLoadingIndicatorView.success();

                        M_Book book = response.getBook();
                        if (book == null) {
                            return;
                        }
                        mBook = book;
                        // The title is updated before the unit check, so the header shows the book
                        // even when it has no units.
                        updateTopTittle();
                        List<M_Unit> units = mBook.getUnits();
                        if (CommonUtil.isEmpty(units)) {
                            mLoadingIndicatorView.empty();
                            return;
                        }
                        handleData(units);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Only the first lesson of each unit carries the unit name. For units A [l1, l2], B [] and C
     * [l3], mLessons becomes [l1 (A), l2, l3 (C)]; B adds nothing.
     */
    private void handleData(List<M_Unit> units) {
        mLessons.clear();

        for (M_Unit unit : units) {
            List<M_Lesson> lessons = unit.getLessons();
            if (CommonUtil.isEmpty(lessons)) {
                continue;
            }
            lessons.get(0).setUnitName(unit.getUnitname());

            mLessons.addAll(lessons);
        }

        // Notifies even when no lessons remain, so rows of the previous book are cleared, and
        // skips preselection since nothing can match.
        if (CommonUtil.isEmpty(mLessons)) {
            mUnitAdapter.notifyDataSetChanged();
            return;
        }

        mUnitAdapter.notifyDataSetChanged();

        // Posted so that the visible positions used for scrolling are read after the RecyclerView
        // has had a chance to lay out the new rows.
        mRecyclerViewUnits.post(new Runnable() {
            @Override
            public void run() {
                if (mLessonUnit == null) {
                    defaultSelect(mBook.getLastLessonId());
                } else {
                    defaultSelect(mLessonUnit.lessonId);
                }
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        getUnits();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_homework_back) {
            finish();
        } else if (id == R.id.tv_homework_change) {
            changeBook();
        }
    }

    private void updateTopTittle() {
        if (mBook == null) {
            return;
        }

        if (!TextUtils.isEmpty(mBook.getSubjectname())) {
            // Shows only the first character of the subject name; an empty name leaves the
            // previous text in place.
            mTvSubject.setText(mBook.getSubjectname().substring(0, 1));
        }

        if (!TextUtils.isEmpty(mBook.getBookname())) {
            mTvBookName.setText(mBook.getBookname());
        }

    }

    /**
     * Selects the first lesson whose id matches; an empty id or no match changes nothing.
     */
    private void defaultSelect(String lessonId) {
        if (TextUtils.isEmpty(lessonId)) {
            return;
        }

        final int size = mLessons.size();
        for (int i = 0; i < size; i++) {
            M_Lesson lesson = mLessons.get(i);
            if (CommonUtil.equals(lesson.getLessonid(), lessonId)) {
                mUnitAdapter.select(lesson);
                // Adds a screenful minus one to the index: with rows 0 to 9 visible and a match at
                // 30, it scrolls to 30 + 9 - 0 - 1 = 38, so the match lands near the top rather
                // than at the bottom edge.
                mRecyclerViewUnits.scrollToPosition(i + mUnitLinearLayoutManager.findLastVisibleItemPosition() - mUnitLinearLayoutManager.findFirstVisibleItemPosition() - 1);
                break;
            }
        }
    }

    @Override
    public void onItemClick(M_Lesson lesson) {
        setLessonUnit(lesson);

        Intent intent = new Intent();
        intent.putExtra("PARAM_LESSON", mLessonUnit);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reuses the restored object when there is one. mBook is set here because lessons only reach
     * the list after a book has loaded. The JSON saved here is what initParams restores next time.
     */
    private void setLessonUnit(M_Lesson lesson) {
        if (mLessonUnit == null) {
            mLessonUnit = new M_LessonUnit();
        }
        mLessonUnit.lessonId = lesson.getLessonid();
        mLessonUnit.lessonName = lesson.getLessonname();
        mLessonUnit.subjectName = mBook.getSubjectname();
        SettingUtil.setLessonUnit(JsonUtil.objectToJson(mLessonUnit));
    }
}
