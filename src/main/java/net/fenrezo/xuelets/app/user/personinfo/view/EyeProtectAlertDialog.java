/*
 * Modal reminder shown after a stretch of continuous study. setShowTime renders the minute count
 * into an HTML string and picks one of two rest tips at random. The close icon dismisses it, while
 * touches outside do not. isEyeProtectAlertChecked reads the same DATABASE_EYE_PROTECT entry that
 * EyeProtectSwitchDialog writes.
 */
package net.fenrezo.xuelets.app.user.personinfo.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Locale;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.xuelets.app.user.R;

public class EyeProtectAlertDialog extends XLDialog implements View.OnClickListener {
    private TextView mTvText;
    private TextView mTvTip;

    public EyeProtectAlertDialog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    /**
     * The layout is set before initView because initView looks up the close icon and text views
     * inside it.
     */
    public EyeProtectAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.us_dialog_eye_protect_alert);
        initView();
    }

    /**
     * True unless the stored value is one CommonUtil.isZero accepts; the switch dialog stores "1"
     * when on and "0" when off.
     */
    public static boolean isEyeProtectAlertChecked() {
        return !CommonUtil.isZero(XLDataManager.getAsString(XLDataType.Private , "DATABASE_EYE_PROTECT"));
    }

    private void initView() {
        ImageView ivClose = (ImageView) findViewById(R.id.iv_eye_protect_alert_close);
        ivClose.setOnClickListener(this);
        mTvText = (TextView) findViewById(R.id.tv_eye_protect_alert_text);
        mTvTip = (TextView) findViewById(R.id.tv_eye_protect_alert_tip);
        // Outside touches don't cancel the dialog, so the user closes it through the icon.
        setCanceledOnTouchOutside(false);
    }

    private String makeUpShowText(int time) {
        // For example, a time of 45 gives the sentence with 45 enlarged twice and coloured by the
        // font tag; HtmlUtil.fromHtml in setShowTime turns the tags into styling.
        return String.format(Locale.CHINESE , "已经连续学习 <big><big><font color='#dd7f24'>%d</font></big></big> 分钟了" , time);
    }

    /**
     * Returns this so a caller can chain further calls. It relies on the text views found during
     * construction.
     */
    public EyeProtectAlertDialog setShowTime(int time) {
        mTvText.setText(HtmlUtil.fromHtml(makeUpShowText(time)));
        final int tipSwitch = MathUtils.random(0 , 1);
        // 0 gives the first tip, and any other value gives the second.
        switch (tipSwitch) {
            case 0:
                mTvTip.setText("眼睛累了？\n休息一下吧！");
                break;
            default:
                mTvTip.setText("适当休息\n才能避免近视哦");
                break;
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_eye_protect_alert_close) {
            dismiss();
        }
    }
}
