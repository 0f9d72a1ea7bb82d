/*
 * Shows a book's units as expandable groups with their tags as children, and starts a listening or
 * speaking test for the chosen tag. The host must call initLessons first, which builds the adapter
 * and the unit callback that onViewCreated and getData rely on. It then calls refreshData to
 * request the units; the reply refills the list, may show a one-time guide and restores any
 * earlier selection. Child clicks record the selection in both the fields and the adapter. The
 * speak and listen buttons fetch the tag's words, and the reply hands them to the activity.
 */
package net.fenrezo.ensentol.fragment;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.LinkedList;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.activity.XLEnSentActivity;
import net.fenrezo.ensentol.adapter.XLEnSentLessonsAdapter;
import net.fenrezo.ensentol.model.M_LocateTag;
import net.fenrezo.ensentol.model.M_UnitInfo;
import net.fenrezo.ensentol.model.XLG_Image;
import net.fenrezo.ensentol.model.XLG_Page;
import net.fenrezo.ensentol.model.XLG_Rectangle;
import net.fenrezo.ensentol.model.XLG_Shape;
import net.fenrezo.ensentol.model.re.RE_GetLocateTagWords;
import net.fenrezo.ensentol.model.re.RE_GetUnitInfos;
import net.fenrezo.ensentol.utils.Api;
import net.fenrezo.ensentol.widget.XLGuideStyleOneView;
import net.fenrezo.ensentol.widget.XLGuideView;

public class XLEnSentChooseLessonFragment extends XLEnSentBaseFragment implements ExpandableListView.OnChildClickListener, View.OnClickListener {

    private XLEnSentLessonsAdapter mAdapter;
    private ExpandableListView mList;
    private TextView tv_lesson_name;
    private View v_type;
    private TextView tv_speak_progress;
    private TextView tv_listener_progress;
    private TextView mSpokenClass, mSpokenLesson;

    private View v_speak;
    private View v_listener;
    private View v_blank;
    /**
     * Set by the button clicked just before the tag-word request; the reply reads it to pick the
     * speaking or the listening path.
     */
    private boolean isSpeak = false;
    private String bookId;
    /**
     * Group and child of the last chosen tag, -1 when none; kept here so a reload can reselect the
     * same row.
     */
    private int mSelectGroupPosition = -1;
    private int mSelectChildPosition = -1;
    /**
     * Built in init and reused for every unit request, so getData must not run before initLessons.
     */
    private ReqCallBackV2<RE_GetUnitInfos> getUnitInfosReqCallBack;

    public XLEnSentChooseLessonFragment() {
    }

    /**
     * Expands indices from 0 up to the list's current item count, opening groups so their tags
     * show without a tap.
     */
    private void ExpandGroups() {
        if (mList != null) {
            int groups = mList.getCount();
            for (int i = 0; i < groups; i++) {
                mList.expandGroup(i);
            }

        }
    }

    /**
     * Shows the loading dialog and pushes the saved selection into the adapter so its highlight
     * survives the refill. It then requests the units for the current student and bookId; the
     * shared callback dismisses the dialog on both success and failure.
     */
    private void getData() {
        getXLEnSentActivity().showProgress("加载数据");
        if (mAdapter != null) {
            mAdapter.setSelectIndex(mSelectGroupPosition, mSelectChildPosition);
        }
        Api.ready.getUnitInfos(getXLEnSentActivity().getStudentId(), bookId).requestV2(this, getUnitInfosReqCallBack);
    }

