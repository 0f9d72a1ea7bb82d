/*
 * Lets the user pick attachments for a lesson from a cloud disk, or pick local images, videos and
 * audio to upload, and hands the choice back to the caller through setResult with result code 1 on
 * the launching intent. The static show methods pack the extras, and initParams reads them back
 * into fields; type must be set before onCreate reads it. onCreate then loads either a book list
 * (lesson-sync mode) or a lesson tree for the user's duty id, and the responses fill the book
 * header and the unit list. A click on a lesson either opens a training game, returns at once with
 * type "3", or opens a popup whose buttons finish with a type code. The two resource adapters
 * report selections through callbacks, and the counters selected_count and add_count are kept
 * against max before the ok button collects everything.
 */
package net.fenrezo.xuelets.activity.yuneducation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.BlockUploadActivity;
import net.fenrezo.xuelets.activity.common.FileTypeActivity;
import net.fenrezo.xuelets.activity.common.ImageSelectActivity;
import net.fenrezo.xuelets.activity.common.VideoSelectActivity;
import net.fenrezo.xuelets.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.activity.setting.MyMaterialActivity;
import net.fenrezo.xuelets.activity.yunstuday.LessonSyncGameActivity;
import net.fenrezo.xuelets.adapters.ResourceForYunPanAdapter;
import net.fenrezo.xuelets.adapters.ResourceForYunPanAdapter.YunPanAdapterListener;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Book;
import net.fenrezo.xuelets.model.M_Lesson;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.M_Unit;
import net.fenrezo.xuelets.model.M_Work;
import net.fenrezo.xuelets.model.re.RE_GetResources;
import net.fenrezo.xuelets.model.re.RE_GetWork;
import net.fenrezo.xuelets.model.re.RE_GetYunLesson;
import net.fenrezo.xuelets.model.re.RE_LessonSyncGetBookList;
import net.fenrezo.xuelets.model.re.RE_LessonSyncGetUnitList;
import net.fenrezo.xuelets.view.LessonView;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.UnitView;
import net.fenrezo.xuelets.view.UnitView.UnitViewListener;
import net.fenrezo.xuelets.view.WorkView;
import net.fenrezo.xuelets.view.WorkView.WorkViewListener;

import org.json.JSONArray;

/**
 * 云盘附件选择器
 */
