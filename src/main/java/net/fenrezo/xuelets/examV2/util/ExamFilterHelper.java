/*
 * Drives a two-step exam result filter: a range picker and a second picker for school and/or
 * class, reporting each choice through ExamFilterCallback.onFilter(range, schoolId, classId). The
 * constructor runs processBean, which builds the range options from mExam.uType and flattens the
 * school beans into mSchoolList and a parallel mClassList, where mClassList.get(i) holds the
 * classes of mSchoolList.get(i). It then wires both pickers to the two TextViews. Range changes
 * flow through onSelectRange, which either hides the second filter or rebuilds its picker and
 * selects the first entry, so the callback fires at once with default ids. Callers make the first
 * selection with performSelect or performSelectClass.
 */
package net.fenrezo.xuelets.examV2.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.ui.widget.pickerview.OptionsPickerView;
import net.fenrezo.xuelets.examV2.model.ExamDTO;
import net.fenrezo.xuelets.examV2.model.RE_ExamSchoolClass;

public class ExamFilterHelper {
    /**
     * Range keys are stored in mRangePairList and passed back as the range argument of onFilter;
     * the first switch in onSelectRange maps each one to a picker mode.
     */
    public static final String RANGE_ALL = "1";
    public static final String RANGE_SCHOOL = "2";
    public static final String RANGE_CLASS = "3";
    public static final String RANGE_SCHOOL_CLASS = "4";

    private ExamDTO mExam;
    private TextView mTvRangeFilter;
    private TextView mTvSchoolClassFilter;
    private OptionsPickerView mOPRange;
    private OptionsPickerView mOpClassSchool;
    private ArrayList<KeyValuePair> mRangePairList;
    private ArrayList<KeyValuePair> mSchoolList;
    /**
     * Kept parallel to mSchoolList: entry i is the class list of school i, so the two lists must
     * always grow together (see addClassData).
     */
    private ArrayList<ArrayList<KeyValuePair>> mClassList;

    /**
     * Holds the currently selected range key. It is null until the first onSelectRange call, so
     * that first selection always gets past the same-value guard.
     */
    private String mRange;
    private ExamFilterCallback mFilterCallback;

    public ExamFilterHelper(ExamDTO exam,
                            ArrayList<RE_ExamSchoolClass.SchoolBean> schoolBeanList,
                            @Nullable TextView tvRangeFilter,
                            TextView tvClassFilter,
                            ExamFilterCallback filterCallback) {
        mRangePairList = new ArrayList<>();
        mSchoolList = new ArrayList<>();
        mClassList = new ArrayList<>();

        mExam = exam;

        mTvRangeFilter = tvRangeFilter;
        mTvSchoolClassFilter = tvClassFilter;

        mFilterCallback = filterCallback;

        prepare(schoolBeanList);
    }

    /**
     * Appends exactly one list per school so indexes stay aligned with mSchoolList. A school with
     * no classes gets a single placeholder pair with a null key, so selecting it reports a null
     * classId.
     */
    private void addClassData(List<RE_ExamSchoolClass.ClassBean> classBeanList) {
        ArrayList<KeyValuePair> resultClassList = new ArrayList<>();
        mClassList.add(resultClassList);

        if (CommonUtil.isEmpty(classBeanList)) {
            resultClassList.add(new KeyValuePair(null, "无班级"));
            return;
        }
        for (RE_ExamSchoolClass.ClassBean classBean : classBeanList) {
            resultClassList.add(new KeyValuePair(classBean.classId, classBean.className));
        }
    }

    /**
     * Looks up the display label for a range key; it returns an empty string when the key is not
     * among the options built for this uType.
     */
    private String getRangeTxt(String range) {
        for (KeyValuePair pair : mRangePairList) {
            if (TextUtils.equals(pair.getKey(), range)) {
                return pair.getValue();
            }
        }
        return "";
    }

    private void hideClassSchoolFilter() {
        mTvSchoolClassFilter.setVisibility(View.GONE);
        // When uType is "3" no school id is reported; otherwise the first school's id is sent,
        // which needs mSchoolList to hold at least one entry.
        String schoolKey = CommonUtil.equals(mExam.uType, "3") ? null : mSchoolList.get(0).getKey();
        mFilterCallback.onFilter(mRange, schoolKey, null);
    }

