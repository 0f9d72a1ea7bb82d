/*
 * Shows a popup list of the spaces a post can be shared to, loaded from the server and grouped
 * into sections. getCircleData requests the share spaces for the user, or for the selected child
 * when the user is a parent. On success dealData filters and orders them into the adapter and
 * hides the progress bar; on failure the popup shows a toast and dismisses. A row click marks the
 * entry in the adapter and then notifies the OnSelectListen. PopupWindowBuilder keeps one popup
 * per activity, so callers configure the same instance through it and call destroy to release it.
 */
package net.fenrezo.space.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.CircleShareRangeAdapter;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.re.RE_ShareCircle;
import net.fenrezo.space.util.Api;

public class ShareRangePopWindow extends PopupWindow {
    /**
     * Called after each row click, once the adapter has recorded the selection; destroy sets it
     * back to null.
     */
    public OnSelectListen onSelectListen;
    /**
     * Written only through the builder's setCurrentCircle.
     */
    public M_CircleInfo mCurrentCircle;
    /**
     * Created in the constructor before initPopupWindow runs, because initPopupWindow attaches it
     * to the list view.
     */
    @NonNull
    public final CircleShareRangeAdapter mCircleShareRangeAdapter;
    /**
     * allClass and allWork are replaced with new lists on every dealData call, so they hold only
     * the most recent server result.
     */
    public List<M_Class> allClass;
    public List<M_Class> allWork;
    private XLBaseActivity mActivity;
    private View contentView;
    private ProgressBar progress;
    private int width;
    private int height;

    public ShareRangePopWindow(XLBaseActivity context) {
        super(context);
        mActivity = context;
        // The adapter must exist before initPopupWindow, which hands it to the ListView.
        mCircleShareRangeAdapter = new CircleShareRangeAdapter(mActivity);
        this.initPopupWindow();
    }


    /**
     * Receives the unfiltered server list, after dealData has already filled the adapter.
     */
    public interface IGetSpaceCallback {
        void onGetData(List<M_ShareCircle> wrapper);
    }


    /**
     * Rebuilds the whole list in a fixed order. Items of type 2, 3 or 8 come first, in server
     * order. If any type 13 items exist, a header row follows with them. Next comes an optional
     * class header, then every other item.
     */
    private void dealData(ArrayList<M_ShareCircle> wrapper) {
        allClass = new ArrayList<>();
        allWork = new ArrayList<>();
        boolean parent = LoginManager.getInstance().isParent();
        boolean shouldHideClassSpace = false;
        // The status check runs only when a child is selected; otherwise nothing is filtered out.
        if (parent && LoginManager.getInstance().getCurChild() != null) {
            //家长且所选孩子状态为0时，过滤掉班级空间和学校空间
            shouldHideClassSpace = CommonUtil.isZero(LoginManager.getInstance().getCurChild().getStatus());
        }

        // Clears the previous result so a repeated load does not duplicate rows.
        mCircleShareRangeAdapter.removeAll();
        for (M_ShareCircle mShareCircle : wrapper) {
            // With class id "c7", a space id of "1:c7" or "15:c7" counts as the class space, and
            // "2:" plus the school id counts as the school space.
            boolean isClassSpace = TextUtils.equals("1:" + LoginManager.getInstance().getClassId(), mShareCircle.getSpaceId()) || TextUtils.equals("15:" + LoginManager.getInstance().getClassId(), mShareCircle.getSpaceId());
            boolean isSchoolSpace = TextUtils.equals("2:" + LoginManager.getInstance().getSchoolId(), mShareCircle.getSpaceId());
            if (shouldHideClassSpace && (isClassSpace || isSchoolSpace)) {
                continue;
            }

            M_Class item = new M_Class();

            item.setClassname(mShareCircle.getSpaceName());
            item.setClassid(mShareCircle.getSpaceId());
            // The numeric type is stored as a string; setSelectMap later compares it against "8".
            item.setType(String.valueOf(mShareCircle.getType()));
            // Only the type 8 entry named "我的空间" is shown as "个人空间" instead.
            if ("我的空间".equals(mShareCircle.getSpaceName()) && mShareCircle.getType() == 8) {
                item.setClassname("个人空间");
            }
            if (mShareCircle.getType() == 2 || mShareCircle.getType() == 3 || mShareCircle.getType() == 8) {
                mCircleShareRangeAdapter.add(item);
            } else if (mShareCircle.getType() == 13) {
                allWork.add(item);
            } else {
                allClass.add(item);
            }
        }

        // Header rows are given class id "0". This one's text says work circles can only be shared
        // on their own, and it is added only when at least one type 13 item exists.
        if (!CommonUtil.isEmpty(allWork)) {
            M_Class mShareWork = new M_Class();
            mShareWork.setClassid("0");
            mShareWork.setClassname("工作圈只能单独分享");
            mCircleShareRangeAdapter.add(mShareWork);
            mCircleShareRangeAdapter.addCollection(allWork);
        }
        if (!LoginManager.getInstance().isEducationManager() && !LoginManager.getInstance().isEducationStaff() && !CommonUtil.isEmpty(allClass)) {
            M_Class mClass = new M_Class();
            mClass.setClassid("0");
            mClass.setClassname("班级包括学生和家长");
            mCircleShareRangeAdapter.add(mClass);
        }
        mCircleShareRangeAdapter.addCollection(allClass);

        mCircleShareRangeAdapter.notifyDataSetChanged();

        // The progress bar is hidden only here on success; on failure the popup is dismissed
        // instead.
        progress.setVisibility(View.GONE);
    }

