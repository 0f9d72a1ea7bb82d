/*
 * Lets the user pick which classes, and for teachers the teacher circle, receive a post or share,
 * then returns the chosen class ids to the calling screen. initParams reads the login user and any
 * preselected ids, and initViews binds the title bar and list before requesting the class list.
 * The response fills mTotalClassList, adds one category tab per grade, and copies everything into
 * mFilterClassList, which the adapter shows. Tapping a tab rebuilds the filter list in place.
 * selectClass and switchSelectAllClass edit mSelectedClassIds, and the right title button returns
 * that list with the name of the first selected entry.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.CircleChooseReceiverAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_CircleChooseClass;
import net.fenrezo.xuelets.model.M_CircleChooseGrade;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.model.re.RE_CircleChooseGrade;

public class ChooseReceiversActivity extends BaseActivity {

    /**
     * Intent extra key under which the show overload taking a list passes the preselected ids;
     * initParams reads it back.
     */
    private static final String PARAM_SELECTED_RECEIVER = "PARAM_SELECTED_RECEIVER";
    private static final String TEACHER_CIRCLE_NAME = "教师圈";
    private static final String ALL_CLASS_NAME = "所有班级";
    /**
     * Marker id shared by the "all" tab, the pseudo class entry for all classes and the select-all
     * flag in mSelectedClassIds; it is stripped from the count and from the returned list.
     */
    public static final String CATEGORY_ALL_CLASS = "ALL_CLASS";

    LinearLayout mCategoryContainer;

    boolean mIsTeacher;
    /**
     * The tab currently highlighted, so the next tap can reset it to normal colours.
     */
    TextView mPreviousCategory;

    /**
     * Holds the school id or its fallback, and also serves as the tag and class id of the teacher
     * circle entry.
     */
    String mSchoolID;

    private LinearLayout.LayoutParams mCategoryLayout;
    private int mHorizontalPadding;

    /**
     * Current selection, which may hold CATEGORY_ALL_CLASS and mSchoolID besides real class ids;
     * it is also the list returned as RESULT_LIST.
     */
    private ArrayList<String> mSelectedClassIds;

    /**
     * Subset of mTotalClassList for the highlighted tab; it is cleared and refilled in place
     * rather than reassigned.
     */
    List<M_CircleChooseClass> mFilterClassList;
    List<M_CircleChooseClass> mTotalClassList;

    CircleChooseReceiverAdapter mAdapter;
    View mEmptyView;

    public static final String RESULT_FIRST_SELECTED_NAME = "RESULT_FIRST_SELECTED_NAME";
    public static final String RESULT_LIST = "RESULT_LIST";
    /**
     * titleStr is static, and both show methods set it from the type.
     */
    private static String titleStr;

    private int mSelectBG;
    private int mSelectedColor;
    private int mNormalBG;
    private int mNormalTextColor;

    private TextView title_right;

    public static void show(Activity activity, int type) {
        titleStr = 2 == type ? "选择分享对象" : "选择发布对象";
        show(activity, type, new Intent(), ChooseReceiversActivity.class);
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    public static void show(Activity activity, int type, ArrayList<String> selectStudents) {
        if (2 == type) {
            titleStr = "选择分享对象";
        } else {
            titleStr = "选择发布对象";
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(PARAM_SELECTED_RECEIVER, selectStudents);
        show(activity, type, intent, ChooseReceiversActivity.class);
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    /**
     * Builds one category tab. The tab tagged CATEGORY_ALL_CLASS starts highlighted and becomes
     * mPreviousCategory, so the first tap on another tab can un-highlight it. The mCategoryLayout,
     * mHorizontalPadding and colour fields must already be set by initViews.
     */
    final TextView generateTextView(String gradeName, final String tag) {
        final TextView textView = new TextView(getApplicationContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        if (CATEGORY_ALL_CLASS.equals(tag)) {
            mPreviousCategory = textView;
            trans2Selected(textView);
        } else {
            trans2Normal(textView);
        }
        textView.setPadding(mHorizontalPadding, 0, mHorizontalPadding, 0);
        textView.setText(gradeName);
        textView.setTag(tag);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setLayoutParams(mCategoryLayout);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPreviousCategory != null) {
                    trans2Normal(mPreviousCategory);
                }
                trans2Selected(textView);
                mPreviousCategory = textView;
                // Filter by tag: the all tag copies every entry, the school id tag yields a single
                // freshly built teacher circle entry, and any other tag keeps classes whose grade
                // id matches, which relies on the grade ids stamped in onReqSuccess.
                mFilterClassList.clear();
                if (tag.equals(CATEGORY_ALL_CLASS)) {
                    mFilterClassList.addAll(mTotalClassList);
                } else if (tag.equals(mSchoolID)) {
                    M_CircleChooseClass teacherCircle = new M_CircleChooseClass();
                    teacherCircle.setGradeId(mSchoolID);
                    teacherCircle.setClassid(mSchoolID);
                    teacherCircle.setClassname(TEACHER_CIRCLE_NAME);
                    mFilterClassList.add(teacherCircle);
                } else {
                    for (M_CircleChooseClass circleChooseClass : mTotalClassList) {
                        if (circleChooseClass.getGradeId().equals(tag)) {
                            mFilterClassList.add(circleChooseClass);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        return textView;
    }

    /**
     * The marker does not count as a class. For example, with {ALL_CLASS, c1, c2} selected the
     * button reads 完成(2) and is enabled; with nothing selected it reads 完成(0) and is disabled.
     */
    private void refreshSelectCount() {
        int classCount = mSelectedClassIds.size();
        if (mSelectedClassIds.contains(CATEGORY_ALL_CLASS)) {
            classCount--;
        }
        title_right.setText(String.format("完成(%d)", classCount));
        title_right.setEnabled(classCount > 0);
    }

    final void trans2Normal(TextView textView) {
        textView.setBackgroundColor(mNormalBG);
        textView.setTextColor(mNormalTextColor);
    }

    final void trans2Selected(TextView textView) {
        textView.setBackgroundColor(mSelectBG);
        textView.setTextColor(mSelectedColor);
    }

    /**
     * Membership check against the current selection, including the marker and school id entries.
     */
    public boolean containsClass(String classId) {
        return mSelectedClassIds.contains(classId);
    }

    @Override
    protected void initParams() {
        mIsTeacher = XLLoginHelper.getInstance().isTeacher();
        M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();
        // Falls back to the user's relative id when there is no school id, and to an empty string
        // when there is no user, so the tag comparisons never see null.
        mSchoolID = user != null ? user.getSchoolId() : null;

        if (mSchoolID == null) {
            mSchoolID = user != null ? user.getRelativeid() : "";
        }

        mTotalClassList = new ArrayList<>();
        mFilterClassList = new ArrayList<>();

        // Without the extra, starts from an empty selection instead of null so the later contains,
        // add and remove calls are safe.
        mSelectedClassIds = getIntent().getStringArrayListExtra(PARAM_SELECTED_RECEIVER);
        if (mSelectedClassIds == null) {
            mSelectedClassIds = new ArrayList<>();
        }
    }

    @Override
    protected void initViews() {
        // Colours are read before any tab is generated, because trans2Normal and trans2Selected
        // use them.
        mNormalBG = getResources().getColor(R.color.gard_divider_bg);
        mSelectBG = getResources().getColor(R.color.color_e7e9ea);
        mNormalTextColor = getResources().getColor(R.color.dark_gray);
        mSelectedColor = getResources().getColor(R.color.green);

        TextView mTvPrompt = (TextView) bindViewWithClick(R.id.title_text);
        TextView title_left = (TextView) bindViewWithClick(R.id.title_left);
        title_right = (TextView) bindViewWithClick(R.id.title_right);
        mTvPrompt.setText(titleStr);
        title_left.setText("取消");
        mTvPrompt.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        // Needs title_right bound just above, and shows the count of any preselected ids before
        // the request returns.
        refreshSelectCount();

        mCategoryContainer = (LinearLayout) bindView(R.id.layout_category_list);
        RecyclerView mContentView = (RecyclerView) bindView(R.id.rv_choose_list);
        mContentView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new CircleChooseReceiverAdapter(this, mFilterClassList);
        mContentView.setAdapter(mAdapter);

        mEmptyView = (View) bindView(R.id.ll_choose_empty);

        // Tab layout and padding are set before the request starts, because generateTextView uses
        // them when the response arrives.
        mCategoryLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.space_step5));
        mHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.spacing_14);

        displayLoadingDlg("正在加载.....");

        XLApiHelper.getInstance(this).getClasses("0", new ReqCallBack<RE_CircleChooseGrade>() {
            @Override
            public void onReqSuccess(RE_CircleChooseGrade result) {
                dismissLoadingDlg();

                List<M_CircleChooseGrade> gradeList = result.getGrades();
                boolean noGrade = gradeList == null || gradeList.size() == 0;
                // Teachers always get the teacher circle tab and entry first, even with no grades.
                // A non-teacher with no grades sees only the empty view, and the lists stay empty.
                if (mIsTeacher) {
                    mCategoryContainer.addView(generateTextView(TEACHER_CIRCLE_NAME, mSchoolID));
                    M_CircleChooseClass teacherCircle = new M_CircleChooseClass();
                    teacherCircle.setGradeId(mSchoolID);
                    teacherCircle.setClassid(mSchoolID);
                    teacherCircle.setClassname(TEACHER_CIRCLE_NAME);
                    mTotalClassList.add(teacherCircle);
                } else if (noGrade) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    return;
                }

                // Order in mTotalClassList is teacher circle, then the all-classes pseudo entry,
                // then each grade's classes. This order decides which name onClick reports as the
                // first selected.
                if (!noGrade) {
                    mCategoryContainer.addView(generateTextView("全部", CATEGORY_ALL_CLASS));
                    M_CircleChooseClass allClass = new M_CircleChooseClass();
                    allClass.setGradeId(CATEGORY_ALL_CLASS);
                    allClass.setClassid(CATEGORY_ALL_CLASS);
                    allClass.setClassname(ALL_CLASS_NAME);
                    mTotalClassList.add(allClass);
                    mCategoryContainer.setVisibility(View.VISIBLE);

                    for (M_CircleChooseGrade grade : gradeList) {
                        String gradeId = grade.getGradeId();
                        mCategoryContainer.addView(generateTextView(grade.getGradeName(), gradeId));
                        List<M_CircleChooseClass> classList = grade.getClasses();
                        for (M_CircleChooseClass circleChooseClass : classList) {
                            // The grade id is written onto each class so that tapping a grade tab
                            // can filter by it.
                            circleChooseClass.setGradeId(gradeId);
                            mTotalClassList.add(circleChooseClass);
                        }
                    }
                }

                //初始化时filter全部班级
                mFilterClassList.clear();
                mFilterClassList.addAll(mTotalClassList);

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showToast(R.string.network_unavailable_toast);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                overridePendingTransition(0, R.anim.slide_out_bottom);
                break;
            case R.id.title_right:
                Intent intent = new Intent();
                // The marker is removed from the live selection before it is returned, so only
                // real class ids and possibly the school id go back. The first entry of
                // mTotalClassList whose id is selected supplies RESULT_FIRST_SELECTED_NAME; if
                // none matches, the extra is left out.
                mSelectedClassIds.remove(CATEGORY_ALL_CLASS);
                intent.putStringArrayListExtra(RESULT_LIST, mSelectedClassIds);
                for (M_CircleChooseClass clazz : mTotalClassList) {
                    if (mSelectedClassIds.contains(clazz.getClassid())) {
                        intent.putExtra(RESULT_FIRST_SELECTED_NAME, clazz.getClassname());
                        break;
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.slide_out_bottom);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_choose_receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen only on the first press, not on key repeats. Back is always
        // consumed; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(0, R.anim.slide_out_bottom);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles one id: a second call with the same id removes it again. The count and button state
     * refresh afterwards.
     */
    public void selectClass(String classID) {
        if (mSelectedClassIds.contains(classID)) {
            mSelectedClassIds.remove(classID);
        } else {
            mSelectedClassIds.add(classID);
        }
        refreshSelectCount();
    }

    /**
     * Selecting all adds every id in mTotalClassList, including the marker and the teacher circle
     * id, then drops the teacher circle unless it was already selected. Deselecting keeps only the
     * teacher circle if it was selected. For example, a teacher with {school} selected and classes
     * c1 and c2 gets {ALL_CLASS, c1, c2, school}; tapping again leaves {school}.
     */
    public void switchSelectAllClass() {
        boolean isSelectAll = mSelectedClassIds.contains(CATEGORY_ALL_CLASS);
        boolean hasTeacherCircle = mSelectedClassIds.contains(mSchoolID);
        mSelectedClassIds.clear();
        if (!isSelectAll) {
            for (M_CircleChooseClass clazz : mTotalClassList) {
                mSelectedClassIds.add(clazz.getClassid());
            }
            if (!hasTeacherCircle) {
                //去除教师圈
                mSelectedClassIds.remove(mSchoolID);
            }
        } else if (hasTeacherCircle) {
            mSelectedClassIds.add(mSchoolID);
        }
        // The adapter is refreshed because every row's checked state may have changed, not just
        // the filter.
        mAdapter.notifyDataSetChanged();
        refreshSelectCount();
    }
}
