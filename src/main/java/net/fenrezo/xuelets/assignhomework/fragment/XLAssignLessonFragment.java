/*
 * Lets a teacher pick a lesson from a textbook's units and choose questions for it before
 * assigning work. initLesson requests the book's units. The response fills the lesson list,
 * preselects the last used lesson or else the first one, and passes book and lesson details to the
 * hosting AssignHomeworkActivity. Ticking one of the three category boxes (homework, speak, sync)
 * swaps in that category's selection list, slides the bottom panel up and requests that lesson's
 * questions. The send button hands the chosen questions and lesson to the activity. Requests,
 * callbacks and click handlers all share the ViewHolder bound in initViews.
 */
package net.fenrezo.xuelets.assignhomework.fragment;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.assignhomework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.assignhomework.adapter.XLAssignLessonAdapter;
import net.fenrezo.xuelets.assignhomework.adapter.XLAssignQuestionAdapter;
import net.fenrezo.xuelets.assignhomework.model.M_Question;
import net.fenrezo.xuelets.assignhomework.widget.XLCheckBox;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.xuelets.model.re.RE_GetQuestions;
import net.fenrezo.xuelets.model.re.RE_GetUnits;

import org.xutils.http.RequestParams;

/**
 * Acts as the click listener for its own buttons and for both expandable lists, and as the
 * question adapter's listener for edit taps.
 */
public class XLAssignLessonFragment extends XLBaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, XLAssignQuestionAdapter.QuestionListener {

    /**
     * Stays null until initViews binds the views. Some methods check it, but blank_reset,
     * questionShowing, showOrHideQuestions and the question callbacks use it directly, so they
     * need the views to be bound.
     */
    ViewHolder holder = null;
    private XLAssignLessonAdapter lessonAdapter = null;
    XLAssignQuestionAdapter questionAdapter = null;
    /**
     * Holds the last successful units response and stays null until the first one arrives. Its
     * book id is compared with each new response to detect a book change.
     */
    RE_GetUnits getUnits = null;
    /**
     * Both animations are built on the first call to showOrHideQuestions and then reused, so their
     * travel distance is fixed at that first measurement.
     */
    private TranslateAnimation upAnimation;   //上移动画
    private TranslateAnimation downAnimation; //下移动画

    private Animation.AnimationListener upListener;
    private Animation.AnimationListener downListener;
    /**
     * These three fields keep the last arguments of initLesson, so bindData and a tap on the empty
     * view can repeat the same request.
     */
    private String bookId;
    private String courseName;
    private String bookName;

    private ReqCallBack<RE_GetUnits> getUnitsReqCallBack = new ReqCallBack<RE_GetUnits>() {

        @Override
        public void onReqSuccess(RE_GetUnits result) {

            // Only a switch to a different book drops the three per-category selections and
            // unchecks the boxes. The first load, where getUnits is null, and reloads of the same
            // book keep them.
            if (getUnits != null && !getUnits.getBook().getBookid().equals(result.getBook().getBookid())) {
                qs_english.clear();
                qs_other.clear();
                qs_sync.clear();
                if (holder != null) {
                    holder.speak.setChecked(false);
                    holder.homework.setChecked(false);
                    holder.synchronous.setChecked(false);
                }
            }

            getUnits = result;
            // The response is stored before updateViews and defaultSelect run, because both read
            // getUnits.
            updateViews();

            if (holder != null) {
                ExpandGroups(holder.lesson);
                // The speak box is shown only when the book's subject id equals "030". When it is
                // hidden, it is also unchecked, so getQuestions() cannot pick work type "4" for
                // any other subject.
                if ("030".equals(result.getBook().getSubjectid())) {
                    holder.speak.setVisibility(View.VISIBLE);
                } else {
                    holder.speak.setVisibility(View.GONE);
                    if (holder.speak.isChecked()) {
                        holder.speak.setChecked(false);
                    }
                }
            }

            defaultSelect();

            ((AssignHomeworkActivity) getActivity()).setGradeNum(result.getBook().getGradeNum());
            ((AssignHomeworkActivity) getActivity()).setSubjectId(result.getBook().getSubjectid());
            ((AssignHomeworkActivity) getActivity()).setSubjectName(result.getBook().getSubjectname());
            ((AssignHomeworkActivity) getActivity()).setBookId(result.getBook().getBookid());
            ((AssignHomeworkActivity) getActivity()).dismissProgress();
        }

        @Override
        public void onReqFailed(String errorMessage) {
            // The progress dialog is dismissed on failure too, because initLesson showed it before
            // sending.
            showToast("无法获取数据");
            ((AssignHomeworkActivity) getActivity()).dismissProgress();
        }
    };

