/*
 * A bottom panel that shows a book's name and its lessons as a list, and that slides vertically
 * between positions. initView inflates the layout, wires clicks and the list, then calls
 * initScroll. initScroll links the list's overscroll to the panel's movement, so dragging past the
 * list's edge moves the panel. bindData fills the list and raises the panel to half height.
 * Tapping a lesson marks it, posts a QuesLibSelectLessonChanged event with its id, and slides the
 * panel down; the listener hears about the bottom position and switch-book taps.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.QuesLibSelectLessonChanged;
import net.fenrezo.xuelets.homework.view.tools.IOverScrollListener;
import net.fenrezo.xuelets.homework.view.tools.RecyclerViewOverScrollHelper;
import net.fenrezo.xuelets.homework.view.tools.VerticalMoveHelper;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuQuestionAdapter;
import net.fenrezo.xuelets.jiaofuwork.util.JiaoFuHelper;

public class QuesLibSelectLessonLayout extends LinearLayout
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private JiaoFuQuestionAdapter mJiaoFuQuestionAdapter;
    private TextView mTvBookName;

    private IListener mIListener;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    public QuesLibSelectLessonLayout(Context context) {
        super(context);
        initView();
    }

    public QuesLibSelectLessonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QuesLibSelectLessonLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QuesLibSelectLessonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Moves this layout vertically, with the header view as its trigger; created in initScroll, so
     * bindData and close need initView to have run.
     */
    private VerticalMoveHelper mVerticalMoveHelper;
    private RecyclerViewOverScrollHelper mOverScrollHelper;

    private void initScroll() {
        mVerticalMoveHelper = new VerticalMoveHelper(this, 1, findViewById(R.id.ll_quesLib_header));

        mVerticalMoveHelper.setListener(new VerticalMoveHelper.IVerticalMoveEventListener() {
            @Override
            public void onBottom() {
                // Reaching the bottom is the only movement event passed on to the listener.
                if (mIListener != null) {
                    mIListener.onLayoutOnBottom();
                }
            }

            @Override
            public void onMiddle() {

            }

            @Override
            public void onTop() {

            }

            @Override
            public void onTriggerClick(View v) {
                // A tap on the trigger toggles the panel through the helper's animSwitch.
                mVerticalMoveHelper.animSwitch();
            }
        });

        // The cast requires the list's layout manager to be a LinearLayoutManager.
        mOverScrollHelper = new RecyclerViewOverScrollHelper(
                mRecyclerView.getRecyclerView(),
                ((LinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager()));

        mOverScrollHelper.setOverScrollListener(new IOverScrollListener() {
            @Override
            public boolean onScroll(float diff) {
                // Overscroll distance from the list is passed on as panel movement; the helper's
                // return value is handed back to the overscroll helper.
                return mVerticalMoveHelper.translateReactView(diff);
            }

            @Override
            public void scrollToTop() {
                mVerticalMoveHelper.animToTop();
            }

            @Override
            public void scrollToBottom() {
                mVerticalMoveHelper.animToBottom();
            }

            @Override
            public float getReactViewTransY() {
                // Supplies this layout's current translation so the overscroll helper can base its
                // decisions on it.
                return getTranslationY();
            }

            @Override
            public void scrollToTranslateY(float scrollToTranslateY) {
                mVerticalMoveHelper.forceAnimToPos(scrollToTranslateY);
            }
        });

        // Both helpers are started only after their listeners are set.
        mVerticalMoveHelper.start();
        mOverScrollHelper.start();

    }

    private void initView() {
        // Inflation must come first, because every findViewById below looks inside the inflated
        // layout.
        inflate(getContext(), R.layout.hw_layout_queslib_selectlesson, this);
        setOrientation(VERTICAL);

        // Makes the panel itself clickable, so taps on its empty area are consumed here; onClick
        // does nothing for the panel's own id.
        setOnClickListener(this);

        View ivArrow = findViewById(R.id.iv_quesLib_arrow);
        ivArrow.setOnClickListener(this);
        UIUtils.trySetRippleBg(ivArrow);

        findViewById(R.id.fl_quesLib_selectBookSwitchBook).setOnClickListener(this);

        mTvBookName = findViewById(R.id.tv_quesLib_bookName);
        mRecyclerView = findViewById(R.id.rv_quesLibUnit_list);
        mJiaoFuQuestionAdapter = new JiaoFuQuestionAdapter();

        mJiaoFuQuestionAdapter.setOnItemClickListener(this);
        // The helper gets the adapter and the lifecycle owner of the context; bindData then feeds
        // it success or failure.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mJiaoFuQuestionAdapter, ContextUtil.getLifeCircleOwner(getContext()));
        mRecyclerView.setAdapter(mJiaoFuQuestionAdapter);

        // Runs last because it needs mRecyclerView and the header view.
        initScroll();
    }


    public void bindData(@Nullable RE_GetUnits entity,
                         @Nullable String currentLessonId) {

        // The panel rises to half height even when the data is missing.
        mVerticalMoveHelper.animToHalf(200);
        if (entity == null || entity.getBook() == null) {
            // A missing entity or book shows the failure state with an empty message and leaves
            // the book name unchanged.
            mRecyclerViewHelper.handleDataFail("", null);
            return;
        }

        mTvBookName.setText(entity.getBook().getBookname());

        // Flattens the book's units into one lesson list, with the current lesson id passed along.
        List<M_Lesson> lessonList = JiaoFuHelper.flatMapLesson(entity.getBook().getUnits(), currentLessonId);
        mRecyclerViewHelper.handleDataSuccess(lessonList);
    }

    public void close() {
        mVerticalMoveHelper.animToBottom();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_quesLib_arrow) {
            mVerticalMoveHelper.animToBottom();
        } else if (id == R.id.fl_quesLib_selectBookSwitchBook) {
            if (mIListener != null) {
                mIListener.onSwitchBtnClick();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item at that position is ignored.
        M_Lesson m_lesson = (M_Lesson) adapter.getItem(position);
        if (m_lesson == null) {
            return;
        }
        // The tapped lesson and all items go to clearUserSelect, then every row is redrawn.
        JiaoFuHelper.clearUserSelect(adapter.getData(), m_lesson);
        adapter.notifyDataSetChanged();
        // Other components learn of the chosen lesson id through the event bus, not through
        // IListener.
        EventBusManager.post(new QuesLibSelectLessonChanged(m_lesson.getLessonid()));
        close();
    }


    public void setIListener(IListener IListener) {
        // Only one listener is held, and setting a new one replaces the old; every call checks for
        // null.
        mIListener = IListener;
    }


    public interface IListener {
        void onLayoutOnBottom();

        void onSwitchBtnClick();
    }
}
