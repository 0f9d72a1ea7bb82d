/*
 * Settings dialog for eye-protection mode. A switch keeps the on/off choice under
 * DATABASE_EYE_PROTECT in private storage, and a paging indicator shows four fixed eye-care tips.
 * The switch starts from the stored value, and each change writes "1" or "0" at once, which
 * EyeProtectAlertDialog.isEyeProtectAlertChecked later reads. The close icon only dismisses the
 * dialog, since the value is already saved on each toggle.
 */
package net.fenrezo.xuelets.app.user.personinfo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.xuelets.app.user.R;

public class EyeProtectSwitchDialog extends XLDialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Tip texts shown one per page in the indicator, in array order.
     */
    private static final String[] TIPS_ATTR = {
            "使用电子产品时，应当定时给眼睛作适当休息。在光线适宜的环境下阅读及学习，不要在移动环境下阅读。",
            "一次用眼超过45分钟，就休息10分钟，眺望一下远处，或者闭眼休息一会，多多眨眼，这样眼睛才不容易疲劳和干燥。",
            "坚持做眼保健操，注意劳逸结合，可以有效缓解眼部的疲劳感。",
            "青少年处于视力发育的关键阶段，养成良好的用眼习惯，才能有效预防近视的发生。",
    };

    public EyeProtectSwitchDialog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    public EyeProtectSwitchDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.us_dialog_eye_protect_switch);
        initView();
    }

    private void initView() {
        Context context = getContext();

        TextView tvDesc = (TextView) findViewById(R.id.tv_eye_protect_desc);
        // A bold, dark title line above a one-line note that switching the mode off stops the
        // timed reminders.
        tvDesc.setText(Html.fromHtml("<big><strong><font color = '#212121'>" + "护眼模式"
                + "</font></strong></big>" + "<br/>"
                + "关闭后不再弹出定时提醒"));

        ImageView ivClose = (ImageView) findViewById(R.id.iv_eye_protect_switch_close);
        ivClose.setOnClickListener(this);

        final Switch switchEyeProtect = (Switch) findViewById(R.id.switch_eye_protect);
        // The listener is attached before setChecked, so setChecked below can fire
        // onCheckedChanged when it changes the switch state, writing that state back.
        switchEyeProtect.setOnCheckedChangeListener(this);
        final boolean isEnable = !CommonUtil.isZero(XLDataManager.getAsString(XLDataType.Private,
                "DATABASE_EYE_PROTECT"));
        switchEyeProtect.setChecked(isEnable);

        final InfiniteIndicator iiEyeProtectTips = (InfiniteIndicator) findViewById(R.id.ii_eye_protect_tips);
        // Paging starts from the first tip each time the dialog is built.
        iiEyeProtectTips.resetToFirstPage();
        InfiniteIndicator.SimpleViewBuilder viewBuilder = iiEyeProtectTips.viewBuilder(context);
        // Each tip becomes a serif 14sp TextView with 4dp extra line spacing and 24dp left and
        // 20dp right padding, converted by DisplayUtil.dip2px. Each is added to the builder, and
        // go() then builds the pages.
        for (int i = 0; i < TIPS_ATTR.length; ++ i) {
            TextView tvTip = new TextView(context);
            tvTip.setTypeface(Typeface.SERIF);
            tvTip.setTextSize(14f);
            tvTip.setTextColor(0xFF151819);
            tvTip.setLineSpacing(DisplayUtil.dip2px(4f) , 1f);
            tvTip.setText(TIPS_ATTR[i]);
            tvTip.setPadding(DisplayUtil.dip2px(24f) , 0 , DisplayUtil.dip2px(20f) , 0);
            viewBuilder.addView(tvTip);
        }
        viewBuilder.go();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves immediately on every toggle, so there is no separate save step. "1" is on and "0"
        // is off, matching what isEyeProtectAlertChecked reads.
        XLDataManager.put(XLDataType.Private, "DATABASE_EYE_PROTECT" , isChecked ? "1" : "0");
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_eye_protect_switch_close) {
            dismiss();
        }
    }
}
