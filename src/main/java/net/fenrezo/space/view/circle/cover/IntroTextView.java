/*
 * Shows a space's intro line with an edit pen and lets the user change the intro in a popup.
 * setIntro supplies the display text and the bean, and until it runs a tap on the pen does
 * nothing. Tapping the pen opens an XLAlertPopup whose EditText starts with the bean's current
 * description and strips newlines as the user types. On confirm, the text goes to
 * Api.ready.updateSummaryAndName, and on success the label and the bean's desc are both updated.
 * The view's context must be an XLBaseActivity, because the confirm handler casts it to both
 * Activity and XLBaseActivity.
 */
package net.fenrezo.space.view.circle.cover;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;

public class IntroTextView extends TableLayout implements View.OnClickListener {
    private TextView tvIntro;
    /**
     * Reassigned each time a popup loads, and the confirm handler reads the text from it.
     */
    private EditText editText;
    private View viewEditPen;

    /**
     * Null until setIntro runs. A successful save edits this same object in place, so the next
     * popup starts with the saved text.
     */
    private Re_Space.WrapperBean mSpaceBean;

    public IntroTextView(Context context) {
        super(context);
        initView(context);
    }

    public IntroTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.space_intro_textview, this);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        viewEditPen = findViewById(R.id.iv_edit_intro);
        viewEditPen.setOnClickListener(this);
        // Lets column 0, which holds the intro text, shrink so long text does not push the pen
        // column out of the row.
        setColumnShrinkable(0, true);
    }

    @Override
    public void onClick(View v) {
        // Copied to a final local so the popup's callbacks keep working on the bean that was
        // current at tap time, even if setIntro replaces it later.
        final Re_Space.WrapperBean spaceBean = mSpaceBean;
        if (spaceBean != null) {
            XLAlertPopup.Builder builder = new XLAlertPopup.Builder(getContext(), v);
            builder.setContentLayout(R.layout.dialog_edit_intro, new XLAlertPopup.IDialogViewListener() {
                @Override
                public void onLoad(View contentView) {
                    editText = (EditText) contentView.findViewById(R.id.et_edit_intro);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence text, int start, int before, int count) {
                            String str = text.toString();
                            if (TextUtils.isEmpty(str)) {
                                return;
                            }
                            // Removes any typed or pasted newline and moves the cursor back one
                            // place. For example, "ab\ncd" with the cursor at 3 becomes "abcd"
                            // with the cursor at 2. The setText call fires this watcher again, but
                            // the new text has no newline, so the change does not repeat.
                            if (str.contains("\n")) {
                                int editStart = editText.getSelectionStart() - 1;
                                if (editStart < 0) {
                                    editStart = 0;
                                }
                                str = str.replaceAll("\n", "");
                                editText.setText(str);
                                // The computed index can be past the new text's end when several
                                // newlines are removed at once, so the call is guarded.
                                try {
                                    editText.setSelection(editStart);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // The field is prefilled only when a description exists, so an empty popup
                    // stays empty.
                    if (!TextUtils.isEmpty(spaceBean.getDesc())) {
                        editText.setText(spaceBean.getDesc());
                    }

                    // Focus, keyboard and cursor-to-end are done on a delayed UI-thread runnable
                    // (300L) instead of straight away in onLoad.
                    XLExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            editText.requestFocus();
                            SoftKeyboardUtil.showKeyboard(getContext(), editText);
                            editText.setSelection(editText.getText().toString().length());
                        }
                    }, 300L);
                }
            }).setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                @Override
                public void onClick(View v, boolean isConfirm) {
                    // The keyboard is hidden for both cancel and confirm.
                    SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
                    if (isConfirm) {
                        final XLBaseActivity baseActivity = (XLBaseActivity) getContext();
                        baseActivity.displayLoadingDlg("加载中...");
                        final String content = editText.getText().toString();
                        Api.ready.updateSummaryAndName(spaceBean.getId(), content).request(new ReqCallBack<RE_Result>() {
                            @Override
                            public void onReqSuccess(RE_Result result) {
                                baseActivity.dismissLoadingDlg();
                                // The label gets the "签名：" prefix, which the text passed to
                                // setIntro is not made to have.
                                tvIntro.setText("签名：" + content);
                                spaceBean.setDesc(content);
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                baseActivity.showOpenApiErrorToast(errorMsg);
                            }
                        });
                    }
                }
            }).setNegativeText("取消").build().show();

        }
    }

    /**
     * The displayed text is separate from the bean's desc. The bean is what enables editing and
     * supplies the id for the update request.
     */
    public void setIntro(CharSequence intro, @NonNull Re_Space.WrapperBean spaceBean) {
        tvIntro.setText(intro);
        mSpaceBean = spaceBean;
    }

    /**
     * Hiding the pen makes the intro read-only, because the pen is the only click target this view
     * sets.
     */
    public void setViewEditPenShow(boolean show) {
        viewEditPen.setVisibility(show ? VISIBLE : GONE);
    }
}
