/*
 * Shows a picker of classes to receive a circle post or share, returning the chosen class ids to
 * the caller. After initParams reads the login user and any preselected ids, initViews builds the
 * title bar and list, then loads grades from the server. The response fills a row of category tabs
 * and one master list of rows. Tapping a tab rebuilds the filtered list that is handed to the
 * adapter, while one shared list of selected ids is toggled through the public selection methods.
 * The done button puts the selected ids and the first matching class name into the result.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.CircleChooseReceiverAdapter;
import net.fenrezo.xuelets.ui.model.M_CircleChooseClass;
import net.fenrezo.xuelets.ui.model.M_CircleChooseGrade;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.ui.model.re.RE_CircleChooseGrade;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * Selection is kept only in mSelectedClassIds; selectClass, containsClass and switchSelectAllClass
 * are the public ways to change or query it, and the adapter is constructed with this activity.
 */
public class ChooseReceiversActivity extends XLBaseActivity {

    private static final String PARAM_SELECTED_RECEIVER = "PARAM_SELECTED_RECEIVER";
    /**
     * Serves as the tag of the "全部" tab, as the grade and class id of the synthetic all-classes
     * row, and as a marker in mSelectedClassIds that the count skips and the result drops.
     */
    public static final String CATEGORY_ALL_CLASS = "ALL_CLASS";
    private static final String ALL_CLASS_NAME = "所有班级";
    private static final String TEACHER_CIRCLE_NAME = "教师圈";
    public static final String RESULT_LIST = "RESULT_LIST";
    public static final String RESULT_FIRST_SELECTED_NAME = "RESULT_FIRST_SELECTED_NAME";

    /**
     * No preselection is passed here, so nothing starts selected. type 2 uses the sharing title;
     * any other type uses the posting title.
     */
    public static void show(Activity act, int type) {
        Intent intent = new Intent();
        intent.putExtra("titleStr", 2 == type ? "选择分享对象" : "选择发布对象");
        show(act, type, intent, ChooseReceiversActivity.class);
        act.overridePendingTransition(R.anim.push_up_in, 0);
    }