    /**
     * Requests the words for one tag; type 1 wraps the request in the loading dialog, and any
     * other type runs without it. The reply reads the unit and tag from the adapter when it
     * arrives, not from these arguments, and uses isSpeak to choose the test.
     */
    private void getLocateTagWords(final String unitId, String tagName, final int type) {
        if (getXLEnSentActivity() == null) {
            return;
        }
        if (type == 1) {
            getXLEnSentActivity().showProgress("加载数据");
        }
        Api.ready.getLocateTagWords(getXLEnSentActivity().getStudentId(), unitId, tagName).requestV2(new ReqCallBackV2<RE_GetLocateTagWords>() {

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                ToastUtil.toastOnError(errCode, errMessage);
                if (type == 1 && getXLEnSentActivity() != null) {
                    getXLEnSentActivity().dismissProgress();
                }

            }

            @Override
            public void onReqSuccess(RE_GetLocateTagWords result) {
                M_UnitInfo unitInfo = mAdapter.getUnitInfo();
                M_LocateTag locateTag = mAdapter.getLocateTag();
                if (getXLEnSentActivity() == null) {
                    return;
                }
                // Outside the parent context the reply starts the activity's own speaking or
                // listening test, but only when both a unit and a tag are selected. In the parent
                // context it opens the question list instead, passing isSpeak along.
                if (!XLEnSentContext.getInstance().isParent()) {
                    if (locateTag == null || unitInfo == null) {
                        return;
                    }
                    if (isSpeak) {
                        getXLEnSentActivity().speakTest(unitInfo.getUnitId(), locateTag.getTagName(), result.getTagWords());
                    } else {
                        getXLEnSentActivity().listenerTest(unitInfo.getUnitId(), locateTag.getTagName(), result.getTagWords());
                    }
                } else {
                    getXLEnSentActivity().openQuestionsFragment(isSpeak, unitInfo.getUnitId(), locateTag.getTagName(), result.getTagWords());
                }

                if (type == 1) {
                    getXLEnSentActivity().dismissProgress();
                }
            }

        });
    }

    private void init() {
        // The adapter's context falls back to the application object when the shared context
        // singleton is not available.
        ContextWrapper context = XLEnSentContext.getInstance();
        if (null == context) {
            context = XLApp.get();
        }
        mAdapter = new XLEnSentLessonsAdapter(context);
        getUnitInfosReqCallBack = new ReqCallBackV2<RE_GetUnitInfos>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                ToastUtil.toastOnError(errCode, errMessage);
                if (getXLEnSentActivity() != null) {
                    getXLEnSentActivity().dismissProgress();
                }
            }

            @Override
            public void onReqSuccess(RE_GetUnitInfos result) {
                // With a unit list, the reply sets the grade name and a lesson-count label (a
                // count of 12 yields "共12课时"), then replaces all groups and expands them.
                if (result.getUnitInfos() != null) {
                    mSpokenClass.setText(result.getGradeName());
                    mSpokenLesson.setText("共" + result.getPracticeCount() + "课时");
                    mAdapter.clearGroups();
                    mAdapter.addGroupCollection(result.getUnitInfos());
                    mAdapter.notifyDataSetChanged();
                    ExpandGroups();
                    // The guide flag is stored per user; it stays 0 until onGuideOver writes 1, so
                    // the guide shows once for each user.
                    if (SettingUtil.getInt("EN_SENT_GUIDE_LESSON" + XLEnSentContext.getInstance().getUserId_2(), 0) < 1) {
                        showGuide();
                    }
                    // After a reload only the tag of the saved row is restored in the adapter, and
                    // the bottom bar is then redrawn from it.
                    if (mSelectGroupPosition >= 0
                            && mSelectChildPosition >= 0) {
                        mAdapter.setLocateTag(mAdapter.getChild(
                                mSelectGroupPosition,
                                mSelectChildPosition));
                        updateViews();
                    }
                }
                // The dialog is dismissed on every success, even when the reply held no unit list.
                if (getXLEnSentActivity() != null) {
                    getXLEnSentActivity().dismissProgress();
                }
            }
        };
    }

    /**
     * Builds the guide listener once and reuses it on later calls. Its pages are computed lazily
     * on the first getPages call, from the sizes of the activity and the list at that moment.
     */
    private void showGuide() {
        if (guideListener == null)
            guideListener = new XLGuideStyleOneView.XLGuideListener() {
                private LinkedList<XLG_Page> pages = null;

                @Override
                public LinkedList<XLG_Page> getPages() {
                    if (pages == null) {
                        int actionBarHeight = dip2px(42);
                        int w = getXLEnSentActivity().getWidth();
                        int h = getXLEnSentActivity().getHeight();
                        pages = new LinkedList<>();
                        {
                            LinkedList<XLG_Shape> shapes = new LinkedList<>();
                            LinkedList<XLG_Image> images = new LinkedList<>();

                            // Page one highlights a full-width strip whose top is the 42dp action
                            // bar plus one unit-row height, the title bar height and 1dp. With
                            // density 1 and both dimensions at 40px, the top is 42 + 40 + 40 + 1 =
                            // 123px. Its height is that of list row 1, or 50px when fewer than two
                            // rows exist.
                            int v_l = 0, v_t = (int) (actionBarHeight
                                    + getResources().getDimension(R.dimen.xl_en_sent_choose_lesson_unit_height)
                                    + getResources().getDimension(R.dimen.xl_en_sent_title_bar_height))
                                    + dip2px(1), v_r = w, v_b;
                            if (mList.getChildCount() > 1) {
                                v_b = v_t + mList.getChildAt(1).getMeasuredHeight();
                            } else {
                                v_b = v_t + 50;
                            }

                            shapes.add(new XLG_Rectangle(new Point(v_l, v_t), new Point(v_r, v_b), null));

                            Drawable d = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.es_lesson_choose_guid_1);
                            Rect src = new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            // The hint image keeps its intrinsic size, sits 40dp in from the right
                            // edge and starts 6dp below the highlighted strip.
                            Rect dst = new Rect(v_r - dip2px(40) - d.getIntrinsicWidth(), v_b + dip2px(6), v_r - dip2px(40), v_b + dip2px(6) + d.getIntrinsicHeight());
                            images.add(new XLG_Image(d, src, dst, null));
                            pages.add(new XLG_Page(shapes, images));
                        }
                        {
                            LinkedList<XLG_Shape> shapes = new LinkedList<>();
                            LinkedList<XLG_Image> images = new LinkedList<>();

                            // Page two highlights the bottom strip whose height is the test-type
                            // bar dimension, spanning the full width down to the activity height.
                            int v_l = 0, v_t = h - (int) getResources().getDimension(R.dimen.xl_en_sent_choose_lesson_test_type_height), v_r = w, v_b = h;
                            shapes.add(new XLG_Rectangle(new Point(v_l, v_t), new Point(v_r, v_b), null));

                            Drawable d = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.es_lesson_choose_guid_2);
                            Rect src = new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            // The centred image starts 60dp above the strip's top, so when it is
                            // taller than 60dp it overlaps the strip by the difference.
                            Rect dst = new Rect(w / 2 - d.getIntrinsicWidth() / 2, v_t - dip2px(60), w / 2 - d.getIntrinsicWidth() / 2 + d.getIntrinsicWidth(), v_t + d.getIntrinsicHeight() - dip2px(60));
                            images.add(new XLG_Image(d, src, dst, null));

                            d = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.es_lesson_choose_guid_arrow_bottom_left);
                            src = new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            // Since v_b minus the bar height equals v_t, both arrows end 6dp above
                            // the strip; this one starts a quarter of the width in from the left.
                            dst = new Rect(w / 4, v_b - (int) getResources().getDimension(R.dimen.xl_en_sent_choose_lesson_test_type_height) - dip2px(6) - d.getIntrinsicHeight(), w / 4 + d.getIntrinsicWidth(), v_b - (int) getResources().getDimension(R.dimen.xl_en_sent_choose_lesson_test_type_height) - dip2px(6));
                            images.add(new XLG_Image(d, src, dst, null));

                            d = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.es_lesson_choose_guid_bottom_right);
                            src = new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            // Mirrors the left arrow, ending a quarter of the width from the right
                            // edge; its top is 1dp lower, so it is drawn 1dp shorter than the
                            // image.
                            dst = new Rect(w - w / 4 - d.getIntrinsicWidth(), v_b - (int) getResources().getDimension(R.dimen.xl_en_sent_choose_lesson_test_type_height) - dip2px(6) - d.getIntrinsicHeight() + dip2px(1), w - w / 4, v_b - (int) getResources().getDimension(R.dimen.xl_en_sent_choose_lesson_test_type_height) - dip2px(6));
                            images.add(new XLG_Image(d, src, dst, null));

                            pages.add(new XLG_Page(shapes, images));
                        }
                    }

                    return pages;
                }

                @Override
                public void onPageChanged(int index) {

                }

                @Override
                public void onGuideOver(XLGuideView preDialog) {
                    // Writing 1 under the per-user key stops the check in the unit reply from
                    // showing the guide again. The dismissal goes through runOnUiThread, so it is
                    // dropped if the fragment has left its activity.
                    SettingUtil.setInt("EN_SENT_GUIDE_LESSON" + XLEnSentContext.getInstance().getUserId_2(), 1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getXLEnSentActivity().dismissGuide();
                        }
                    });
                }
            };

        // Wait until the list has laid out its rows before showing the guide
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {

                // Page one of the guide measures list row 1, so this polls every 500 ms until at
                // least two rows exist before showing it. The wait ends when the fragment goes
                // away or the list has fewer than two rows, and page one then falls back to 50 px.
                while ((mList == null || mList.getChildCount() < 2) && isAdded() && mList.getCount() > 1) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XLEnSentActivity activity = getXLEnSentActivity();
                        // The activity may have finished while the worker waited, so the guide is
                        // shown only if this fragment is still added and the activity is alive.
                        if (isAdded() && ContextUtil.isAlive(activity)) {
                            activity.showGuide(guideListener);
                        }
                    }
                });
            }
        });
    }

    private XLGuideStyleOneView.XLGuideListener guideListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout root's own XML layout params are ignored; the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.en_sent_fm_choose_lesson, null);
        return view;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mList = findViewById(view, R.id.xl_en_sent_choose_lesson_list);
        // The blank view is added beside the list in the list's parent and set as its empty view,
        // so it appears while the adapter has no groups. Tapping it reloads through onClick.
        v_blank = LayoutInflater.from(getContext()).inflate(R.layout.en_sent_blank, null);
        v_blank.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v_blank.setVisibility(View.GONE);
        v_blank.setOnClickListener(this);
        ((ViewGroup) mList.getParent()).addView(v_blank);
        mList.setEmptyView(v_blank);
        tv_lesson_name = findViewById(view, R.id.xl_en_sent_choose_lesson_name);
        v_type = findViewById(view, R.id.xl_en_sent_choose_lesson_type);
        tv_speak_progress = findViewById(view, R.id.xl_en_sent_choose_lesson_speak_progress);
        tv_listener_progress = findViewById(view, R.id.xl_en_sent_choose_lesson_listener_progress);
        // Removes the default expand arrow from group rows.
        mList.setGroupIndicator(null);
        v_speak = findViewById(view, R.id.xl_en_sent_choose_lesson_speak);
        v_listener = findViewById(view, R.id.xl_en_sent_choose_lesson_listener);
        mSpokenClass = findViewById(view, R.id.tv_spoken_title_class);
        mSpokenLesson = findViewById(view, R.id.tv_spoken_title_lesson);

        // mAdapter must already exist here, so initLessons has to be called before the view is
        // created.
        mList.setAdapter(mAdapter);
        mList.setOnChildClickListener(this);
        v_speak.setOnClickListener(this);
        v_listener.setOnClickListener(this);
    }

    /**
     * Creates a new adapter and unit callback, and stores the book whose units getData requests;
     * the saved selection indices are left as they are.
     */
    public void initLessons(String bookId) {
        init();
        this.bookId = bookId;
    }

    public void refreshData() {
        // Sets up the title bar for this screen before reloading the units.
        getXLEnSentActivity().setTitleText(R.string.xl_en_sent_choose_lesson_title).disPlayTitleLeft(2).disPlayTitleRight(0);
        getData();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A null row view is ignored. The indices are stored for reloads, and the unit and tag
        // become the adapter's selection, which the buttons and the tag-word reply read.
        if (v != null) {
            mSelectGroupPosition = groupPosition;
            mSelectChildPosition = childPosition;
            mAdapter.setUnitInfo(mAdapter.getGroup(groupPosition));
            mAdapter.setLocateTag(mAdapter.getChild(groupPosition, childPosition));
            mAdapter.setSelectIndex(mSelectGroupPosition, mSelectChildPosition);
            mAdapter.notifyDataSetChanged();
            updateViews();
        }
        // Returning false reports the click as not handled.
        return false;
    }

    /**
     * Redraws the bottom bar. With no tag it shows the placeholder name in the normal colours and
     * hides both progress labels. Otherwise it shows the tag name in the selected colours and each
     * label as done out of total, e.g. 3 done of 10 listening items.
     */
    private void updateViews() {
        if (mAdapter.getLocateTag() == null) {
            v_type.setBackgroundColor(getResources().getColor(R.color.xl_en_sent_choose_lesson_test_type_background_normal));
            tv_lesson_name.setText(R.string.xl_en_sent_choose_lesson_lesson_name_text);
            tv_lesson_name.setTextColor(getResources().getColor(R.color.xl_en_sent_choose_lesson_lesson_name_text_color_normal));
            tv_lesson_name.setBackgroundColor(getResources().getColor(R.color.xl_en_sent_choose_lesson_lesson_name_text_background_normal));
            tv_listener_progress.setVisibility(View.GONE);
            tv_speak_progress.setVisibility(View.GONE);
        } else {
            v_type.setBackgroundColor(getResources().getColor(R.color.xl_en_sent_choose_lesson_test_type_background_selected));
            tv_lesson_name.setText(mAdapter.getLocateTag().getTagName());
            tv_lesson_name.setTextColor(getResources().getColor(R.color.xl_en_sent_choose_lesson_lesson_name_text_color_selected));
            tv_lesson_name.setBackgroundColor(getResources().getColor(R.color.xl_en_sent_choose_lesson_lesson_name_text_background_selected));
            tv_listener_progress.setVisibility(View.VISIBLE);
            tv_speak_progress.setVisibility(View.VISIBLE);
            tv_listener_progress.setText(stringFormat(R.string.xl_en_sent_test_progress, mAdapter.getLocateTag().getDoneListenCount(), mAdapter.getLocateTag().getListenCount()));
            tv_speak_progress.setText(stringFormat(R.string.xl_en_sent_test_progress, mAdapter.getLocateTag().getDoneSpokenCount(), mAdapter.getLocateTag().getSpokenCount()));
        }
    }

    @Override
    public void onClick(View v) {
        // The blank view only appears when the list is empty, so tapping it retries the load.
        if (v == v_blank) {
            getData();
            return;
        }
        M_LocateTag locateTag = mAdapter.getLocateTag();
        M_UnitInfo unitInfo = mAdapter.getUnitInfo();
        // Both buttons issue the same request and differ only in isSpeak, which must be set before
        // the call because the reply reads it. With no tag chosen, a warning toast is shown
        // instead.
        if (locateTag != null) {
            if (v == v_speak) {
                isSpeak = true;
                getLocateTagWords(unitInfo.getUnitId(), locateTag.getTagName(), 1);
            } else if (v == v_listener) {
                isSpeak = false;
                getLocateTagWords(unitInfo.getUnitId(), locateTag.getTagName(), 1);
            }
        } else {
            showToast(R.string.xl_en_sent_warn_choose_lesson);
        }
    }

    @Override
    public boolean onLeftClick() {
        return false;
    }

    @Override
    public boolean onRightClick() {
        return false;
    }
}
