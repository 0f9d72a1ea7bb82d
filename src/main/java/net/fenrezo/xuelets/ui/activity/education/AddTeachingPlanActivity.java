/*
 * Drives a screen that creates a new teaching plan or edits the class hours and remark of an
 * existing one, with the mode chosen by an intent flag. In add mode the teacher walks a subject,
 * grade, book and lesson chain: each pick clears every level below it and then loads the next
 * level's options, from a request or from the chosen grade itself. Picking a lesson fetches which
 * of twenty class hours are already taken. In edit mode the four spinners are disabled and only
 * show the plan's names, and the hours are fetched with the plan's id. The shared set of selected
 * hour indexes, together with the current picks, decides whether the submit text in the action bar
 * is enabled. Submitting returns the resulting plan to the caller.
 */
package net.fenrezo.xuelets.ui.activity.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.android.ui.widget.custom.MaterialBetterSpinner;
import net.fenrezo.android.ui.widget.custom.ScrollViewListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.homework.model.M_Grade;
import net.fenrezo.xuelets.homework.model.RE_GetMaterialsByCourse;
import net.fenrezo.xuelets.homework.model.RE_SelectTeacherSubject;
import net.fenrezo.xuelets.ui.model.Hour;
import net.fenrezo.xuelets.ui.model.M_TeachingPlan;
import net.fenrezo.xuelets.ui.model.re.RE_AddTeachingPlan;
import net.fenrezo.xuelets.ui.model.re.RE_ClassHours;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.SubjectUtils;

/**
 * 教学备课 添加备课
 */