    /**
     * requestCode also chooses the title, as in the other overload; selectedIDs start selected,
     * and null is replaced by an empty list in initParams.
     */
    public static void show(Activity act, int requestCode, ArrayList<String> selectedIDs) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(PARAM_SELECTED_RECEIVER, selectedIDs);
        intent.putExtra("titleStr", 2 == requestCode ? "选择分享对象" : "选择发布对象");
        show(act, requestCode, intent, ChooseReceiversActivity.class);
        act.overridePendingTransition(R.anim.push_up_in, 0);
    }

    //<editor-fold desc="参数声明">

    private LinearLayout mCategoryContainer;
    /**
     * One params object shared by every category tab: full width, fixed item height.
     */
    private LinearLayout.LayoutParams mCategoryLayout;
    private CircleChooseReceiverAdapter mAdapter;
    private View mEmptyView;
    private TextView mPreviousCategory;
    /**
     * Holds the teacher-circle row (teachers only), then the all-classes row, then each grade's
     * classes stamped with their grade id, in that order.
     */
    private List<M_CircleChooseClass> mTotalClassList;
    private List<M_CircleChooseClass> mFilterClassList;
    /**
     * May hold CATEGORY_ALL_CLASS and mSchoolID besides real class ids; selectClass adds an id
     * only when it is absent.
     */
    private ArrayList<String> mSelectedClassIds;

    private int mNormalBG, mSelectBG, mNormalTextColor, mSelectedColor, mHorizontalPadding;
    private TextView title_right;
    private boolean mIsTeacher;
    /**
     * Id of the teacher-circle row and tag of its tab.
     */
    private String mSchoolID;
    private String titleStr;

    //</editor-fold desc="参数声明">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_choose_receivers);
    }

    @Override
    protected void initParams() {
        mIsTeacher = XLLoginHelper.getInstance().isTeacher();
        M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();
        // Fallback chain: school id, then relativeid; with no user at all it becomes "".
        mSchoolID = null != user ? user.getSchoolId() : null;
        if (null == mSchoolID) {
            mSchoolID = null != user ? user.getRelativeid() : "";
        }
        titleStr = getIntent().getStringExtra("titleStr");
        mTotalClassList = new ArrayList<>();
        mFilterClassList = new ArrayList<>();
        // Null when started through the overload without preselection.
        mSelectedClassIds = getIntent().getStringArrayListExtra(PARAM_SELECTED_RECEIVER);
        if (null == mSelectedClassIds)
            mSelectedClassIds = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        // Colours must be resolved before any tab is generated, since generateTextView applies
        // them.
        mNormalBG = getResources().getColor(R.color.white_dark);
        mSelectBG = getResources().getColor(R.color.white);
        mNormalTextColor = getResources().getColor(R.color.gray_darker);
        mSelectedColor = getResources().getColor(R.color.black);

        TextView titileText = bindViewWithClick(R.id.title_text);

        // 左右文字
        TextView leftText = bindViewWithClick(R.id.title_left_text);
        title_right = bindViewWithClick(R.id.title_right_text);
        titileText.setText(titleStr);
        leftText.setText("取消");
        titileText.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);
        // Runs after title_right is bound; with nothing preselected it shows "完成(0)" and disables
        // the button.
        refreshSelectCount();

        mCategoryContainer = (LinearLayout) bindView(R.id.circle_choose_receivers_category);
        RecyclerView recyclerView = (RecyclerView) bindView(R.id.circle_choose_receivers_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        mAdapter = new CircleChooseReceiverAdapter(this, mFilterClassList);
        recyclerView.setAdapter(mAdapter);
        mEmptyView = bindView(R.id.circle_choose_receivers_empty);
        mCategoryLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.circle_category_item_height));
        mHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.circle_category_item_horizontal_padding);
        // Both callbacks dismiss this dialog.
        displayLoadingDlg("正在加载.....");
        Api.ready().getClasses("0", new ReqCallBack<RE_CircleChooseGrade>() {
            @Override
            public void onReqSuccess(RE_CircleChooseGrade result) {
                dismissLoadingDlg();
                boolean isEmpty = false;
                List<M_CircleChooseGrade> gradeList = result.getGrades();
                // A null grade list and an empty one are treated alike.
                if (null == gradeList || gradeList.size() == 0) {
                    isEmpty = true;
                }
                // Teachers get the teacher-circle tab and row even when there are no grades, so
                // the list is not left empty for them.
                if (mIsTeacher) {
                    mCategoryContainer.addView(generateTextView(TEACHER_CIRCLE_NAME, mSchoolID));
                    M_CircleChooseClass cls = new M_CircleChooseClass();
                    cls.setGradeId(mSchoolID);
                    cls.setClassid(mSchoolID);
                    cls.setClassname(TEACHER_CIRCLE_NAME);
                    mTotalClassList.add(cls);
                } else if (isEmpty) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    return;
                }
                if (!isEmpty) {
                    // generateTextView highlights this tab and stores it as mPreviousCategory
                    // because of its tag.
                    mCategoryContainer.addView(generateTextView("全部", CATEGORY_ALL_CLASS));
                    M_CircleChooseClass cls = new M_CircleChooseClass();
                    cls.setGradeId(CATEGORY_ALL_CLASS);
                    cls.setClassid(CATEGORY_ALL_CLASS);
                    cls.setClassname(ALL_CLASS_NAME);
                    mTotalClassList.add(cls);
                    mCategoryContainer.setVisibility(View.VISIBLE);
                    for (M_CircleChooseGrade grade : gradeList) {
                        String gradeid = grade.getGradeId();
                        mCategoryContainer.addView(generateTextView(grade.getGradeName(), gradeid));
                        List<M_CircleChooseClass> classList = grade.getClasses();
                        for (M_CircleChooseClass c : classList) {
                            // Stamping the grade id is what lets a grade tab filter match these
                            // rows.
                            c.setGradeId(gradeid);
                            mTotalClassList.add(c);
                        }
                    }
                }
                // The initial list shows every row, matching the preselected "全部" tab.
                mFilterClassList.clear();
                mFilterClassList.addAll(mTotalClassList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // On failure no tabs or rows are added.
                showToast(R.string.alert_send_fail);
            }
        });
    }

    /**
     * Builds one category tab; its tag decides both the initial highlight and how a click filters
     * the list.
     */
    private TextView generateTextView(String text, final String tag) {
        final TextView tv = new TextView(getApplicationContext());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        if (CATEGORY_ALL_CLASS.equals(tag)) {
            mPreviousCategory = tv;
            trans2Selected(tv);
        } else {
            trans2Normal(tv);
        }
        tv.setPadding(mHorizontalPadding, 0, mHorizontalPadding, 0);
        tv.setText(text);
        tv.setTag(tag);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        tv.setLayoutParams(mCategoryLayout);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous tab is null when no "全部" tab was created, as for a teacher with no
                // grades.
                if (null != mPreviousCategory)
                    trans2Normal(mPreviousCategory);
                trans2Selected(tv);
                mPreviousCategory = tv;
                mFilterClassList.clear();
                if (tag.equals(CATEGORY_ALL_CLASS)) {
                    mFilterClassList.addAll(mTotalClassList);
                } else if (tag.equals(mSchoolID)) {
                    // A new row is built instead of reusing the master one; it carries the same
                    // class id, so selection state still matches.
                    M_CircleChooseClass cls = new M_CircleChooseClass();
                    cls.setGradeId(mSchoolID);
                    cls.setClassid(mSchoolID);
                    cls.setClassname(TEACHER_CIRCLE_NAME);
                    mFilterClassList.add(cls);
                } else {
                    // Keeps rows whose grade id equals the tab tag, e.g. tag "g1" keeps classes
                    // stamped "g1"; the synthetic rows have the grade ids mSchoolID and
                    // CATEGORY_ALL_CLASS, so they drop out.
                    for (M_CircleChooseClass c : mTotalClassList) {
                        if (c.getGradeId().equals(tag)) {
                            mFilterClassList.add(c);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        return tv;
    }

    private void trans2Normal(TextView tv) {
        tv.setBackgroundColor(mNormalBG);
        tv.setTextColor(mNormalTextColor);
    }

    private void trans2Selected(TextView tv) {
        tv.setBackgroundColor(mSelectBG);
        tv.setTextColor(mSelectedColor);
    }

    /**
     * Toggles one id and refreshes the done-button count.
     */
    public void selectClass(String classid) {
        if (mSelectedClassIds.contains(classid)) {
            mSelectedClassIds.remove(classid);
        } else {
            mSelectedClassIds.add(classid);
        }
        refreshSelectCount();
    }

    public boolean containsClass(String classid) {
        return mSelectedClassIds.contains(classid);
    }

    public void switchSelectAllClass() {
        // The marker's presence is the current select-all state, read before the list is cleared.
        boolean isAllClassSelected = mSelectedClassIds.contains(CATEGORY_ALL_CLASS);
        boolean isTeacherSelected = mSelectedClassIds.contains(mSchoolID);
        mSelectedClassIds.clear();
        if (!isAllClassSelected) {
            // Adds every loaded row id, including the marker and the teacher-circle id; e.g. a
            // teacher with [A] selected and rows [school, ALL, A, B] gets [school, ALL, A, B].
            for (M_CircleChooseClass c : mTotalClassList) {
                mSelectedClassIds.add(c.getClassid());
            }
            // Select-all leaves the teacher circle as it was; the example above becomes [ALL, A,
            // B], counted as 2.
            if (!isTeacherSelected) {
                mSelectedClassIds.remove(mSchoolID);
            }
        } else if (isTeacherSelected) {
            mSelectedClassIds.add(mSchoolID);
        }
        // Refreshes the rows so they show the new selection.
        mAdapter.notifyDataSetChanged();
        refreshSelectCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_text:
                finish();
                // Matches the push-up entrance used by show.
                overridePendingTransition(0, R.anim.slide_down_out);
                break;
            case R.id.title_right_text:
                Intent intent = new Intent();
                // The marker is removed before the list is put in the result.
                mSelectedClassIds.remove(CATEGORY_ALL_CLASS);
                intent.putStringArrayListExtra(RESULT_LIST, mSelectedClassIds);
                // The name follows master-list order, not tap order, so for teachers a selected
                // teacher circle comes first; if no loaded row matches, as after a failed load, no
                // name extra is set.
                for (M_CircleChooseClass c : mTotalClassList) {
                    if (mSelectedClassIds.contains(c.getClassid())) {
                        intent.putExtra(RESULT_FIRST_SELECTED_NAME, c.getClassname());
                        break;
                    }
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.slide_down_out);
                break;
        }
    }

    private void refreshSelectCount() {
        // The marker is not counted: [ALL, A, B] shows "完成(2)", and zero disables the button.
        int count = mSelectedClassIds.size();
        if (mSelectedClassIds.contains(CATEGORY_ALL_CLASS)) {
            count--;
        }
        title_right.setText(String.format("完成(%d)", count));
        title_right.setEnabled(count > 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the slide-down animation. Held-key repeats are ignored, and back is
        // always reported as handled; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(0, R.anim.slide_down_out);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
