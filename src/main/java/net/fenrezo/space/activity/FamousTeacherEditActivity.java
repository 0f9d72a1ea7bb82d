/*
 * Shows a form for creating, completing or editing a teacher workspace, picking the mode from the
 * FROM extra and, for complete and edit, prefilling from a ManageConfig extra. initViews binds the
 * fields and calls init, which starts two requests for the subject and period lists and builds a
 * dropdown popup from each list that comes back. Edits to any field go through the TextWatcher to
 * updateUI, which enables the title action only when a name, subject id and period id are all set.
 * Clicking a dropdown while the soft keyboard is up hides the keyboard and defers the popup until
 * onKeyboardChange reports it hidden. The title action either creates or updates the workspace
 * and, on success, posts a CreateSpaceEvent and finishes with RESULT_OK.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.tools.KeyboardChangeListener;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.model.M_Period;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.model.ReSelectPeriod;
import net.fenrezo.space.model.ReSelectSubject;
import net.fenrezo.space.model.re.ReTeacherSpace;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleLimitHelper;

/**
 * 功能：创建/编辑 名师工作空间
 */

public class FamousTeacherEditActivity extends XLBaseActivity implements TextWatcher, KeyboardChangeListener.KeyBoardListener {

    /**
     * Intent extra key whose int value is one of the three FROM_* modes; init uses it to choose
     * title, action text and tip, and onClick uses it to choose between create and update.
     */
    public static final String FROM = "FROM";
    public static final int FROM_EDIT = 1;//编辑
    public static final int FROM_COMPLETE = 2;//完善
    public static final int FROM_CREATE = 3;//创建
    /**
     * Intent extra key for the Serializable ManageConfig that startComplete and startEdit pass;
     * start passes none.
     */
    public static final String MANAGER_CONFIG = "MANAGER_CONFIG";

    /**
     * Last keyboard state reported to onKeyboardChange; the two flags after it mark a popup that
     * was requested while the keyboard was up and must open once it hides.
     */
    private boolean isKeyboardShow;
    private boolean isShowSubjectPop;
    private boolean isShowPeriodPop;

    /**
     * Keys of the selected subject and period, set from a popup row or from the prefilled config;
     * checkUpload tests these ids, not the visible field text.
     */
    String mSubjectId;
    String mPeriodId;
    /**
     * Each popup stays null until its list request succeeds with a non-empty list, so every show
     * call checks for null first.
     */
    private XLPopup mSubjectPopWindow;
    private XLPopup mPeriodPopWindow;
    private ManageConfig mManageConfig;
    /**
     * Read with getInt, so it is 0 if the extra is absent; any value other than FROM_CREATE sends
     * the title action to updateTeacherSpace.
     */
    private int mFrom;

    ImageView mIvSelectPeriod;
    ImageView mIvSelectSubject;
    TextView mTip;
    TextInputLayout mTiPeriod;
    TextInputLayout mTiSubject;
    ByteLimitEditText mEtName;
    ByteLimitEditText mEtPeriod;
    ByteLimitEditText mEtIntroduce;
    ByteLimitEditText mEtSubject;
    XLActionbarLayout mXLActionbarLayout;