public class AddTeachingPlanActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Intent extra keys read back in initParams. PARAM_IS_ADD picks the mode, and
     * PARAM_TEACHING_PLAN is put only by showEdit.
     */
    private static final String PARAM_TEACHING_PLAN = "PARAM_TEACHING_PLAN";
    private static final String PARAM_IS_ADD = "PARAM_IS_ADD";

    /**
     * Key under which both submit paths hand the resulting plan back through setResult.
     */
    public static final String RESULT_TEACHING_PLAN = "RESULT_TEACHING_PLAN";

    @BindView(R.id.xlab_add_teaching_plan)
    XLActionbarLayout mActionbarLayout;
    @BindView(R.id.sv_add_teaching_plan)
    ScrollView mScrollView;
    @BindView(R.id.liv_add_teaching_plan)
    LoadingIndicatorView mLoadingIndicator;

    @BindView(R.id.spn_subject_add_teaching_plan)
    MaterialBetterSpinner mSpnSubject;
    @BindView(R.id.spn_grade_add_teaching_plan)
    MaterialBetterSpinner mSpnGrade;
    @BindView(R.id.spn_book_add_teaching_plan)
    MaterialBetterSpinner mSpnBook;
    @BindView(R.id.spn_lesson_add_teaching_plan)
    MaterialBetterSpinner mSpnLesson;

    @BindView(R.id.et_remark_add_teaching_plan)
    MaterialEditText mEtRemark;

    @BindView(R.id.lv_add_teaching_plan)
    ScrollViewListView mListView;

    /**
     * Decides the branch in nearly every method. Edit mode never creates the spinner adapters, so
     * the clear methods and the spinner listeners must only run when this is true.
     */
    private boolean isAddMode;
    private M_TeachingPlan teachingPlan;

    /**
     * Each adapter and selection pair holds one level of the subject, grade, book and lesson
     * chain. A selection stays null until it is picked and is set back to null by the clear
     * cascade.
     */
    private ArrayAdapter<M_Subject> mSubjectAdapter;
    private M_Subject mSubject;

    private ArrayAdapter<M_Grade> mGradeAdapter;
    private M_Grade mGrade;

    private ArrayAdapter<M_Book> mBookAdapter;
    private M_Book mBook;

    private ArrayAdapter<M_Lesson> mLessonAdapter;
    private M_Lesson mLesson;

    /**
     * Indexes of the checked hours, from 1 to 20. It is sent on submit, and its size gates the
     * submit button. Hours shown as disabled are not added here by bindHours.
     */
    private Set<Integer> mSelectedHours = new HashSet<>();
    private CommonAdapter<Hour> mHourAdapter;

    /**
     * Opens the screen in add mode with no plan extra. The caller receives the result in
     * onActivityResult under requestCode.
     */
    public static void showAdd(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddTeachingPlanActivity.class);
        intent.putExtra(PARAM_IS_ADD, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen in edit mode. The plan must be Serializable because initParams reads it
     * back with getSerializableExtra.
     */
    public static void showEdit(Activity activity, M_TeachingPlan m_TeachingPlan, int requestCode) {
        Intent intent = new Intent(activity, AddTeachingPlanActivity.class);
        intent.putExtra(PARAM_IS_ADD, false);
        intent.putExtra(PARAM_TEACHING_PLAN, m_TeachingPlan);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra the screen falls back to add mode.
            isAddMode = intent.getBooleanExtra(PARAM_IS_ADD, true);
            teachingPlan = (M_TeachingPlan) intent.getSerializableExtra(PARAM_TEACHING_PLAN);
            if (teachingPlan != null && teachingPlan.classHours != null) {
                // Seeds the checked hours from the plan's saved hours, so edit mode opens with
                // them ticked. Copying the list keeps the plan unchanged until an edit succeeds.
                mSelectedHours = new HashSet<>(teachingPlan.classHours);
            }
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout.getTitleRightTextView().setTextColor(getResources().getColorStateList(R.color.selector_blue_gray));
        // Title reads new lesson plan in add mode and set class hours in edit mode.
        mActionbarLayout.setTitle(isAddMode ? "新建教案" : "设置课时");

        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the scroll area takes focus, for example away from the remark
                // field. Returning false leaves the event to the scroll view's own scrolling.
                v.requestFocusFromTouch();
                return false;
            }
        });

        initLoadingIndicator();
        initSpinner();
        initHours();
    }

    private void initLoadingIndicator() {
        // The scroll view is the content the indicator swaps with its loading, empty and error
        // states.
        mLoadingIndicator.addHookContentView(mScrollView);
        mLoadingIndicator.setErrorRefreshListener(this);
    }

    private void initSpinner() {
        if (isAddMode) {
            mSubjectAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<M_Subject>());
            mGradeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<M_Grade>());
            mBookAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<M_Book>());
            mLessonAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<M_Lesson>());

            mSpnSubject.setAdapter(mSubjectAdapter);
            mSpnGrade.setAdapter(mGradeAdapter);
            mSpnBook.setAdapter(mBookAdapter);
            mSpnLesson.setAdapter(mLessonAdapter);

            mSpnSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mSubject = mSubjectAdapter.getItem(position);
                    // Resets grade, book, lesson and hours before the new subject's grades arrive,
                    // so no choice from the old subject survives.
                    clearGrade();

                    // 获取年级
                    getMaterialByCourse();

                    setSubmitBtnState();
                }
            });

            mSpnGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mGrade = mGradeAdapter.getItem(position);
                    clearBook();

                    // Books come with the grade object itself, so this level needs no request.
                    List<M_Book> books = mGrade.getBooks();
                    if (books != null) {
                        mBookAdapter.addAll(books);
                    }

                    setSubmitBtnState();
                }
            });

            mSpnBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mBook = mBookAdapter.getItem(position);
                    clearLesson();

                    getLessons();

                    setSubmitBtnState();
                }
            });

            mSpnLesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mLesson = mLessonAdapter.getItem(position);
                    clearHours();
                    // Passes a null plan id because no plan exists yet. The grade is always set
                    // here, since a lesson list only fills after a grade and a book are picked.
                    getClassHours(null, mLesson.getLessonid(), mGrade.getGradeNum());
                }
            });
        } else {
            // Edit mode only shows the plan's names through bindSpinnerText. The chain is fixed
            // and only hours and remark can change.
            mSpnSubject.setEnabled(false);
            mSpnGrade.setEnabled(false);
            mSpnBook.setEnabled(false);
            mSpnLesson.setEnabled(false);
        }
    }

    /**
     * Each clear method calls the next one down. For example, clearGrade also empties books,
     * lessons and hours, so a stale lower pick can never outlive a new upper one.
     */
    private void clearGrade() {
        mGradeAdapter.clear();
        mSpnGrade.clearSelected();
        mGrade = null;
        clearBook();
    }

    private void clearBook() {
        mBookAdapter.clear();
        mSpnBook.clearSelected();
        mBook = null;
        clearLesson();
    }

    private void clearLesson() {
        mLessonAdapter.clear();
        mSpnLesson.clearSelected();
        mLesson = null;
        clearHours();
    }

    /**
     * Passing null leaves no hour disabled. With the set just emptied, all twenty rows end up
     * unchecked.
     */
    private void clearHours() {
        mSelectedHours.clear();
        bindHours(null);
    }

    private void initHours() {
        List<Hour> hourList = new ArrayList<>();
        int i = 0;
        // Builds a fixed list of twenty hours. Because the increment comes first, the first hour
        // gets index 1 and the last gets index 20.
        while (i < 20) {
            Hour tempHour = new Hour();
            tempHour.index = ++i;
            hourList.add(tempHour);
        }

        mHourAdapter = new CommonAdapter<Hour>(this, hourList, R.layout.item_text_checkbox) {
            @Override
            public void convert(ViewHolder holder, Hour item) {
                UIUtils.trySetRippleBg(holder.getConvertView());
                holder.setText(R.id.tv_item_text_checkbox, "第 " + item.index + " 课时");
                holder.setChecked(R.id.cb_item_text_checkbox, item.selected);
                holder.setEnabled(R.id.cb_item_text_checkbox, !item.disabled);
            }
        };
        mListView.setAdapter(mHourAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Hour clickHour = mHourAdapter.getItem(position);
                // Hours that another plan already holds can't be toggled.
                if (clickHour.disabled) {
                    return;
                }
                clickHour.selected = !clickHour.selected;
                if (clickHour.selected) {
                    mSelectedHours.add(clickHour.index);
                } else {
                    mSelectedHours.remove(clickHour.index);
                }
                mHourAdapter.notifyDataSetChanged();
                setSubmitBtnState();
            }
        });

    }

    @Override
    public void bindDatas() {
        // Add mode only loads the teacher's subjects here, and later levels load as picks are
        // made. Edit mode fills everything straight from the passed plan.
        if (isAddMode) {
            mLoadingIndicator.loading();
            Api.ready.selectTeacherSubject().requestV2(this, new ReqCallBackV2<RE_SelectTeacherSubject>() {
                @Override
                public void onReqSuccess(RE_SelectTeacherSubject result) {
                    if (CommonUtil.isEmpty(result.subjects)) {
                        // With no subjects the whole screen shows the empty state, so there is
                        // nothing to pick.
                        mLoadingIndicator.empty();
                    } else {
                        mLoadingIndicator.success();
                        mSubjectAdapter.addAll(result.subjects);
                    }
                }

                @Override
                public void onReqFailed(String errorMessage, String errorCode) {
                    mLoadingIndicator.error(errorMessage, errorCode);
                }
            });
        } else {
            if (teachingPlan == null) {
                // Edit mode without a plan has nothing to show, so the error state with a retry is
                // shown instead.
                mLoadingIndicator.error();
                return;
            }
            mLoadingIndicator.success();
            mEtRemark.setText(teachingPlan.remarks);
            bindSpinnerText();
            // Passes the plan's own id so the request can tell this plan's hours apart from those
            // held elsewhere.
            getClassHours(teachingPlan.lessonPlanId, teachingPlan.unitId, teachingPlan.grade);
        }
        mScrollView.smoothScrollTo(0, 0);
        // Runs right away so the submit text starts disabled in add mode. In edit mode it reflects
        // the seeded hours.
        setSubmitBtnState();

    }

    private void bindSpinnerText() {
        mSpnSubject.setText(teachingPlan.subjectName);
        mSpnGrade.setText(teachingPlan.gradeName);
        mSpnBook.setText(teachingPlan.bookName);
        mSpnLesson.setText(teachingPlan.unitName);
    }

    private void getMaterialByCourse() {
        // Only the grade spinner shows loading. On failure the grade list stays empty and a toast
        // reports it.
        mSpnGrade.setLoading(true);
        Api.ready.getMaterialsByCourse(mSubject.getSubjectId()).request(new ReqCallBack<RE_GetMaterialsByCourse>() {
            @Override
            public void onReqSuccess(RE_GetMaterialsByCourse result) {
                mSpnGrade.setLoading(false);
                List<M_Grade> grades = result.getGrades();
                if (!CommonUtil.isEmpty(grades)) {
                    mGradeAdapter.addAll(grades);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                mSpnGrade.setLoading(false);
                ToastUtil.shortShow(getApplicationContext(), "获取年级信息失败");
            }
        });
    }

    private void getLessons() {
        mSpnLesson.setLoading(true);
        MediaApi.ready.getUnits(mBook.getBookid()).request(new ReqCallBack<RE_GetUnits>() {
            @Override
            public void onReqSuccess(RE_GetUnits result) {
                mSpnLesson.setLoading(false);
                // The selectable lessons come from the book returned by the units request, through
                // SubjectUtils.
                mLessonAdapter.addAll(SubjectUtils.getBookLessons(result.getBook()));
            }

            @Override
            public void onReqFailed(String errorMessage) {
                mSpnLesson.setLoading(false);
                ToastUtil.shortShow(getApplicationContext(), "获取课程信息失败");
            }
        });
    }

    /**
     * Add mode shows a blocking dialog because the form is already visible. Edit mode uses the
     * full-page indicator, so a failure there gives the error and retry state instead of a toast.
     */
    private void getClassHours(String lessonFileId, String unitId, String gradeNum) {
        if (isAddMode) {
            displayLoadingDlg();
        } else {
            mLoadingIndicator.loading();
        }

        Api.ready.getClassHours(lessonFileId, unitId, gradeNum).requestV2(new ReqCallBackV2<RE_ClassHours>() {
            @Override
            public void onReqSuccess(RE_ClassHours result) {
                dismissLoadingDlg();
                mLoadingIndicator.success();
                // The returned otherClassHours are the indexes shown checked and disabled.
                bindHours(result.wrapper.otherClassHours);
                setSubmitBtnState();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                if (isAddMode) {
                    dismissLoadingDlg();
                    showOpenApiErrorToast(TextUtils.isEmpty(errorMessage) ? "获取课时失败" : errorMessage);
                } else {
                    mLoadingIndicator.error(errorMessage, errorCode);
                }
                setSubmitBtnState();
            }
        });
    }

    /**
     * Rebuilds every row from mSelectedHours and the disabled list. For example, with the set {2}
     * and disabled [2, 5], hours 2 and 5 are checked and disabled, all others are unchecked, and
     * the set stays {2}.
     */
    private void bindHours(List<Integer> disabledHours) {
        for (Hour hour : mHourAdapter.getObjects()) {
            hour.selected = false;
            hour.disabled = false;
            if (mSelectedHours.contains(hour.index)) {
                hour.selected = true;
            }
            if (!CommonUtil.isEmpty(disabledHours) && disabledHours.contains(hour.index)) {
                hour.disabled = true;
                hour.selected = true;
            }
        }
        mHourAdapter.notifyDataSetChanged();
    }

    /**
     * Reads all four picks without null checks. It relies on setSubmitBtnState enabling the submit
     * text only when every pick is set and at least one hour is checked.
     */
    private void addTeachingPlan() {
        displayLoadingDlg(R.string.notify_sending);

        Api.ready.addTeachingPlan(mEtRemark.getText().toString(),
                mGrade.getGradeNum(),
                mSubject.getSubjectId(),
                mSubject.getSubjectName(),
                mBook.getBookid(),
                mBook.getBookname(),
                mLesson.getLessonid(),
                mLesson.getLessonname(),
                mSelectedHours).request(new ReqCallBack<RE_AddTeachingPlan>() {
            @Override
            public void onReqSuccess(RE_AddTeachingPlan result) {
                dismissLoadingDlg();
                ToastUtil.toastBottom(getApplicationContext(), "添加成功");
                // If the response has no plan, the screen still finishes but sets no result data.
                if (result.wrapper != null) {
                    Intent data = new Intent();
                    data.putExtra(RESULT_TEACHING_PLAN, result.wrapper);
                    setResult(Activity.RESULT_OK, data);
                }
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showOpenApiErrorToast(TextUtils.isEmpty(errorMessage) ? "添加失败" : errorMessage);
            }
        });
    }

    private void editTeachingPlan() {
        displayLoadingDlg(R.string.notify_sending);

        Api.ready.editTeachingPlan(teachingPlan.lessonPlanId,
                mEtRemark.getText().toString(),
                mSelectedHours).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.toastBottom(getApplicationContext(), "修改成功");
                // Mirrors what was sent onto the local plan so the caller gets the updated remark
                // and hours without reloading.
                teachingPlan.remarks = mEtRemark.getText().toString();
                teachingPlan.classHours = new ArrayList<>(mSelectedHours);

                Intent data = new Intent();
                data.putExtra(RESULT_TEACHING_PLAN, teachingPlan);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showOpenApiErrorToast(TextUtils.isEmpty(errorMessage) ? "修改失败" : errorMessage);
            }
        });
    }

    /**
     * Add mode needs all four picks and at least one checked hour. Edit mode needs only one
     * checked hour, since the chain can't change.
     */
    private void setSubmitBtnState() {
        TextView tvSubmit = mActionbarLayout.getTitleRightTextView();
        if (isAddMode) {
            boolean enable = mSelectedHours.size() > 0
                    && mSubject != null
                    && mGrade != null
                    && mBook != null
                    && mLesson != null;

            tvSubmit.setEnabled(enable);
        } else {
            tvSubmit.setEnabled(mSelectedHours.size() > 0);
        }

    }

    @Override
    public void onErrorReLoadData() {
        // The retry from the indicator's error state runs the whole initial load again for the
        // current mode.
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left icon leaves without setting a result. The right text submits, adding or
            // editing according to the mode.
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                if (isAddMode) {
                    addTeachingPlan();
                } else {
                    editTeachingPlan();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here so the bound view fields can be looked up against it.
        setContentView(R.layout.activity_add_teaching_plan);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.md_gray));
    }
}
