/*
 * Popup that lists where a post can be shared: the current circle, the school and teacher circles
 * the user's role allows, and a few classes fetched from the server. Construction inflates the
 * list and starts the class request at once. On success, dealData fills two lists: the adapter,
 * which holds the rows shown, and allClass, the full pick list the more link passes to
 * PickCircleRangeActivity. PopupWindowBuilder keeps one window per activity instance and sets its
 * circle, listener and selection map. mCurrentCircle must be set before the response is handled,
 * and onSelectListen before the first row tap.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.momentscircle.PickCircleRangeActivity;
import net.fenrezo.xuelets.ui.adapters.CircleShareRangeAdapter;
import net.fenrezo.xuelets.ui.model.M_CircleClass;
import net.fenrezo.xuelets.ui.model.M_CircleInfo;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.re.RE_CircleClass;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * desc 分享到哪里
 */
public class ShareRangePopWindow extends PopupWindow {
    /**
     * Holds the rows shown and the selection; its mSelectedMap can be replaced through
     * PopupWindowBuilder.setSelectMap.
     */
    public CircleShareRangeAdapter mCircleShareRangeAdapter;
    public M_CircleInfo mCurrentCircle;
    public OnSelectListen onSelectListen;
    /**
     * Every selectable target, including classes beyond the shown rows; unlike the adapter it
     * never holds the class header row. Null until the first successful response.
     */
    public List<M_Class> allClass;
    private int height;
    private int width;
    private Activity mActivity;
    private ProgressBar progress;
    private View contentView;
    private TextView tvMore;

    public ShareRangePopWindow(Activity pActivity) {
        super(pActivity);
        mActivity = pActivity;
        mCircleShareRangeAdapter = new CircleShareRangeAdapter(mActivity);
        initPopupWindow();
        // The request starts here, before the builder has had a chance to set mCurrentCircle;
        // dealData needs it set by the time the response is handled.
        getClassData();
    }

    /**
     * Rebuilds both lists from scratch on each response. Example for a teacher whose current
     * circle has range 1: the rows are the current circle, the school circle ("2") and the teacher
     * circle ("3"), so count is 3. The header follows, then two other classes bring count to 5,
     * and each later class goes only into allClass while the more link is shown.
     */
    private void dealData(RE_CircleClass recc) {
        allClass = new ArrayList<>();
        mCircleShareRangeAdapter.removeAll();

        M_Class mc = new M_Class();
        // Ranges 2 and 3 map to the fixed ids used for the school and teacher circles below; any
        // other range uses the circle's first id, so getCircleIds must then be non-empty.
        if (2 == mCurrentCircle.getRange()) {
            mc.setClassid(String.format("%s", 2));
        } else if (3 == mCurrentCircle.getRange()) {
            mc.setClassid(String.format("%s", 3));
        } else {
            mc.setClassid(mCurrentCircle.getCircleIds().get(0));
        }
        mc.setClassname(mCurrentCircle.circleName);

        allClass.add(mc);
        mCircleShareRangeAdapter.add(mc);
        // The current circle is the only row preselected here.
        mCircleShareRangeAdapter.addSelect(mc);

        // count tracks shown target rows (the header is not counted); classes stop being shown
        // once it reaches 5.
        int count = 1;
        // Teachers get both the school and teacher circles, students only the school circle, other
        // roles neither; a circle matching the current range is skipped so it does not appear
        // twice.
        if (XLLoginHelper.getInstance().isTeacher()) {
            if (mCurrentCircle.getRange() != 2) {
                count = 2;
                mc = new M_Class();
                mc.setClassid(String.format("%s", 2));
                mc.setClassname("学校圈");
                mCircleShareRangeAdapter.add(mc);
                allClass.add(mc);
            }
            if (mCurrentCircle.getRange() != 3) {
                count++;
                mc = new M_Class();
                mc.setClassid(String.format("%s", 3));
                mc.setClassname("教师圈");
                mCircleShareRangeAdapter.add(mc);
                allClass.add(mc);
            }
        } else if (XLLoginHelper.getInstance().isStudent()) {
            if (mCurrentCircle.getRange() != 2) {
                count = 2;
                mc = new M_Class();
                mc.setClassid(String.format("%s", 2));
                mc.setClassname("学校圈");
                mCircleShareRangeAdapter.add(mc);
                allClass.add(mc);
            }
        }
        // Header row with id "0"; it goes into the adapter only, so the pick activity never
        // receives it.
        mc = new M_Class();
        mc.setClassid("0");
        mc.setClassname("班级包括学生和家长");
        mCircleShareRangeAdapter.add(mc);

        for (M_CircleClass mcc : recc.classList) {
            // Entries whose gradeNum is "0" are never offered.
            if ("0".equals(mcc.gradeNum)) {
                continue;
            }
            mc = new M_Class();
            mc.setClassid(mcc.classId);
            mc.setClassname(mcc.name);
            // Also true when the circle has no ids at all, so in that case no class is filtered
            // out.
            boolean isOtherClass = mCurrentCircle.getCircleIds() == null || !mCurrentCircle.getCircleIds().get(0).equals(mcc.classId);

            // The current circle's own class (its first id) is left out of both lists. count is not
            // incremented past 5, so the else branch runs for every remaining class.
            if (count < 5) {
                if (isOtherClass) {
                    mCircleShareRangeAdapter.add(mc);
                    count++;
                    allClass.add(mc);
                }
            } else {
                if (count == 5) {
                    tvMore.setVisibility(View.VISIBLE);
                }
                if (isOtherClass) {
                    allClass.add(mc);
                }
            }
        }

        // If no class row followed the header, the header is still last and is removed so it does
        // not stand alone.
        if ("0".equals(mCircleShareRangeAdapter.getItem(mCircleShareRangeAdapter.getCount() - 1).getClassid())) {
            mCircleShareRangeAdapter.getItems().remove(mCircleShareRangeAdapter.getCount() - 1);
        }

        mCircleShareRangeAdapter.notifyDataSetChanged();
        // The loading indicator is hidden only after the rows are in place.
        progress.setVisibility(View.GONE);
    }

