/*
 * Lets a teacher pick the textbook for an assignment and add books to a saved list. Each view
 * setup loads the saved books, shown as a row of subject tabs above a book grid; tapping a tab, or
 * a name in the subject grid, switches the shown books. The add panel chains three pickers,
 * subject then grade then book, all filled into one shared wheel; subjects come from one request,
 * and each subject's grades and books are fetched on a worker thread and cached. Confirming sends
 * the chosen book id, and going back hands the grid's selected book to the activity.
 */
package net.fenrezo.xuelets.assignhomework.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.commons.widget.XLWheel.Wheel;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.assignhomework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.assignhomework.adapter.XLAssignCourseAdapter;
import net.fenrezo.xuelets.assignhomework.adapter.XLBookAdapter;
import net.fenrezo.xuelets.assignhomework.widget.XLCheckBox;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.model.M_Grade;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.xuelets.model.re.RE_GetCourses;
import net.fenrezo.xuelets.model.re.RE_GetMaterialsByCourse;
import net.fenrezo.xuelets.model.re.RE_GetMaterialsByUserid;

import org.xutils.http.RequestParams;

/**
 * 布置作业选择教材
 */

public class XLAssignChangeBookFragment extends XLBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Created in initViews and reused through the root view's tag; onClick checks for null before
     * then.
     */
    ViewHolder holder = null;

    private XLBookAdapter bookAdapter = null;
    /**
     * Id of the book in use; the book adapter marks it, and the reload uses it to pick the
     * starting subject tab.
     */
    String bookId;
    /**
     * Subject name to reselect after a change; when set, it wins over the current book's subject
     * on the next reload.
     */
    String course;

    /**
     * Checked subject tab; its tag holds that subject's id.
     */
    XLCheckBox selected;
    // 选择科目相关
    XLAssignCourseAdapter courseAdapter = null;
    /**
     * Picker (subject, grade or book) that opened the wheel; decides how the finish button applies
     * the wheel's index.
     */
    private View action;
    /**
     * Subject list for the add panel; null until the first request succeeds, which showSelect
     * checks.
     */
    RE_GetCourses re_getCourses;

    /**
     * Grades and books per subject id, written from worker threads, hence synchronized. Only
     * successful, non-empty replies are stored, so a failed subject is fetched again next time.
     */
    private final Map<String, RE_GetMaterialsByCourse> materials =
            Collections.synchronizedMap(new HashMap<String, RE_GetMaterialsByCourse>());
    /**
     * Saved books grouped by subject name in reply order, rebuilt on each reload.
     */
    HashMap<String, List<M_Book>> books = new LinkedHashMap<>();


    /**
     * 获取已有教材
     */
    final void getBooks() {
        ((AssignHomeworkActivity) getActivity()).showProgress("加载书本");
        // Books are looked up by the duty id, the same id sent when a book is added.
        XLApiHelper.getInstance(getContext()).getMaterialsByUserid(LoginManager.getInstance().getDutyId(),
                getMaterialsByUseridReqCallBack);
    }


    private ReqCallBack<RE_GetMaterialsByUserid> getMaterialsByUseridReqCallBack = new MaterialsByUseridCallBack(this);


    private ReqCallBack<RE_GetCourses> getCoursesReqCallBack = new CoursesCallBack(this);


    /**
     * 获取课程
     */
    private void getCourses(String department) {
        ((AssignHomeworkActivity) getActivity()).showProgress("加载科目");
        XLApiHelper.getInstance(getContext()).getCourses(department, getCoursesReqCallBack);
    }


    /**
     * 根据课程获取教材
     *
     * @param subjectId 学科id
     */
    final void loadMaterials(String subjectId) {
        // Blocks on the network, so callers run it through runOnWorkerThread; a subject already
        // cached is not fetched again.
        if (!materials.containsKey(subjectId)) {
            RequestParams params = new RequestParams();
            params.addRequestParameter("userId", LoginManager.getInstance().getUserId());
            params.addRequestParameter("token", XLEnSentContext.getInstance().getToken());
            params.addRequestParameter("subjectId", subjectId);
            try {
                // POSTs user id, token and subject id, then parses the JSON reply into grades and
                // their books.
                String jsonString = ReqManager.getInstance(getContext()).connection(
                        ReqEnum.URL_GETMATERIALBYCOURSE_POST, "POST", params);
                RE_GetMaterialsByCourse re =
                        JSONArray.parseObject(jsonString, RE_GetMaterialsByCourse.class);

                // Only a state of "1" with at least one grade is cached; any other reply leaves
                // the subject uncached.
                if (re != null && "1".equals(re.getState()) && re.getGrades() != null &&
                        re.getGrades().size() > 0) {
                    materials.put(subjectId, re);
                }
            } catch (Exception e) {
                // Network and parse errors are only logged, and the subject stays uncached.
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加或修改教材
     *
     * @param oldMaterialid 需要修改的教材id，为空时表示添加
     * @param newMaterialid 要修改成的教材id
     */
    private void modify(String userid, String oldMaterialid, String newMaterialid, String flag) {
        ((AssignHomeworkActivity) getActivity()).showProgress("添加中");
        // The callback keeps the old id to tell an add (empty id) from a change.
        XLApiHelper.getInstance(getContext()).modifyMaterialForUser(userid, oldMaterialid, newMaterialid, flag,
                new ModifyMaterialCallBack(this, oldMaterialid));
    }


    @Override
    public void bindData() {
    }

    @Override
    public boolean doAction(String actionName, Object object) {
        return true;
    }

    @Override
    protected int getLayoutId() {

        // initBooks may run before this, so it only stores the id while the adapter is null, and
        // initViews passes the id on.
        bookAdapter = new XLBookAdapter(getContext());
        courseAdapter = new XLAssignCourseAdapter(getContext());

        return R.layout.fm_change_book;
    }

    public void initBooks(String bookId) {
        this.bookId = bookId;
        if (bookAdapter != null) {
            bookAdapter.setBookId(bookId);
        }
    }

    @Override
    protected void initViews() {
        // Reuses the holder stored on the root view, so views are looked up and listeners set only
        // once per root view.
        holder = (ViewHolder) rootView.getTag();
        if (holder == null) {
            holder = new ViewHolder(this);
            holder.back = (ImageButton) findViewById(rootView, R.id.back);
            holder.title = (TextView) findViewById(rootView, R.id.title);
            holder.add = (ImageButton) findViewById(rootView, R.id.add);
            holder.scrollView = (HorizontalScrollView) findViewById(rootView, R.id.scrollView);
            holder.course = (LinearLayout) findViewById(rootView, R.id.course);
            holder.arrow = (ImageButton) findViewById(rootView, R.id.arrow);
            holder.books = (GridView) findViewById(rootView, R.id.books);
            holder.header = (TextView) findViewById(rootView, R.id.header);
            holder.ll_change_course = (LinearLayout) findViewById(rootView, R.id.ll_change_course);
            holder.courses = (GridView) findViewById(rootView, R.id.courses);
            holder.rl_add_book = (RelativeLayout) findViewById(rootView, R.id.rl_add_book);
            holder.ll_select = (LinearLayout) findViewById(rootView, R.id.ll_select);

            holder.s_course = (XLCheckBox) findViewById(rootView, R.id.s_course);
            holder.s_grade = (XLCheckBox) findViewById(rootView, R.id.s_grade);
            holder.s_book = (XLCheckBox) findViewById(rootView, R.id.s_book);
            holder.s_ok = (Button) findViewById(rootView, R.id.s_ok);
            holder.s_cancel = (Button) findViewById(rootView, R.id.s_cancel);
            holder.ll_wheel = (LinearLayout) findViewById(rootView, R.id.ll_wheel);
            holder.finish = (TextView) findViewById(rootView, R.id.finish);
            holder.wheel = (Wheel) findViewById(rootView, R.id.wheel);

            holder.back.setOnClickListener(this);
            holder.add.setOnClickListener(this);
            holder.arrow.setOnClickListener(this);
            holder.ll_change_course.setOnClickListener(this);
            // The subject grid starts hidden; the arrow or a tap on its container toggles it.
            holder.ll_change_course.setVisibility(View.GONE);
            holder.books.setAdapter(bookAdapter);
            holder.books.setOnItemClickListener(this);

            holder.courses.setAdapter(courseAdapter);
            holder.courses.setOnItemClickListener(this);

            holder.rl_add_book.setOnClickListener(this);
            holder.ll_select.setOnClickListener(this);
            holder.ll_wheel.setOnClickListener(this);
            // Taps on the wheel container close it. Its first child also gets the listener, but
            // that view matches no branch in onClick, so taps on the wheel itself do not close it.
            holder.ll_wheel.getChildAt(0).setOnClickListener(this);

            holder.s_course.setOnClickListener(this);
            holder.s_grade.setOnClickListener(this);
            holder.s_book.setOnClickListener(this);
            holder.s_ok.setOnClickListener(this);
            holder.s_cancel.setOnClickListener(this);
            holder.finish.setOnClickListener(this);

            holder.rl_add_book.setVisibility(View.GONE);

            rootView.setTag(holder);
        }

        // Runs on every view setup, so each return to this screen reloads the saved books.
        bookAdapter.setBookId(bookId);
        getBooks();
    }

    @Override
    public void onClick(View v) {

        // A clicked checkbox is either one of the three pickers or a subject tab from the tab row.
        if (v instanceof XLCheckBox) {
            if (holder != null && (holder.s_course == v || holder.s_grade == v || holder.s_book == v)) { // 选择科目、年级、图书

                // Remembered so the finish button knows which picker the wheel belongs to.
                action = v;

                ((XLCheckBox) v).setChecked(true);
                showSelect(); // 显示选择

            } else {
                // 选择
                if (selected != null) {
                    selected.setChecked(false);
                }

                // Switching tabs unchecks the old tab, shows the new subject's books and scrolls
                // the new tab toward the center.
                selected = (XLCheckBox) v;
                selected.setChecked(true);

                showBooks(selected.getText().toString());
                scrollCourse(selected);
            }
        } else if (holder != null) {
            if (holder.back == v) {  // 返回
                // After popping this fragment, the book picked in the grid, if any, goes to the
                // activity.
                getActivity().getSupportFragmentManager().popBackStack();
                if (bookAdapter.getBook() != null) {
                    ((AssignHomeworkActivity) getActivity()).changeBook(bookAdapter.getBook());
                }
            } else if (holder.add == v) { // 添加
                // 显示输入教材框
                holder.rl_add_book.setVisibility(View.VISIBLE);
                holder.ll_wheel.setVisibility(View.GONE);
                // Clears all three pickers; the subject then defaults to the checked tab, which
                // stays stored as the tab itself until it becomes a subject index.
                holder.s_course.setText("");
                holder.s_course.setTag(null);
                holder.s_grade.setText("");
                holder.s_grade.setTag(null);
                holder.s_book.setText("");
                holder.s_book.setTag(null);

                if (selected != null) {
                    holder.s_course.setText(selected.getText().toString());
                    holder.s_course.setTag(selected);
                }

                if (selected != null) {
                    // Prefetches the tab's subject so the grade picker has data sooner.
                    runOnWorkerThread(new LoadSelectedMaterialsRunnable(this));
                }

                if (re_getCourses == null) {
                    // The subject list is fetched only once; its callback does the same
                    // tab-to-index swap when it arrives.
                    getCourses("1");
                } else {
                    // With the list loaded, the tab is swapped for the index of the subject whose
                    // id matches the tab's tag. If nothing matches, the tab stays and its id is
                    // used directly.
                    if (holder.s_course.getTag() != null && holder.s_course.getTag() instanceof XLCheckBox) {
                        for (int i = 0; i < re_getCourses.getSubjects().size(); ++ i) {
                            M_Subject m_subject = re_getCourses.getSubjects().get(i);
                            if (m_subject.getSubjectId().equals(selected.getTag())) {
                                holder.s_course.setTag(i);
                                break;
                            }
                        }
                    }
                }

            } else if (holder.arrow == v || holder.ll_change_course == v) { // 切换课程
                showCourses();
            } else if (holder.rl_add_book == v) {
                holder.rl_add_book.setVisibility(View.GONE);
            } else if (holder.ll_wheel == v) {
                holder.ll_wheel.setVisibility(View.GONE);
            } else if (holder.s_cancel == v) {
                holder.rl_add_book.setVisibility(View.GONE);
            } else if (holder.s_ok == v) { // 确定
                // All three pickers must be set, checked in order. The book id is then found by
                // subject id (the tab's tag, or the list entry at the stored index), then grade
                // index, then book index, and sent as an add with an empty old id.
                if (holder.s_course.getTag() == null) {
                    showToast("请选择科目");
                    // 科目
                } else if (holder.s_grade.getTag() == null) {
                    showToast("请选择年级");
                    // 年级
                } else if (holder.s_book.getTag() == null) {
                    showToast("请选择教材");
                    // 教材
                } else {
                    // 所有条件都有，提交
                    modify(LoginManager.getInstance().getDutyId(), "",
                            materials.get(holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((Integer) holder.s_course.getTag()).getSubjectId())
                                    .getGrades().get((Integer) holder.s_grade.getTag()).getBooks()
                                    .get((Integer) holder.s_book.getTag()).getBookid(), "0");


                }
            } else if (holder.finish == v) { // 完成
                // Finish applies the wheel's selected index to whichever picker opened it.
                if (action == holder.s_course) {  // 选择科目
                    // A new subject, or replacing the tab default, clears grade and book, because
                    // their indices belong to the old subject's lists; e.g. tag 2 and wheel index
                    // 2 keeps them.
                    if (holder.s_course.getTag() == null || holder.s_course.getTag() instanceof XLCheckBox || (Integer) holder.s_course.getTag() != holder.wheel.getSelectedIndex()) {
                        holder.s_grade.setTag(null);
                        holder.s_grade.setText("");
                        holder.s_book.setTag(null);
                        holder.s_book.setText("");
                        holder.s_course.setTag(holder.wheel.getSelectedIndex());
                        holder.s_course.setText(re_getCourses.getSubjects().get(holder.wheel.getSelectedIndex()).getSubjectName());
                    }

                    // Materials are requested even when the subject did not change; a cached
                    // subject returns at once.
                    runOnWorkerThread(new LoadWheelMaterialsRunnable(this));
                } else if (action == holder.s_grade) { // 选择年级
                    // A new grade clears the book index for the same reason. The grade name comes
                    // from the cache, which holds this subject because the grade wheel only opens
                    // once it is cached.
                    if (holder.s_grade.getTag() == null || (Integer) holder.s_grade.getTag() != holder.wheel.getSelectedIndex()) {
                        holder.s_book.setTag(null);
                        holder.s_book.setText("");
                        holder.s_grade.setTag(holder.wheel.getSelectedIndex());
                        holder.s_grade.setText(materials.get(holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((Integer) holder.s_course.getTag()).getSubjectId()).getGrades().get(holder.wheel.getSelectedIndex()).getGradeName());
                    }
                } else if (action == holder.s_book) { // 选择图书
                    // The book index is always overwritten, even when it is unchanged.
                    holder.s_book.setTag(holder.wheel.getSelectedIndex());
                    holder.s_book.setText(materials.get(holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((Integer) holder.s_course.getTag()).getSubjectId())
                            .getGrades().get((Integer) holder.s_grade.getTag()).getBooks()
                            .get(holder.wheel.getSelectedIndex()).getBookname());
                }

                // The wheel closes after every finish, even if no picker branch matched.
                holder.ll_wheel.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Centers the tab in the row: x starts at minus half the view width, then adds the widths of
     * earlier tabs and half of this one. E.g. view 400, tabs 100 and 120, second tab: -200 + 100 +
     * 60 = -40, clamped to 0.
     */
    private void scrollCourse(XLCheckBox checkBox) {
        int x = -holder.scrollView.getMeasuredWidth() / 2;

        for (int i = 0; i < holder.course.getChildCount(); ++ i) {
            if (holder.course.getChildAt(i) == checkBox) {
                x += holder.course.getChildAt(i).getMeasuredWidth() / 2;
                break;
            } else {
                x += holder.course.getChildAt(i).getMeasuredWidth();
            }
        }

        // Tabs near the start give a negative x, and the row cannot scroll before 0.
        if (x < 0) x = 0;

        holder.scrollView.smoothScrollTo(x, 0);
    }

    /**
     * Shows the named subject's books under a header; an empty name leaves both unchanged.
     */
    final void showBooks(String course) {
        if (!TextUtils.isEmpty(course)) {
            holder.header.setText(course);
            bookAdapter.removeAll();
            bookAdapter.addCollection(books.get(course));
            bookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the subject grid between visible and gone.
     */
    private void showCourses() {
        boolean flag = holder.ll_change_course.getVisibility() == View.GONE;
        holder.ll_change_course.setVisibility(flag ? View.VISIBLE : View.GONE);
    }


    /**
     * Fills the wheel with the choices for the active picker and preselects the stored index, or
     * 0. If the subject's materials are not cached, it starts a background fetch and shows the
     * no-data toast, so the wheel opens only on a later tap after the fetch has finished.
     */
    private void showSelect() {
        List<String> selects = new LinkedList<>();
        boolean flag = true;
        int selectedIndex = 0;
        try {
            if (action == holder.s_course) {   // 选择科目
                if (re_getCourses == null) {
                    showToast("还未获取到数据");
                    return;
                }
                for (M_Subject m_subject : re_getCourses.getSubjects()) {
                    selects.add(m_subject.getSubjectName());
                }
                // A tab tag means no subject index is chosen yet, so the wheel starts at 0.
                if (holder.s_course.getTag() != null && !(holder.s_course.getTag() instanceof XLCheckBox)) {
                    selectedIndex = (Integer) holder.s_course.getTag();
                }
            } else if (action == holder.s_grade) { // 选择年级
                if (holder.s_course.getTag() == null) {
                    showToast("请先选择科目");
                    return;
                }
                // Subject id comes from the checked tab's tag or from the subject list at the
                // stored index.
                String tag = holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((Integer) holder.s_course.getTag()).getSubjectId();

                // Clearing flag keeps the wheel closed while the fetch runs in the background.
                if (!materials.containsKey(tag)) {
                    runOnWorkerThread(new LoadGradeMaterialsRunnable(this, tag));
                    flag = false;
                } else {
                    for (M_Grade m_grade : materials.get(tag).getGrades()) {
                        selects.add(m_grade.getGradeName());
                    }
                }
                if (holder.s_grade.getTag() != null) {
                    selectedIndex = (Integer) holder.s_grade.getTag();
                }
            } else if (action == holder.s_book) { // 选择教材
                if (holder.s_course.getTag() == null) {
                    showToast("请先选择科目");
                    return;
                }
                if (holder.s_grade.getTag() == null) {
                    showToast("请先选择年级");
                    return;
                }
                String tag = holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((Integer) holder.s_course.getTag()).getSubjectId();
                if (!materials.containsKey(tag)) {
                    runOnWorkerThread(new LoadBookMaterialsRunnable(this, tag));
                    flag = false;
                } else {
                    for (M_Book m_book : materials.get(tag).getGrades().get((Integer) holder.s_grade.getTag()).getBooks()) {
                        selects.add(m_book.getBookname());
                    }
                }
                if (holder.s_book.getTag() != null) {
                    selectedIndex = (Integer) holder.s_book.getTag();
                }
            }
        } catch (Exception ex) {
            // Any exception while collecting is only logged; the choices added before it are kept.
            ex.printStackTrace();
        }

        // The wheel opens only when data was cached and at least one choice was collected.
        flag = flag && selects.size() > 0;

        if (flag) {
            holder.wheel.bindData(selects);
            holder.wheel.setSelectedIndex(selectedIndex);
            // The wheel also keeps the picker that opened it as its tag.
            holder.wheel.setTag(action);

            holder.ll_wheel.setVisibility(View.VISIBLE);
        } else {
            showToast("还未获取到数据");
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A subject grid tap finds the tab with the same name and replays its click, then hides
        // the grid; a name with no matching tab does nothing.
        if (parent == holder.courses) { // 选择课程
            for (int i = 0; i < holder.course.getChildCount(); ++i) {
                if (((XLCheckBox) holder.course.getChildAt(i)).getText().toString().equals(courseAdapter.getItem(position))) {
                    onClick((XLCheckBox) holder.course.getChildAt(i));
                    showCourses();
                    break;
                }
            }
        } else { // 选择图书

            // A book grid tap lets the adapter mark that book, and the back button later reads it
            // through getBook.
            bookAdapter.select(view, bookAdapter.getItem(position));
        }
    }
}
