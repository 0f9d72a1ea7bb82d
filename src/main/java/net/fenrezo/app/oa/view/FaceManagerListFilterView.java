/*
 * A hidden filter bar that, once bound, shows a count of students without a registered face, a
 * person-filter checkbox and a class or grade selector. The condition type passed to bindData
 * decides which of these controls show. It also decides whether the selector offers grades (types
 * 3 and 4) or classes. Tapping the selector opens a popup menu built by getOptionList. The picked
 * entry replaces the selector text and is passed to the onFilterListener, as are checkbox toggles.
 * A bindData overload must run first, since clicks depend on the condition type and lists it
 * stores.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckOnClassDTO;

public class FaceManagerListFilterView extends FrameLayout implements View.OnClickListener {

    private TextView mTvClass;
    private TextView mTvStuNum;
    private LinearLayout mLlFilter;

    private CheckBox mCheckBox;

    private List<KeyValuePair> mGrades;
    private KeyValuePair mCurGrade = null;
    /**
     * Stored by bindData and read on every click; it picks grade or class mode and earlier decided
     * which controls were shown.
     */
    private int mConditionType;

    private List<CheckOnClassDTO> mClassInfoBeans;
    /**
     * Once non-null, later class bindData calls keep the existing class list and selection.
     */
    private CheckOnClassDTO mCurClassInfoBean = null;

    private onFilterListener mListener;

    public FaceManagerListFilterView(Context context) {
        this(context, null);
    }

    public FaceManagerListFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceManagerListFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * In grade mode the stored grade list is returned as is, so it is null if no grade bindData
     * ran. In class mode each class becomes a pair keyed by its list position. For example, three
     * classes give keys "0", "1" and "2" with the class names as values, and onMenuClick parses
     * that key back into an index.
     */
    private List<KeyValuePair> getOptionList() {
        List<KeyValuePair> optionList = new ArrayList<>();
        if (isGradePickType()) {
            optionList = mGrades;
        } else {
            for (int i = 0; i < mClassInfoBeans.size(); i++) {
                optionList.add(new KeyValuePair(String.valueOf(i), mClassInfoBeans.get(i).className));
            }
        }

        return optionList;
    }

    private void initView(Context context) {
        // The bar stays hidden until the first bindData call makes it visible.
        setVisibility(GONE);

        LayoutInflater.from(context).inflate(R.layout.oa_view_face_manager_list_filter, this);
        mCheckBox = findViewById(R.id.cb_faceManager_filter);
        mTvStuNum = findViewById(R.id.tv_faceManager_stuNum);
        mTvClass = findViewById(R.id.tv_faceManager_class);
        mLlFilter = findViewById(R.id.ll_faceManager_filter);

        // Gives grade mode a clickable selector; the class overload of bindData later keeps or
        // removes this listener depending on how many classes there are.
        mTvClass.setOnClickListener(this);

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListener != null) {
                    mListener.onFilterPerson(isChecked);
                }
            }
        });
    }

    // Condition types 3 and 4 pick by grade, the others by class
    private boolean isGradePickType() {
        return mConditionType == 3
                || mConditionType == 4;
    }

    /**
     * Type 1 hides the selector and pins the filter block left, type 2 shows the checkbox, type 3
     * hides it, and type 4 hides both the checkbox and the count and pins the selector right.
     * Other values only set the count. Nothing here undoes changes made by an earlier call with a
     * different type.
     */
    public void bindData(int conditionType, int unFaceNum) {
        setVisibility(VISIBLE);

        setTvStuNum(unFaceNum);
        mConditionType = conditionType;

        switch (conditionType) {
            case 1:
                mTvClass.setVisibility(GONE);
                mCheckBox.setVisibility(VISIBLE);
                ((RelativeLayout.LayoutParams) mLlFilter.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 2:
                mCheckBox.setVisibility(VISIBLE);
                break;
            case 3:
                mCheckBox.setVisibility(GONE);
                break;
            case 4:
                mCheckBox.setVisibility(GONE);
                mTvStuNum.setVisibility(GONE);
                ((RelativeLayout.LayoutParams) mTvClass.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
    }

    public void bindData(int conditionType, int unFaceStuNum, List<KeyValuePair> grades, KeyValuePair curGrade) {
        bindData(conditionType, unFaceStuNum);
        // getOptionList reads this list whenever grade mode is active, and the selector text
        // changes only when a current grade is given.
        mGrades = grades;

        mCurGrade = curGrade;

        if (curGrade != null) {
            mTvClass.setText(curGrade.getValue());
        }
    }

    public void bindData(int conditionType, int unFaceStuNum, List<CheckOnClassDTO> classInfoBeans, CheckOnClassDTO curClassInfo) {
        // With a null or empty class list only the selector is hidden; the bar is not made visible
        // and no condition type is stored.
        if (CommonUtil.isEmpty(classInfoBeans)) {
            mTvClass.setVisibility(GONE);
            return;
        }

        bindData(conditionType, unFaceStuNum);

        // The count and layout are still refreshed above before this early return.
        if (mCurClassInfoBean != null) {
            return;
        }

        mClassInfoBeans = classInfoBeans;
        mCurClassInfoBean = curClassInfo;

        mTvClass.setText(curClassInfo.className);
        // A single class leaves nothing to choose, so the arrow icon and the click listener are
        // removed; otherwise the down arrow is shown and clicks reopen the menu.
        if (classInfoBeans.size() == 1) {
            mTvClass.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvClass.setOnClickListener(null);
        } else {
            mTvClass.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_black, 0);
            mTvClass.setOnClickListener(FaceManagerListFilterView.this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_faceManager_class) {
            List<KeyValuePair> optionList = getOptionList();
            // An empty option list, such as grade mode with no grades, shows no popup.
            if (CommonUtil.isEmpty(optionList)) {
                return;
            }

            XLMenuPopup.Builder builder = new XLMenuPopup.Builder(UIUtils.getActivity(v), v);
            builder.setOptionList(optionList).setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String label, String value) {
                    if (mListener != null) {
                        // In grade mode the menu's label and value become the new current grade;
                        // in class mode the label is the position key from getOptionList, used to
                        // fetch the chosen class.
                        if (isGradePickType()) {
                            mCurGrade = new KeyValuePair(label, value);
                            mTvClass.setText(mCurGrade.getValue());
                            mListener.onFilterGrade(mCurGrade);
                        } else {
                            mCurClassInfoBean = mClassInfoBeans.get(Integer.valueOf(label));
                            mTvClass.setText(mCurClassInfoBean.className);
                            mListener.onFilterClass(mCurClassInfoBean);
                        }

                    }
                }
            }).build().show();
        }
    }

    public void setOnFilterListener(onFilterListener listener) {
        this.mListener = listener;
    }

    public void setTvStuNum(int unFaceNum) {
        // The unregistered count is filled into a fixed template through %d.
        mTvStuNum.setText(String.format("未录入人脸学生（%d）", unFaceNum));
    }

    /**
     * onFilterPerson receives the checkbox state, onFilterGrade the picked grade pair, and
     * onFilterClass the picked class.
     */
    public interface onFilterListener {
        void onFilterPerson(boolean isFilter);

        void onFilterGrade(KeyValuePair curGrade);

        void onFilterClass(CheckOnClassDTO classInfoBean);
    }
}
