/*
 * Lets the user pick a lesson from a book's units and announces the choice on the event bus. The
 * book id arrives as an intent extra. queryUnits clears the list, shows loading and requests the
 * book's units. On success the units are flattened into one lesson list for the helper; a failure
 * or a missing book reports an error through the helper. A ChangeBookEvent for a different book
 * reloads the list, and so does the error view's reload. Tapping a lesson marks it as the only
 * selection, posts a ChangeLessonEvent and closes the screen.
 */
package net.fenrezo.android.extension.shortcut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.event.ChangeBookEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.adapter.ChangeLessonAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectLessonActivity extends XLBaseEventBusActivity implements BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener {

    /**
     * Intent extra key for the book id, written by start and read in initParams.
     */
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";

    private XLRecyclerView mRvUnits;
    private TextView mTvCourse;
    private TextView mTvBook;
    private ChangeLessonAdapter mChangeLessonAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    private String mBookId;


    public static void start(Context context, String bookId) {
        Intent intent = new Intent(context, SelectLessonActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        context.startActivity(intent);

    }

    @Override
    public void bindDatas() {
        mRvUnits.indicatorLoading();
        queryUnits();
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.back);
        mTvCourse = bindView(R.id.course);
        mTvBook = bindView(R.id.book);
        bindViewWithClick(R.id.change);

        mRvUnits = bindView(R.id.rv_list);
        mChangeLessonAdapter = new ChangeLessonAdapter();
        mChangeLessonAdapter.setOnItemClickListener(this);
        // The helper receives this activity as its lifecycle owner and drives the same recycler
        // view and adapter that are set next.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvUnits, mChangeLessonAdapter, this);
        mRvUnits.setAdapter(mChangeLessonAdapter);
        mRvUnits.setErrorReloadListener(this);
        mRvUnits.setEnableOverScrollDragAct(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBookEvent(ChangeBookEvent event) {
        // Ignores an event for the book already shown, comparing ids case-insensitively, so the
        // list is not reloaded needlessly.
        if (CommonUtil.equalsIgnoreCase(mBookId, event.bookId)) {
            return;
        }
        mBookId = event.bookId;
        queryUnits();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.change) {
            // Opens the subject setup route rather than changing the book on this screen.
            XLRouteHelper.want("main/userInitSubject")
                    .go(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ext_activity_change_lesson);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    public void onErrorReLoadData() {
        queryUnits();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        M_Lesson lesson = (M_Lesson) adapter.getItem(position);
        if (lesson == null) {
            return;
        }
        // The cast relies on the adapter's data being the lesson list passed to handleDataSuccess.
        LessonHelper.clearUserSelect((List<M_Lesson>) adapter.getData(), lesson);
        adapter.notifyDataSetChanged();

        // Posts the chosen lesson before finishing, so subscribers get it even though this screen
        // closes.
        EventBusManager.post(new ChangeLessonEvent(lesson));
        finish();
    }

    private void queryUnits() {
        // Clears the old lessons first, so a book change does not show the previous book's units
        // while the new request is loading.
        mChangeLessonAdapter.clear();
        mRvUnits.indicatorLoading();
        MediaApi.ready
                .getUnits(mBookId)
                .requestV2(this, new ReqCallBackV2<RE_GetUnits>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetUnits response) {
                        if (response.getBook() == null) {
                            // A response with no book is treated as a failure, with a null code
                            // and message.
                            onReqFailed(null, null);
                            return;
                        }
                        onBindUnits(response.getBook());
                    }
                });

    }

    private void onBindUnits(@NonNull M_Book book) {
        mTvBook.setText(book.getBookname());
        if (!TextUtils.isEmpty(book.getSubjectname())) {
            // Shows only the first character of the subject name; e.g. "Maths" shows "M".
            mTvCourse.setText(book.getSubjectname().substring(0, 1));
        }
        // Passing null as the selected id leaves every lesson unselected; flatLessons is null when
        // the book has no units.
        List<M_Lesson> flatLessons = LessonHelper.flatMapLesson(book.getUnits(), null);
        mRecyclerViewHelper.handleDataSuccess(flatLessons);

    }
}
