/*
 * Lets a user pick a textbook lesson and then pick questions for it, inside
 * AssignHomeworkActivity. The book is fetched once through Api.getUnits, kept in mBook, and shown
 * as units and lessons. A default lesson is selected, and the activity receives that lesson and
 * the book's subject and grade. The chosen lesson's questions are fetched into two groups and
 * shown in a bottom sheet (mSendLayout) whose height can be dragged, flung or animated between 49
 * dp and the full parent height. Selected questions live in the activity: this fragment only adds,
 * removes and counts them there, and mEntrance changes the flow at nearly every step. setEntrance
 * and setLesson must be called before bindDatas, and getLayoutId must have built the adapters
 * before initViews attaches them.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.assignhomework.AssignHomeworkActivity;
import net.fenrezo.xuelets.ui.adapters.XLAssignLessonAdapter;
import net.fenrezo.xuelets.ui.adapters.XLAssignQuestionAdapter;
import net.fenrezo.xuelets.ui.interfaces.IAssignFilter;
import net.fenrezo.xuelets.ui.model.M_AssignHomeWorkQuestion;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.xuelets.ui.model.M_QType;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.xuelets.ui.model.re.RE_GetQuestions;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.utils.Api;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

/**
 * Acts as the click handler for every header and sheet control, as the child-click handler for
 * both expandable lists, as the question adapter's row callback and as its filter.
 */
public class AssignLessonFragment extends XLBaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, XLAssignQuestionAdapter.QuestionListener, IAssignFilter {
    public static final String TAG = AssignLessonFragment.class.getSimpleName();

    /**
     * Stored as rootView's tag, so a view that already carries a holder is reused instead of being
     * looked up again.
     */
    private ViewHolder holder = null;

    /**
     * bookId, courseName and bookName are what bindDatas and a tap on the empty lesson view pass
     * to initLesson.
     */
    private String bookId;
    private String bookName;
    private String courseName;

    /**
     * Both adapters are built in getLayoutId and attached to the lists in initViewHolder.
     */
    private XLAssignLessonAdapter lessonAdapter = null;
    private XLAssignQuestionAdapter questionAdapter = null;

    /**
     * Cached book; while it is non-null, initLesson reuses it unless told to ignore the cache.
     */
    private M_Book mBook = null;
    /**
     * Mode selector compared against 0 to 4 throughout. 0 enables the draggable sheet and the tab
     * bar, 1 and 2 go back as soon as a lesson is picked, 3 works on the discussion selection, and
     * 4 reloads questions after a lesson is picked.
     */
    private int mEntrance;
    /**
     * Set by onSelectLesson before a question load and cleared by the next successful load, which
     * then opens the sheet once.
     */
    private boolean mIsPopup = false;
    /**
     * Built on first use; its layout and text come from that first call only.
     */
    private Toast toastBottom;
    /**
     * Last non-zero selection count; updateViews uses it so the eight-question hint fires only on
     * a step from 7 to 8.
     */
    private int lastCount;
    /**
     * The detector and both touch listeners are built in initListenerAndCallBack and attached in
     * initViewHolder and prepareSendLayout.
     */
    private GestureDetector mGestureDetector;
    private View.OnTouchListener mTitleTouchListener;
    private View.OnTouchListener mQuestionTouchListener;
    /**
     * mFirstY is view-relative and fixes the direction of a question-list drag; mLastMoveY is a
     * raw screen Y used for step-by-step resize distances; mCurrentY is the latest view-relative
     * Y.
     */
    private float mFirstY;
    private float mLastMoveY;
    private float mCurrentY;
    /**
     * Raised just before the previous tab is reselected in code, so the tab listener skips that
     * one callback instead of prompting again.
     */
    private boolean isSelfChange = false;
    /**
     * True once a move in the current question-list gesture has resized the sheet; ACTION_UP is
     * then consumed so no row click fires.
     */
    private boolean mListViewScroll = false;
    /**
     * Written in onTabUnselected, which runs for the tab being left, and read by changeTabConfirm
     * to restore that tab on cancel.
     */
    private int mLastTabPosition;

    public int getEntrance() {
        return mEntrance;
    }

    public void setEntrance(int entrance) {
        this.mEntrance = entrance;
    }

