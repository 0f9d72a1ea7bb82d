/*
 * Lets the user pick one of the textbooks bound to their account, grouped by subject, and add
 * another one through a subject, grade and book picker. bindDatas creates the adapters and calls
 * getBooks. That callback groups the books by subject name into books, rebuilds the row of subject
 * checkboxes and the subject grid, then fills the book grid through showBooks. Tapping a book, or
 * back, pops the fragment and passes the adapter's chosen book to ChangeBookListener. In the add
 * panel the choice lives in the tags of s_course, s_grade and s_book, and confirming it calls
 * modify, which reloads the books.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.XLWheel.Wheel;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.assignhomework.AssignHomeworkActivity;
import net.fenrezo.xuelets.ui.adapters.XLAssignCourseAdapter;
import net.fenrezo.xuelets.ui.adapters.XLBookAdapter;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.ui.model.M_Grade;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.xuelets.ui.model.re.RE_GetCourses;
import net.fenrezo.xuelets.ui.model.re.RE_GetMaterialsByCourse;
import net.fenrezo.xuelets.ui.model.re.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.ui.widget.custom.XLCheckBox;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class XLAssignChangeBookFragment extends XLBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Built once for a root view and stored as its tag, so a later initViews on the same root view
     * reuses it instead of looking the views up again.
     */
    private ViewHolder holder = null;

    private XLBookAdapter bookAdapter;
    /**
     * Id of the book to mark as chosen; the load callback also uses it to find which subject to
     * show first.
     */
    private String bookId;
    private ChangeBookListener mListener;
    private XLAssignCourseAdapter courseAdapter;
    /**
     * The checked checkbox in the subject row. Its text is the subject name and its tag the
     * subject id of that subject's first book.
     */
    private XLCheckBox selected;
    /**
     * Subject name to reselect after a reload; set only after a successful modify, and it takes
     * priority over the subject of bookId.
     */
    private String course;

    /**
     * Cache keyed by subject id, filled by loadMaterials only from successful responses with at
     * least one grade; the picker reads grades and their books from it by index.
     */
    private HashMap<String, RE_GetMaterialsByCourse> materials = new HashMap<>();
    /**
     * A LinkedHashMap keeps subjects in the order they first appear in the response, which sets
     * the order of the subject row and grid and which subject is the fallback default.
     */
    private HashMap<String, List<M_Book>> books = new LinkedHashMap<>();
    /**
     * Subject list for the add picker; stays null until getCourses returns a non-empty list.
     */
    private RE_GetCourses re_getCourses;

    /**
     * 初始化教材 手机默认选中的教材
     */
    public void initBooks(String bookId) {
        // initBooks may run before bindDatas has created the adapter, so the id is kept here and
        // applied at bindDatas as well.
        this.bookId = bookId;
        if (bookAdapter != null) {
            bookAdapter.setBookId(bookId);
        }
    }

    private ReqCallBack<RE_GetMaterialsByUserid> getMaterialsByUseridReqCallBack = new ReqCallBack<RE_GetMaterialsByUserid>() {
        @Override
        public void onReqSuccess(RE_GetMaterialsByUserid result) {
            // Local subject name of the book whose id equals bookId; stays empty if no book
            // matches. It shadows the field of the same name.
            String course = "";
            books.clear();
            // 针对科目信息组织数据 结构为 {科目名:[教材列表]}
            for (M_Book b : result.getBooks()) {
                List<M_Book> bks;
                // Groups books by subject name, e.g. A(math), B(english), C(math) gives
                // {math:[A,C], english:[B]}.
                if (!books.containsKey(b.getSubjectname())) {
                    bks = new LinkedList<>();
                    books.put(b.getSubjectname(), bks);
                } else {
                    bks = books.get(b.getSubjectname());
                }
                bks.add(b);
                // If several books match bookId, the last one decides the subject.
                course = b.getBookid().equals(bookId) ? b.getSubjectname() : course;
            }
            // 获取科目，如果没有选中科目，默认显示第一个科目的全部教材
            course = TextUtils.isEmpty(XLAssignChangeBookFragment.this.course) ? course : XLAssignChangeBookFragment.this.course;

            // 科目选择器选项更新
            courseAdapter.removeAll();
            courseAdapter.addCollection(books.keySet());
            courseAdapter.notifyDataSetChanged();

            // The row is rebuilt on every load, and selected is reassigned below to the new
            // checkbox whose text equals course.
            holder.course.removeAllViews();

            //科目标签生成，首次显示科目标签默认选择第一个科目
            int size12 = DisplayUtil.dip2px(12);
            int height = DisplayUtil.dip2px(42);
            for (String c : books.keySet()) {
                // Once course is non-empty it stays, so when nothing was chosen the first subject
                // key becomes the checked one.
                course = TextUtils.isEmpty(course) ? c : course;
                XLCheckBox checkBox = new XLCheckBox(getContext());
                checkBox.setText(c);
                checkBox.setTextColor(0xffffffff);
                checkBox.setTextSize(14);
                checkBox.setGravity(Gravity.CENTER);
                checkBox.setPadding(size12, 0, size12, 0);
                checkBox.setUnderLineWidth(-1);
                checkBox.setUnderLineColor(-1);
                checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
                holder.course.addView(checkBox);
                // Clicks on these row checkboxes reach the non-picker branch of onClick.
                checkBox.setOnClickListener(XLAssignChangeBookFragment.this);
                checkBox.setChecked(c.equals(course));
                selected = c.equals(course) ? checkBox : selected;
                // Each list holds at least one book, since a list is created only when a book is
                // added to it. This id is later matched against subject ids and used as the
                // materials key.
                checkBox.setTag(books.get(c).get(0).getSubjectid());
            }
            dismissLoadingDlg();
            showBooks(course);
        }

        @Override
        public void onReqFailed(String errorMsg) {
            // On failure the row and grid keep whatever they showed before.
            dismissLoadingDlg();
        }
    };

    @Override
    public void dismissLoadingDlg() {
        if (getActivity() instanceof AssignHomeworkActivity) {
            ((AssignHomeworkActivity) getActivity()).dismissProgress();
        }else {
            super.dismissLoadingDlg();
        }
    }

    @Override
    public void displayLoadingDlg(String message) {
        if (getActivity() instanceof AssignHomeworkActivity) {
            ((AssignHomeworkActivity) getActivity()).showProgress(message);
        }else {
            super.displayLoadingDlg(message);
        }
    }

    /**
     * 获取教材信息
     */
    private void getBooks() {
        displayLoadingDlg("加载书本");
        Api.ready().getMaterialsByUserid(LoginManager.getInstance().getDutyId(), getMaterialsByUseridReqCallBack);
    }

    private ReqCallBack<RE_GetCourses> getCoursesReqCallBack = new ReqCallBack<RE_GetCourses>() {
        @Override
        public void onReqSuccess(RE_GetCourses result) {
            // An empty or null result leaves the previous subject list in place; the dialog is
            // closed either way.
            if (result != null && result.getSubjects() != null && result.getSubjects().size() > 0) {
                re_getCourses = result;
                // When the add panel prefilled s_course with the row checkbox, the tag is replaced
                // by the index of the subject whose id equals that checkbox's tag. If none
                // matches, the tag stays the checkbox.
                if (holder.s_course.getTag() != null && holder.s_course.getTag() instanceof XLCheckBox) {
                    for (int i = 0; i < result.getSubjects().size(); i++) {
                        if (result.getSubjects().get(i).getSubjectId().equals(selected.getTag())) {
                            holder.s_course.setTag(i);
                            break;
                        }
                    }
                }
            }
            dismissLoadingDlg();
        }

        @Override
        public void onReqFailed(String errorMsg) {
            dismissLoadingDlg();
        }
    };

    /**
     * 获取科目信息
     */
    private void getCourses(String type) {
        displayLoadingDlg("加载科目");
        Api.ready().getCourses(type, getCoursesReqCallBack);
    }

    /**
     * 加载科目下的年级，教材信息
     */
    private void loadMaterials(final String course) {
        if (!materials.containsKey(course)) {
            Api.ready().getMaterialsByCourse(course, new ReqCallBack<RE_GetMaterialsByCourse>() {
                @Override
                public void onReqSuccess(RE_GetMaterialsByCourse result) {
                    if (result != null && "1".equals(result.getState()) && result.getGrades() != null && result.getGrades().size() > 0) {
                        materials.put(course, result);
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                }
            });
        }
    }

    /**
     * 更新教材信息
     */
    private void modify(String userid, final String oldmaterialid, String newmaterialid, String type) {
        displayLoadingDlg("添加中");
        Api.ready().modifyMaterialForUser(userid, oldmaterialid, newmaterialid, type, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                if (TextUtils.isEmpty(oldmaterialid)) {
                    showToast("添加成功");
                } else {
                    showToast("修改成功");
                }
                // Hides the panel and stores the checked subject's name so the reload reselects
                // it, then getBooks fetches the list again.
                holder.rl_add_book.setVisibility(View.GONE);
                if (selected != null) {
                    XLAssignChangeBookFragment.this.course = selected.getText().toString();
                }
                getBooks();
                dismissLoadingDlg();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A server message takes priority over the generic failure text.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    if (TextUtils.isEmpty(oldmaterialid)) {
                        showToast("添加失败");
                    } else {
                        showToast("修改失败");
                    }
                }
                dismissLoadingDlg();
            }
        });
    }

    /**
     * 滚动科目
     */
    private void scrollCourse(XLCheckBox checked) {
        int x = -holder.scrollView.getMeasuredWidth() / 2;
        for (int i = 0; i < holder.course.getChildCount(); i++) {
            if (holder.course.getChildAt(i) == checked) {
                x += holder.course.getChildAt(i).getMeasuredWidth() / 2;
                break;
            }
            x += holder.course.getChildAt(i).getMeasuredWidth();
        }

        x = x < 0 ? 0 : x;
        holder.scrollView.smoothScrollTo(x, 0);
    }

    /**
     * 展示教材
     */
    private void showBooks(String course) {
        if (!TextUtils.isEmpty(course)) {
            holder.header.setText(course);
            bookAdapter.removeAll();
            bookAdapter.addCollection(books.get(course));
            bookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示科目选择
     */
    private void showCourses() {
        // Each call toggles the subject grid between shown and hidden.
        boolean isHide = this.holder.ll_change_course.getVisibility() == View.GONE;
        this.holder.ll_change_course.setVisibility(isHide ? View.VISIBLE : View.GONE);
    }

    /**
     * The picker checkbox that last opened the wheel; the finish branch of onClick uses it to
     * decide which tag to write.
     */
    private View action;

    /**
     * Fills the wheel for the picker in action. Subjects come from re_getCourses, grades from the
     * cached materials of the chosen subject id, and books from the grade at the s_grade index.
     * The starting index comes from the picker's own tag.
     */
    private void showSelect() {
        List<String> datas = new LinkedList<>();
        int index = 0;
        boolean toShow = true;
        try {
            if (action == holder.s_course) {
                if (re_getCourses == null) {
                    showToast("还未获取到数据");
                    return;
                } else {
                    for (M_Subject subject : re_getCourses.getSubjects()) {
                        datas.add(subject.getSubjectName());
                    }
                    // A checkbox tag means the subject came from the row and was never mapped to
                    // an index, so the wheel starts at 0.
                    index = holder.s_course.getTag() == null ? 0
                            : holder.s_course.getTag() instanceof XLCheckBox ? 0
                            : (Integer) holder.s_course.getTag();
                }
            } else if (action == holder.s_grade) {
                if (holder.s_course.getTag() == null) {
                    showToast("请先选择科目");
                    return;
                } else {
                    // Resolves the subject id either from the row checkbox tag or from
                    // re_getCourses by index; the same expression is repeated wherever a subject
                    // id is needed.
                    String course = holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((Integer) holder.s_course.getTag()).getSubjectId();

                    // When the subject is not cached this only starts the fetch and suppresses the
                    // wheel. The response arrives later, so the user must tap again.
                    if (!materials.containsKey(course)) {
                        loadMaterials(course);
                        toShow = false;
                    } else {
                        for (M_Grade g : materials.get(course).getGrades()) {
                            datas.add(g.getGradeName());
                        }
                    }
                    index = holder.s_grade.getTag() == null ? 0
                            : (Integer) holder.s_grade.getTag();
                }
            } else if (action == holder.s_book) {
                if (holder.s_course.getTag() == null) {
                    showToast("请先选择科目");
                    return;
                } else if (holder.s_grade.getTag() == null) {
                    showToast("请先选择年级");
                    return;
                } else {
                    String course = holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((Integer) holder.s_course.getTag()).getSubjectId();

                    if (!materials.containsKey(course)) {
                        loadMaterials(course);
                        toShow = false;
                    } else {
                        M_Grade grade = materials.get(course).getGrades().get((Integer) holder.s_grade.getTag());
                        for (M_Book b : grade.getBooks()) {
                            datas.add(b.getBookname());
                        }
                    }
                    index = holder.s_book.getTag() == null ? 0
                            : (Integer) holder.s_book.getTag();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The wheel opens only with at least one option, and its tag records which picker opened
        // it.
        if (toShow && datas.size() > 0) {
            holder.wheel.bindData(datas);
            holder.wheel.setSelectedIndex(index);
            holder.wheel.setTag(action);
            holder.ll_wheel.setVisibility(View.VISIBLE);
        } else {
            showToast("还未获取到数据");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_change_book;
    }

    @Override
    protected void initViews() {
        holder = (ViewHolder) rootView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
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
            holder.rl_add_book = (RelativeLayout) findViewById(rootView, R.id.add_book);
            holder.ll_select = (LinearLayout) findViewById(rootView, R.id.ll_select);
            holder.s_course = (XLCheckBox) findViewById(rootView, R.id.select_course);
            holder.s_grade = (XLCheckBox) findViewById(rootView, R.id.select_grade);
            holder.s_book = (XLCheckBox) findViewById(rootView, R.id.select_book);
            holder.s_ok = (Button) findViewById(rootView, R.id.s_ok);
            holder.s_cancel = (Button) findViewById(rootView, R.id.s_cancel);
            holder.ll_wheel = (LinearLayout) findViewById(rootView, R.id.ll_wheel);
            holder.finish = (TextView) findViewById(rootView, R.id.finish);
            holder.wheel = (Wheel) findViewById(rootView, R.id.wheel);

            holder.back.setOnClickListener(this);
            holder.add.setOnClickListener(this);
            holder.arrow.setOnClickListener(this);
            holder.ll_change_course.setOnClickListener(this);
            // The subject grid and, further down, the add panel both start hidden.
            holder.ll_change_course.setVisibility(View.GONE);
            holder.rl_add_book.setOnClickListener(this);
            // ll_select and the first child of ll_wheel get the listener without a matching branch
            // in onClick, unless they are one of the views compared there. Their taps are
            // consumed, while taps on the rest of the overlay close it.
            holder.ll_select.setOnClickListener(this);
            holder.ll_wheel.setOnClickListener(this);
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
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    public void bindDatas() {
        bookAdapter = new XLBookAdapter(getContext());
        courseAdapter = new XLAssignCourseAdapter(getContext());
        bookAdapter.setBookId(bookId);
        holder.books.setAdapter(bookAdapter);
        holder.books.setOnItemClickListener(this);
        holder.courses.setAdapter(courseAdapter);
        holder.courses.setOnItemClickListener(this);

        getBooks();
    }

    @Override
    public void onClick(View v) {
        // XLCheckBox clicks split into the three picker boxes and the subject row boxes.
        if (v instanceof XLCheckBox) {
            if (holder != null && (holder.s_course == v || holder.s_grade == v || holder.s_book == v)) {
                action = v;
                ((XLCheckBox) v).setChecked(true);
                showSelect();
            } else {
                // Keeps single selection in the row: unchecks the previous box, checks the new
                // one, shows its books and scrolls it to the centre.
                if (selected != null) {
                    selected.setChecked(false);
                }
                selected = ((XLCheckBox) v);
                selected.setChecked(true);
                showBooks(selected.getText().toString());
                scrollCourse(selected);
            }
        } else {
            if (holder != null) {
                if (holder.back == v) {
                    finishAndReturn();
                } else if (holder.add == v) {
                    // Opening the add panel resets all three pickers, then prefills the subject
                    // from the row selection, using the checkbox itself as the tag.
                    holder.rl_add_book.setVisibility(View.VISIBLE);
                    holder.ll_wheel.setVisibility(View.GONE);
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
                        // Prefetches the grades of that subject id so the grade picker usually has
                        // data.
                        loadMaterials((String) selected.getTag());
                    }
                    // Without a subject list it is fetched, and its callback maps the tag to an
                    // index; otherwise the mapping is done here at once.
                    if (re_getCourses == null) {
                        getCourses("1");
                    } else if (holder.s_course.getTag() != null && holder.s_course.getTag() instanceof XLCheckBox) {
                        for (int i = 0; i < re_getCourses.getSubjects().size(); i++) {
                            if (re_getCourses.getSubjects().get(i).getSubjectId().equals(selected.getTag())) {
                                holder.s_course.setTag(i);
                                break;
                            }
                        }
                    }
                } else if (holder.arrow == v || holder.ll_change_course == v) {
                    showCourses();
                } else if (holder.rl_add_book == v) {
                    // Tapping the panel background closes it, as cancel does.
                    holder.rl_add_book.setVisibility(View.GONE);
                } else if (holder.ll_wheel == v) {
                    holder.ll_wheel.setVisibility(View.GONE);
                } else if (holder.s_cancel == v) {
                    holder.rl_add_book.setVisibility(View.GONE);
                } else if (holder.s_ok == v) {
                    // Requires subject, grade and book in that order before adding.
                    if (holder.s_course.getTag() == null) {
                        showToast("请选择科目");
                    } else if (holder.s_grade.getTag() == null) {
                        showToast("请选择年级");
                    } else if (holder.s_book.getTag() == null) {
                        showToast("请选择教材");
                    } else {
                        String course = holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((Integer) holder.s_course.getTag()).getSubjectId();
                        // The grade and book indexes were wheel positions over these same cached
                        // lists, so they are read back by position.
                        M_Grade grade = materials.get(course).getGrades().get((Integer) holder.s_grade.getTag());
                        M_Book book = grade.getBooks().get((Integer) holder.s_book.getTag());
                        modify(LoginManager.getInstance().getDutyId(), "", book.getBookid(), "0");
                    }
                } else if (holder.finish == v) {
                    if (action == holder.s_course) {
                        // When the subject is unset, prefilled from the row or differs from the
                        // wheel, grade and book are cleared, because their indexes belonged to the
                        // old subject's lists.
                        if (holder.s_course.getTag() == null || holder.s_course.getTag() instanceof XLCheckBox
                                || (Integer) holder.s_course.getTag() != holder.wheel.getSelectedIndex()) {
                            holder.s_grade.setTag(null);
                            holder.s_grade.setText("");
                            holder.s_book.setTag(null);
                            holder.s_book.setText("");
                            holder.s_course.setTag(holder.wheel.getSelectedIndex());
                            holder.s_course.setText(re_getCourses.getSubjects().get(holder.wheel.getSelectedIndex()).getSubjectName());
                        }
                        // Runs on every subject confirm; loadMaterials does nothing if the subject
                        // is already cached.
                        loadMaterials(re_getCourses.getSubjects().get(holder.wheel.getSelectedIndex()).getSubjectId());
                    } else if (action == holder.s_grade) {
                        // A changed grade clears the book, whose index pointed into the old
                        // grade's list.
                        if (holder.s_grade.getTag() == null || (Integer) holder.s_grade.getTag() != holder.wheel.getSelectedIndex()) {
                            holder.s_book.setTag(null);
                            holder.s_book.setText("");
                            holder.s_grade.setTag(holder.wheel.getSelectedIndex());

                            String course = holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((Integer) holder.s_course.getTag()).getSubjectId();
                            holder.s_grade.setText(materials.get(course).getGrades().get(holder.wheel.getSelectedIndex()).getGradeName());
                        }

                    } else if (action == holder.s_book) {
                        // The book choice is always overwritten; nothing depends on it.
                        holder.s_book.setTag(holder.wheel.getSelectedIndex());
                        String course = holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((Integer) holder.s_course.getTag()).getSubjectId();
                        holder.s_book.setText(materials.get(course).getGrades().get((Integer) holder.s_grade.getTag()).getBooks().get(holder.wheel.getSelectedIndex()).getBookname());
                    }
                    // The wheel closes after every confirm, whichever picker was open.
                    holder.ll_wheel.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap in the subject grid finds the row checkbox with the same text, reuses the row
        // click path, then toggles the grid closed.
        if (parent == holder.courses) {
            for (int i = 0; i < holder.course.getChildCount(); i++) {
                XLCheckBox child = (XLCheckBox) holder.course.getChildAt(i);
                if (child.getText().toString().equals(courseAdapter.getItem(position))) {
                    onClick(child);
                    showCourses();
                    break;
                }
            }
        } else {
            // A tap on a book marks it in the adapter and closes the page, which reports it.
            bookAdapter.select(view, bookAdapter.getItem(position));
            finishAndReturn();
        }
    }

    /**
     * 设置监听器
     */
    public void setListener(ChangeBookListener mListener) {
        // Stores the listener that finishAndReturn notifies.
        this.mListener = mListener;
    }

    /**
     * 关闭页面并且判断回调
     */
    void finishAndReturn() {
        // Pops the fragment first, then reports the adapter's book; nothing is sent when no book
        // is chosen or no listener is set. Back reports the same book.
        getActivity().getSupportFragmentManager().popBackStack();
        if (bookAdapter.getBook() != null && mListener != null) {
            mListener.onChangeBook(bookAdapter.getBook());
        }
    }

    /**
     * View references for one root view, found once in initViews.
     */
    private class ViewHolder {
        ImageButton back;
        TextView title;
        ImageButton add;
        HorizontalScrollView scrollView;
        LinearLayout course;
        ImageButton arrow;
        GridView books;
        TextView header;
        LinearLayout ll_change_course;
        GridView courses;

        RelativeLayout rl_add_book;
        LinearLayout ll_select;
        XLCheckBox s_course;
        XLCheckBox s_grade;
        XLCheckBox s_book;
        Button s_ok;
        Button s_cancel;

        TextView finish;
        Wheel wheel;
        LinearLayout ll_wheel;
    }

    /**
     * 教材选择监听器
     */
    public interface ChangeBookListener {
        void onChangeBook(M_Book book);
    }
}