public class YunPanActivity extends BaseActivity implements DrawerLayout.DrawerListener, YunPanAdapterListener,
        UnitViewListener, WorkViewListener {
    /**
     * When the "type" extra holds this value, a separate flow runs: getBookList supplies the
     * books, the chosen book id is stored through SettingUtil, and a lesson click opens
     * LessonSyncGameActivity with request code 68 instead of returning a result.
     */
    public static final String LESSON_SYNC_TYPE = "lesson_sync";//同步训练类型
    /**
     * In lesson-sync mode, a lesson click compares the current book's subject id with this value;
     * on a match the game is opened without the unit id.
     */
    private static final String YUWEN_SUBJECT_ID = "010"; //语文科目id
    /**
     * Id of the book shown in the header. In lesson-sync mode it is first read from SettingUtil by
     * initViews. setBookDetailToUI overwrites it, and it is returned under the "bookId" extra.
     */
    String bookid = "";
    /**
     * lessonId starts as the "lessonId" extra, or "" when that extra is missing, and a clicked
     * lesson replaces it. filetype starts at "0" and is replaced by the FileTypeActivity result
     * (request 34) before getYunResource is called.
     */
    private String lessonId = "", filetype = "0";
    private DrawerLayout mDrawerLayout;
    private View left_pan;
    ImageView icon;
    private TextView grade, course, material;
    private CheckBox yun_pan_resource, upload_resource;
    GridView yun_pan_resource_list;
    private GridView upload_resource_list;
    ResourceForYunPanAdapter resourceForSelectAdapter;
    private ResourceForYunPanAdapter resourceForUploadAdapter;
    private Button ok;
    private TextView title;
    private View v_type;
    private PopupWindow pop_type;
    /**
     * The launching intent is reused as the result intent: extras are put onto it and it is passed
     * to setResult, so the caller gets back the original extras plus the added ones.
     */
    private Intent intent;
    private int from;
    /**
     * Mode string that picks the layout branch in initViews and the behaviour of the ok button.
     * For modes "2" and "3", getYunLesson may rewrite it from the loaded book.
     */
    String type;
    public String mStudentId;
    private M_Book mBook;
    /**
     * Last successful lesson response. Lesson clicks outside lesson-sync mode read its book's
     * isSyncClass, and the lark popup button reads its book's canSendSpoken flag.
     */
    RE_GetYunLesson re_getYunLesson;
    /**
     * selected_count is the size of the selection last reported by the cloud adapter. add_count is
     * the count returned by the upload adapter when path-only (local) resources are added or
     * deleted. Their sum is what gets checked against max.
     */
    int selected_count = 0, add_count = 0;
    /**
     * Attachment limit. Every check first tests max > 0, so zero or a negative value turns the
     * limit off, and the pickers are then started with -1.
     */
    private int max = 9;
    TextView blank_dsb;
    View blank_dsb_view;

    /**
     * WorkViews that are currently checked, in the order they were checked. The ok button turns
     * each one into a resource.
     */
    private List<WorkView> workViews = new LinkedList<>();
    LinearLayout work_items, unit_items;

    //同步练习走的接口参数
    ArrayList<M_Book> mBookList;//班级对应的书籍model列表
    String mLastUnitId;//组装课程列表
    String mLastLessonId;//组装课程列表高亮

    /**
     * pop_type exists only after initViews has built it for a mode other than lesson sync, hence
     * the null check. This runs from onPause.
     */
    private void dismissPopupWindow() {
        if (pop_type != null) {
            pop_type.dismiss();
        }
    }

    //获取书籍列表
    private void getBookList() {
        // On success this dialog is not dismissed here; getUnitList opens its own loading dialog
        // and dismisses it in its callback.
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getBookList(mStudentId, new ReqCallBack<RE_LessonSyncGetBookList>() {
            @Override
            public void onReqSuccess(RE_LessonSyncGetBookList result) {
                // A null result or a null book list falls through to the "加载失败" toast below, and
                // so does an empty list.
                if (result != null && result.getBookList() != null) {
                    mBookList = (ArrayList<M_Book>) result.getBookList();
                    String bookId = null;
                    if (mBookList.size() > 0) {
                        // A book whose id equals bookid (seeded from SettingUtil in initViews) is
                        // preferred. For example, with bookid "B2" and the list [B1, B2], B2 is
                        // shown and its units are requested.
                        if (!TextUtils.isEmpty(bookid)) {
                            for (M_Book book : mBookList) {
                                if (book != null && bookid.equals(book.getBookid())) {
                                    setBookDetailToUI(book);
                                    getUnitList(book.getBookid(), book.getSubjectid());
                                    bookId = book.getBookid();
                                    break;
                                }
                            }
                        }

                        //如果bookId并没有找到，就获取第一本有效的书
                        if (TextUtils.isEmpty(bookId)) {
                            // Fallback: the first non-null book with a non-empty id, so null
                            // entries and entries without an id are skipped.
                            for (M_Book book : mBookList) {
                                if (book != null && !TextUtils.isEmpty(book.getBookid())) {
                                    setBookDetailToUI(book);
                                    getUnitList(book.getBookid(), book.getSubjectid());
                                    break;
                                }
                            }
                        }
                        // Returning here skips the failure toast. When a book was picked, the
                        // loading dialog is closed by the getUnitList callback.
                        return;
                    }
                }
                dismissLoadingDlg();
                showToast("加载失败");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("加载失败");
                }
            }
        });

    }

    //获取课文列表
    final void getUnitList(String bookId, String subjectId) {
        // Also called from onActivityResult after a material change or a return from the game
        // (request 68), so that the unit list and its highlighted lesson are reloaded.
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getUnitList(mStudentId, bookId, subjectId, new ReqCallBack<RE_LessonSyncGetUnitList>() {
            @Override
            public void onReqSuccess(RE_LessonSyncGetUnitList result) {
                if (result != null) {
                    // mLastLessonId receives getLastUnitId() and mLastUnitId receives
                    // getLocationId(). Both are passed in that order to every UnitView.setData
                    // call in setUnitListToUI.
                    mLastLessonId = result.getLastUnitId();
                    mLastUnitId = result.getLocationId();
                    // A null unit list leaves the unit views already on screen unchanged, while
                    // the two highlight ids above are still replaced.
                    if (result.getUnitList() != null) {
                        List<M_Unit> units = result.getUnitList();
                        setUnitListToUI(units);
                    }
                }
                dismissLoadingDlg();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("加载失败");
                }
            }
        });
    }

    /**
     * Stores the book and fills the header texts. type must be non-null here because equals is
     * called on it. In lesson-sync mode the id is saved, so a later getBookList prefers this same
     * book.
     */
    final void setBookDetailToUI(M_Book book) {
        if (book != null) {
            this.mBook = book;
            bookid = book.getBookid();
            if (type.equals(LESSON_SYNC_TYPE)) {
                SettingUtil.setLessonSyncBookId(bookid);
            }
            course.setText(book.getSubjectname());
            material.setText(book.getBookname());
            grade.setText(book.getGradename());
        }
    }

    /**
     * A null or empty list is ignored and the existing unit views stay. getYunLesson clears
     * unit_items first, so in that path an empty list leaves the panel blank. Each UnitView
     * reports lesson clicks back to onClick(UnitView, LessonView).
     */
    final void setUnitListToUI(List<M_Unit> units) {
        //装入unit
        if (units != null && units.size() > 0) {
            unit_items.removeAllViews();
            for (M_Unit unit : units) {
                UnitView item_unit = UnitView.create(this);
                item_unit.setData(unit, mLastLessonId, mLastUnitId);
                item_unit.setListener(this);
                unit_items.addView(item_unit);
            }
        }
    }

    /**
     * Overload used for lesson-sync launches: it passes a student id but no lesson id or
     * preselected resources.
     */
    public static void show(Activity self, int requestCode, int from, String type, String studentId) {
        Intent intent = new Intent();
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("studentId", studentId);
        show(self, requestCode, intent, YunPanActivity.class);
    }

    /**
     * The bookid argument is stored under the "lessonId" key, so initParams reads it into
     * lessonId, not bookid.
     */
    public static void show(Activity self, int requestCode, int from, String type, String bookid, ArrayList<ResourceHelper> resources) {
        Intent intent = new Intent();
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("lessonId", bookid);
        intent.putExtra("resources", resources);
        show(self, requestCode, intent, YunPanActivity.class);
    }

    /**
     * Starts the activity through the fragment, so the result is delivered to that fragment's
     * onActivityResult rather than to its host activity's.
     */
    public static void show(Fragment fragment, int requestCode, int from, String type, String lessonId, ArrayList<ResourceHelper> resources) {
        Intent intent = new Intent();
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("resources", resources);
        intent.setClass(fragment.getActivity(), YunPanActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    protected void addUploadResource(M_Resource resource) {
        resourceForUploadAdapter.addResource(resource);
    }

    /**
     * In mode "3", works are turned into resources and shown in the cloud grid. In the other modes
     * each work becomes a checkable WorkView in work_items with this activity as its listener. An
     * empty or null list shows the blank view.
     */
    protected void getWork(String unitId, String type, String from) {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getYunWork(unitId, type, from, new ReqCallBack<RE_GetWork>() {
            @Override
            public void onReqSuccess(RE_GetWork result) {
                dismissLoadingDlg();
                // The parameter named type shadows the field, so the mode is read through
                // YunPanActivity.this.type.
                if ("3".equals(YunPanActivity.this.type)) {//同步课堂
                    // Clears the select adapter first, so the works of one lesson do not pile up
                    // on top of the previous lesson's.
                    initYunResource();
                    if (result.getWorks() != null) {
                        for (M_Work work : result.getWorks()) {
                            resourceForSelectAdapter.addResource(work.toResource());
                        }
                    }

                    yun_pan_resource_list.setAdapter(resourceForSelectAdapter);
                    if (result.getWorks() == null || result.getWorks().size() == 0) {
                        blank_dsb_view.setVisibility(View.VISIBLE);
                    } else {
                        blank_dsb_view.setVisibility(View.GONE);
                    }
                } else {
                    work_items.removeAllViews();
                    if (result.getWorks() != null) {
                        for (M_Work work : result.getWorks()) {
                            WorkView workView = WorkView.create(YunPanActivity.this, work);
                            workView.setListener(YunPanActivity.this);
                            work_items.addView(workView);
                        }
                    }
                    if (result.getWorks() == null || result.getWorks().size() == 0) {
                        blank_dsb_view.setVisibility(View.VISIBLE);
                        // Mode "1" gets its own empty-state text; every other mode shows the
                        // generic "暂无资源".
                        if ("1".equals(YunPanActivity.this.type)) {
                            blank_dsb.setText("暂无预习题目，请去网页端新建");
                        } else {
                            blank_dsb.setText("暂无资源");
                        }
                    } else {
                        blank_dsb_view.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed request only hides the dialog; lists, blank view and counters keep
                // their previous state.
                dismissLoadingDlg();
            }
        });
    }

    /**
     * The "resource" to "1" mapping changes only the local parameter sent to the server; the type
     * field keeps "resource". onCreate calls this with an empty subject, and onActivityResult
     * calls it with the newly chosen book id in that argument.
     */
    protected void getYunLesson(String className, String subject, String type) {
        if ("resource".equals(type)) {
            type = "1";
        }
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getYunLesson(className, subject, type, new ReqCallBack<RE_GetYunLesson>() {
            @Override
            public void onReqSuccess(RE_GetYunLesson result) {
                dismissLoadingDlg();
                M_Book book = result.getBook();
                // Only state "1" with a non-null book counts as success; anything else goes to the
                // else branch.
                if ("1".equals(result.getState()) && book != null) {
                    re_getYunLesson = result;
                    unit_items.removeAllViews();
                    bookid = book.getBookid();

                    setBookDetailToUI(book);
                    // For modes "2" and "3" the book picks the mode. isSyncClass "1" gives "3". An
                    // empty isSyncClass uses the grade number (at most 6 gives "3", otherwise "2")
                    // or, without a number, the grade name (一年级 to 六年级 give "3"). Any other
                    // isSyncClass gives "2". Example: empty isSyncClass with gradeNum "7" gives
                    // "2".
                    if ("2".equals(YunPanActivity.this.type) || "3".equals(YunPanActivity.this.type)) {
                        if ("1".equals(book.getIsSyncClass())) {
                            YunPanActivity.this.type = "3";
                        } else if (TextUtils.isEmpty(book.getIsSyncClass())) {
                            if (!TextUtils.isEmpty(book.getGradeNum())) {
                                // Integer.parseInt throws NumberFormatException if the grade
                                // number is not a plain integer.
                                if (Integer.parseInt(book.getGradeNum()) <= 6) {
                                    YunPanActivity.this.type = "3";
                                } else {
                                    YunPanActivity.this.type = "2";
                                }
                            } else if (!"一年级".equals(book.getGradename())
                                    && !"二年级".equals(book.getGradename())
                                    && !"三年级".equals(book.getGradename())
                                    && !"四年级".equals(book.getGradename())
                                    && !"五年级".equals(book.getGradename())
                                    && !"六年级".equals(book.getGradename())) {
                                YunPanActivity.this.type = "2";
                            } else {
                                YunPanActivity.this.type = "3";
                            }
                        } else {
                            YunPanActivity.this.type = "2";
                        }
                    }
                    if (!TextUtils.isEmpty(book.getSmallurl())) {
                        loadImage(icon, book.getSmallurl());
                    }
                    //装入unit
                    setUnitListToUI(book.getUnits());

                    // Runs the view setup again so that visibilities and listeners follow the
                    // possibly rewritten mode and the newly loaded book.
                    initViews();
                } else {
                    // In mode "3" a failed lesson load closes the activity, after which the toast
                    // is shown.
                    if ("3".equals(YunPanActivity.this.type)) {
                        finish();
                        showToast("该年级还没有配套的同步课堂");
                    } else {
                        showToast("服务器错误");
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
            }
        });
    }

    /**
     * Replaces the whole content of the select grid with the server list for the given lesson and
     * file type. If the select adapter was never created, only the blank view is updated.
     */
    protected void getYunResource(String lessonId, String filetype) {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getYunResource(lessonId, filetype, new ReqCallBack<RE_GetResources>() {
            @Override
            public void onReqSuccess(RE_GetResources result) {
                dismissLoadingDlg();
                List<M_Resource> resources = result.getResources();
                if (resourceForSelectAdapter != null) {
                    resourceForSelectAdapter.removeAll();
                    resourceForSelectAdapter.addResources(resources);
                    yun_pan_resource_list.setAdapter(resourceForSelectAdapter);
                }
                // A null or empty list shows the blank view; otherwise the grid stays visible
                // without it.
                if (resources == null || resources.size() == 0) {
                    blank_dsb_view.setVisibility(View.VISIBLE);
                } else {
                    blank_dsb_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
            }
        });
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        // If the "from" extra is missing, the layout id R.layout.ac_main is used as its default
        // value.
        from = intent.getIntExtra("from", R.layout.ac_main);
        type = intent.getStringExtra("type");
        mStudentId = intent.getStringExtra("studentId");
        String extraLessonId = intent.getStringExtra("lessonId");
        // lessonId keeps its "" initial value when the extra is absent, so later requests never
        // receive null from this field.
        if (extraLessonId != null) {
            lessonId = extraLessonId;
        }

    }

    /**
     * Resets the upload grid to placeholder tiles that have a file type but no path. onClick
     * treats an empty path as an "add" tile. Mode "resource" gets image, video and audio tiles,
     * mode "6" gets image only, and other modes get image and video.
     */
    protected void initUploadResource() {
        if (resourceForUploadAdapter == null) {
            resourceForUploadAdapter = new ResourceForYunPanAdapter(this);
        }
        resourceForUploadAdapter.setListener(this);
        resourceForUploadAdapter.removeAll();

        M_Resource resource = new M_Resource();
        resource.setFiletype("image");
        addUploadResource(resource);

        if (!"6".equals(type)) {
            M_Resource resource1 = new M_Resource();
            resource1.setFiletype("video");
            addUploadResource(resource1);
        }
        if ("resource".equals(type)) {
            M_Resource resource2 = new M_Resource();
            resource2.setFiletype("audio");
            addUploadResource(resource2);
        }

        upload_resource_list.setAdapter(resourceForUploadAdapter);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {
        // Binds the views for every mode. The per-mode branches below decide which list, scroll
        // area and file-type entry are visible and which adapters are reset.
        blank_dsb_view = bindView(R.id.blank_dsb_view);
        blank_dsb = (TextView) bindView(R.id.blank_dsb);
        blank_dsb.setText("");
        left_pan = bindView(R.id.left_pan);

        mDrawerLayout = (DrawerLayout) bindView(R.id.drawerlayout);
        mDrawerLayout.setDrawerListener(this);
        // The drawer starts locked closed; onDrawerOpened unlocks it and onDrawerClosed locks it
        // again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        title = (TextView) bindView(R.id.textview_titlebar_title);
        ImageButton back = (ImageButton) bindViewWithClick(R.id.imagebutton_titlebar_back);
        TextView add = (TextView) bindViewWithClick(R.id.textview_titlebar_add);

        title.setVisibility(View.VISIBLE);
        title.setText("云盘附件");
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.icon_cancel);
        add.setText(R.string.setting_about);

        icon = (ImageView) bindView(R.id.icon);
        course = (TextView) bindView(R.id.course);
        material = (TextView) bindView(R.id.material);
        grade = (TextView) bindView(R.id.grade);
        TextView material_entry = (TextView) bindViewWithClick(R.id.material_entry);
        unit_items = (LinearLayout) bindView(R.id.unit_items);

        View message = (View) bindViewWithClick(R.id.send_message);
        TextView fileType = (TextView) bindViewWithClick(R.id.file_type);
        ok = (Button) bindViewWithClick(R.id.ok);
        yun_pan_resource = (CheckBox) bindViewWithClick(R.id.yun_pan_resource);
        upload_resource = (CheckBox) bindViewWithClick(R.id.upload_resource);

        yun_pan_resource_list = (GridView) bindView(R.id.yun_pan_resource_list);
        upload_resource_list = (GridView) bindView(R.id.upload_resource_list);

        ScrollView scroll = (ScrollView) bindView(R.id.scroll);
        work_items = (LinearLayout) bindView(R.id.work_items);

        // The upload-only mode shows just the upload grid with its placeholders; the cloud grid
        // and the work list stay hidden.
        if ("resource".equals(type)) {
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.VISIBLE);

            message.setVisibility(View.GONE);
            scroll.setVisibility(View.GONE);

            initUploadResource();

            title.setText("上传资源");
            fileType.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.GONE);

            message.setVisibility(View.GONE);
            scroll.setVisibility(View.VISIBLE);

            title.setText("预习");
            fileType.setVisibility(View.GONE);

        } else if ("2".equals(type)) {
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.GONE);

            message.setVisibility(View.GONE);
            scroll.setVisibility(View.VISIBLE);

            title.setText("提分宝");
            fileType.setVisibility(View.GONE);

        } else if ("3".equals(type)) {
            yun_pan_resource_list.setVisibility(View.VISIBLE);
            upload_resource_list.setVisibility(View.GONE);

            message.setVisibility(View.GONE);
            scroll.setVisibility(View.GONE);
            initYunResource();
            title.setText("同步课堂");
            fileType.setVisibility(View.GONE);
        } else if ("4".equals(type)) {
            // Mode "4" starts on the cloud tab with both adapters ready, so the two checkboxes in
            // onClick can switch between the grids.
            yun_pan_resource_list.setVisibility(View.VISIBLE);
            upload_resource_list.setVisibility(View.GONE);
            upload_resource.setChecked(false);
            yun_pan_resource.setChecked(true);

            scroll.setVisibility(View.GONE);
            initUploadResource();
            initYunResource();

            title.setText("作业");
            fileType.setVisibility(View.VISIBLE);
        } else if ("5".equals(type)) {
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.GONE);

            message.setVisibility(View.GONE);
            scroll.setVisibility(View.VISIBLE);

            title.setText("课件");
            fileType.setVisibility(View.GONE);
        } else if ("6".equals(type)) {
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.VISIBLE);

            message.setVisibility(View.GONE);
            scroll.setVisibility(View.GONE);
            initUploadResource();
            initYunResource();

            title.setText("板书");
            fileType.setVisibility(View.GONE);
        } else if ("7".equals(type)) {
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.GONE);

            message.setVisibility(View.GONE);
            scroll.setVisibility(View.GONE);
            initUploadResource();
            initYunResource();

            title.setText("口语");
            fileType.setVisibility(View.GONE);
        } else if (LESSON_SYNC_TYPE.equals(type)) {
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.GONE);

            message.setVisibility(View.GONE);
            scroll.setVisibility(View.GONE);

            title.setText("同步训练");
            fileType.setVisibility(View.GONE);
            bookid = SettingUtil.getLessonSyncBookId();
            return;
        }

        // The type popup is built once and kept in v_type and pop_type. Its buttons route to
        // onClick(View), which finishes with a matching type code.
        if (v_type == null) {
            v_type = LayoutInflater.from(this).inflate(R.layout.view_select_type, null);
            pop_type = new PopupWindow(v_type, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            pop_type.setTouchable(true);
            pop_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindow_bg));
            v_type.findViewById(R.id.parent).setOnClickListener(this);
            v_type.findViewById(R.id.dissmiss).setOnClickListener(this);

            v_type.findViewById(R.id.lark).setOnClickListener(this);
            v_type.findViewById(R.id.work).setOnClickListener(this);
            v_type.findViewById(R.id.courseware).setOnClickListener(this);
            v_type.findViewById(R.id.blackboard).setOnClickListener(this);

            v_type.findViewById(R.id.resource).setOnClickListener(this);
            v_type.findViewById(R.id.preview).setOnClickListener(this);
        }

        if (re_getYunLesson != null) {

        }

        // For every mode except lesson sync, this line replaces the title set in the branch above.
        title.setText("课程选择");
    }

    /**
     * Reuses the adapter across calls but clears it, so any earlier cloud selection is dropped
     * each time this runs.
     */
    protected void initYunResource() {
        if (resourceForSelectAdapter == null) {
            resourceForSelectAdapter = new ResourceForYunPanAdapter(this);
        }
        resourceForSelectAdapter.setListener(this);
        resourceForSelectAdapter.removeAll();

        yun_pan_resource_list.setAdapter(resourceForSelectAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request codes match the launches in this class: 11 material picker, 18 images, 23 audio
        // recording, 24 videos, 26 block upload, 34 file type, 68 training game.
        switch (requestCode) {
            case 11:
                switch (resultCode) {
                    case 1:
                        if (data != null) {
                            // In lesson-sync mode the new id is looked up in mBookList and every
                            // matching book is loaded; in other modes the whole lesson tree is
                            // fetched again with the new id as the subject argument.
                            String newBookId = data.getStringExtra("newbookid");
                            if (LESSON_SYNC_TYPE.equals(type)) {
                                if (mBookList != null && !mBookList.isEmpty()) {
                                    for (M_Book book : mBookList) {
                                        if (book != null && newBookId.equals(book.getBookid())) {
                                            setBookDetailToUI(book);
                                            getUnitList(book.getBookid(), book.getSubjectid());
                                        }
                                    }
                                }
                            } else {
                                getYunLesson(XLLoginHelper.getInstance().getDutyId(), newBookId, type);
                            }
                        } else {
                            // Without data, or for any other result code, lesson-sync mode reloads
                            // the units of the current book, so progress made elsewhere shows up.
                            if (LESSON_SYNC_TYPE.equals(type) && mBook != null) {
                                getUnitList(bookid, mBook.getSubjectid());
                            }
                        }
                        break;
                    default:
                        if (LESSON_SYNC_TYPE.equals(type) && mBook != null) {
                            getUnitList(bookid, mBook.getSubjectid());
                        }
                        break;
                }
                break;
            case 18:
                if (resultCode > 0 && data != null) {
                    ArrayList<ResourceHelper> resources = (ArrayList<ResourceHelper>) data.getSerializableExtra("imagehelpers");
                    if (resources != null) {
                        for (ResourceHelper resource : resources) {
                            // add_count is overwritten by each call, so it ends with the value
                            // returned for the last resource added.
                            add_count = resourceForUploadAdapter.addResourcePathOnly(resource.toResource());
                        }
                    }
                    upload_resource_list.setAdapter(resourceForUploadAdapter);
                    updateViews();
                }
                break;
            case 23:
                if (resultCode > 0 && data != null) {
                    String path = data.getStringExtra("path");
                    File file = new File(path);
                    // A recording is kept only if the file exists and is non-empty; either way the
                    // grid is rebound and the button state refreshed.
                    if (file.exists() && file.length() > 0) {
                        M_Resource resource = new M_Resource();
                        resource.setPath(file);
                        resource.setFiletype("5");
                        add_count = resourceForUploadAdapter.addResourcePathOnly(resource);
                    }
                    upload_resource_list.setAdapter(resourceForUploadAdapter);
                    updateViews();
                }
                break;
            case 24:
                if (resultCode > 0 && data != null) {
                    ArrayList<ResourceHelper> resources = (ArrayList<ResourceHelper>) data.getSerializableExtra("imagehelpers");
                    if (resources != null) {
                        for (ResourceHelper resource : resources) {
                            add_count = resourceForUploadAdapter.addResourcePathOnly(resource.toResource());
                        }
                    }
                    upload_resource_list.setAdapter(resourceForUploadAdapter);
                    updateViews();
                }
                break;
            case 26:
                if (resultCode > 0 && data != null) {
                    ArrayList<ResourceHelper> helpers = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
                    JSONArray resources = new JSONArray();
                    if (helpers != null) {
                        // The upload grid is reset to placeholders before the uploaded items are
                        // added back. Only items with a non-empty file key go into the JSON array;
                        // if none have one, no cloud-disk request is sent.
                        initUploadResource();
                        for (ResourceHelper resource : helpers) {
                            M_Resource r = resource.toResource();
                            resourceForUploadAdapter.addResourcePathOnly(r);
                            if (!TextUtils.isEmpty(r.getFilekey())) {
                                resources.put(r.toJson());
                            }
                        }
                        upload_resource_list.setAdapter(resourceForUploadAdapter);
                        if (resources.length() > 0) {
                            uploadFileToCloudDisk(lessonId, resources);
                        }
                    }
                }
                break;
            case 34:
                if (resultCode > 0 && data != null) {
                    // The chosen file type is stored, so the filter stays for the current lessonId
                    // when the cloud list is reloaded.
                    filetype = data.getStringExtra("filetype");
                    getYunResource(lessonId, filetype);
                }
                break;
            case 68://从同步游戏里面回来
                // Coming back from the game reloads the unit list, which also refreshes the
                // last-lesson highlight ids.
                if (LESSON_SYNC_TYPE.equals(type) && mBook != null) {
                    getUnitList(bookid, mBook.getSubjectid());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChangedListener(WorkView workView, boolean reverse) {
        if (reverse) {
            if (workViews.contains(workView)) {

            } else {
                workViews.add(workView);
            }
        } else {
            if (workViews.contains(workView)) {
                workViews.remove(workView);
            }
        }
    }

    @Override
    public boolean onClickListener(WorkView workView, boolean reverse) {
        if (reverse) {
            if (workViews.size() == 1) {
                return false;
            }
        } else {
            if ("5".equals(type)) {
                if (workViews.size() >= 9) {
                    showToast("最多选择9个课件");
                    return false;
                }
            } else {
                // The loop runs over an array copy, so it is not affected if workViews changes
                // while views are being unchecked.
                Object[] os = workViews.toArray();
                for (Object obj : os) {
                    ((WorkView) obj).setChecked(false);
                }
            }
        }
        updateViews();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_yun_pan_resource);
        // Lesson-sync mode loads the student's books; every other mode loads the lesson tree for
        // the logged-in duty id with an empty subject.
        if (type.equals(LESSON_SYNC_TYPE)) {
            getBookList();
        } else {
            getYunLesson(XLLoginHelper.getInstance().getDutyId(), "", type);
        }
    }

    @Override
    public boolean onDelete(ResourceForYunPanAdapter adapter, ResourceView resourceView) {
        if (adapter == resourceForUploadAdapter) {
            upload_resource_list.setAdapter(adapter);
            add_count = adapter.getPathOnlySize();
        }
        updateViews();
        return false;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        updateViews();
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissPopupWindow();
    }

    @Override
    public boolean onSelectedChanged(List<String> selecteds,
                                     ResourceView resourceView, boolean selected) {
        selected_count = selecteds.size();
        if (selected) {
            if (selected_count + add_count > max && max > 0) {
                showToast("最多选择" + max + "个附件");
                updateViews();
                return false;
            }
            updateViews();
            return true;
        }
        updateViews();
        return false;
    }

    protected void updateViews() {
        // The button turns blue in mode "4", or when anything has been added, selected or checked;
        // otherwise it turns gray.
        if ("4".equals(type) || add_count + selected_count != 0 || workViews.size() != 0) {
            ok.setBackgroundResource(R.drawable.icon_go_blue);
        } else {
            ok.setBackgroundResource(R.drawable.icon_go_gray);
        }
        if (selected_count + add_count > 0) {
            ok.setEnabled(true);
        } else {
            if ("4".equals(type)) {
                ok.setEnabled(true);
            } else {
                ok.setEnabled(true);
            }
        }
    }

    /**
     * On success both counters are reset and the upload grid goes back to bare placeholders, ready
     * for a new batch.
     */
    protected void uploadFileToCloudDisk(String lessonId, JSONArray resources) {
        displayLoadingDlg("正在上传.....");
        XLApiHelper.getInstance(this).uploadFileToCloudDisk(lessonId, resources, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("上传成功");
                selected_count = 0;
                add_count = 0;
                updateViews();
                initUploadResource();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("上传失败");
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Popup buttons finish with result 1 and a type code: resource "1", work "4", courseware
        // "5", blackboard "6", lark "7", preview "8". Each also returns the current lessonId and
        // bookid.
        switch (v.getId()) {
            case R.id.parent:
            case R.id.dissmiss:
                if (pop_type != null && pop_type.isShowing()) {
                    pop_type.dismiss();
                }
                break;
            case R.id.resource:
                intent.putExtra("type", "1");
                intent.putExtra("lessonId", lessonId);
                intent.putExtra("bookId", bookid);
                setResult(1, intent);
                this.finish();
                break;
            case R.id.work:
                intent.putExtra("type", "4");
                intent.putExtra("lessonId", lessonId);
                intent.putExtra("bookId", bookid);
                setResult(1, intent);
                this.finish();
                break;
            case R.id.courseware:
                intent.putExtra("type", "5");
                intent.putExtra("lessonId", lessonId);
                intent.putExtra("bookId", bookid);
                setResult(1, intent);
                this.finish();
                break;
            case R.id.blackboard:
                intent.putExtra("type", "6");
                intent.putExtra("lessonId", lessonId);
                intent.putExtra("bookId", bookid);
                setResult(1, intent);
                this.finish();
                break;
            case R.id.lark:
                // Lark finishes only when the loaded book allows spoken sending; otherwise the
                // click does nothing and the popup stays open.
                if (re_getYunLesson != null && re_getYunLesson.getBook().getCanSendSpoken()) {
                    intent.putExtra("type", "7");
                    intent.putExtra("lessonId", lessonId);
                    intent.putExtra("bookId", bookid);
                    setResult(1, intent);
                    this.finish();
                }
                break;
            case R.id.preview:
                intent.putExtra("type", "8");
                intent.putExtra("lessonId", lessonId);
                intent.putExtra("bookId", bookid);
                setResult(1, intent);
                this.finish();
                break;
            case R.id.file_type:
                FileTypeActivity.show(this, 34);
                break;
            case R.id.upload_resource:
                // The two checkboxes act as tabs. Clicking one clears the other and forces itself
                // back to checked, so a second click does not leave both unchecked.
                yun_pan_resource.setChecked(false);
                if (!upload_resource.isChecked()) {
                    upload_resource.setChecked(true);
                }
                blank_dsb_view.setVisibility(View.GONE);
                yun_pan_resource_list.setVisibility(View.GONE);
                upload_resource_list.setVisibility(View.VISIBLE);
                break;
            case R.id.yun_pan_resource:
                upload_resource.setChecked(false);
                if (!yun_pan_resource.isChecked()) {
                    yun_pan_resource.setChecked(true);
                }
                // On the cloud tab, the blank view follows the select adapter's item count.
                if (resourceForSelectAdapter.getCount() > 0) {
                    blank_dsb_view.setVisibility(View.GONE);
                } else {
                    blank_dsb_view.setVisibility(View.VISIBLE);
                }

                upload_resource_list.setVisibility(View.GONE);
                yun_pan_resource_list.setVisibility(View.VISIBLE);
                break;
            case R.id.imagebutton_titlebar_back:
                this.setResult(RESULT_CANCELED);
                this.finish();
                break;
            case R.id.ok:
                // Upload mode hands the locally added resources to BlockUploadActivity (request
                // 26) and stays open; the actual cloud-disk upload happens when that result comes
                // back.
                if ("resource".equals(type)) {
                    ArrayList<ResourceHelper> resources = new ArrayList<>();
                    for (M_Resource resource : resourceForUploadAdapter.getResourcesForAdded()) {
                        ResourceHelper helper = new ResourceHelper();
                        helper.setResource(resource);
                        resources.add(helper);
                    }
                    if (resources.size() <= 0) {
                        showToast("请选择资源");
                        return;
                    } else {
                        BlockUploadActivity.show(this, 26, resources, null);
                    }
                } else {
                    // Other modes gather cloud selections, local additions and checked works into
                    // one list. An empty list is refused except in mode "4".
                    ArrayList<ResourceHelper> helpers = new ArrayList<>();
                    if (resourceForSelectAdapter != null) {
                        for (M_Resource res : resourceForSelectAdapter
                                .getResourcesByDiskIds()) {
                            ResourceHelper helper = new ResourceHelper();
                            helper.setResource(res);
                            helpers.add(helper);
                        }
                    }
                    if (resourceForUploadAdapter != null) {
                        for (M_Resource res : resourceForUploadAdapter
                                .getResourcesForAdded()) {
                            ResourceHelper helper = new ResourceHelper();
                            helper.setResource(res);
                            helpers.add(helper);
                        }
                    }
                    if (!workViews.isEmpty()) {
                        for (WorkView workView : workViews) {
                            ResourceHelper helper = new ResourceHelper();
                            helper.setResource(workView.getWork().toResource());
                            helpers.add(helper);
                        }
                    }
                    if (helpers.isEmpty() && !"4".equals(type)) {
                        showToast("请选择资源");
                        return;
                    }
                    intent.putExtra("type", type);
                    intent.putExtra("resources", helpers);
                    intent.putExtra("lessonId", lessonId);
                    this.setResult(1, intent);
                    this.finish();
                }
                break;
            case R.id.material_entry: {
                // In lesson-sync mode the already loaded book list is passed along, so the picker
                // can offer those books; other modes pass only the current book id.
                if (LESSON_SYNC_TYPE.equals(type) && mBookList != null) {
                    MyMaterialActivity.show(this, 11, R.layout.activity_select_yun_pan_resource, bookid, mBookList);
                } else {
                    MyMaterialActivity.show(this, 11, R.layout.activity_select_yun_pan_resource, bookid);
                }
            }
            break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onClick(ResourceForYunPanAdapter adapter, ResourceView resourceView) {
        // Only placeholder tiles (no path) in the upload grid react. The remaining room is max -
        // selected_count - add_count; for example 9 - 2 - 3 = 4 images may still be picked. With
        // max of zero or less the pickers get -1. The audio recorder uses the room only as a
        // yes/no check.
        if (adapter == resourceForUploadAdapter) {
            M_Resource resource = resourceView.getResource();
            if (TextUtils.isEmpty(resource.getPath())) {
                if ("image".equals(resource.getFiletype())) {
                    if (max > 0) {
                        int i = max - selected_count - add_count;
                        if (i > 0) {
                            ImageSelectActivity.show(this, 18, i);
                        } else {
                            showToast("最多选择" + max + "个附件");
                        }
                    } else {
                        ImageSelectActivity.show(this, 18, -1);
                    }
                } else if ("video".equals(resource.getFiletype())) {
                    if (max > 0) {
                        int i = max - selected_count - add_count;
                        if (i > 0) {
                            VideoSelectActivity.show(this, 24, i);
                        } else {
                            showToast("最多选择" + max + "个附件");
                        }
                    } else {
                        VideoSelectActivity.show(this, 24, -1);
                    }
                } else if ("audio".equals(resource.getFiletype())) {
                    if (max > 0) {
                        int i = max - selected_count - add_count;
                        if (i > 0) {
                            RecordAudioActivity.show(this, 23, true);
                        } else {
                            showToast("最多选择" + max + "个附件");
                        }
                    } else {
                        RecordAudioActivity.show(this, 23, true);
                    }
                }
            }
        } else if (adapter == resourceForSelectAdapter) {
        }
    }

    //当单元内的课程被点击
    @Override
    public void onClick(UnitView unitView, LessonView lessonView) {
        // In lesson-sync mode a lesson with an id opens the game with request code 68, and the
        // unit id is included unless the book's subject matches YUWEN_SUBJECT_ID. Other modes
        // store the lesson id, then either finish with type "3" for a sync-class book or show the
        // type popup.
        M_Lesson lesson = lessonView.getLesson();
        M_Unit unit = unitView.getUnit();//unitId在unit里面,不在lesson里面

        if (type.equals(LESSON_SYNC_TYPE)) {//同步练习走单独方案
            if (lesson != null && lesson.getLessonid() != null) {
                if (mBook != null && unit != null && !YUWEN_SUBJECT_ID.equals(mBook.getSubjectid())) {//不是语文时带上unitId
                    LessonSyncGameActivity.show(this, mStudentId, lesson.getLessonid(), unit.getUnitid(), 68);
                } else {
                    LessonSyncGameActivity.show(this, mStudentId, lesson.getLessonid(), 68);

                }
            }
            return;
        }

        if (lesson != null) {
            lessonId = lesson.getLessonid();
        }

        // re_getYunLesson must already hold a loaded response here, since its book is read without
        // a null check.
        if ("1".equals(re_getYunLesson.getBook().getIsSyncClass())) {
            intent.putExtra("bookId", bookid);
            intent.putExtra("lessonId", lessonId);
            intent.putExtra("type", "3");
            setResult(1, intent);
            this.finish();
        } else {
            TextView lesson_name = (TextView) v_type.findViewById(R.id.lesson_name);
            if (lesson_name != null && lesson != null) {
                lesson_name.setText(lesson.getLessonname());
            }

            if (v_type == null) {
                v_type = LayoutInflater.from(this).inflate(R.layout.view_select_type, null);
                pop_type = new PopupWindow(v_type, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                pop_type.setTouchable(true);
                pop_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindow_bg));
                v_type.findViewById(R.id.parent).setOnClickListener(this);
                v_type.findViewById(R.id.dissmiss).setOnClickListener(this);

                v_type.findViewById(R.id.lark).setOnClickListener(this);
                v_type.findViewById(R.id.work).setOnClickListener(this);
                v_type.findViewById(R.id.courseware).setOnClickListener(this);
                v_type.findViewById(R.id.blackboard).setOnClickListener(this);

                v_type.findViewById(R.id.resource).setOnClickListener(this);
                v_type.findViewById(R.id.preview).setOnClickListener(this);

            }

            if (pop_type != null) {
                // The popup was created with MATCH_PARENT size and is shown at offset 0,0 relative
                // to the window of the title view.
                pop_type.showAtLocation(title, Gravity.NO_GRAVITY, 0, 0);
            }
        }
    }
}