    private void initOPRange() {
        mOPRange = new OptionsPickerView(mTvSchoolClassFilter.getContext());
        mOPRange.setPicker(mRangePairList);
        mOPRange.setCyclic(false);
        // The picker reports a position, which goes to the int overload of onSelectRange and is
        // turned into a range key through mRangePairList.
        mOPRange.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                onSelectRange(options1);
            }
        });
    }

    /**
     * True for both class-level ranges, the ones whose filter result carries a classId.
     */
    public static boolean isFilterClass(String range) {
        return TextUtils.equals(range, RANGE_CLASS) || TextUtils.equals(range, RANGE_SCHOOL_CLASS);
    }

    private void onSelectRange(String newRange) {
        // Re-selecting the current range is ignored, so the callback does not fire twice for the
        // same choice.
        if (TextUtils.equals(newRange, mRange)) {
            return;
        }
        mRange = newRange;
        if (mTvRangeFilter != null) {
            mTvRangeFilter.setText(getRangeTxt(mRange));
        }

        // An unknown key leaves mode at -1, and the second switch then does nothing, although
        // mRange and the label have already been updated.
        int mode = -1;
        switch (mRange) {
            case RANGE_ALL:
                mode = 0;
                break;
            case RANGE_SCHOOL:
                mode = 1;
                break;
            case RANGE_CLASS:
                mode = 2;
                break;
            case RANGE_SCHOOL_CLASS:
                mode = 3;
                break;
            default:
                //不切换
                break;
        }

        switch (mode) {
            case 0:
                hideClassSchoolFilter();
                break;
            case 1:
                // When uType is "2", the school range hides the second filter and reports the
                // first school's id instead of showing a school picker.
                if (CommonUtil.equals(mExam.uType, "2")) {
                    hideClassSchoolFilter();
                    return;
                }
                mTvSchoolClassFilter.setVisibility(View.VISIBLE);
                mOpClassSchool.setPicker(mSchoolList);
                mOpClassSchool.setTextSize(14);
                mOpClassSchool.setCyclic(false);
                mOpClassSchool.setSelectOptions(0);
                // Selecting index 0 in code fires onFilter with the first school, so the caller
                // gets a result without the picker being opened.
                onSelectSchoolAndClass(0, 0);
                break;
            case 2:
                mTvSchoolClassFilter.setVisibility(View.VISIBLE);
                // Class mode lists only the classes of the first school; the picker listener in
                // prepare maps its single-column index back onto school 0.
                mOpClassSchool.setPicker(mClassList.get(0));
                mOpClassSchool.setTextSize(14);
                mOpClassSchool.setCyclic(false);
                mOpClassSchool.setSelectOptions(0);
                onSelectSchoolAndClass(0, 0);
                break;
            case 3:
                mTvSchoolClassFilter.setVisibility(View.VISIBLE);
                // Linked two-column picker: choosing school i shows mClassList.get(i) in the
                // second column.
                mOpClassSchool.setPicker(mSchoolList, mClassList, true);
                mOpClassSchool.setTextSize(14);
                mOpClassSchool.setCyclic(false);
                mOpClassSchool.setSelectOptions(0, 0);
                onSelectSchoolAndClass(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Turns picker indexes into ids and label text. option1 always indexes mSchoolList; option2
     * indexes that school's class list and is read only for the two class ranges. Example: with
     * RANGE_SCHOOL_CLASS, option1 = 1 and option2 = 2, the callback gets the second school's id
     * and the id of that school's third class, and the label reads "className · schoolName".
     */
    private void onSelectSchoolAndClass(int option1, int option2) {
        String schoolName = "";
        String className = "";

        KeyValuePair school = mSchoolList.get(option1);
        schoolName = school.getValue();
        String schoolId = school.getKey();
        String classId = null;

        if (TextUtils.equals(mRange, RANGE_SCHOOL_CLASS)) {
            KeyValuePair classBean = mClassList.get(option1).get(option2);
            className = classBean.getValue();
            classId = classBean.getKey();
            mTvSchoolClassFilter.setText(String.format("%s \u00b7 %s", className, schoolName));
        } else if (TextUtils.equals(mRange, RANGE_CLASS)) {
            KeyValuePair classBean = mClassList.get(option1).get(option2);
            className = classBean.getValue();
            classId = classBean.getKey();
            mTvSchoolClassFilter.setText(className);
        } else {
            // Plain school range: classId stays null.
            mTvSchoolClassFilter.setText(schoolName);
        }

        mFilterCallback.onFilter(mRange, schoolId, classId);
    }

    private void prepare(ArrayList<RE_ExamSchoolClass.SchoolBean> schoolBeanList) {
        processBean(schoolBeanList);

        if (mTvRangeFilter != null) {
            initOPRange();
            mTvRangeFilter.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(15).build());
            mTvRangeFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOPRange.show();
                }
            });

        }

        mOpClassSchool = new OptionsPickerView(mTvSchoolClassFilter.getContext());
        // Gives the first column, which holds the schools in linked mode, a larger weight than the
        // other columns.
        mOpClassSchool.setOptionWeight(1.5f, 1.0f, 1.0f);
        mOpClassSchool.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // In class mode the picker has a single column of classes, so its index is moved
                // into option2 and school 0 is used, matching the mClassList.get(0) list set in
                // onSelectRange. Example: picking the fourth class turns (3, x) into (0, 3).
                if (TextUtils.equals(mRange, RANGE_CLASS)) {
                    option2 = options1;
                    options1 = 0;
                }
                onSelectSchoolAndClass(options1, option2);
            }
        });
        mTvSchoolClassFilter.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(15).build());
        mTvSchoolClassFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOpClassSchool.show();
            }
        });
    }

    private void processBean(ArrayList<RE_ExamSchoolClass.SchoolBean> schoolBeanList) {
        // The offered ranges depend on uType: "3" gets all, school and school-plus-class; "2" gets
        // school and class; any other value gets only class. The first entry is the one
        // performSelect picks.
        if (CommonUtil.equals(mExam.uType, "3")) {
            mRangePairList.add(new KeyValuePair(RANGE_ALL, "全部"));
            mRangePairList.add(new KeyValuePair(RANGE_SCHOOL, "全校"));
            mRangePairList.add(new KeyValuePair(RANGE_SCHOOL_CLASS, "班级"));
        } else if (CommonUtil.equals(mExam.uType, "2")) {
            mRangePairList.add(new KeyValuePair(RANGE_SCHOOL, "全校"));
            mRangePairList.add(new KeyValuePair(RANGE_CLASS, "班级"));
        } else {
            mRangePairList.add(new KeyValuePair(RANGE_CLASS, "班级"));
        }

        // Both parallel lists are cleared together so they restart from index 0 at the same time.
        mSchoolList.clear();
        mClassList.clear();

        if (CommonUtil.isEmpty(schoolBeanList)) {
            return;
        }
        for (RE_ExamSchoolClass.SchoolBean schoolBean : schoolBeanList) {
            // The school name is shortened with StringUtil.ellipsize to length 14 for display; the
            // id is kept unchanged as the key.
            KeyValuePair pair = new KeyValuePair(schoolBean.schoolId, StringUtil.ellipsize(schoolBean.schoolName, 14));
            mSchoolList.add(pair);
            addClassData(schoolBean.eClassDTO);
        }
    }

    /**
     * 选中第一个范围
     */
    public void performSelect() {
        // Goes through the int overload, which needs mRangePairList to be non-empty; processBean
        // always adds at least one range.
        onSelectRange(0);
    }

    public void performSelectClass() {
        // Jumps straight to the class-level range that processBean offered for this uType:
        // school-plus-class for "3", class for any other value.
        onSelectRange(TextUtils.equals(mExam.uType, "3") ? RANGE_SCHOOL_CLASS : RANGE_CLASS);
    }

    private void onSelectRange(int position) {
        onSelectRange(mRangePairList.get(position).getKey());
    }

    /**
     * Receives the selected range key with the matching ids; schoolId and classId may be null
     * depending on the range and uType.
     */
    public interface ExamFilterCallback {
        /**
         * @param range    类型
         * @param schoolId 学校id
         * @param classId  班级id
         */
        void onFilter(String range, String schoolId, String classId);
    }
}
