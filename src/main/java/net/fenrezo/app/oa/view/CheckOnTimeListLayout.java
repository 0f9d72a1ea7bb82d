/*
 * Builds a vertical timeline of attendance rows from a list of records, one inflated row per
 * record showing its default time, entry time and departure time. Each bindData call clears and
 * rebuilds all children. A null or empty list is replaced by a single empty-message view. The
 * first row hides its top connector and the last row hides its bottom one, so a single row hides
 * both.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.text.TextViewUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_StudentAttStatistics;

public class CheckOnTimeListLayout extends LinearLayout {
    public CheckOnTimeListLayout(Context context) {
        super(context);
        initViews();
    }

    public CheckOnTimeListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CheckOnTimeListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
    }

    /**
     * Adds the 进校 or 离校 suffix only when the content is non-empty. Otherwise the raw empty or null
     * content goes to TextViewUtil.setTextOrMidLine with 12.
     */
    private void setCheckTime(@IdRes int viewId, View rootView, String content, boolean isCheckIn) {
        TextView tv = (TextView) rootView.findViewById(viewId);
        TextViewUtil.setTextOrMidLine(tv, !TextUtils.isEmpty(content) ? (content + (isCheckIn ? " 进校" : " 离校")) : content, 12);
    }

    public void bindData(List<RE_StudentAttStatistics.StudentAttTimeListDTO> list) {
        // CommonUtil.isEmpty covers both a null and an empty list here, and showEmpty clears the
        // old rows itself.
        if (CommonUtil.isEmpty(list)) {
            showEmpty("暂无考勤记录");
            return;
        }
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            RE_StudentAttStatistics.StudentAttTimeListDTO dto = list.get(i);
            // Inflated without a parent, so the XML root's layout params are ignored and addView
            // applies this layout's defaults.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.oa_item_stucheckon_bystu_checkgroup, null);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_studentCheckList_time);
            tvTime.setText(dto.defaultTime);

            setCheckTime(R.id.tv_studentCheckList_checkIn, view, dto.entryTime, true);
            setCheckTime(R.id.tv_studentCheckList_checkOut, view, dto.departureTime, false);
            if (i == 0) {
                view.findViewById(R.id.view_studentCheckList_topRect).setVisibility(View.INVISIBLE);
            }
            if (i == list.size() - 1) {
                view.findViewById(R.id.view_studentCheckList_bottomRect).setVisibility(View.INVISIBLE);
            }
            addView(view);
        }
    }

    /**
     * Inflating with this as the root attaches the empty layout and returns this view, so the
     * lookup below searches this layout.
     */
    public void showEmpty(String emptyMsg) {
        removeAllViews();
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.oa_check_empty, this);
        TextView tvEmpty = (TextView) rootView.findViewById(R.id.tv_oaCheck_empty);
        tvEmpty.setText(emptyMsg);
    }
}