    /**
     * Builds the list shown inside a popup; each row holds its KeyValuePair as the view tag, so
     * the one shared click listener learns which item was tapped by reading the tag rather than
     * through a ListView item listener.
     */
    private ListView createListView(List<KeyValuePair> list, final View.OnClickListener clickListener) {
        ListView listView = new ListView(this);
        listView.setBackgroundResource(R.drawable.shape_white_bg_shadow);
        listView.setDividerHeight(0);
        int padding = DisplayUtil.dip2px(5);
        listView.setPadding(padding, padding, padding, padding);

        ArrayAdapter<KeyValuePair> arrayAdapter = new ArrayAdapter<KeyValuePair>(this, 0, list) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Padding, colour, ripple and the click listener are set only when a row view is
                // first created; a recycled row keeps them.
                if (convertView == null) {
                    convertView = new TextView(getContext());
                    int paddingDip8 = DisplayUtil.dip2px(12);
                    convertView.setPadding(paddingDip8, paddingDip8, paddingDip8, paddingDip8);
                    ((TextView) convertView).setTextColor(Color.BLACK);
                    convertView.setOnClickListener(clickListener);
                    UIUtils.trySetRippleBg(convertView);
                }
                KeyValuePair item = getItem(position);
                if (item != null) {
                    ((TextView) convertView).setText(item.getValue());
                }
                // The tag is reset on every bind, because a recycled row would otherwise still
                // carry the pair of the position it showed before.
                convertView.setTag(item);
                return convertView;
            }
        };
        listView.setAdapter(arrayAdapter);
        return listView;
    }

    /**
     * 初始化科目PopWindow
     */
    private void createSubjectPop(List<KeyValuePair> list) {
        // Picking a row stores the key as the subject id and puts the value in the field; that
        // setText fires afterTextChanged, which runs updateUI.
        ListView listView = createListView(list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj != null && obj instanceof KeyValuePair) {
                    KeyValuePair pair = (KeyValuePair) obj;
                    mSubjectId = pair.getKey();
                    mEtSubject.setText(pair.getValue());
                    updateHint();
                    mSubjectPopWindow.dismiss();
                }
            }
        });

        // The popup is anchored to the subject field, 150dp tall and as wide as that field's
        // measured width at the moment the list arrives.
        mSubjectPopWindow = new XLPopup.Builder(this, mEtSubject)
                .setLayout(listView)
                .setHeight(DisplayUtil.dip2px(150))
                .setWidth(mEtSubject.getMeasuredWidth())
                .build();
    }

    /**
     * 初始化学段PopWindow
     */
    private void createPeriodPop(List<KeyValuePair> list) {
        ListView listView = createListView(list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj != null && obj instanceof KeyValuePair) {
                    KeyValuePair pair = (KeyValuePair) obj;
                    mPeriodId = pair.getKey();
                    mEtPeriod.setText(pair.getValue());
                    mPeriodPopWindow.dismiss();
                    updateHint();
                }
            }
        });

        mPeriodPopWindow = new XLPopup.Builder(this, mEtPeriod)
                .setLayout(listView)
                .setHeight(DisplayUtil.dip2px(150))
                .setWidth(mEtPeriod.getMeasuredWidth())
                .build();

    }

    /**
     * 创建名师工作空间
     */
    private void createTeacherSpace() {
        // With isToast true, checkUpload shows a toast naming the first missing input and the
        // request is not sent.
        if (!checkUpload(true)) {
            return;
        }
        final String name = mEtName.getText().toString();
        String description = mEtIntroduce.getText().toString();
        displayLoadingDlg();
        // On success the event is posted with no arguments, RESULT_OK is set and the screen
        // closes; on failure the loading dialog is closed and a default text replaces an empty
        // error message.
        Api.ready.createFamousSpace(name, mPeriodId, mSubjectId, description).request(new ReqCallBack<ReTeacherSpace>() {
            @Override
            public void onReqSuccess(ReTeacherSpace response) {
                RxBusManager.getInstance().post(new CreateSpaceEvent());
                setResult(Activity.RESULT_OK);
                dismissLoadingDlg();
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "创建失败";
                }
                ToastUtil.shortShow(FamousTeacherEditActivity.this, errorMsg);
            }
        });

    }

    /**
     * Relies on mFrom and mManageConfig already holding the intent values. The two list requests
     * are started first; the mode texts and the prefill follow while they are pending. The prefill
     * setText calls each trigger updateUI, and the final updateUI call sets the action state even
     * when there is no config to prefill.
     */
    private void init() {
        initSubject();
        initPeriod();
        switch (mFrom) {
            case FROM_EDIT:
                mXLActionbarLayout.setTitle("编辑名师工作空间");
                mXLActionbarLayout.setRightText("保存");
                mTip.setText(R.string.edit_famous_teacher_tip);
                break;
            case FROM_COMPLETE:
                mXLActionbarLayout.setTitle("完善名师工作空间");
                mXLActionbarLayout.setRightText("确定");
                mTip.setText(R.string.edit_famous_teacher_tip);
                break;
            case FROM_CREATE:
                mXLActionbarLayout.setTitle("创建名师工作空间");
                mXLActionbarLayout.setRightText("创建");
                mTip.setText(R.string.create_famous_teacher_tip);
                break;
        }

        // Copying the ids as well as the names lets a prefilled form pass checkUpload without
        // choosing subject and period again.
        if (mManageConfig != null) {
            mSubjectId = mManageConfig.getSubjectId();
            mPeriodId = mManageConfig.getPeriodId();
            mEtPeriod.setText(mManageConfig.getPeriodName());
            mEtSubject.setText(mManageConfig.getSubjectName());
            mEtIntroduce.setText(mManageConfig.getDesc());
            mEtName.setText(mManageConfig.getName());
        }

        // Registers this activity so onKeyboardChange keeps isKeyboardShow current and can open a
        // deferred popup.
        new KeyboardChangeListener(this).setKeyBoardListener(this);
        updateUI();
    }

    private void initPeriod() {
        Api.ready.selectPeriod().request(new ReqCallBack<ReSelectPeriod>() {
            @Override
            public void onReqSuccess(ReSelectPeriod response) {
                // On an empty list no popup is built, so taps on the period field or its arrow do
                // nothing.
                if (CommonUtil.isEmpty(response.getWrapper())) {
                    return;
                }
                List<KeyValuePair> list = new ArrayList<>();
                for (M_Period period : response.getWrapper()) {
                    list.add(new KeyValuePair(period.getCode(), period.getName()));
                }
                createPeriodPop(list);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Shows a toast from errorMsg together with the server-error text; the popup is
                // not built.
                ToastUtil.xToast(errorMsg, "服务器错误");
            }
        });
    }

    private void initSubject() {
        Api.ready.selectSubject().request(new ReqCallBack<ReSelectSubject>() {
            @Override
            public void onReqSuccess(ReSelectSubject response) {
                if (CommonUtil.isEmpty(response.getWrapper())) {
                    return;
                }
                List<KeyValuePair> list = new ArrayList<>();
                for (ReSelectSubject.Subject subject : response.getWrapper()) {
                    // Each subject becomes a pair of its summary code as key and summary name as
                    // display value.
                    list.add(new KeyValuePair(subject.getSummaryCode(), subject.getSummaryName()));
                }
                createSubjectPop(list);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.xToast(errorMsg, "服务器错误");
            }
        });
    }

    /**
     * Opens the screen in create mode unless CircleLimitHelper reports the space feature closed,
     * in which case only a toast is shown; it uses startActivity, so the caller gets no result.
     */
    public static void start(Context context) {
        if (CircleLimitHelper.isSelfSpaceLimit()) {
            ToastUtil.xToast("学校已关闭空间功能");
            return;
        }
        Intent intent = new Intent(context, FamousTeacherEditActivity.class);
        intent.putExtra(FROM, FROM_CREATE);
        context.startActivity(intent);
    }

    /**
     * Complete mode passes the config for prefill and the later update call, without asking for a
     * result.
     */
    public static void startComplete(Context context, ManageConfig config) {
        Intent intent = new Intent(context, FamousTeacherEditActivity.class);
        intent.putExtra(MANAGER_CONFIG, config);
        intent.putExtra(FROM, FROM_COMPLETE);
        context.startActivity(intent);
    }

    /**
     * Edit mode uses startActivityForResult, so the caller receives the RESULT_OK set after a
     * successful update under requestCode.
     */
    public static void startEdit(Activity context, ManageConfig config, int requestCode) {
        Intent intent = new Intent(context, FamousTeacherEditActivity.class);
        intent.putExtra(MANAGER_CONFIG, config);
        intent.putExtra(FROM, FROM_EDIT);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The hint is a prompt while a field is empty and a short label once it has text: an empty
     * period field shows 请选择学段, and after choosing a period it shows 学段.
     */
    private void updateHint() {
        String periodStr = !TextUtils.isEmpty(mEtPeriod.getText().toString()) ? "学段" : "请选择学段";
        mTiPeriod.setHint(periodStr);
        String subjectStr = !TextUtils.isEmpty(mEtSubject.getText().toString()) ? "科目" : "请选择科目";
        mTiSubject.setHint(subjectStr);
    }

    /**
     * 更新名师工作空间
     */
    private void updateTeacherSpace() {
        if (!checkUpload(true)) {
            return;
        }
        final String name = mEtName.getText().toString();
        String description = mEtIntroduce.getText().toString();
        displayLoadingDlg();
        // Needs mManageConfig for the workspace id, which both complete and edit launches supply;
        // the posted event carries that id and the new name.
        Api.ready.updateSummaryAndName(mManageConfig.getId(), description, name, mPeriodId, mSubjectId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result response) {
                RxBusManager.getInstance().post(new CreateSpaceEvent(mManageConfig.getId(), name));
                dismissLoadingDlg();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "更新失败";
                }
                ToastUtil.shortShow(FamousTeacherEditActivity.this, errorMsg);
            }
        });
    }

    /**
     * Enables the title action in solid white when the form is complete, otherwise disables it in
     * 0x80FFFFFF, white at alpha 0x80, about half opacity.
     */
    private void updateUI() {
        updateHint();
        if (checkUpload(false)) {
            mXLActionbarLayout.getTitleRightTextView().setTextColor(Color.WHITE);
            mXLActionbarLayout.getTitleRightTextView().setEnabled(true);
        } else {
            mXLActionbarLayout.getTitleRightTextView().setTextColor(0x80FFFFFF);
            mXLActionbarLayout.getTitleRightTextView().setEnabled(false);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateUI();
    }

    /**
     * Checks name, then subject id, then period id, and stops at the first gap; the introduction
     * is optional. With isToast false it only returns the result, as updateUI needs. Example: a
     * name and a subject but no period returns false and, with isToast true, shows 请选择学段.
     */
    public boolean checkUpload(boolean isToast) {
        if (TextUtils.isEmpty(mEtName.getText().toString())) {
            if (isToast) {
                ToastUtil.shortShow(this, "名字不能为空");
            }
            return false;
        }

        if (TextUtils.isEmpty(mSubjectId)) {
            if (isToast) {
                ToastUtil.shortShow(this, "请选择科目");
            }
            return false;
        }

        if (TextUtils.isEmpty(mPeriodId)) {
            if (isToast) {
                ToastUtil.shortShow(this, "请选择学段");
            }
            return false;
        }
        return true;
    }


    @Override
    public void finish() {
        SoftKeyboardUtil.hideSoftKeyboard(this);//退出时，可能软键盘还没关闭，所以先关闭一下
        super.finish();
    }

    @Override
    protected void initParams() {
        // Every start helper puts FROM, so the extras bundle exists when the screen is opened
        // through them; a missing or wrong-typed config leaves mManageConfig null.
        Serializable configParams = getIntent().getExtras().getSerializable(MANAGER_CONFIG);
        if (configParams != null && configParams instanceof ManageConfig) {
            mManageConfig = (ManageConfig) configParams;
        }
        mFrom = getIntent().getExtras().getInt(FROM);
    }

    @Override
    protected void initViews() {
        mTiPeriod = (TextInputLayout) bindView(R.id.ti_famous_teacher_period);
        mTiSubject = (TextInputLayout) bindView(R.id.ti_famous_teacher_subject);
        mTip = (TextView) bindView(R.id.tv_famous_teacher_tip);
        mEtName = (ByteLimitEditText) bindView(R.id.et_famous_teacher_name);
        mEtPeriod = (ByteLimitEditText) bindViewWithClick(R.id.et_famous_teacher_period);
        mEtIntroduce = (ByteLimitEditText) bindView(R.id.et_famous_teacher_introduce);
        mEtSubject = (ByteLimitEditText) bindViewWithClick(R.id.et_famous_teacher_subject);
        mIvSelectPeriod = (ImageView) bindViewWithClick(R.id.iv_select_period);
        mIvSelectSubject = (ImageView) bindViewWithClick(R.id.iv_select_subject);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.famous_teacher_title);

        // The period and subject fields are made non-focusable so tapping them raises no keyboard
        // and is handled as a click that opens the dropdown.
        mEtPeriod.setFocusable(false);
        mEtPeriod.setFocusableInTouchMode(false);
        mEtSubject.setFocusable(false);
        mEtSubject.setFocusableInTouchMode(false);

        // All four fields share this watcher; the introduction does not affect checkUpload but
        // still refreshes the action state.
        mEtIntroduce.addTextChangedListener(this);
        mEtName.addTextChangedListener(this);
        mEtPeriod.addTextChangedListener(this);
        mEtSubject.addTextChangedListener(this);

        init();
    }

    @Override
    public void onClick(View v) {
        // If the keyboard is up, the popup would open against a shifted layout, so the keyboard is
        // hidden and the popup is marked pending; otherwise it opens at once when built.
        if (v == mIvSelectPeriod || v == mEtPeriod) {
            if (isKeyboardShow) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
                isShowPeriodPop = true;
            } else {
                if (mPeriodPopWindow != null) {
                    mPeriodPopWindow.showAsDropDown();
                }
            }
        } else if (v == mIvSelectSubject || v == mEtSubject) {
            if (isKeyboardShow) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
                isShowSubjectPop = true;
            } else {
                if (mSubjectPopWindow != null) {
                    mSubjectPopWindow.showAsDropDown();
                }
            }
        } else if (v.getId() == R.id.title_right_text) {
            if (mFrom == FROM_CREATE) {
                createTeacherSpace();
            } else {
                updateTeacherSpace();
            }
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_teacher_edit);
        setStatusBarColor();
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // The state is recorded before returning so onClick always sees the latest value; a
        // pending popup is opened only on a hide.
        isKeyboardShow = isShow;
        if (isShow) {
            return;
        }
        // Subject is checked before period and only one pending flag is handled per hide; the flag
        // is cleared even when its popup was never built.
        if (isShowSubjectPop) {
            if (mSubjectPopWindow != null) {
                mSubjectPopWindow.showAsDropDown();
            }
            isShowSubjectPop = false;
        } else if (isShowPeriodPop) {
            if (mPeriodPopWindow != null) {
                mPeriodPopWindow.showAsDropDown();
            }
            isShowPeriodPop = false;
        }

    }
}