    /**
     * On failure shows the server message, or a fallback text when it is empty, and closes the
     * popup since there is nothing to choose from.
     */
    private void getClassData() {
        ReqCallBack<RE_CircleClass> callback = new ReqCallBack<RE_CircleClass>() {
            @Override
            public void onReqSuccess(RE_CircleClass pRe_circleClass) {
                dealData(pRe_circleClass);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "获取班级失败";
                }
                ToastUtil.shortShow(mActivity, errorMessage);
                dismiss();
            }
        };
        Api.ready().getCircleClass(callback);
    }

    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_post_circle_share_range, null);
        progress = (ProgressBar) contentView.findViewById(R.id.pb_circle_share_range);
        setContentView(contentView);
        ListView listView = (ListView) contentView.findViewById(R.id.circle_share_range_list);
        tvMore = (TextView) contentView.findViewById(R.id.tv_circle_share_range_more);
        listView.setAdapter(mCircleShareRangeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter updates its selection for the tapped row first, so the listener sees
                // the new state.
                mCircleShareRangeAdapter.select(view, mCircleShareRangeAdapter.getItem(position));
                onSelectListen.select();
            }
        });
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current selection map and the full list to PickCircleRangeActivity
                // with request code 1; the result goes to mActivity's onActivityResult, and the
                // popup closes at once.
                Intent intent = new Intent(mActivity, PickCircleRangeActivity.class);

                intent.putExtra("selectedMap", mCircleShareRangeAdapter.mSelectedMap);
                intent.putExtra("all", (Serializable) allClass);

                mActivity.startActivityForResult(intent, 1);
                dismiss();
            }
        });


        // Fixed 220dp width; showAtDropDownRight relies on getWidth returning this value.
        setWidth(DisplayUtil.dip2px(220));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimationPreview1);
        // A background drawable is set so that, together with setOutsideTouchable, touches outside
        // the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * A hidden anchor puts the popup at the screen origin; otherwise its top-left sits 10dp up and
     * to the left of the anchor's screen position.
     */
    public void show(View v) {
        if (v.getVisibility() == View.GONE) {
            showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            showAtLocation(v, Gravity.NO_GRAVITY, location[0] - DisplayUtil.dip2px(10), location[1] - DisplayUtil.dip2px(10));
        }
    }

    /**
     * desc :
     * pop左上角对齐v的左下角
     *
     * @param v pop的定位关联view
     */
    public void showAtDropDownLeft(View v) {
        if (v.getVisibility() == View.GONE) {
            showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // 展示在左下部
            showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight());
        }
    }

    /**
     * desc :
     * pop右上角对齐v的右下角
     *
     * @param v pop的定位关联view
     */
    public void showAtDropDownRight(View v) {
        if (v.getVisibility() == View.GONE) {
            showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        } else {
            // Right edges line up: an anchor at x=500 with width 100 and a popup of 440px (220dp
            // at density 2) gives x=160.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // 展示在底部居右
            showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() - getWidth(), location[1] + v.getHeight());
        }
    }

    public interface OnSelectListen {
        void select();
    }

    /**
     * Process-wide holder. getInstance creates a new window only when the activity's hashCode
     * differs from the stored one. Calls from the same activity therefore reuse the window and its
     * loaded rows, while a new activity starts a fresh request. The setters act on whichever
     * window was made last.
     */
    public static class PopupWindowBuilder {
        public static PopupWindowBuilder ourInstance;
        private static ShareRangePopWindow popupWindow;
        private static String activityHashCode;

        public static PopupWindowBuilder getInstance(Activity pActivity) {
            if (ourInstance == null)
                ourInstance = new PopupWindowBuilder();
            String hashCode = String.valueOf(pActivity.hashCode());
            // String.valueOf on a null activityHashCode gives "null", so the first call always
            // creates a window.
            if (!hashCode.equals(String.valueOf(activityHashCode))) {
                activityHashCode = hashCode;
                popupWindow = new ShareRangePopWindow(pActivity);
            }
            return ourInstance;
        }

        public ShareRangePopWindow getPopupWindow() {
            // update applies attribute changes made through the setters to a window that is
            // already showing.
            popupWindow.update();
            return popupWindow;
        }

        public PopupWindowBuilder setBackgroundDrawable(Drawable pDrawable) {
            popupWindow.setBackgroundDrawable(pDrawable);
            return this;
        }

        public PopupWindowBuilder setCurrentCircle(M_CircleInfo pCurrentCircle) {
            popupWindow.mCurrentCircle = pCurrentCircle;
            return this;
        }

        public PopupWindowBuilder setOnSelectListen(OnSelectListen pOnSelectListen) {
            popupWindow.onSelectListen = pOnSelectListen;
            return this;
        }

        public PopupWindowBuilder setSelectMap(HashMap<String, M_Class> pSelectedMap) {

            // Replaces the adapter's selection map with the caller's own map; that same map is
            // what the more link sends to the pick activity.
            popupWindow.mCircleShareRangeAdapter.mSelectedMap = pSelectedMap;
            return this;
        }

    }

}
