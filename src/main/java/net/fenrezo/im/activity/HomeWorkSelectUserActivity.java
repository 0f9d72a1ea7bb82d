/*
 * Shows the students of one class as a selectable list for assigning homework and returns the
 * chosen set. The ClassModel arrives as JSON under CONTACT_USER, first from an XLGlobalManager
 * temp variable and otherwise from saved instance state. getOriginalUsers turns its studentList
 * into UserContactWrapper rows for SelectContactUserFragment. On confirm, processResultData writes
 * each row's isSelected into the matching student's isSelect. The model is then published as JSON
 * in the "PARAM_HOME_WORK_STUDENT_LIST" temp variable, and the activity finishes with RESULT_OK
 * and no Intent data.
 */
package net.fenrezo.im.activity;

import android.os.Bundle;
import android.view.View;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PinyinUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.SelectContactHelper;
import net.fenrezo.im.fragment.SelectContactUserFragment;
import net.fenrezo.im.model.ClassModel;
import net.fenrezo.im.model.StudentInfoModel;

/**
 * 布置作业 选学生
 */
@Route("im/selectHomeworkUser")
public class HomeWorkSelectUserActivity extends XLBaseActivity implements SelectContactHelper.ISelectContactFragmentParam {

    /**
     * Key shared by the incoming temp variable and the saved-state entry.
     */
    public static final String CONTACT_USER = "CONTACT_USER";

    private ClassModel mClassModel;

    private SelectContactHelper.ISelectContactData mSelectContactParam = null;

    @Override
    public int getGroupType() {
        return 0;
    }

    @Override
    public String getClassId() {
        return null;
    }

    @Override
    public List<SelectContactHelper.UserContactWrapper> getOriginalUsers() {
        return translateData();
    }

    /**
     * Yields null when there is no class or no students. Each row is enabled and takes its initial
     * selection from the student's isSelect; studentId and studentIconFileKey become the row's
     * userId and icon.
     */
    private List<SelectContactHelper.UserContactWrapper> translateData() {
        if (mClassModel == null || CommonUtil.isEmpty(mClassModel.studentList)) {
            return null;
        }

        // studentList is replaced by its own sorted self, so the rows built below follow the same
        // order that processResultData later indexes into.
        mClassModel.studentList = sortByFirstChar(mClassModel.studentList);
        List<StudentInfoModel> oldList = mClassModel.studentList;
        List<SelectContactHelper.UserContactWrapper> newList = new ArrayList<>(oldList.size());
        StudentInfoModel sourceBean;
        SelectContactHelper.UserContactWrapper targetBean;
        for (int i = 0; i < oldList.size(); i++) {
            sourceBean = oldList.get(i);
            targetBean = new SelectContactHelper.UserContactWrapper();
            targetBean.userId = sourceBean.studentId;
            targetBean.realName = sourceBean.studentName;
            targetBean.icon = sourceBean.studentIconFileKey;
            targetBean.isEnable = true;
            targetBean.isSelected = sourceBean.isSelect;
            targetBean.firstLetter = sourceBean.firstLetter;
            newList.add(targetBean);
        }

        return newList;
    }

    /**
     * Sets firstLetter from PinyinUtil for every student, then orders by that letter and, for
     * equal letters, by studentName. For example, "B" precedes "C"; two "B" students compare their
     * full names code by code. Sorting happens in place and the same list is returned.
     */
    public static List<StudentInfoModel> sortByFirstChar(List<StudentInfoModel> contactUserList) {
        if (CommonUtil.isEmpty(contactUserList)) {
            return contactUserList;
        }
        for (StudentInfoModel contact : contactUserList) {
            contact.firstLetter = PinyinUtil.getFirstCharUpper(contact.studentName);
        }
        Collections.sort(contactUserList, new Comparator<StudentInfoModel>() {
            @Override
            public int compare(StudentInfoModel o1, StudentInfoModel o2) {
                if (o1.firstLetter.equals(o2.firstLetter)) {
                    return o1.studentName.compareTo(o2.studentName);
                } else {
                    return o1.firstLetter.compareTo(o2.firstLetter);
                }
            }
        });
        return contactUserList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_select_user);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    /**
     * Needed because initParams deletes the temp variable, which leaves this JSON as the only
     * source after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mClassModel != null) {
            outState.putString(CONTACT_USER, JsonUtil.objectToJson(mClassModel));
        }
    }

    @Override
    protected void initParams() {
        // Saved state is consulted only when the temp variable is absent; if both are missing, the
        // parser receives the text "null".
        Object json = XLGlobalManager.getInstance().getTempVariable(CONTACT_USER);
        if (json == null && mSaveInstanceState != null) {
            json = mSaveInstanceState.getString(CONTACT_USER);
        }
        mClassModel = JsonUtil.jsonToObject(String.valueOf(json), ClassModel.class);
        // Clearing the temp variable stops a later launch from reusing this class.
        XLGlobalManager.getInstance().removeVariable(CONTACT_USER);
    }

    @Override
    protected void initViews() {
        XLActionbarLayout layout = (XLActionbarLayout) bindView(R.id.actionbar_contactSelect);
        // generateFragment keeps the created fragment as the selection source, so the fragment
        // from newInstance must implement ISelectContactData.
        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_contactUser_root, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer type) {
                XLBaseFragment fragment = SelectContactUserFragment.newInstance(5);
                mSelectContactParam = (SelectContactHelper.ISelectContactData) fragment;
                return fragment;
            }
        }.changeFragment(0);
        // The action bar shows the class's className.
        layout.setTitle(mClassModel.className);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // The caller reads the updated ClassModel from this temp variable, because the result
            // Intent carries nothing.
            XLGlobalManager.getInstance().putTempVariable("PARAM_HOME_WORK_STUDENT_LIST", JsonUtil.objectToJson(processResultData()));
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Index i of the fragment's rows must be the same student as index i of studentList, which
     * holds while the fragment keeps translateData's order.
     */
    private ClassModel processResultData() {
        //保存选中状态
        if (mClassModel == null || CommonUtil.isEmpty(mClassModel.studentList)) {
            // With no class or no students the model goes back as it is, possibly null.
            return mClassModel;
        }


        int size = mSelectContactParam.getAllContacts().size();
        List<SelectContactHelper.UserContactWrapper> selectContacts = mSelectContactParam.getAllContacts();
        for (int i = 0; i < size; i++) {
            mClassModel.studentList.get(i).isSelect = selectContacts.get(i).isSelected;
        }

        return mClassModel;
    }

    @Override
    public String getGroupId() {
        return null;
    }
}