    /**
     * Expands group indexes from 0 up to the view's current row count, taken once before the loop.
     */
    final void ExpandGroups(ExpandableListView view) {
        if (view != null) {
            int count = view.getCount();
            for (int i = 0; i < count; i++) {
                view.expandGroup(i); //全部展开
            }
        }
    }

    /**
     * Created in the constructor. A successful delete reloads the question list.
     */
    private ReqCallBack<RE_Result> delMyQuestionCallBack;
    private View editView;
    /**
     * Created on the first edit tap and reused after that. editView holds its inflated content.
     */
    private PopupWindow editWindow;

    /**
     * The question row whose edit button was tapped last. editListener reads it after the popup
     * closes.
     */
    XLAssignQuestionAdapter.QuestionHolder action_holder;
    private View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is closed before either action runs, so it never stays open over the
            // new-question screen.
            dismissEdit();
            if (action_holder != null) {
                if (v.getId() == R.id.assign_question_blank_new) {
                    ((AssignHomeworkActivity) getActivity()).showNewQuestion(action_holder.question);
                } else if (v.getId() == R.id.pop_del) {
                    delMyQuestion(action_holder.question.getQueId(), action_holder.question.getWrappedQueId());
                }
            }
        }
    };

    public XLAssignLessonFragment() {

        // Both question callbacks are set here rather than at their declarations. They still exist
        // before any request can be sent, because requests only start from views bound after
        // construction.
        delMyQuestionCallBack = new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result reResult) {
                showToast("删除成功");

                // The no-argument overload re-fetches with the current lesson and checked
                // category, so the deleted question drops out of the list.
                getQuestions(); //重新刷新当前列表
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showToast("删除失败");
            }
        };

        getQuestionsReqCallBack = new ReqCallBack<RE_GetQuestions>() {
            @Override
            public void onReqSuccess(RE_GetQuestions reResult) {
                ((AssignHomeworkActivity) getActivity()).dismissProgress();

                // The user's own question is placed first, as group 0, and the server's list
                // follows it. queList may be null, and then only that first entry is used.
                List<M_Question> qs = new LinkedList<>();
                qs.add(reResult.getMyQuestion());
                if (reResult.getQueList() != null) {
                    qs.addAll(reResult.getQueList());
                }
                // getQuestions(lessonId, ...) has already emptied the adapter, so these groups
                // replace the old ones rather than adding to them.
                questionAdapter.addGroupCollection(qs);
                questionAdapter.notifyDataSetChanged();

                for (int i = 0, len = questionAdapter.getGroupCount(); i < len; i++) {
                    holder.question.expandGroup(i);
                }

                // The count shows the current category's selected questions
                // (questionAdapter.getQuestions()), not the number of questions that were loaded.
                holder.amount.setText(String.format("%d题", questionAdapter.getQuestions().size()));

                if (qs.size() <= 0) {
                    blank_reset(holder.homework.isChecked());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ((AssignHomeworkActivity) getActivity()).dismissProgress();
                showToast("未获取到相关数据");
            }
        };
    }

    /**
     * One selection list per category (homework, speak, sync). Each is passed to the question
     * adapter when its box is ticked. The lists outlive lesson changes and are cleared only when a
     * different book loads.
     */
    List<M_Question> qs_other = new LinkedList<>();
    List<M_Question> qs_english = new LinkedList<>();
    List<M_Question> qs_sync = new LinkedList<>();

    /**
     * The homework case shows the create link, the homework empty text and no top padding. Every
     * other case hides the link, shows the English text and adds a 10 dp top padding.
     */
    final void blank_reset(boolean isHomework) {
        holder.no_question_create.setVisibility(isHomework ? View.VISIBLE : View.GONE);
        holder.no_question_text.setText(isHomework ? "暂无作业题目" : "暂无英语作业题目");
        holder.no_question_text.setPadding(0, isHomework ? 0 : DisplayUtil.dip2px(10), 0, 0);
    }

    /**
     * Searches every unit's lessons for the book's last lesson id. If none matches, it falls back
     * to the first lesson of the first unit, or to nothing when the book has no units.
     */
    final void defaultSelect() {
        if (getUnits == null)
            return;
        //根据上次选中的单元/课时，默认无则第一个单元课时
        M_Unit select_unit = null;
        M_Lesson select = null;

        Iterator<M_Unit> units = getUnits.getBook().getUnits().iterator();
        search:
        while (units.hasNext()) {
            select_unit = units.next();
            Iterator<M_Lesson> lessons = select_unit.getLessons().iterator();
            while (lessons.hasNext()) {
                select = lessons.next();
                if (select.getLessonid().equals(getUnits.getBook().getLastLessonId())) {
                    // The labelled break leaves both loops at once, keeping the unit and lesson
                    // that matched.
                    break search;
                }
            }
            // These are reset after each unit whose lessons had no match. If the whole book is
            // searched without a match, both are null and the fallback below runs.
            select = null;
            select_unit = null;
        }

        if (select == null) {
            // If the first unit has no lessons, the unit is still chosen but the lesson stays
            // null, and everything below then shows "no lesson".
            select_unit = getUnits.getBook().getUnits().size() > 0 ? getUnits.getBook().getUnits().get(0) : null;
            select = getUnits.getBook().getUnits().size() > 0
                    && getUnits.getBook().getUnits().get(0).getLessons().size() > 0 ?
                    getUnits.getBook().getUnits().get(0).getLessons().get(0) : null;
        }

        lessonAdapter.select(null, select_unit, select);

        //设置当前课时的Id
        ((AssignHomeworkActivity) getActivity()).setLessonId(select == null ? "" : select.getLessonid());
        ((AssignHomeworkActivity) getActivity()).setLessonName(select == null ? "" : select.getLessonname());
        // The bar's first child gets the highlight color when a lesson is selected and the neutral
        // color when none is.
        holder.ll_send.getChildAt(0).setBackgroundColor(select != null ? 0xff4285f4 : 0xfff7f7f7);
        holder.select.setText(select == null ? "" : select.getLessonname());

        //滚动至当前课时
        holder.lesson.smoothScrollToPosition(lessonAdapter.getChildPosition(select) + 5);
    }


    private int getQuestionCount() {
        return questionAdapter ==null ? 0:questionAdapter.getQuestions().size();
    }

    /**
     * Sea-work mode comes from the activity. It sets the panel height (93 dp instead of 49 dp),
     * the send icon, and whether sending needs at least one question.
     */
    final boolean isSeawork() {
        return ((AssignHomeworkActivity) getActivity()).isSeawork();
    }

    final void updateViews() {
        if (getUnits == null)
            return;
        if (holder != null) {
            // Only the first character of the subject name is shown in the course badge.
            holder.course.setText(getUnits.getBook().getSubjectname().substring(0, 1));
            holder.book.setText(getUnits.getBook().getBookname());

            if (questionAdapter != null) {
                holder.amount.setText(String.format("%d题", questionAdapter.getQuestions().size()));
            }
        }

        if (lessonAdapter != null) {
            // The lesson groups are replaced, not appended, so calling this again with the same
            // response does not duplicate units.
            lessonAdapter.removeAllGroups();
            lessonAdapter.addGroupCollection(getUnits.getBook().getUnits());

            lessonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindData() {
        // Reloads the book given to the last initLesson call.
        initLesson(bookId, courseName, bookName);
    }

    @Override
    public boolean doAction(String action, Object value) {
        // Ignores both arguments and always reports the action as handled.
        return true;
    }

    @Override
    protected int getLayoutId() {

        // The adapters are created here, so each call to getLayoutId replaces them with new, empty
        // ones.
        lessonAdapter = new XLAssignLessonAdapter(getContext());

        questionAdapter = new XLAssignQuestionAdapter(getContext());
        questionAdapter.setOnCreateListener(new XLAssignQuestionAdapter.OnCreateListener() {
            @Override
            public void onCreate(boolean empty) {
                // The adapter reports whether its question set is empty. An empty set unchecks
                // sync and, in sea-work mode, switches the send button to the sea icon.
                if (empty && holder.synchronous.isChecked()) {
                    holder.synchronous.setChecked(false);
                }
                holder.send.setImageResource(empty && isSeawork() ? R.drawable.sea_icon2_selected : R.drawable.icon2_selected);
            }
        });

        questionAdapter.setQuestionListener(this);
        return R.layout.layout_xl_assign_lesson;
    }

    /**
     * Sends the delete for one question, identified by both of its ids, with the current user's
     * credentials. The outcome goes to delMyQuestionCallBack.
     */
    public void delMyQuestion(String queId, String wrappedQueId) {
        RequestParams params = new RequestParams();

        XLLoginHelper helper = LoginManager.getInstance();

        params.addRequestParameter("userId", helper.getUserId());       //用户Id
        params.addRequestParameter("token", helper.getToken());         //用户令牌
        params.addRequestParameter("queId", queId);
        params.addRequestParameter("wrappedQueId", wrappedQueId);
        params.addRequestParameter("token", LoginManager.getInstance().getToken());         //用户令牌

        ReqManager.getInstance(XLEnSentContext.getInstance())
                .sendRequest(
                        ReqEnum.URL_DELMYQUESTION_POST,
                        delMyQuestionCallBack,
                        params);
    }

    private ReqCallBack<RE_GetQuestions> getQuestionsReqCallBack;

    public void dismissEdit() {
        if (editWindow != null && editWindow.isShowing()) {
            editWindow.dismiss();
        }
    }

    public void getQuestions() {
        // The work type follows the checked box: homework gives "2", speak gives "4", and anything
        // else, including sync or no box at all, gives "3". It expects a lesson to be selected.
        getQuestions(lessonAdapter.getSelectLesson().getLessonid(),
                holder.homework.isChecked() ? "2" : holder.speak.isChecked() ? "4" : "3", "");
    }
    /**
     * Clears the question list at once and then sends the request. getQuestionsReqCallBack fills
     * the list and dismisses the progress dialog in both outcomes.
     */
    public void getQuestions(String lessonId, String workType,String queType) {
        RequestParams params = new RequestParams();

        XLLoginHelper helper = LoginManager.getInstance();

        params.addRequestParameter("userId", helper.getUserId());       //用户Id
        params.addRequestParameter("token", helper.getToken());         //用户令牌
        params.addRequestParameter("lessonId", lessonId);     //课时Id
        params.addRequestParameter("workType",workType);
        params.addRequestParameter("queType", queType);
        params.addRequestParameter("token", LoginManager.getInstance().getToken());         //用户令牌
        //清空数据
        questionAdapter.removeAllGroups();
        questionAdapter.notifyDataSetChanged();

        ReqManager.getInstance(XLEnSentContext.getInstance())
                .sendRequest(
                        ReqEnum.URL_GETQUESTIONS_POST,
                        getQuestionsReqCallBack,
                        params
                );

        ((AssignHomeworkActivity) getActivity()).showProgress("加载题目");
    }

    public void initLesson(String bookId, String courseName, String bookName) {

        this.bookId = bookId;
        this.courseName = courseName;
        this.bookName = bookName;

        // Without an attached activity, the arguments are only stored and no request is sent.
        // bindData or the empty view can resend them later.
        if (getActivity() != null) {
            // Before initViews the holder is null, so the labels are left for updateViews to set
            // from the response.
            if (holder != null) {
                holder.course.setText(courseName.substring(0, 1));
                holder.book.setText(bookName);
            }

            ((AssignHomeworkActivity) getActivity()).showProgress("加载课程中...");
            RequestParams params = new RequestParams();

            XLLoginHelper helper = LoginManager.getInstance();

            params.addRequestParameter("userId", helper.getUserId());       //用户Id
            params.addRequestParameter("token", helper.getToken());         //用户令牌
            params.addRequestParameter("bookId", bookId);                       //教材版本Id
            params.addRequestParameter("token", LoginManager.getInstance().getToken());         //用户令牌

            ReqManager.getInstance(XLEnSentContext.getInstance())
                    .sendRequest(ReqEnum.URL_GETUNITS_POST,
                            getUnitsReqCallBack,
                            params);
        }
    }

    @Override
    protected void initViews() {

        // The holder is cached as the root view's tag, so a reused root view skips the lookups and
        // listener setup.
        holder = (ViewHolder) rootView.getTag();
        if (holder == null) {
            holder = new ViewHolder();

            holder.back = (ImageButton) findViewById(rootView, R.id.assign_page_back);
            holder.course = (TextView) findViewById(rootView, R.id.assign_page_course);
            holder.book = (TextView) findViewById(rootView, R.id.assign_page_book);
            holder.change = (ImageButton) findViewById(rootView, R.id.assign_page_change);
            holder.lesson = (ExpandableListView) findViewById(rootView, R.id.lv_lesson);
            holder.blank = findViewById(rootView, R.id.assign_page_blank);
            holder.qs_blank = findViewById(rootView, R.id.assign_page_blank_question);
            holder.no_question_create = (TextView) bindViewWithClick(R.id.tv_no_question_create);
            holder.no_question_text = (TextView) bindView(R.id.tv_no_question_text);

            holder.ll_send = (LinearLayout) findViewById(rootView, R.id.ll_send);       //整个区域
            holder.arrow = (ImageButton) findViewById(rootView, R.id.tv_send_arrow);             //向上/向下箭头
            holder.select = (TextView) findViewById(rootView, R.id.assign_page_select);          //选择文字
            holder.amount = (TextView) findViewById(rootView, R.id.assign_page_amount);          //数量
            holder.send = (ImageButton) findViewById(rootView, R.id.assign_next);              //布置

            holder.homework = (XLCheckBox) findViewById(rootView, R.id.cb_homework);          //作业
            holder.speak = (XLCheckBox) findViewById(rootView, R.id.cb_speak);                 //口语
            holder.synchronous = (XLCheckBox) findViewById(rootView, R.id.cb_sync);            //同步

            holder.question = (ExpandableListView) findViewById(rootView, R.id.lv_homework_qs);       //题目列表

            holder.back.setOnClickListener(this);
            holder.change.setOnClickListener(this);
            holder.blank.setOnClickListener(this);
            // The empty views take over when either list has no rows. Tapping the lesson list's
            // empty view reloads the units.
            holder.lesson.setAdapter(lessonAdapter);
            holder.lesson.setOnChildClickListener(this);
            holder.lesson.setGroupIndicator(null);
            holder.lesson.setEmptyView(holder.blank);

            holder.ll_send.setOnClickListener(this);
            holder.arrow.setOnClickListener(this);
            holder.send.setOnClickListener(this);

            holder.homework.setOnClickListener(this);
            holder.speak.setOnClickListener(this);
            holder.synchronous.setOnClickListener(this);

            holder.question.setAdapter(questionAdapter);
            holder.question.setOnChildClickListener(this);
            holder.question.setGroupIndicator(null);
            holder.question.setEmptyView(holder.qs_blank);

            // The panel's parent must be a RelativeLayout, because questionShowing and
            // showOrHideQuestions cast these same params to RelativeLayout.LayoutParams.
            ViewGroup.LayoutParams params = holder.ll_send.getLayoutParams();
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.select.getLayoutParams();

            // These collapsed heights, 93 dp for sea work and 49 dp otherwise, must match the
            // values used in showOrHideQuestions and its down-animation listener. questionShowing
            // treats any height under 100 dp as collapsed.
            if (isSeawork()) {
                params.height = DisplayUtil.dip2px(93);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.amount.setVisibility(View.VISIBLE);
                params2.setMargins(0, 0, 0, 0);
            } else {
                params.height = DisplayUtil.dip2px(49);
                holder.arrow.setVisibility(View.GONE);
                holder.amount.setVisibility(View.GONE);
                params2.setMargins(DisplayUtil.dip2px(16), 0, 0, 0);
            }

            rootView.setTag(holder);
        }

        // Applies a units response that may have arrived before the views were bound.
        updateViews();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The same handler serves both lists, and the parent tells them apart.
        if (parent == holder.lesson) {
            //选择课程
            lessonAdapter.select(v, groupPosition, childPosition);
            M_Lesson tmpLesson = lessonAdapter.getChild(groupPosition, childPosition);

            holder.ll_send.getChildAt(0).setBackgroundColor(tmpLesson != null ? 0xff4285f4 : 0xfff7f7f7);
            holder.select.setText(tmpLesson == null ? "" : tmpLesson.getLessonname());

            //设置当前课时的Id
            ((AssignHomeworkActivity) getActivity()).setLessonId(tmpLesson == null ? "" : tmpLesson.getLessonid());
            ((AssignHomeworkActivity) getActivity()).setLessonName(tmpLesson == null ? "" : tmpLesson.getLessonname());

            // Changing the lesson unchecks every category. The cached selection lists are kept, so
            // picks made under another lesson still count toward the total.
            holder.speak.setChecked(false);
            holder.homework.setChecked(false);
            holder.synchronous.setChecked(false);
        } else {
            //选择题目
            M_Question tmp = questionAdapter.getChild(groupPosition, childPosition);
            // Toggles the tapped question in the current category's selection list, then refreshes
            // the count.
            questionAdapter.select(v, tmp);

            holder.amount.setText(String.format("%d题", questionAdapter.getQuestions().size()));
        }
        // Returning true marks the child click as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (holder != null) {
            if (holder.no_question_create == v) {
                ((AssignHomeworkActivity) getActivity()).showNewQuestion(null);
            } else if (holder.blank == v) {
                //重新加载课程
                initLesson(bookId, courseName, bookName);
            } else if (holder.homework == v) {
                //课后作业
                M_Lesson select = lessonAdapter.getSelectLesson();
                // A category works only with a selected lesson. Otherwise its box is set back to
                // unchecked.
                if (select != null) {
                    holder.homework.setChecked(true);
                    holder.speak.setChecked(false);
                    holder.synchronous.setChecked(false);

                    // The empty-state text is set before the request, so it is already correct if
                    // the list comes back empty.
                    blank_reset(true);

                    if (!questionShowing()) {
                        showOrHideQuestions();
                    }

                    // The adapter is pointed at this category's list before loading, so earlier
                    // picks in this category reappear.
                    questionAdapter.setQuestions(qs_other);
                    getQuestions(select.getLessonid(), "2", "");
                } else {
                    holder.homework.setChecked(false);
                }
            } else if (holder.speak == v) {
                //英语口语
                M_Lesson select = lessonAdapter.getSelectLesson();
                if (select != null) {
                    holder.homework.setChecked(false);
                    holder.speak.setChecked(true);
                    holder.synchronous.setChecked(false);

                    questionAdapter.setQuestions(qs_english);
                    blank_reset(false);

                    if (!questionShowing()) {
                        showOrHideQuestions();
                    }

                    getQuestions(select.getLessonid(), "4","");
                } else {
                    holder.speak.setChecked(false);
                }
            } else if (holder.synchronous == v) {
                //查询同步
                M_Lesson select = lessonAdapter.getSelectLesson();
                if (select != null) {
                    holder.homework.setChecked(false);
                    holder.speak.setChecked(false);
                    holder.synchronous.setChecked(true);

                    if (!questionShowing()) {
                        showOrHideQuestions();
                    }

                    // Sync does not call blank_reset, so the empty-state text stays as the last
                    // homework or speak choice left it.
                    questionAdapter.setQuestions(qs_sync);

                    getQuestions(select.getLessonid(), "3","");
                } else {
                    holder.synchronous.setChecked(false);
                }
            } else if (holder.arrow == v) {
                // The arrow toggles the panel only when a category is checked. Otherwise it acts
                // as a tap on homework, which checks homework, opens the panel and loads its
                // questions.
                if (holder.homework.isChecked() || holder.speak.isChecked() || holder.synchronous.isChecked()) {
                    showOrHideQuestions();
                } else {
                    onClick(holder.homework);
                }
            } else if (holder.back == v) {
                //返回
                getActivity().finish();
            } else if (holder.change == v) {
                //切换课本
                ((AssignHomeworkActivity) getActivity()).showBooks(getUnits != null ? getUnits.getBook().getBookid() : "");
            } else if (holder.send == v) {
                //布置
                M_Lesson select = lessonAdapter.getSelectLesson();
                // A lesson is always required. A question is required only in sea-work mode, so
                // ordinary assignments can be sent with none selected.
                if (select == null) {
                    showToast("请选择课程");
                } else if (isSeawork() && getQuestionCount() <= 0) {
                    showToast("请选择题目");
                } else {

                    // getUnits is not null here, because a selected lesson can only come from a
                    // loaded units response.
                    if (questionAdapter != null) {
                        ((AssignHomeworkActivity) getActivity()).setQuestions(questionAdapter.getQuestions());
                    }
                    ((AssignHomeworkActivity) getActivity()).setLastLessonId(select.getLessonid(),
                            select.getLessonname(),
                            getUnits.getBook().getSubjectid(),
                            getUnits.getBook().getSubjectname(),
                            getUnits.getBook().getGradeNum());

                    ((AssignHomeworkActivity) getActivity()).showAssign(holder.speak.isChecked());
                }
            }
        }
    }

    @Override
    public void onEditClick(XLAssignQuestionAdapter.QuestionHolder holder) {
        // The parameter hides the fragment's holder field, so everything here refers to the tapped
        // question row.
        action_holder = holder;
        if (editWindow == null) {
            editView = LayoutInflater.from(getContext()).inflate(R.layout.view_pop_addquestion, null);
            editView.findViewById(R.id.assign_question_blank_new).setOnClickListener(editListener);
            editView.findViewById(R.id.pop_del).setOnClickListener(editListener);
            editWindow = new PopupWindow(editView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 设置PopupWindow的背景
            Drawable bkg = ContextCompat.getDrawable(getContext(), R.drawable.drawable_bg_pop_window);
            editWindow.setBackgroundDrawable(bkg);

            // 设置PopupWindow可触摸
            editWindow.setTouchable(true);
        }
        // The "new question" entry is shown only for questions of type "4". Delete is always
        // offered.
        editView.findViewById(R.id.assign_question_blank_new).setVisibility("4".equals(holder.question.getQueType()) ? View.VISIBLE : View.GONE);

        // The popup is anchored below the row's edit button.
        editWindow.showAsDropDown(holder.edit);
    }

    /**
     * Returns false when no units are loaded. Otherwise the list counts as hidden only when a
     * lesson is selected and the panel is collapsed: its height is between 0 and 100 dp, or its
     * top margin is positive. For example, a 93 dp sea-work bar with a lesson is hidden. A
     * MATCH_PARENT height (-1) or having no lesson counts as showing.
     */
    public boolean questionShowing() {
        if (getUnits == null) {
            return false;
        }

        RelativeLayout.LayoutParams liParams = (RelativeLayout.LayoutParams) holder.ll_send.getLayoutParams();
        return !(((liParams.height < DisplayUtil.dip2px(100)) && (liParams.height >= 0)
                || liParams.topMargin > 0)
                && lessonAdapter.getSelectLesson() != null);
    }

    /**
     * Toggles the panel. The choice of direction depends on questionShowing read before the height
     * changes, and the panel is always stretched to full height first.
     */
    public void showOrHideQuestions() {
        if (upAnimation == null) {
            // Starts the panel offset downward by the parent's measured height minus the collapsed
            // height, then moves it to 0. For example, a 1000 px parent with a 150 px bar starts
            // 850 px down.
            upAnimation = new TranslateAnimation(0, 0, ((View) holder.ll_send.getParent()).getMeasuredHeight() - DisplayUtil.dip2px(isSeawork() ? 93 : (49)), 0f);
            upAnimation.setDuration(1000);
            upAnimation.setRepeatCount(0);
            // fillAfter keeps the panel in its raised position after the animation ends, and
            // onAnimationStart makes the list visible before it moves.
            upAnimation.setFillAfter(true);
            upListener = new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (holder.question != null) {
                        holder.question.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            };
            upAnimation.setAnimationListener(upListener);
        }

        if (downAnimation == null) {
            downAnimation = new TranslateAnimation(0, 0, 0, ((View) holder.ll_send.getParent()).getMeasuredHeight() - DisplayUtil.dip2px(isSeawork() ? 93 : (49)));
            downAnimation.setDuration(1000);
            downAnimation.setRepeatCount(0);
            // The down animation does not keep its end position. Its end listener instead hides
            // the list and restores the collapsed height, so the bar ends up at the bottom with
            // its normal size.
            downAnimation.setFillAfter(false);
            downListener = new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (holder.question != null) {
                        holder.question.setVisibility(View.GONE);
                    }
                    RelativeLayout.LayoutParams collapsed = (RelativeLayout.LayoutParams) holder.ll_send.getLayoutParams();
                    collapsed.height = DisplayUtil.dip2px(isSeawork() ? 93 : (49));
                    holder.ll_send.setLayoutParams(collapsed);
                }
            };
            downAnimation.setAnimationListener(downListener);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ll_send.getLayoutParams();

        // Read before the height is changed below: questionShowing looks at the panel height, and
        // once the height is MATCH_PARENT it would always report the list as showing.
        boolean bgEnable = !questionShowing();

        // For both directions the panel is stretched to full height with no margins, and the
        // translation makes it look raised or lowered.
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(0, 0, 0, 0);

        // The arrow's selected state follows the direction: selected while the panel is opening,
        // cleared while it is closing.
        holder.arrow.setSelected(bgEnable);

        // Without a lesson, questionShowing reports the list as showing. The toast appears and the
        // panel still slides down.
        if (lessonAdapter.getSelectLesson() == null) {
            showToast("请先选择课程");
        }

        if (bgEnable) {
            holder.ll_send.setAnimation(upAnimation);
            upAnimation.start();
        } else {
            holder.ll_send.setAnimation(downAnimation);
            downAnimation.start();
        }
    }

    /**
     * Caches the layout's views. initViews fills every field and stores the holder as the root
     * view's tag.
     */
    class ViewHolder {
        ImageButton back;
        TextView course;
        TextView book;
        ImageButton change;
        ExpandableListView lesson;
        View blank;
        View qs_blank;
        TextView no_question_create;
        TextView no_question_text;
        LinearLayout ll_send;
        ImageButton arrow;
        TextView select;
        TextView amount;
        ImageButton send;
        XLCheckBox homework;
        XLCheckBox speak;
        XLCheckBox synchronous;
        ExpandableListView question;
    }
}
