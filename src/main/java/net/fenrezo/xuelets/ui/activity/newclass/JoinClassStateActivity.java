/*
 * Shows the result of a class-join request. The start methods put the state and an optional mobile
 * number into the Intent, and initViews reads them back to choose the title and the mobile line.
 * isJoined applies the same rule (state 1 means joined) for callers that only need the yes-or-no
 * answer.
 */
package net.fenrezo.xuelets.ui.activity.newclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;

/** The outcome of a class-join request: state 1 joined, else waiting for the head teacher. */
public class JoinClassStateActivity extends XLBaseActivity {
    private static final String PARAM_STATE = "PARAM_STATE";
    private static final String PARAM_MOBILE = "PARAM_MOBILE";

    /**
     * This converts the request's result text to an int and passes a null mobile, so the mobile
     * line ends up blank.
     */
    public static void start(Context context, String result) {
        start(context, ConvertUtil.toInt(result), null);
    }

    public static void start(Context context, int state, String mobile) {
        Intent intent = new Intent(context, JoinClassStateActivity.class);
        intent.putExtra(PARAM_STATE, state);
        intent.putExtra(PARAM_MOBILE, mobile);
        context.startActivity(intent);
    }

    /**
     * This uses the same test as the title in initViews; for example, "1" gives true and "2" gives
     * false.
     */
    static boolean isJoined(String result) {
        return ConvertUtil.toInt(result) == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_class_state);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        // When the extra is missing the state defaults to 0, which shows the waiting title.
        int state = getIntent().getIntExtra(PARAM_STATE, 0);
        String mobile = getIntent().getStringExtra(PARAM_MOBILE);
        ((TextView) bindView(R.id.tv_joinState_title)).setText(state == 1
                ? R.string.main_join_state_joined : R.string.main_join_state_waiting);
        TextView tvMobile = (TextView) bindView(R.id.tv_joinState_mobile);
        // A null or empty mobile clears the text. Otherwise the number is placed into the
        // main_join_state_mobile format string.
        tvMobile.setText(TextUtils.isEmpty(mobile) ? "" : getString(R.string.main_join_state_mobile, mobile));
        // The OK button only closes this screen and sends no result back.
        bindView(R.id.btn_joinState_ok).setOnClickListener(v -> finish());
    }
}