    private void destroy() {
        mActivity = null;

        onSelectListen = null;
    }

    /**
     * The popup is 220dp wide and 80% of the screen tall; for example, a 2000px screen gives a
     * height of 1600px. It is focusable and touchable outside itself.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.pop_post_circle_share_range, null);
        progress = contentView.findViewById(R.id.pb_circle_share_range);
        // 设置弹出窗体的View
        this.setContentView(contentView);


        ListView mListView = contentView.findViewById(R.id.circle_share_range_list);
        mListView.setAdapter(mCircleShareRangeAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked row view is passed along with its item so the adapter can update
                // that row's appearance directly.
                mCircleShareRangeAdapter.select(view, mCircleShareRangeAdapter.getItem(position));
                onSelectListen.select();
            }
        });
        // 设置弹出窗体的宽
        this.setWidth(DisplayUtil.dip2px(220));
        // 设置弹出窗体的高
        this.setHeight((int) (0.8 * DisplayUtil.getScreenHeight()));

        // 设置弹出窗体可点击
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview1);
        // A ColorDrawable built with no arguments has colour 0, so the popup background is fully
        // transparent.
        ColorDrawable dw = new ColorDrawable();
        this.setBackgroundDrawable(dw);

    }


    /**
     * Same request without a callback; it returns the popup at once, while the list loads
     * asynchronously.
     */
    public ShareRangePopWindow getCircleData() {
        return getCircleData(null);
    }

    /**
     * If the anchor is GONE, the popup goes to the top-left screen corner. Otherwise it is offset
     * 10dp up and left of the anchor: an anchor at (100, 300) at 3x density gives (70, 270).
     */
    public void show(View parent) {
        if (parent.getVisibility() == View.GONE) {
            this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            this.showAtLocation(parent,
                    Gravity.NO_GRAVITY, location[0]
                            - DisplayUtil.dip2px(10),
                    location[1] - DisplayUtil.dip2px(10));
        }
    }


    /**
     * Places the popup's left edge under the anchor's left edge. For example, an anchor at (40,
     * 200) that is 120px tall gives (40, 320).
     */
    public void showAtDropDownLeft(View parent) {
        if (parent.getVisibility() == View.GONE) {
            this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            this.showAtLocation(parent,
                    Gravity.NO_GRAVITY, location[0], location[1] + parent.getHeight());
        }
    }


    /**
     * Aligns the popup's right edge with the anchor's right edge. For example, an anchor at x 800
     * that is 200px wide, with a 660px popup, gives x = 800 + 200 - 660 = 340.
     */
    public void showAtDropDownRight(View parent) {
        if (parent.getVisibility() == View.GONE) {
            this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            this.showAtLocation(parent,
                    Gravity.NO_GRAVITY, location[0] + parent.getWidth() - getWidth(), location[1] + parent.getHeight());
        }
    }