    /**
     * Only stores the values; nothing reloads until bindDatas or initLesson runs.
     */
    public void setLesson(String bookId, String courseName, String bookName) {
        this.bookId = bookId;
        this.courseName = courseName;
        this.bookName = bookName;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Besides returning the layout id, builds both adapters and wires the question adapter's
     * callbacks.
     */
    @Override
    protected int getLayoutId() {
        lessonAdapter = new XLAssignLessonAdapter(getContext());
        questionAdapter = new XLAssignQuestionAdapter(getActivity());
        // The adapter's create action opens the question editor with null, meaning a new question.
        questionAdapter.setOnCreateListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AssignHomeworkActivity) getActivity()).showNewQuestion(null);
            }
        });
        questionAdapter.setQuestionListener(this);
        questionAdapter.setFilter(this);

        return R.layout.fm_assign_select_lesson;
    }

    /**
     * Must run before initViewHolder, which attaches the listeners built here; otherwise null
     * listeners would be set.
     */
    private void initListenerAndCallBack() {
        //监听事件
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only vertical flings faster than 500 px/s count. A finger moving up (start Y
                // above end Y) expands the sheet fully; a downward one collapses it to 49 dp.
                if (Math.abs(velocityY) > 500) {
                    if (e1.getRawY() > e2.getRawY()) {//up
                        showOrHideQuestions(true);
                    } else {
                        showOrHideQuestions(false);
                    }
                }

                // Returns false so a fling never consumes the event and the touch listeners still
                // decide.
                return false;
            }
        });

        // Shared by the sheet title, arrow, send button and count text, so dragging any of them
        // resizes the sheet.
        mTitleTouchListener = new View.OnTouchListener() {
            // True from ACTION_DOWN until the finger has moved more than 10 px; after that every
            // move resizes the sheet.
            boolean isPressed = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = false;

                // Fed every event, so a fling that starts on the title still animates the sheet.
                mGestureDetector.onTouchEvent(event);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mLastMoveY = event.getRawY();
                        isPressed = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // The raw delta is positive when the finger moves down and is negated, so
                        // dragging up grows the sheet. Example: from raw Y 800 to 780, distance is
                        // -20 and the height grows by 20 px.
                        int distance = (int) (event.getRawY() - mLastMoveY);
                        // The 10 px slop applies only before the first resize, so a slightly shaky
                        // tap still counts as a click.
                        if (!isPressed || Math.abs(distance) > 10) {
                            moveQuestionTitleLayout(-distance);
                            isPressed = false;
                            mLastMoveY = event.getRawY();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // UP is consumed only after a drag, which stops the view's onClick; a
                        // plain tap returns false and the click fires.
                        consume = !isPressed;
                        break;
                    }
                }
                return consume;
            }
        };

        // Lets a drag on the question list resize the sheet when the list is already at its top,
        // and otherwise leaves scrolling to the list.
        mQuestionTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                boolean topFlag = true;

                // At the top only when the first row is the first item and sits flush with the
                // list's top edge.
                if (holder.question.getFirstVisiblePosition() == 0 && holder.question.getChildAt(0).getTop() == 0) {
                    topFlag = true;
                } else {
                    topFlag = false;
                }

                //在第一个位置上，手势才起作用
                if (topFlag) {
                    mGestureDetector.onTouchEvent(event);
                }

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        //sensitivity
                        mFirstY = event.getY();
                        mLastMoveY = event.getRawY();
                        mListViewScroll = false;

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        mCurrentY = event.getY();
                        //listview向上滑
                        if ((mCurrentY - mFirstY) > 10) {
                            if (topFlag) {
                                int distance = (int) (event.getRawY() - mLastMoveY);
                                mListViewScroll = true;
                                moveQuestionTitleLayout(-distance);
                                mLastMoveY = event.getRawY();
                                return true;
                            }
                        } else if ((mFirstY - mCurrentY) > 10) {
                            //listview向下滑
                            int distance = (int) (event.getRawY() - mLastMoveY);

                            boolean total = false;
                            // Parent height minus sheet height is zero only when the sheet is
                            // fully expanded; the list then scrolls normally.
                            int halfHeight = ((View) holder.mSendLayout.getParent()).getMeasuredHeight()
                                    - holder.mSendLayout.getLayoutParams().height;
                            if (halfHeight == 0) {
                                total = true;
                            }
                            if (topFlag && !total) {
                                moveQuestionTitleLayout(-distance);
                                mLastMoveY = event.getRawY();
                                mListViewScroll = true;
                                return true;
                            }
                        }
                        // Moves that did not resize still advance the last Y, so a later resize
                        // step does not include distance the list already scrolled.
                        mLastMoveY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        // Consumes the release after any resize in this gesture, so the drag is
                        // not also treated as a tap on a row.
                        if (mListViewScroll) {
                            return true;
                        }

                        break;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Runs listener setup first, then gets or builds the holder, then collapses the sheet to 49 dp
     * with the arrow cleared and the mask hidden, and applies the mode's layout.
     */
    @Override
    protected void initViews() {
        initListenerAndCallBack();

        holder = (ViewHolder) rootView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            initViewHolder();
            rootView.setTag(holder);
        }
        //reset height

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mSendLayout.getLayoutParams();
        params.height = DisplayUtil.dip2px(49);
        holder.mSendLayout.setLayoutParams(params);
        holder.mArrowBtn.setSelected(false);
        holder.mask.setVisibility(View.GONE);
        prepareSendLayout();
    }

    /**
     * Looks up every view and wires adapters and listeners; it relies on the adapters from
     * getLayoutId and the listeners from initListenerAndCallBack.
     */
    private void initViewHolder() {
        holder.mBackBtn = (ImageButton) findViewById(rootView, R.id.back);
        holder.mCourseText = (TextView) findViewById(rootView, R.id.course);
        holder.mBookText = (TextView) findViewById(rootView, R.id.book);
        holder.mChangeBookBtn = findViewById(rootView, R.id.iv_change);
        holder.lesson = (ExpandableListView) findViewById(rootView, R.id.lesson);

        holder.mLessonBlank = findViewById(rootView, R.id.blank);

        holder.mQuestionBlank = findViewById(rootView, R.id.qs_blank);

        holder.mNoQuestionCreate = bindViewWithClick(R.id.no_question_create);
        holder.mNoQuestionText = bindView(R.id.no_question_text);

        holder.mSendLayout = (LinearLayout) findViewById(rootView, R.id.ll_send);

        holder.mArrowBtn = (ImageButton) findViewById(rootView, R.id.arrow);
        holder.mSelectText = (TextView) findViewById(rootView, R.id.select);
        holder.mask = findViewById(rootView, R.id.mask);
        holder.send = (ImageButton) findViewById(rootView, R.id.send);

        holder.question = (ExpandableListView) findViewById(rootView, R.id.question);
        holder.mLlListView = findViewById(rootView, R.id.ll_listview);

        holder.mBackBtn.setOnClickListener(this);
        holder.mChangeBookBtn.setOnClickListener(this);

        holder.mLessonBlank.setOnClickListener(this);
        holder.lesson.setAdapter(lessonAdapter);
        holder.lesson.setOnChildClickListener(this);
        holder.lesson.setGroupIndicator(null);
        // Shown while the lesson adapter has no groups; tapping it retries initLesson.
        holder.lesson.setEmptyView(holder.mLessonBlank);

        holder.mask.setOnClickListener(this);
        holder.question.setAdapter(questionAdapter);
        holder.question.setOnChildClickListener(this);
        holder.question.setGroupIndicator(null);
        holder.question.setEmptyView(holder.mQuestionBlank);
        // These touch listeners are attached again or removed by prepareSendLayout according to
        // mEntrance.
        holder.question.setOnTouchListener(mQuestionTouchListener);
        holder.mQuestionTitleLayout = findViewById(rootView, R.id.send_title_layout);
        holder.mQuestionTitleLayout.setOnTouchListener(mTitleTouchListener);
        holder.mQuestionTitleLayout.setOnClickListener(this);
        holder.mArrowBtn.setOnTouchListener(mTitleTouchListener);
        holder.mArrowBtn.setOnClickListener(this);

        holder.mSendLayout.setOnClickListener(this);
        holder.send.setOnClickListener(this);
        holder.send.setOnTouchListener(mTitleTouchListener);
        holder.mSelectText.setOnTouchListener(mTitleTouchListener);
        holder.mSelectText.setOnClickListener(this);

        holder.mEnglishTab = bindView(R.id.english_type);
        holder.mEnglishTab.setSelectedTabIndicatorColor(getResources().getColor(R.color.orange));
        // The tab index decides which questions load: index 0 keeps all but type 5, indexes 1 and
        // 2 keep only type 5, with different request types.
        holder.mEnglishTab.addTab(
                holder.mEnglishTab.newTab().setText("题库"), 0, true);
        holder.mEnglishTab.addTab(holder.mEnglishTab.newTab().setText("口语题"), 1);
        holder.mEnglishTab.addTab(holder.mEnglishTab.newTab().setText("听力题"), 2);
        holder.mEnglishTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A reselect made in code after a cancelled switch only clears the flag and loads
                // nothing.
                if (isSelfChange) {
                    isSelfChange = false;
                } else {
                    // Switching tabs clears selected questions, so the user is asked first when
                    // any exist; otherwise the new tab's questions load at once.
                    if (hasQuestions()) {
                        changeTabConfirm();
                    } else {
                        getQuestions();
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mLastTabPosition = holder.mEnglishTab.getSelectedTabPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Adds the step to the sheet height and clamps it to between 49 dp and the parent's measured
     * height. Example: height 300, step 50, parent 1000 gives 350; a step of -400 is clamped up to
     * 49 dp.
     */
    private void moveQuestionTitleLayout(float distance) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mSendLayout.getLayoutParams();
        int newHeight = (int) (params.height + distance);
        if (newHeight > ((View) holder.mSendLayout.getParent()).getMeasuredHeight()) {
            newHeight = ((View) holder.mSendLayout.getParent()).getMeasuredHeight();
        } else if (newHeight < DisplayUtil.dip2px(49)) {
            newHeight = DisplayUtil.dip2px(49);
        }

        params.height = newHeight;
        holder.mSendLayout.setLayoutParams(params);
        // Keeps the arrow state and mask in step with the new height after every drag step.
        checkQuestionViewStatus();
    }

    /**
     * A selected arrow means fully expanded, so a toggle collapses it; otherwise it expands.
     */
    private void showOrHideQuestions() {
        showOrHideQuestions(!holder.mArrowBtn.isSelected());
    }

    /**
     * true animates the sheet's top to 0 (full height) and false to parent minus 49 dp
     * (collapsed); each frame sets height to parent minus the animated top. Nothing happens before
     * the parent has been measured.
     */
    private void showOrHideQuestions(boolean isAccumulator) {
        int parentHeight = ((View) holder.mSendLayout.getParent()).getMeasuredHeight();
        if (parentHeight > 0) {
            int endY = isAccumulator ? 0 : (((View) holder.mSendLayout.getParent()).getMeasuredHeight() - DisplayUtil.dip2px(49));
            ValueAnimator animator = ValueAnimator.ofFloat(holder.mSendLayout.getTop(), endY);
            animator.setTarget(holder.mSendLayout);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int y = ((Float) animation.getAnimatedValue()).intValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mSendLayout.getLayoutParams();
                    params.height = ((View) holder.mSendLayout.getParent()).getMeasuredHeight() - y;
                    holder.mSendLayout.setLayoutParams(params);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    checkQuestionViewStatus();
                }
            });
            // Duration scales with travel, with the full collapsed-to-expanded range taking 1000
            // ms. Example: a range of 853 px and a top of 400 moving to 0 gives 400 * 1000 / 853 =
            // 468 ms with integer division.
            animator.setDuration(Math.abs((endY - holder.mSendLayout.getTop()) * 1000 / (((View) holder.mSendLayout.getParent()).getMeasuredHeight() - DisplayUtil.dip2px(49))))
                    .start();
            // Checked now and again in onAnimationEnd, so the arrow and mask reflect both the
            // start and the final height.
            checkQuestionViewStatus();
        }
    }


    /**
     * The arrow is selected only when the sheet height is at least the parent height. The mask
     * shows whenever the sheet is taller than 49 dp, so tapping outside can collapse it.
     */
    private void checkQuestionViewStatus() {
        int parentHeight = ((View) holder.mSendLayout.getParent()).getMeasuredHeight();
        int viewHeight = holder.mSendLayout.getLayoutParams().height;
        if (parentHeight - viewHeight > 0) {
            holder.mArrowBtn.setSelected(false);

        } else {
            holder.mArrowBtn.setSelected(true);
        }
        if (holder.mSendLayout.getLayoutParams().height <= DisplayUtil.dip2px(49)) {
            holder.mask.setVisibility(View.GONE);
        } else {
            holder.mask.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Uses the values from setLesson and allows the cached book.
     */
    @Override
    public void bindDatas() {
        initLesson(bookId, courseName, bookName, false);
    }


    /**
     * Stores the arguments first, so a later bindDatas or retry reuses them, and returns early
     * when detached since every step needs the activity.
     */
    public void initLesson(final String bookId, String courseName, String bookName, boolean isIngoreCache) {
        setLesson(bookId, courseName, bookName);
        if (getActivity() == null) {
            return;
        }

        final String lessonid = ((AssignHomeworkActivity) getActivity()).getLessonId();
        // For entrances 3 and 4, when the activity already holds a lesson id, the sheet is opened
        // full size 20 ms later through a Handler on the calling thread's looper.
        if (!TextUtils.isEmpty(lessonid) && (mEntrance == 3 || mEntrance == 4)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupQuestionNoAnim();
                }
            }, 20);
        }

        if (holder != null) {
            if (!TextUtils.isEmpty(courseName)) {
                // Only the first character of the course name is shown.
                holder.mCourseText.setText(courseName.substring(0, 1));
            }
            holder.mBookText.setText(bookName);
        }
        // The cached book is used unless isIngoreCache is true or nothing is cached yet; the
        // network path shows progress until processBook or the failure callback dismisses it.
        if (!isIngoreCache && mBook != null) {
            processBook(mBook, lessonid);
        } else {
            ((AssignHomeworkActivity) getActivity()).showProgress("加载课程中...");
            Api.ready().getUnits(bookId, new ReqCallBack<RE_GetUnits>() {
                @Override
                public void onReqFailed(String errMsg) {
                    // On failure mBook stays as it was, so the lesson list keeps any earlier
                    // content.
                    showToast("无法获取数据");
                    ((AssignHomeworkActivity) getActivity()).dismissProgress();
                }

                @Override
                public void onReqSuccess(RE_GetUnits result) {
                    processBook(result.getBook(), lessonid);
                }
            });
        }
    }

    /**
     * The same path is used for the cached and the fetched book. Only entrance 3 (with a lesson
     * id) and entrance 4 load questions here; other entrances wait for a lesson or tab change.
     */
    void processBook(M_Book book, String lessonid) {
        mBook = book;
        // updateViews refills the lesson adapter, so it must run before groups are expanded and
        // before defaultSelect looks up child positions.
        updateViews();
        if (holder != null) {
            ExpandGroups(holder.lesson);
        }
        defaultSelect();
        ((AssignHomeworkActivity) getActivity()).setGradeNum(book.getGradeNum());
        ((AssignHomeworkActivity) getActivity()).setSubjectId(book.getSubjectid());
        ((AssignHomeworkActivity) getActivity()).setSubjectName(book.getSubjectname());
        ((AssignHomeworkActivity) getActivity()).setBookId(book.getBookid());
        ((AssignHomeworkActivity) getActivity()).dismissProgress();
        if (!TextUtils.isEmpty(lessonid) && mEntrance == 3) {
            getDiscussQuestions(lessonid);
        } else if (mEntrance == 4) {
            getQuestions();
        }
    }

    /**
     * Refills the lesson adapter from mBook on every call and refreshes the header and the
     * selected-count line. The tab bar shows only for an English book in entrance 0.
     */
    private void updateViews() {
        if (isEnglish() && mEntrance == 0) {
            holder.mEnglishTab.setVisibility(View.VISIBLE);
        } else {
            holder.mEnglishTab.setVisibility(View.GONE);
        }

        if (mBook != null) {
            if (lessonAdapter != null) {
                lessonAdapter.clearGroups();

                lessonAdapter.addGroupCollection(mBook.getUnits());
                lessonAdapter.notifyDataSetChanged();
            }
            if (holder != null) {
                holder.mCourseText.setText(mBook.getSubjectname().substring(0, 1));
                holder.mBookText.setText(mBook.getBookname());

                int count = getQuestionCount();
                if (count > 0) {
                    holder.mSelectText.setText(String.format("已选择%d题", count));
                    holder.mSelectText.setTextColor(0xff1567f0);
                    if (mEntrance == 0) {
                        // Only entrance 0 gets the trailing icon; other entrances keep whatever
                        // drawable the view already has.
                        holder.mSelectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_select_questions, 0);
                    }
                    // The hint fires only on a rise from 7 to 8 while games are allowed. Going 9
                    // to 8 stores 9 first, so nothing shows; a drop to 0 leaves lastCount
                    // unchanged.
                    if (lastCount == 7 && count == 8 && ((AssignHomeworkActivity) getActivity()).isAllowGame()) {
                        toastShowBottom(getContext(), R.layout.toast_bottom_home_work, "已选8道，可以布置为游戏作业", Toast.LENGTH_SHORT);
                    }
                    lastCount = count;
                    holder.send.setEnabled(true);
                } else {
                    holder.mSelectText.setText("已选择0题");
                    holder.mSelectText.setTextColor(0xff757575);
                    holder.mSelectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.send.setEnabled(false);
                }
            }
        }
    }

    /**
     * Entrance 3 counts the discussion selection; every other entrance counts the normal
     * selection.
     */
    private int getQuestionCount() {
        return mEntrance == 3 ? ((AssignHomeworkActivity) getActivity()).getSelectDiscussQuestionCount() : ((AssignHomeworkActivity) getActivity()).getSelectQuestionCount();
    }

    /**
     * Looks for the book's last lesson id, replaced by the activity's lesson id when the entrance
     * is non-zero and that id is non-empty, scanning units and lessons in order with the first
     * match winning. With no match it falls back to the first lesson of the first unit, and the
     * result is written to the adapter and the activity.
     */
    private void defaultSelect() {
        if (mBook != null) {
            M_Lesson l = null;
            M_Unit u = null;
            for (M_Unit unit : mBook.getUnits()) {
                for (M_Lesson lesson : unit.getLessons()) {
                    l = lesson;
                    String lastlesson = mBook.getLastLessonId();
                    if (mEntrance != 0 && !TextUtils.isEmpty(((AssignHomeworkActivity) getActivity()).getLessonId())) {
                        lastlesson = ((AssignHomeworkActivity) getActivity()).getLessonId();
                    }
                    if (l.getLessonid().equals(lastlesson)) {
                        u = unit;
                        break;
                    }
                    // Reset after each non-match, so the outer break fires only when a lesson
                    // really matched.
                    l = null;
                    u = null;
                }
                if (l != null) {
                    break;
                }
            }

            // Fallback: a book whose first unit has no lessons selects that unit with a null
            // lesson, and one with no units selects neither.
            if (l == null) {
                if (mBook.getUnits().size() > 0) {
                    u = mBook.getUnits().get(0);
                } else {
                    u = null;
                }
                if (mBook.getUnits().size() > 0 && mBook.getUnits().get(0).getLessons().size() > 0) {
                    l = mBook.getUnits().get(0).getLessons().get(0);
                } else {
                    l = null;
                }
            }

            lessonAdapter.select(null, u, l);
            ((AssignHomeworkActivity) getActivity()).setLessonId(l == null ? "" : l.getLessonid());
            ((AssignHomeworkActivity) getActivity()).setLessonName(l == null ? "" : l.getLessonname());
            // Scrolls the lesson list to the selected lesson's position.
            holder.lesson.smoothScrollToPosition(lessonAdapter.getChildPosition(l));
        }
    }


    /**
     * Expands every group the list's adapter reports.
     */
    private void ExpandGroups(ExpandableListView list) {
        if (list != null) {
            int count = list.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < count; i++) {
                list.expandGroup(i);
            }
        }
    }

    /**
     * Expands only the first count groups, as given by the caller.
     */
    private void ExpandGroups(ExpandableListView list, int count) {
        if (list != null) {
            for (int i = 0; i < count; i++) {
                list.expandGroup(i);
            }
        }
    }

    /**
     * Empties the question list before the request, so stale questions vanish while loading. On
     * success it splits the results into two groups, applies the tab filter, and rebuilds the
     * adapter.
     */
    private void getQuestions(String lessonid, String type, String banktype) {
        questionAdapter.clearGroups();
        questionAdapter.notifyDataSetChanged();

        ((AssignHomeworkActivity) getActivity()).showProgress("加载题目中...");
        Api.ready().getQuestions(lessonid, type, banktype, new ReqCallBack<RE_GetQuestions>() {
            @Override
            public void onReqFailed(String errMsg) {
                ((AssignHomeworkActivity) getActivity()).dismissProgress();
                showOpenApiErrorToast(errMsg);
            }

            @Override
            public void onReqSuccess(RE_GetQuestions result) {
                ((AssignHomeworkActivity) getActivity()).dismissProgress();
                // Two fresh groups per response; the second has its filterable flag turned off in
                // entrance 3.
                M_QType xl = new M_QType("学乐题库", false, false, false);
                M_QType my = new M_QType("我的题库", true, true, true);
                if (mEntrance == 3) {
                    my.setFilterable(false);
                }
                // Stays 0 when the tab bar is hidden, so non-tab modes keep every question that is
                // not type 5.
                int position = 0;
                if (holder != null) {
                    if (holder.mEnglishTab.getVisibility() == View.VISIBLE) {
                        position = holder.mEnglishTab.getSelectedTabPosition();
                    }
                }

                if (result.getQuestions() != null && result.getQuestions().size() > 0) {
                    for (M_AssignHomeWorkQuestion q : result.getQuestions()) {
                        // Tab 0 drops type-5 questions and tabs 1 and 2 keep only them. Example:
                        // on tab 2 a type-5 question is kept and a type-1 question is skipped.
                        if ((position == 0 && 5 == ConvertUtil.toIntForServer(q.getQueType())) || (position != 0 && 5 != ConvertUtil.toIntForServer(q.getQueType()))) {
                            continue;
                        }

                        // Bank type "1" goes to the first group; anything else, including null,
                        // goes to the second.
                        if ("1".equals(q.getBankType())) {
                            xl.addQuestion(q);
                        } else {
                            my.addQuestion(q);
                        }
                    }
                }
                xl.sort();
                my.sort();

                blank_reset();

                // Adapter type: 7 for any non-zero entrance, otherwise 2, 4 or 5 for tab 0, 1 or
                // 2.
                String type = String.valueOf(2);
                if (mEntrance != 0) {
                    type = String.valueOf(7);
                } else {
                    switch (position) {
                        case 1:
                            type = String.valueOf(4);
                            break;
                        case 2:
                            type = String.valueOf(5);
                            break;
                    }
                }

                questionAdapter.setType(type);
                questionAdapter.clearGroups();

                // With no questions the adapter stays empty and the blank view set up by
                // blank_reset shows. Entrance 3 shows only the second group.
                if (my.getQuestions().size() + xl.getQuestions().size() > 0) {
                    if (mEntrance == 3) {
                        questionAdapter.addGroupCollection(my);
                    } else {
                        questionAdapter.addGroupCollection(my, xl);
                    }
                }
                // The adapter re-applies the current selection to the new rows before the list is
                // redrawn.
                questionAdapter.reSelect();
                questionAdapter.notifyDataSetChanged();
                updateViews();
                if (holder != null) {
                    ExpandGroups(holder.question, questionAdapter.getGroupCount());
                }
                // The popup flag is used once: entrance 0 animates to a partial height, and other
                // entrances jump to full height.
                if (mIsPopup) {
                    mIsPopup = false;
                    if (mEntrance == 0) {
                        popupQuestion();
                    } else {
                        popupQuestionNoAnim();
                    }
                }

            }
        });
    }

    /**
     * Shows the create button and picks the empty text by entrance and by whether the book is
     * English.
     */
    private void blank_reset() {
        holder.mNoQuestionCreate.setVisibility(View.VISIBLE);
        holder.mNoQuestionText.setText(mEntrance == 3 ? "暂无讨论题目" : (!isEnglish() ? "暂无作业题目" : "暂无英语作业题目"));
    }

    /**
     * Checks both selection sets whatever the entrance, so either kind of selection triggers the
     * confirm prompts.
     */
    private boolean hasQuestions() {
        return ((AssignHomeworkActivity) getActivity()).getSelectDiscussQuestionCount() > 0 || ((AssignHomeworkActivity) getActivity()).getSelectQuestionCount() > 0;
    }

    /**
     * Discussion questions always use request type 7 and bank type 6.
     */
    public void getDiscussQuestions(String lessonid) {
        getQuestions(lessonid, String.valueOf(7), String.valueOf(6));
    }

    /**
     * An English book in entrance 0 picks type 2, 4 or 5 from the tab; every other case uses 7.
     * Nothing loads, and no progress shows, until a lesson with a non-empty id is selected.
     */
    public void getQuestions() {
        int type = 2;
        if (isEnglish() && mEntrance == 0) {
            switch (holder.mEnglishTab.getSelectedTabPosition()) {
                case 1:
                    type = 4;
                    break;
                case 2:
                    type = 5;
                    break;
            }
        } else {
            type = 7;
        }
        if (lessonAdapter.getSelectLesson() != null && !TextUtils.isEmpty(lessonAdapter.getSelectLesson().getLessonid())) {
            if (mEntrance == 3) {
                getDiscussQuestions(lessonAdapter.getSelectLesson().getLessonid());
            } else {
                getQuestions(lessonAdapter.getSelectLesson().getLessonid(), "" + type, "");
            }
        }
    }

    /**
     * Always reports the action as handled and does nothing with it.
     */
    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    /**
     * Dispatch is by view identity against the holder, so clicks before the holder exists are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (holder != null) {
            if (holder.mNoQuestionCreate == v) {
                ((AssignHomeworkActivity) getActivity()).showNewQuestion(null);
            } else if (holder.mLessonBlank == v) {
                initLesson(bookId, courseName, bookName, false);
            } else if (holder.mArrowBtn == v) {
                // In entrance 0 the arrow toggles the sheet; in other entrances prepareSendLayout
                // gives it a close icon and it goes back.
                if (mEntrance == 0) {
                    showOrHideQuestions();
                } else {
                    getActivity().onBackPressed();
                }
            } else if (holder.mBackBtn == v) {
                getActivity().onBackPressed();
            } else if (holder.mSelectText == v) {
                // The edit list opens only when something is selected in the current entrance's
                // set.
                if (getQuestionCount() > 0) {
                    ((AssignHomeworkActivity) getActivity()).showEditQuestions(mEntrance);
                }
            } else if (holder.mChangeBookBtn == v) {
                if (mBook != null && mBook != null) {
                    // A missing book id is passed on as an empty string.
                    String bookId = TextUtils.isEmpty(mBook.getBookid()) ? "" : mBook.getBookid();
                    // Changing book clears selections, so the user is asked first when any exist.
                    if (hasQuestions()) {
                        changeBookConfirm(bookId);
                    } else {
                        ((AssignHomeworkActivity) getActivity()).showBooks(bookId);
                    }
                } else {
                    ToastUtil.toastBottom(getContext(), "暂无数据");
                }


            } else if (holder.send == v) {
                // Requires a selected lesson and at least one selected question; it then stores
                // the lesson and book details on the activity before opening the assign step.
                M_Lesson lesson = lessonAdapter.getSelectLesson();
                if (lesson == null) {
                    showToast("请选择课程");
                } else {
                    if (getQuestionCount() > 0) {
                        ((AssignHomeworkActivity) getActivity()).setLastLessonId(lesson.getLessonid(), lesson.getLessonname(), mBook.getSubjectid(), mBook.getSubjectname(), mBook.getGradeNum());
                        ((AssignHomeworkActivity) getActivity()).showAssign();
                    } else {
                        showToast("请选择题目");
                    }
                }

            } else if (holder.mask == v) {
                // Tapping the mask hides it and collapses the sheet.
                holder.mask.setVisibility(View.GONE);
                showOrHideQuestions(false);
            }
        }
    }

    /**
     * 切换书本提示
     *
     * @param newBookId
     */
    private void changeBookConfirm(final String newBookId) {
        // The wording depends on whether the entrance is 0. Confirm only opens the book list; no
        // selection is cleared in this method.
        String s = mEntrance == 0 ? "作业" : "翻转课堂";
        PopWindowUtils.alert(getActivity(), holder.mChangeBookBtn, "是否确认清除已选题目", "当前布置" + s + "支持同一本教材的题库，更换教材会清除已选的题目", "取消", "确认", new PopWindowUtils.IDialogClickCallback() {
            @Override
            public void onClick(View view, boolean yes) {
                if (yes) {
                    ((AssignHomeworkActivity) getActivity()).showBooks(newBookId);
                }
            }
        });
    }

    /**
     * 切换课程提示
     *
     * @param lesson
     */
    private void changeLessonConfirm(final View v, final int groupPosition, final int childPosition, final M_Lesson lesson) {
        // On confirm both selection sets are cleared before the lesson switches; cancel leaves the
        // current lesson and selection unchanged.
        PopWindowUtils.alert(getActivity(), holder.mChangeBookBtn, "是否确认清空已选择的题目", "当前布置翻转课堂支持同一课程下的题目，更换课程会清除已选的题目", "取消", "确认", new PopWindowUtils.IDialogClickCallback() {
            @Override
            public void onClick(View view, boolean yes) {
                if (yes) {
                    ((AssignHomeworkActivity) getActivity()).clearSelectQuestions();
                    ((AssignHomeworkActivity) getActivity()).clearSelectDiscussQuestions();
                    onSelectLesson(v, groupPosition, childPosition, lesson);
                }
            }
        });
    }

    /**
     * 切换tab
     */
    private void changeTabConfirm() {

        // By the time this runs the tab bar already shows the new tab. Confirm clears both
        // selection sets and loads that tab; cancel raises isSelfChange and reselects
        // mLastTabPosition so the listener does not prompt again.
        PopWindowUtils.alert(getActivity(), holder.mChangeBookBtn, "是否确认清除已选题目", "英语类型更改题型会清空已选题目", "取消", "确认", new PopWindowUtils.IDialogClickCallback() {
            @Override
            public void onClick(View view, boolean yes) {
                if (yes) {
                    ((AssignHomeworkActivity) getActivity()).clearSelectQuestions();
                    ((AssignHomeworkActivity) getActivity()).clearSelectDiscussQuestions();
                    getQuestions();
                } else {
                    isSelfChange = true;
                    TabLayout.Tab tab = holder.mEnglishTab.getTabAt(mLastTabPosition);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        });
    }

    /**
     * Handles clicks in both lists: a lesson click may switch lessons, and a question click
     * toggles that question's selection in the activity.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (parent == holder.lesson) {
            M_Lesson lesson = lessonAdapter.getChild(groupPosition, childPosition);
            // The lesson switches with no prompt when nothing is selected yet, when the same
            // lesson is tapped, when there are no selections, or in entrance 0; otherwise the user
            // confirms clearing.
            if (lessonAdapter.getSelectLesson() == null || lesson.getLessonid().equals(lessonAdapter.getSelectLesson().getLessonid()) || !hasQuestions() || mEntrance == 0) {
                onSelectLesson(v, groupPosition, childPosition, lesson);
            } else {
                changeLessonConfirm(v, groupPosition, childPosition, lesson);
            }


        } else {
            M_AssignHomeWorkQuestion question = questionAdapter.getChild(groupPosition, childPosition);
            if (((AssignHomeworkActivity) getActivity()).isSelectQuestion(question.getQueId())) {
                ((AssignHomeworkActivity) getActivity()).removeQuestion(question.getQueId());
            } else {
                // On the listening tab a type-5 question is added as a copy with type 8, so the
                // adapter's own object keeps its type.
                if (5 == ConvertUtil.toIntForServer(question.getQueType()) && holder.mEnglishTab.getSelectedTabPosition() == 2) {//听力题
                    question = new M_AssignHomeWorkQuestion(question);
                    question.setQueType("8");
                    addQuestion(question);
                } else {
                    addQuestion(question);
                }
            }
            updateSelectQuestions();
        }
        // Always consumes the click.
        return true;
    }

    /**
     * Marks the lesson in the adapter and stores its id and name (or "") on the activity.
     * Entrances 1 and 2 return at once, skipping the refresh; 0, 3 and 4 arm the popup and reload
     * questions.
     */
    private void onSelectLesson(View v, int groupPosition, int childPosition, M_Lesson lesson) {
        lessonAdapter.select(v, groupPosition, childPosition);
        ((AssignHomeworkActivity) getActivity()).setLessonId(lesson == null ? "" : lesson.getLessonid());
        ((AssignHomeworkActivity) getActivity()).setLessonName(lesson == null ? "" : lesson.getLessonname());
        switch (mEntrance) {
            case 1:
                getActivity().onBackPressed();
                return;
            case 0:  //作业布置
                mIsPopup = true;
                getQuestions();
                break;

            case 3:  //讨论布置
                mIsPopup = true;
                getDiscussQuestions(lesson == null ? "" : lesson.getLessonid());
                break;
            case 2:
                getActivity().onBackPressed();
                return;
            case 4:
                mIsPopup = true;
                getQuestions();
                break;
        }
        updateSelectQuestions();
    }

    /**
     * Routes to the discussion selection in entrance 3 and to the normal selection otherwise.
     */
    private void addQuestion(M_AssignHomeWorkQuestion question) {
        if (mEntrance == 3) {
            ((AssignHomeworkActivity) getActivity()).addDiscussQuestion(question);
        } else {
            ((AssignHomeworkActivity) getActivity()).addQuestion(question);
        }
    }

    /**
     * Same routing, but stores the question under the caller's id instead of its own.
     */
    private void addQuestion(String typeQueId, M_AssignHomeWorkQuestion question) {
        if (mEntrance == 3) {
            ((AssignHomeworkActivity) getActivity()).addDiscussQuestion(typeQueId, question);
        } else {
            ((AssignHomeworkActivity) getActivity()).addQuestion(typeQueId, question);
        }
    }

    /**
     * Sets the height to (parent - 54 dp) * 0.614 and slides the sheet in with translationY from
     * its old top. Example at a density where 49 dp is 147 px and 54 dp is 162 px, with parent
     * 1000 and old top 853: height 514, yDistance -367, so it starts 367 px lower and takes 367000
     * / 853 = 430 ms.
     */
    private void popupQuestion() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mSendLayout.getLayoutParams();
        layoutParams.height = (int) ((((View) holder.mSendLayout.getParent()).getMeasuredHeight() - DisplayUtil.dip2px(54)) * 0.614);
        int yDistance = ((View) holder.mSendLayout.getParent()).getMeasuredHeight() - layoutParams.height - holder.mSendLayout.getTop();
        ObjectAnimator anim = ObjectAnimator.ofFloat(holder.mSendLayout, "translationY", -yDistance, 0);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                checkQuestionViewStatus();
            }
        });
        anim.setDuration(Math.abs(yDistance * 1000 / (((View) holder.mSendLayout.getParent()).getMeasuredHeight() - DisplayUtil.dip2px(49)))).start();
        checkQuestionViewStatus();
    }


    /**
     * Makes the sheet visible at full parent height. The 1 ms animation still ends in
     * checkQuestionViewStatus, so the arrow and mask update after the jump.
     */
    private void popupQuestionNoAnim() {
        holder.mSendLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mSendLayout.getLayoutParams();
        layoutParams.height = ((View) holder.mSendLayout.getParent()).getMeasuredHeight();
        int yDistance = ((View) holder.mSendLayout.getParent()).getMeasuredHeight() - layoutParams.height - holder.mSendLayout.getTop();
        ObjectAnimator anim = ObjectAnimator.ofFloat(holder.mSendLayout, "translationY", -yDistance, 0);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                checkQuestionViewStatus();
            }
        });
        anim.setDuration(1).start();
        checkQuestionViewStatus();
    }


    /**
     * Keeps the row holder for editListener; the popup is built once and reused, and is shown
     * below the row's edit button.
     */
    @Override
    @SuppressLint("InflateParams")
    public void onEditClick(final XLAssignQuestionAdapter.QuestionHolder h) {
        action_holder = h;
        if (editWindow == null) {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.pop_edit_question, null);
            layout.findViewById(R.id.edit).setOnClickListener(editListener);
            layout.findViewById(R.id.delete).setOnClickListener(editListener);
            editWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            editWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.en_sent_null_drawable));
            editWindow.setTouchable(true);
        }
        editWindow.showAsDropDown(h.mEditBtn);
    }

    /**
     * Toggles a speaking entry keyed by the question id plus "5" (id "123" becomes "1235"), stored
     * with the original question object.
     */
    @Override
    public void onSpeakCheck(XLAssignQuestionAdapter.QuestionHolder h) {
        if (h != null && h.question != null) {
            String id = h.question.getQueId() + "5";
            if (((AssignHomeworkActivity) getActivity()).isSelectQuestion(id)) {
                ((AssignHomeworkActivity) getActivity()).removeQuestion(id);
            } else {
                addQuestion(id, h.question);
            }
        }
        updateSelectQuestions();
    }

    /**
     * Toggles a listening entry keyed by the question id plus "8", stored as a copy whose type is
     * set to 8.
     */
    @Override
    public void onListenerCheck(XLAssignQuestionAdapter.QuestionHolder h) {
        if (h != null && h.question != null) {
            String id = h.question.getQueId() + "8";
            if (((AssignHomeworkActivity) getActivity()).isSelectQuestion(id)) {
                ((AssignHomeworkActivity) getActivity()).removeQuestion(id);
            } else {
                M_AssignHomeWorkQuestion question = new M_AssignHomeWorkQuestion(h.question);
                question.setQueType("8");
                addQuestion(id, question);
            }
        }
        updateSelectQuestions();
    }

    /**
     * Refreshes the count line and header, then redraws the rows so their checked state matches
     * the activity.
     */
    public void updateSelectQuestions() {
        updateViews();
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when the popup was never built or is already closed.
     */
    public void dismissEdit() {
        if (editWindow != null && editWindow.isShowing()) {
            editWindow.dismiss();
        }
    }

    /**
     * Closes the popup first, then edits or deletes the question of the row kept in action_holder.
     */
    private View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissEdit();
            if (action_holder != null) {
                if (v.getId() == R.id.edit) {
                    ((AssignHomeworkActivity) getActivity()).showNewQuestion(action_holder.question);
                } else if (v.getId() == R.id.delete) {
                    delMyQuestion(action_holder.question.getQueId(), action_holder.question.getWrappedQueId());
                }
            }
        }
    };

    /**
     * Set in onEditClick and never cleared, so it always refers to the last row whose edit button
     * was tapped.
     */
    private XLAssignQuestionAdapter.QuestionHolder action_holder;

    /**
     * On success reloads the current lesson and tab through getQuestions; on failure only shows a
     * toast.
     */
    public void delMyQuestion(String id, String wrappedQueId) {
        Api.ready().delQuestion(id, wrappedQueId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errMsg) {
                showToast("删除失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                showToast("已删除");
                getQuestions();
            }
        });
    }

    /**
     * Holds each view looked up in initViewHolder; the instance is kept on rootView's tag.
     */
    private class ViewHolder {
        ImageButton mBackBtn;
        TextView mCourseText;
        TextView mBookText;
        View mChangeBookBtn;
        ExpandableListView lesson;

        View mLessonBlank;
        View mQuestionBlank;

        LinearLayout mSendLayout;

        View mQuestionTitleLayout;
        TextView mNoQuestionText;
        TextView mNoQuestionCreate;
        TextView mSelectText;
        ImageButton mArrowBtn;
        View mask;
        ExpandableListView question;
        ImageButton send;
        View mLlListView;
        TabLayout mEnglishTab;

    }

    /**
     * Built on the first onEditClick and reused afterwards.
     */
    private PopupWindow editWindow;


    /**
     * Entrance 0 shows the sheet, pads the list for it and attaches the drag listeners. Other
     * entrances hide the sheet, mask and tabs, drop the padding and detach those listeners, while
     * the arrow keeps its click so it can close the screen.
     */
    public void prepareSendLayout() {
        if (mEntrance == 0) {
            holder.mSendLayout.setVisibility(View.VISIBLE);
            holder.mLlListView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.assign_lesson_bottom_height));
            holder.mArrowBtn.setImageResource(R.drawable.ic_assign_arrow);
            holder.mQuestionTitleLayout.setOnClickListener(this);
            holder.mQuestionTitleLayout.setOnTouchListener(mTitleTouchListener);
            holder.mSelectText.setOnClickListener(this);
            holder.mSelectText.setOnTouchListener(mTitleTouchListener);
            holder.mArrowBtn.setOnTouchListener(mTitleTouchListener);
            holder.send.setOnTouchListener(mTitleTouchListener);
            holder.question.setOnTouchListener(mQuestionTouchListener);
        } else {
            holder.mSendLayout.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
            holder.mLlListView.setPadding(0, 0, 0, 0);
            holder.mArrowBtn.setImageResource(R.mipmap.x_gray);
            holder.mQuestionTitleLayout.setOnClickListener(null);
            holder.mQuestionTitleLayout.setOnTouchListener(null);
            holder.mSelectText.setOnClickListener(null);
            holder.mSelectText.setOnTouchListener(null);
            holder.mArrowBtn.setOnTouchListener(null);
            holder.send.setOnTouchListener(null);
            holder.question.setOnTouchListener(null);
            holder.mEnglishTab.setVisibility(View.GONE);
        }
    }

    /**
     * False while no book is loaded; otherwise compares the subject id with the literal "030".
     */
    public boolean isEnglish() {
        return mBook == null ? false : "030".equals(mBook.getSubjectid());
    }

    /**
     * True only for an English book with any tab other than the first selected.
     */
    public boolean isSpeakOrListen() {
        return isEnglish() && (holder.mEnglishTab != null && holder.mEnglishTab.getSelectedTabPosition() != 0);
    }

    /**
     * Only the first call's layout and text are used; later calls change only the duration before
     * showing the same toast.
     */
    public void toastShowBottom(Context context, int layoutId, CharSequence text, int duration) {
        if (toastBottom == null) {
            toastBottom = new Toast(context);
            toastBottom.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            TextView textView = (TextView) LayoutInflater.from(context).inflate(layoutId, null);
            textView.setText(text);
            toastBottom.setDuration(duration);
            toastBottom.setView(textView);
        } else {
            toastBottom.setDuration(duration);
        }
        toastBottom.show();
    }

    /**
     * Flag -10 restores the unfiltered groups. Any other flag keeps, in every original group, only
     * questions whose type string equals the flag (flag 3 keeps type "3"), even if a group ends up
     * empty. With no scheduler set, the chain runs on the calling thread before doFilter returns.
     */
    @Override
    public void doFilter(int flag, final String text) {
        if (flag == -10) {
            questionAdapter.setGroups(questionAdapter.getOriginGroups());
            questionAdapter.notifyDataSetChanged();
            ExpandGroups(holder.question, questionAdapter.getGroupCount());
        } else {
            final String key = String.valueOf(flag);
            Observable.from(questionAdapter.getOriginGroups()).flatMap(new Func1<M_QType, Observable<M_QType>>() {
                @Override
                public Observable<M_QType> call(final M_QType group) {
                    return Observable.just(group)
                            .map(new Func1<M_QType, List<M_AssignHomeWorkQuestion>>() {
                                @Override
                                public List<M_AssignHomeWorkQuestion> call(M_QType questions) {
                                    return questions.getQuestions();
                                }
                            })
                            .flatMap(new Func1<List<M_AssignHomeWorkQuestion>, Observable<M_AssignHomeWorkQuestion>>() {
                                @Override
                                public Observable<M_AssignHomeWorkQuestion> call(List<M_AssignHomeWorkQuestion> questions) {
                                    return Observable.from(questions);
                                }
                            })
                            .filter(new Func1<M_AssignHomeWorkQuestion, Boolean>() {
                                @Override
                                public Boolean call(M_AssignHomeWorkQuestion question) {
                                    return key.equals(question.getQueType());
                                }
                            })
                            .toList()
                            .map(new Func1<List<M_AssignHomeWorkQuestion>, M_QType>() {
                                @Override
                                public M_QType call(List<M_AssignHomeWorkQuestion> questions) {
                                    // Only the group named "我的题库" takes the caller's text as its
                                    // name; the flags of every group are copied unchanged.
                                    String name = "我的题库".equals(group.getName()) ? text : group.getName();
                                    return new M_QType(name, questions, group.isCreatable(), group.isFilterable(), group.isEditable());
                                }
                            });
                }
            }).toList().subscribe(new Action1<List<M_QType>>() {
                @Override
                public void call(List<M_QType> groups) {
                    questionAdapter.setGroups(groups);
                    questionAdapter.notifyDataSetChanged();
                    ExpandGroups(holder.question, questionAdapter.getGroupCount());
                }
            });
        }

    }


}
