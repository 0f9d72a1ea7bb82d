/*
 * Lets the user switch the filter identity (the switch type on the shared controller's entity)
 * with two radio buttons and reloads the filter lists for it. bindData reflects the stored
 * mSwitchType with the listener detached, so binding sends no request. A user change stores the
 * new type at once, requests that identity's semester and lists, and on success writes them into
 * the entity and calls mFilterBack.refreshAll.
 */
package net.fenrezo.app.schoolmanage.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.re.RE_ChangIdentity;
import net.fenrezo.app.schoolmanage.util.LearnStatusFilterController;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * 学情分析筛选项身份选项view
 * 例如：我是班主任，我是老师
 */
public class LearnStatusFilterOptionView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {
    /**
     * After bindData the manager button reads TEXT_TEACHER_MASTER, so onCheckedChanged maps it to
     * "3"; it maps to "1" only when the button's text equals TEXT_SCHOOL.
     */
    private static final String TEXT_TEACHER_MASTER = "班主任";
    private static final String TEXT_SCHOOL = "全校";

    private RadioGroup mRgOption;
    private RadioButton mRbManager;
    private LearnStatusFilterController mController;

    public LearnStatusFilterOptionView(Context context) {
        this(context, null);
    }

    public LearnStatusFilterOptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnStatusFilterOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_option_learn_status_filter, this);
        mRgOption = (RadioGroup) findViewById(R.id.rg_filterItem_group);
        mRbManager = (RadioButton) findViewById(R.id.rb_filterItem_manager);
        mRgOption.setOnCheckedChangeListener(this);
    }

    /**
     * Must run before the user can change the selection, since onCheckedChanged uses mController
     * without a null check.
     */
    public void bindData(LearnStatusFilterController controller) {
        mController = controller;
        // Detached so the programmatic check below does not reach onCheckedChanged, which would
        // store a type and fire an identity request; it is reattached afterwards.
        mRgOption.setOnCheckedChangeListener(null);

        mRbManager.setText(TEXT_TEACHER_MASTER);

        // "3" checks the manager button; any other value, including null, checks the class button.
        if ("3".equals(mController.mFilterEntity.mSwitchType)) {
            mRgOption.check(R.id.rb_filterItem_manager);
        } else {
            mRgOption.check(R.id.rb_filterItem_class);
        }

        mRgOption.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Mapping: the class button gives "2"; the manager button gives "1" when its text is
        // TEXT_SCHOOL and "3" otherwise.
        String switchType = "2";
        if (checkedId == R.id.rb_filterItem_manager) {
            //全校| 班主任
            if (CommonUtil.equals(mRbManager.getText().toString(), TEXT_SCHOOL)) {
                switchType = "1";
            } else {
                switchType = "3";
            }
        }
        // 身份暂时存储
        mController.mFilterEntity.mSwitchType = switchType;

        SchoolManageApi.ready.filterIdentity(switchType).requestV2((LifecycleOwner) UIUtils.getActivity(group), new ReqCallBackV2<RE_ChangIdentity>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the new switch type stays stored while the lists keep their previous
                // values, and no refresh is requested.
                ToastUtil.xToast(errorCode);
            }

            @Override
            public void onReqSuccess(RE_ChangIdentity result) {
                // A response without a wrapper changes nothing and triggers no refresh.
                if (result.wrapper == null) {
                    return;
                }
                mController.mFilterEntity.mSemesterDTO = result.wrapper.semester;
                mController.mFilterEntity.gradeList = result.wrapper.gradeList;
                // 全校身份不使用班级和科目集合
                if (!"1".equals(mController.mFilterEntity.mSwitchType)) {
                    mController.mFilterEntity.classList = result.wrapper.classList;
                    mController.mFilterEntity.subjectList = result.wrapper.subjectList;
                } else {
                    //重置数据
                    mController.mFilterEntity.classList = null;
                    mController.mFilterEntity.subjectList = null;
                }

                // Runs after semester and all lists are replaced, so every dependent filter sees
                // the new identity's data together.
                mController.mFilterBack.refreshAll();
            }
        });
    }
}