    public ShareRangePopWindow getCircleData(final IGetSpaceCallback callBack) {
        // studentId stays null unless the user is a parent, in which case the selected child's
        // student id is sent.
        String studentId = null;
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getChildrenStudentId();
        }
        // The request is asynchronous and this method returns before it completes, so a popup
        // shown right away displays the progress bar until the response arrives.
        Api.ready.shareSpace(studentId)
                .requestV2(mActivity, new ReqCallBackV2<RE_ShareCircle>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // The toast shows the fixed text "获取班级失败" for the given error code, and
                        // the popup is then closed.
                        ToastUtil.xToast(errorCode, "获取班级失败");
                        dismiss();
                    }

                    @Override
                    public void onReqSuccess(RE_ShareCircle re_shareCircle) {
                        // dealData runs first so the adapter is already filled when the caller's
                        // callback runs.
                        dealData(re_shareCircle.getWrapper());
                        if (callBack != null) {
                            callBack.onGetData(re_shareCircle.getWrapper());
                        }
                    }
                });
        return this;
    }


    public interface OnSelectListen {
        void select();
    }

    /**
     * Configures and hands out the single popup kept for each activity; every setter returns the
     * builder so calls can be chained.
     */
    public static class PopupWindowBuilder {

        /**
         * Weak keys let an entry disappear once its activity is garbage collected, even if destroy
         * is never called.
         */
        private final static Map<Activity, PopupWindowBuilder> ourInstanceMap = new WeakHashMap<>(2);

        private ShareRangePopWindow popupWindow;

        private PopupWindowBuilder(XLBaseActivity activity) {
            popupWindow = new ShareRangePopWindow(activity);
        }

        /**
         * Returns the same builder, and so the same popup, every time it is called with the same
         * activity.
         */
        public static PopupWindowBuilder getInstance(XLBaseActivity activity) {
            PopupWindowBuilder builder = ourInstanceMap.get(activity);
            if (builder == null) {
                builder = new PopupWindowBuilder(activity);
                ourInstanceMap.put(activity, builder);
            }
            return builder;
        }

        /**
         * Removes the activity's entry, then clears the popup's activity and listener and drops
         * the builder's reference; an unknown activity does nothing.
         */
        public static void destroy(XLBaseActivity activity) {
            PopupWindowBuilder builder = ourInstanceMap.remove(activity);
            ShareRangePopWindow pupWin;
            if (builder != null && (pupWin = builder.popupWindow) != null) {
                pupWin.destroy();
                builder.popupWindow = null;
            }
        }

        public PopupWindowBuilder setCurrentCircle(M_CircleInfo circleInfo) {
            this.popupWindow.mCurrentCircle = circleInfo;
            return this;
        }

        public PopupWindowBuilder setBackgroundDrawable(Drawable background) {
            popupWindow.setBackgroundDrawable(background);
            return this;
        }

        /**
         * The adapter keeps this exact map, not a copy. Only the first entry of type "8" found
         * during iteration sets personalSpaceId; if there is none, personalSpaceId keeps its
         * previous value.
         */
        public PopupWindowBuilder setSelectMap(HashMap<String, M_Class> map) {
            popupWindow.mCircleShareRangeAdapter.mSelectedMap = map;
            for (Map.Entry<String, M_Class> entry : map.entrySet()) {
                M_Class m = entry.getValue();
                if ("8".equals(m.getType())) {
                    popupWindow.mCircleShareRangeAdapter.personalSpaceId = m.getClassid();
                    break;
                }
            }
            return this;
        }
        public PopupWindowBuilder setOnSelectListen(OnSelectListen listen) {
            popupWindow.onSelectListen = listen;
            return this;
        }


        public ShareRangePopWindow getPopupWindow() {
            // update() applies the size and flag changes made through the setters before the popup
            // is returned.
            popupWindow.update();
            return popupWindow;
        }


    }

}
