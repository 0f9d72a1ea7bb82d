/*
 * A vertical panel for changing the OpenAPI base address at runtime. Construction inflates the
 * layout into this view, shows fixed build labels and the stored address, and wires four buttons
 * to one click handler. Three preset buttons write their address into the text field, and the save
 * button keeps whatever was typed. Every button then calls saveUrl, which applies the address to
 * the API client and stores it.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.homework.view.IntroLeftRightTextView;

public class AdvancedSettingForTestView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the address being edited and is the only source saveUrl reads from.
     */
    private EditText mEditText;

    public AdvancedSettingForTestView(Context context) {
        this(context, null);
    }

    public AdvancedSettingForTestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs exactly once whichever constructor
     * is used.
     */
    public AdvancedSettingForTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // With attachToRoot set to true, inflate returns this view itself, so the lookups on
        // rootView and the plain findViewById calls below search the same tree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.activity_advanced_setting_for_test, this, true);
        String curUrl = SettingUtil.getOpenApiUrl(URL_ON_LINE);

        IntroLeftRightTextView buildTime = (IntroLeftRightTextView) rootView.findViewById(R.id.advancedSetting_buildTime);
        IntroLeftRightTextView gitSha = (IntroLeftRightTextView) rootView.findViewById(R.id.advancedSetting_gitSha);
        mEditText = (EditText) rootView.findViewById(R.id.advancedSetting_editText);

        // Both labels are set from fixed strings here, not read at runtime.
        buildTime.setRightText("0312_1617");
        gitSha.setRightText("f7ea5a4");
        mEditText.setText(curUrl);

        findViewById(R.id.advancedSetting_test).setOnClickListener(this);
        findViewById(R.id.advancedSetting_dev).setOnClickListener(this);
        findViewById(R.id.advancedSetting_onLine).setOnClickListener(this);
        rootView.findViewById(R.id.advancedSetting_save).setOnClickListener(this);
    }

    /**
     * The dev and test presets hold the same string, so both buttons set the same address.
     */
    private static final String URL_DEV = "http://172.16.3.56:8082/openapi/";
    private static final String URL_TEST = "http://172.16.3.56:8082/openapi/";
    private static final String URL_ON_LINE = "http://openapi.example/openapi/";

    @Override
    public void onClick(View v) {
        // Each preset button overwrites the field before saving, which discards any text the user
        // typed; only the save button keeps the typed value.
        switch (v.getId()) {
            case R.id.advancedSetting_test:
                mEditText.setText(URL_TEST);
                saveUrl();
                break;
            case R.id.advancedSetting_save:
                saveUrl();
                break;
            case R.id.advancedSetting_dev:
                mEditText.setText(URL_DEV);
                saveUrl();
                break;
            case R.id.advancedSetting_onLine:
                mEditText.setText(URL_ON_LINE);
                saveUrl();
                break;
            default:
                break;
        }
    }

    /**
     * The context must be an Activity because of the cast below. The toast and the keyboard hide
     * run before the empty check, so an empty field still shows the success message while nothing
     * is changed.
     */
    void saveUrl() {
        String url = mEditText.getText().toString();

        ToastUtil.shortShow(getContext(), "地址修改成功");
        SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The live client is switched first and the address is then persisted, so the current
        // session and later reads of SettingUtil both use it.
        XLApiManager.ready().baseUrl(url);
        SettingUtil.setOpenApiUrl(url);
    }
}
