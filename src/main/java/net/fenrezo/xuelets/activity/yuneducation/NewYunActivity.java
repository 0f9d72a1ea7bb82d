/*
 * Runs the screen that builds and publishes one cloud-education task, whose kind comes from the
 * intent's type code ("1" to "8"); type "8" instead uploads files to the lesson's cloud disk.
 * initParams reads the intent, and initViews shows or hides form sections for that type and loads
 * either lesson work items or cloud-disk resources. Three counters feed the resource-button and
 * publish-button states, which updateResources and updateTRT recompute after every change:
 * selected_count for checked cloud-disk items, add_count for newly picked local files, and
 * workViews for checked work rows. Publishing validates the form and gathers every chosen
 * resource. If any still needs uploading, it goes through BlockUploadActivity with request code
 * 26, whose result comes back into onActivityResult before tryToPublish sends the request;
 * otherwise tryToPublish is called at once.
 */
package net.fenrezo.xuelets.activity.yuneducation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.fenrezo.commons.manager.XLMediaPlayerManager;
import net.fenrezo.commons.manager.XLMediaPlayerManager.AudioListener;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.BlockUploadActivity;
import net.fenrezo.xuelets.activity.common.FileTypeActivity;
import net.fenrezo.xuelets.activity.common.ImageSelectActivity;
import net.fenrezo.xuelets.activity.common.VideoSelectActivity;
import net.fenrezo.xuelets.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.adapters.ResourceForYunPanAdapter;
import net.fenrezo.xuelets.adapters.ResourceForYunPanAdapter.YunPanAdapterListener;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.M_Work;
import net.fenrezo.xuelets.model.re.RE_GetResources;
import net.fenrezo.xuelets.model.re.RE_GetTime;
import net.fenrezo.xuelets.model.re.RE_GetWork;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.WorkView;
import net.fenrezo.xuelets.view.WorkView.WorkViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建云教育作业(预习、同步课堂、提分宝、课件、作业)
 */
public class NewYunActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, TextWatcher, AudioListener, YunPanAdapterListener, WorkViewListener {

    /**
     * Chosen publish date as "yyyy-MM-dd"; the initial "0" tells tryToPublish to send publishType
     * "1" (publish immediately).
     */
    String publishTime = "0";
    /**
     * File-type filter for cloud-disk queries; "0" is the unfiltered start value, and
     * getYunResource keeps the filter button visible for any other value.
     */
    String fileType = "0";
    /**
     * Parallel to classnames: tryToPublish pairs classids[i] with classnames[i], and both are
     * replaced together only when the class picker returns both arrays.
     */
    private String[] classids = null;
    private String[] classnames = null;

    /**
     * Publish date in milliseconds, set by the dialog's confirm button; updateviews shows "立即发布"
     * while it is null.
     */
    Long send_time_select = null; //发布时间
    /**
     * Locally recorded audio file; when non-null, publishing adds it to the upload list as
     * filetype "5" and the audio row is shown.
     */
    private File audioFile = null;
    /**
     * Audio attachment taken from the upload result; tryToPublish sends it as a map, and deleting
     * the recording clears it.
     */
    private M_Resource audio = null;

    /**
     * Last date picked in the dialog; the month is stored 1-based.
     */
    int select_year = 0;
    int select_month = 0;
    int select_day = 0;

    //views
    private CheckBox submit_1day;
    private CheckBox submit_2day;
    private CheckBox submit_5day;
    private CheckBox submit_photo;
    private CheckBox submit_audio;
    private CheckBox submit_video;
    private CheckBox submit_null;
    private CheckBox upload_resource;
    private CheckBox yun_pan_resource;
    private View submit_types;


    private EditText english;
    private View english_note;
    private EditText content;
    private TextView file_type;
    private TextView count;
    private TextView class_count;
    private TextView resources_title_right;
    private TextView title_right;
    private CustomGridView upload_resource_list;
    /**
     * Adapter for cloud-disk resources (or, for type "3", work items turned into resources);
     * created lazily by initYunResource, so it may still be null.
     */
    ResourceForYunPanAdapter resourceForSelectAdapter;
    /**
     * Adapter for local uploads; it starts with placeholder entries that have no path, and tapping
     * one opens the matching picker.
     */
    private ResourceForYunPanAdapter resourceForUploadAdapter;
    private View audio_view;
    private TextView audio_time;
    private ImageButton audio_del;
    /**
     * Overlay panel for choosing resources; per_layout shows it, and the back and confirm buttons
     * hide it, except for type "8", where it is the main screen.
     */
    private View v_resources;
    private View edit_for_other;
    private View select_pan;
    View select;
    private TextView danteng_text_3;
    TextView send_time;

    LinearLayout work_items;


    String type;
    private String lessonId;
    private String bookId;
    private ArrayList<ResourceHelper> resourceHelpers;

    /**
     * Checked WorkView rows, kept free of duplicates by onCheckedChangedListener; for any type
     * except "5", onClickListener allows only one.
     */
    private List<WorkView> workViews = new LinkedList();

    //已选中的云盘资源数
    int selected_count = 0;

    /**
     * Number of locally added files, taken from the upload adapter's path-only count rather than
     * accumulated here.
     */
    int add_count = 0; //新添加的资源

    CustomGridView yun_pan_resource_list;

    private ScrollView yun_work_list;

    /**
     * Cap on the total of selected_count + add_count; the checks treat a value of 0 or less as no
     * limit.
     */
    private int max = 9; //最多9个


    /**
     * Starts this screen from an activity for a result; the extras are the ones initParams reads
     * back.
     */
    public static void show(Activity a, int requestCode, String type, String bookModeId, String lessonId, ArrayList<ResourceHelper> resources) {
        Intent i = new Intent();
        i.putExtra("type", type);
        i.putExtra("lessonId", lessonId);
        i.putExtra("bookId", bookModeId);
        i.putExtra("resources", resources);
        show(a, requestCode, i, NewYunActivity.class);
    }

    /**
     * Fragment variant: starting through the fragment delivers the result to the fragment's
     * onActivityResult instead of the host activity's.
     */
    public static void show(Fragment f, int requestCode, String type, String bookModeId, String lessonId, ArrayList<ResourceHelper> resources) {
        Intent i = new Intent();
        i.putExtra("type", type);
        i.putExtra("lessonId", lessonId);
        i.putExtra("bookId", bookModeId);
        i.putExtra("resources", resources);
        i.setClass(f.getActivity(), NewYunActivity.class);
        f.startActivityForResult(i, requestCode);
    }

    /**
     * 显示日期选择器
     */
    private void showDatePicker() {
        // Starts from the device date; Calendar months are 0-based, so January is 0 here.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Fallback minimum date from the device clock, with the month shifted to 1-based, so 5
        // March becomes "2…-03-05".
        String server_current = String.format("%04d-%02d-%02d", year, month + 1, day);
        // Prefers the server time from getTime when it has arrived, so days before the server's
        // today cannot be picked even if the device clock is wrong.
        if (re_getTime != null) {
            server_current = DatetimeUtils.transferLongToDate("yyyy-MM-dd", re_getTime.getTime());
        }
        DatePickerDialog d = new DatePickerDialog(this, this, year, month, day);
        d.getDatePicker().setMinDate(DatetimeUtils.transferDateToLong("yyyy-MM-dd", server_current));
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        // Custom confirm handler: reads the picker, turns month 0 into "01", and updates
        // publishTime, the label and send_time_select together.
        d.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DatePickerDialog dialog2 = (DatePickerDialog) dialog;
                DatePicker datePicker = dialog2.getDatePicker();
                select_year = datePicker.getYear();
                select_month = datePicker.getMonth() + 1;
                select_day = datePicker.getDayOfMonth();
                String d = String.format("%04d-%02d-%02d", select_year, select_month, select_day);
                publishTime = d;
                send_time.setText(d);
                send_time_select = DatetimeUtils.transferDateToLong("yyyy-MM-dd", d);
            }
        });
        // Cancel only logs and leaves the previous date and publishTime as they were.
        d.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("Picker", "Cancel!");
            }
        });

        d.show();
    }

    /**
     * Maps a type code to the Chinese title shown in the header; an unknown code is returned
     * unchanged, so it shows as given.
     */
    private String getTitleByName(String name) {
        if ("1".equals(name)) {
            name = "预习";
        } else if ("2".equals(name)) {
            name = "提分宝";
        } else if ("3".equals(name)) {
            name = "同步课堂";
        } else if ("4".equals(name)) {
            name = "作业";
        } else if ("5".equals(name)) {
            name = "网络课件";
        } else if ("6".equals(name)) {
            name = "黑板照片";
        } else if ("7".equals(name)) {
            name = "口语作业";
        } else if ("8".equals(name)) {
            name = "上传资源";
        }
        return name;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_yun);
        // updateviews reads views bound in initViews (audio_view, send_time, class_count), so
        // those fields must be set before this call.
        updateviews();
        // Fetches server time in the background; the result is only used later, by showDatePicker.
        getTime();
    }

    /**
     * Reads the launch extras; type drives nearly every branch below, and resources may be null
     * when the caller passed none.
     */
    @Override
    protected void initParams() {
        Intent i = getIntent();
        type = i.getStringExtra("type");
        lessonId = i.getStringExtra("lessonId");
        bookId = i.getStringExtra("bookId");
        resourceHelpers = (ArrayList<ResourceHelper>) i.getSerializableExtra("resources");
    }

    /**
     * Binds every view and configures the form for the current type; onActivityResult calls it
     * again when request 15 returns a different type, so it has to stand being run more than once.
     */
    @Override
    protected void initViews() {
        danteng_text_3 = (TextView) bindView(R.id.danteng_text_3);

        ImageButton english_note_back = (ImageButton) bindViewWithClick(R.id.english_note_back);
        english_note = bindViewWithClick(R.id.english_note);
        View select_class = bindViewWithClick(R.id.select_class);
        View v1 = bindView(R.id.v1);
        View english_note_root = bindViewWithClick(R.id.english_note_root);
        View v2 = bindView(R.id.v2);
        edit_for_other = bindView(R.id.edit_for_other);
        View all_v3 = bindView(R.id.all_v3);
        View v4 = bindView(R.id.v4);
        View all_v5 = bindView(R.id.all_v5);
        View per_layout = bindViewWithClick(R.id.per_layout);
        class_count = (TextView) bindView(R.id.class_count);
        content = (EditText) bindView(R.id.homework_content);
        content.setOnTouchListener(this);
        audio_view = bindViewWithClick(R.id.audio_view);
        audio_time = (TextView) bindView(R.id.audio_time);
        audio_del = (ImageButton) bindViewWithClick(R.id.audio_del);
        bindViewWithClick(R.id.audio_record);
        submit_types = bindView(R.id.submit_types);
        submit_photo = bindViewWithClick(R.id.submit_photo);
        submit_audio = bindViewWithClick(R.id.submit_audio);
        submit_video = bindViewWithClick(R.id.submit_video);
        submit_null = bindViewWithClick(R.id.submit_null);
        View before_time = bindView(R.id.before_time);
        send_time = (TextView) bindViewWithClick(R.id.send_time);
        submit_1day = bindViewWithClick(R.id.submit_1day);
        submit_2day = bindViewWithClick(R.id.submit_2day);
        submit_5day = bindViewWithClick(R.id.submit_5day);
        // One-day deadline is checked by default, so the deadline check in the publish handler
        // passes unless the user changes it.
        submit_1day.setChecked(true);
        TextView back = (TextView) bindViewWithClick(R.id.back);
        TextView cancel = (TextView) bindViewWithClick(R.id.cancel);
        title_right = (TextView) bindViewWithClick(R.id.title_right);
        // Header shows the task kind, e.g. type "2" shows "提分宝".
        back.setText(getTitleByName(type));
        cancel.setText("取消");
        title_right.setText("发布");
        back.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        count = (TextView) bindView(R.id.resources_count);

        english = (EditText) bindView(R.id.english);
        english.setOnTouchListener(this);
        TextView textView = (TextView) bindView(R.id.v4_title);
        english.addTextChangedListener(this);
        content.addTextChangedListener(this);
        TextView resources_title = (TextView) bindView(R.id.resources_title);
        TextView resource_view_title = (TextView) bindView(R.id.resource_view_title);
        v_resources = bindViewWithClick(R.id.v_resources); //遮罩
        v_resources.setVisibility(View.GONE);
        select_pan = bindView(R.id.select_pan);
        select = bindViewWithClick(R.id.select);
        file_type = (TextView) bindView(R.id.file_type);
        resource_view_title.setVisibility(View.VISIBLE);
        resource_view_title.setText("选择资源");

        ImageButton resources_back = (ImageButton) bindViewWithClick(R.id.resources_back);
        resources_back.setVisibility(View.VISIBLE);
        resources_back.setImageResource(R.mipmap.select_back);
        resources_title_right = (TextView) bindViewWithClick(R.id.all_right);
        resources_title_right.setText("确定");
        // For type "8" the overlay's confirm button uploads instead of confirming.
        if ("8".equals(type)) {
            resources_title_right.setVisibility(View.VISIBLE);
            resources_title_right.setText("上传");
        } else {
            resources_title_right.setVisibility(View.VISIBLE);
        }

        // Only ordinary homework (type "4") shows the video and audio sections; every other type
        // shows the extras section.
        if ("4".equals(type)) {
            findViewById(R.id.video).setVisibility(View.VISIBLE);
            findViewById(R.id.audio).setVisibility(View.VISIBLE);
            findViewById(R.id.extras).setVisibility(View.GONE);
        } else {
            findViewById(R.id.video).setVisibility(View.GONE);
            findViewById(R.id.audio).setVisibility(View.GONE);
            findViewById(R.id.extras).setVisibility(View.VISIBLE);
        }
        yun_pan_resource = bindViewWithClick(R.id.yun_pan_resource);
        upload_resource = bindViewWithClick(R.id.upload_resource);
        yun_pan_resource_list = (CustomGridView) bindView(R.id.yun_pan_resource_list);
        upload_resource_list = (CustomGridView) bindView(R.id.upload_resource_list);
        //作业题目列表
        yun_work_list = (ScrollView) bindView(R.id.yun_work_list);
        work_items = (LinearLayout) bindView(R.id.work_items);
        blank_dsb_view = bindView(R.id.blank_dsb_view);
        blank_dsb = (TextView) bindView(R.id.blank_dsb);


        danteng_text_3.setVisibility(View.GONE);
        blank_dsb_view.setVisibility(View.GONE);

        // Types 1, 2, 3 and 5 load lesson work items and type 4 loads cloud-disk files; types 6 to
        // 8 start with local uploads only.
        if ("1".equals(type) || "2".equals(type) || "3".equals(type) || "5".equals(type)) {
            getWork(bookId, lessonId, type);
        } else if ("4".equals(type)) {
            getYunResource(lessonId, fileType); //获取云资源
        }


        // Type "8" opens straight into the upload grid with the overlay visible, with no
        // cloud-disk tab and no filter button.
        if ("8".equals(type)) {
            v_resources.setVisibility(View.VISIBLE);
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.VISIBLE);
            select_pan.setVisibility(View.GONE);
            yun_work_list.setVisibility(View.GONE);
            initUploadResource();
            resource_view_title.setText("上传资源");
            select.setVisibility(View.GONE);
            danteng_text_3.setVisibility(View.VISIBLE);
        } else if ("1".equals(type)) {
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.GONE);
            select_pan.setVisibility(View.GONE);
            yun_work_list.setVisibility(View.VISIBLE);
            resource_view_title.setText("选择资源");
            select.setVisibility(View.GONE);
        } else if ("2".equals(type)) {
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.GONE);
            select_pan.setVisibility(View.GONE);
            yun_work_list.setVisibility(View.VISIBLE);
            resource_view_title.setText("选择资源");
            select.setVisibility(View.GONE);
        } else if ("3".equals(type)) {
            // Type "3" shows its work items as resource tiles in the cloud-disk grid, so its
            // adapter must exist before getWork's callback fills it.
            yun_pan_resource_list.setVisibility(View.VISIBLE);
            upload_resource_list.setVisibility(View.GONE);
            select_pan.setVisibility(View.GONE);
            yun_work_list.setVisibility(View.GONE);
            initYunResource();
            resource_view_title.setText("选择资源");
            select.setVisibility(View.GONE);
        } else if ("4".equals(type)) {
            // Type "4" has both grids, opens on the cloud-disk tab, and keeps the file-type filter
            // button.
            yun_pan_resource_list.setVisibility(View.VISIBLE);
            upload_resource_list.setVisibility(View.GONE);
            upload_resource.setChecked(false);
            yun_pan_resource.setChecked(true);
            yun_work_list.setVisibility(View.GONE);
            initUploadResource();
            initYunResource();
            resource_view_title.setText("选择资源");
            select.setVisibility(View.VISIBLE);
        } else if ("5".equals(type)) {
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.GONE);
            select_pan.setVisibility(View.GONE);
            yun_work_list.setVisibility(View.VISIBLE);
            resource_view_title.setText("选择资源");
            select.setVisibility(View.GONE);
        } else if ("6".equals(type)) {
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.VISIBLE);
            select_pan.setVisibility(View.GONE);
            yun_work_list.setVisibility(View.GONE);
            initUploadResource();
            initYunResource();
            resource_view_title.setText("选择资源");
            select.setVisibility(View.GONE);
            danteng_text_3.setVisibility(View.VISIBLE);
        } else if ("7".equals(type)) {
            yun_pan_resource_list.setVisibility(View.GONE);
            upload_resource_list.setVisibility(View.GONE);
            select_pan.setVisibility(View.GONE);
            yun_work_list.setVisibility(View.GONE);
            initUploadResource();
            initYunResource();
            resource_view_title.setText("选择资源");
            select.setVisibility(View.GONE);
        }
        //按类型显示表单项
        if ("1".equals(type)) {
            // Section visibility by type: "5" and "6" hide the publish date and deadline rows, and
            // only "7" shows the word input (all_v3) and its note, and it hides the resource
            // entry.
            select_class.setVisibility(View.VISIBLE);
            v1.setVisibility(View.GONE);
            english_note_root.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            edit_for_other.setVisibility(View.GONE);
            before_time.setVisibility(View.VISIBLE);
            all_v3.setVisibility(View.GONE);
            v4.setVisibility(View.GONE);
            all_v5.setVisibility(View.VISIBLE);
            per_layout.setVisibility(View.VISIBLE);
            resources_title.setText("请选择资源");
            content.setHint("");
        } else if ("2".equals(type)) {
            select_class.setVisibility(View.VISIBLE);
            v1.setVisibility(View.GONE);
            english_note_root.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
            edit_for_other.setVisibility(View.VISIBLE);
            before_time.setVisibility(View.VISIBLE);
            all_v3.setVisibility(View.GONE);
            v4.setVisibility(View.VISIBLE);
            all_v5.setVisibility(View.VISIBLE);
            per_layout.setVisibility(View.VISIBLE);
            resources_title.setText("请选择资源");
            content.setHint("请填写本次作业的描述内容（必填）");
        } else if ("3".equals(type)) {
            select_class.setVisibility(View.VISIBLE);
            v1.setVisibility(View.GONE);
            english_note_root.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
            edit_for_other.setVisibility(View.VISIBLE);
            before_time.setVisibility(View.VISIBLE);
            all_v3.setVisibility(View.GONE);
            v4.setVisibility(View.GONE);
            all_v5.setVisibility(View.VISIBLE);
            per_layout.setVisibility(View.VISIBLE);
            resources_title.setText("请选择资源");
            content.setHint("请填写本次作业的描述内容（必填）");
        } else if ("4".equals(type)) {
            select_class.setVisibility(View.VISIBLE);
            v1.setVisibility(View.GONE);
            english_note_root.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
            edit_for_other.setVisibility(View.VISIBLE);
            before_time.setVisibility(View.VISIBLE);
            all_v3.setVisibility(View.GONE);
            v4.setVisibility(View.VISIBLE);
            all_v5.setVisibility(View.VISIBLE);
            per_layout.setVisibility(View.VISIBLE);
            resources_title.setText("请选择资源");
            content.setHint("请填写本次作业的描述内容（必填）");
        } else if ("5".equals(type)) {
            select_class.setVisibility(View.VISIBLE);
            v1.setVisibility(View.GONE);
            english_note_root.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
            edit_for_other.setVisibility(View.VISIBLE);
            before_time.setVisibility(View.GONE);
            all_v3.setVisibility(View.GONE);
            v4.setVisibility(View.GONE);
            all_v5.setVisibility(View.GONE);
            per_layout.setVisibility(View.VISIBLE);
            resources_title.setText("请选择资源");
            content.setHint("请填写本次课件的描述内容（必填）");
        } else if ("6".equals(type)) {
            select_class.setVisibility(View.VISIBLE);
            v1.setVisibility(View.GONE);
            english_note_root.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
            edit_for_other.setVisibility(View.VISIBLE);
            before_time.setVisibility(View.GONE);
            all_v3.setVisibility(View.GONE);
            v4.setVisibility(View.GONE);
            all_v5.setVisibility(View.GONE);
            per_layout.setVisibility(View.VISIBLE);
            resources_title.setText("请选择资源");
            content.setHint("请填写本次板书的描述内容（选填）");
            // Type 6 board photos hide the empty-list placeholder.
            if (blank_dsb_view != null)
                blank_dsb_view.setVisibility(View.GONE);
        } else if ("7".equals(type)) {
            select_class.setVisibility(View.VISIBLE);
            v1.setVisibility(View.VISIBLE);
            english_note_root.setVisibility(View.VISIBLE);
            v2.setVisibility(View.GONE);
            edit_for_other.setVisibility(View.VISIBLE);
            before_time.setVisibility(View.VISIBLE);
            all_v3.setVisibility(View.VISIBLE);
            v4.setVisibility(View.GONE);
            all_v5.setVisibility(View.VISIBLE);
            per_layout.setVisibility(View.GONE);
            resources_title.setText("请选择资源");
            content.setHint("请输入作业的描述内容或以上单词的中文翻译（必填）");
        }
    }


    /**
     * Refreshes the overlay confirm button and the resource count after any change to selection
     * counts or checked work rows, then refreshes the rest of the form.
     */
    final void updateResources() {
        // Greys the button when nothing is chosen, except for homework type "4", where it stays
        // white because attachments are optional.
        if (!"4".equals(type)) { //非作业选中颜色不更新
            if (add_count + selected_count == 0 && workViews.size() == 0) {
                resources_title_right.setTextColor(Color.parseColor("#cccccc"));
            } else {
                resources_title_right.setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            resources_title_right.setTextColor(Color.parseColor("#ffffff"));
        }

        // Label example: 2 selected disk files + 1 added file gives "确定(3)"; type "8" swaps the
        // word to "上传".
        if (selected_count + add_count > 0) resources_title_right.setText("确定" + "(" + (selected_count + add_count) + ")");
        else resources_title_right.setText("确定");

        if ("8".equals(type)) {
            if (selected_count + add_count > 0) resources_title_right.setText("上传" + "(" + (selected_count + add_count) + ")");
            else resources_title_right.setText("上传");
        }
        // Checked work rows take priority: if any exist, the count and label show their number
        // instead of the file totals.
        int selects = workViews.size();

        if (selects > 0) {
            count.setText("" + selects);
            resources_title_right.setText("确定" + "(" + selects + ")");
        } else count.setText("" + (add_count + selected_count));

        updateviews();
    }

    /**
     * Sets the publish button to grey (#cccccc) when any required input is missing, otherwise
     * white; each check corresponds to a validation in the publish click handler.
     */
    private void updateTRT() {
        String color = "#ffffff";
        // A class is always required.
        if (classids == null || classids.length == 0) { //班级
            color = "#cccccc";
        }
        if ("7".equals(type)) { //口语
            //单词
            if (isViewEmpty(english)) {
                color = "#cccccc";
            }
        }
        // Description is checked only while its section is visible.
        if (edit_for_other.getVisibility() == View.VISIBLE) { //内容
            if (isViewEmpty(content)) {
                color = "#cccccc";
            }
        }
        // Homework "4" and spoken "7" may publish without attachments; the other types need at
        // least one file or work item.
        if (!"4".equals(type) && !"7".equals(type)) { //附件
            int rSize = add_count + selected_count + workViews.size();
            if (rSize == 0) {
                color = "#cccccc";
            }
        }
        // Types "5" and "6" have no deadline row, so they skip the deadline check.
        if (!"5".equals(type) && !"6".equals(type) &&
                !submit_1day.isChecked() &&
                !submit_2day.isChecked() &&
                !submit_5day.isChecked()) { //提交时间
            color = "#cccccc";
        }

        title_right.setTextColor(Color.parseColor(color)); //发布
    }

    /**
     * Refreshes the publish-button colour, the audio row, the publish-date label and the class
     * count from the current fields.
     */
    private void updateviews() {
        updateTRT();
        if (audioFile != null) {
            audio_view.setVisibility(View.VISIBLE);
            audio_del.setVisibility(View.VISIBLE);
        } else {
            audio_view.setVisibility(View.GONE);
            audio_del.setVisibility(View.GONE);
        }
        // Only the dialog's confirm button sets send_time_select; otherwise the label falls back
        // to "立即发布".
        if (send_time_select != null) send_time.setText(DatetimeUtils.transferLongToDate("yyyy-MM-dd", send_time_select));
        else {
            send_time.setText("立即发布");
        }
        if (classids != null && classids.length != 0) class_count.setText("" + classids.length);
        else class_count.setText("0");
    }

    /**
     * Server time from getTime; stays null if the request fails or has not returned yet.
     */
    RE_GetTime re_getTime = null;

    /**
     * Failures are ignored; the date picker then falls back to the device clock.
     */
    private void getTime() {
        XLApiHelper.getInstance(this).api_getTime(new ReqCallBack<RE_GetTime>() {
            @Override
            public void onReqSuccess(RE_GetTime result) {
                re_getTime = result;
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }

    /**
     * Loads the lesson's work items for this type; the callback reads the activity's current type
     * rather than the parameter, so a type change from request 15 takes effect.
     */
    private void getWork(String bookId, String lessonId, String type) {
        XLApiHelper.getInstance(this).getYunWork(bookId, lessonId, type, new ReqCallBack<RE_GetWork>() {

            @Override
            public void onReqSuccess(RE_GetWork result) {
                dismissLoadingDlg();
                List<M_Work> sources = result.getWorks();
                // Type "3" resets the disk adapter and adds each work item as a resource tile,
                // showing the empty placeholder when there are none.
                if ("3".equals(NewYunActivity.this.type)) {
                    initYunResource();
                    if (sources != null) {
                        for (M_Work m_work : sources) {
                            resourceForSelectAdapter.addResource(m_work.toResource());
                        }
                    }
                    yun_pan_resource_list.setAdapter(resourceForSelectAdapter);
                    if (sources == null || sources.isEmpty()) blank_dsb_view.setVisibility(View.VISIBLE);
                    else blank_dsb_view.setVisibility(View.GONE);
                } else {
                    // Other types rebuild the work rows from scratch; each row reports clicks and
                    // check changes back to this activity.
                    work_items.removeAllViews();
                    if (sources != null) {
                        for (M_Work sourc : sources) {
                            WorkView workView = WorkView.create(NewYunActivity.this, sourc);
                            workView.setListener(NewYunActivity.this);
                            work_items.addView(workView);
                        }
                    }
                    // Empty result text depends on type: preview and courseware point to the web
                    // client, and the rest show "暂无资源".
                    if (sources == null || sources.isEmpty()) {
                        blank_dsb_view.setVisibility(View.VISIBLE);
                        if ("1".equals(NewYunActivity.this.type)) blank_dsb.setText("暂无预习题目，请去网页端新建");
                        else if ("5".equals(NewYunActivity.this.type)) blank_dsb.setText("暂无课件题目，请至网页端授课栏目创建");
                        else blank_dsb.setText("暂无资源");
                    } else blank_dsb_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
            }
        });
    }

    View blank_dsb_view;
    TextView blank_dsb;

    /**
     * Queries cloud-disk files for the lesson, filtered by file type; results are shown only if
     * the select adapter already exists.
     */
    private void getYunResource(String lessonId, final String filetype) {
        XLApiHelper.getInstance(this).getYunResource(lessonId, filetype, new ReqCallBack<RE_GetResources>() {

            @Override
            public void onReqSuccess(RE_GetResources result) {
                List<M_Resource> sources = result.getResources();
                // Replaces the grid contents instead of appending, so changing the filter does not
                // mix in old results.
                if (resourceForSelectAdapter != null) {
                    resourceForSelectAdapter.removeAll();
                    resourceForSelectAdapter.addResources(sources);
                    yun_pan_resource_list.setAdapter(resourceForSelectAdapter);
                }
                // With no results, the filter button stays visible only if a filter other than "0"
                // is active, so the user can switch back.
                if (sources == null || sources.size() == 0) //显示默认图片
                {
                    if (!TextUtils.isEmpty(fileType) && !"0".equals(fileType)) {
                        select.setVisibility(View.VISIBLE);
                    } else {
                        select.setVisibility(View.GONE);
                    }
                    blank_dsb_view.setVisibility(View.VISIBLE);
                } else {
                    select.setVisibility(View.VISIBLE);
                    blank_dsb_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }


    /**
     * Resets the upload grid to placeholders only; any added files are dropped, so callers must
     * re-add them afterwards.
     */
    final void initUploadResource() {
        if (resourceForUploadAdapter == null) resourceForUploadAdapter = new ResourceForYunPanAdapter(NewYunActivity.this);
        resourceForUploadAdapter.setListener(this);
        resourceForUploadAdapter.removeAll();
        // Placeholders: image always; video for every type but "6"; audio only for "8". Type "6"
        // thus gets images only.
        M_Resource m1 = new M_Resource();
        m1.setFiletype("image");
        addUploadResource(m1);
        if (!"6".equals(type)) {
            m1 = new M_Resource();
            m1.setFiletype("video");
            addUploadResource(m1);
        }
        if ("8".equals(type)) {
            m1 = new M_Resource();
            m1.setFiletype("audio");
            addUploadResource(m1);
        }
        upload_resource_list.setAdapter(resourceForUploadAdapter);
    }

    /**
     * Single place where placeholders enter the upload adapter.
     */
    private void addUploadResource(M_Resource m1) {
        resourceForUploadAdapter.addResource(m1);
    }

    /**
     * Creates the disk adapter on first use and empties it on every call, so each call starts from
     * an empty grid.
     */
    final void initYunResource() {
        if (resourceForSelectAdapter == null) resourceForSelectAdapter = new ResourceForYunPanAdapter(NewYunActivity.this);
        resourceForSelectAdapter.setListener(this);
        resourceForSelectAdapter.removeAll();
        yun_pan_resource_list.setAdapter(resourceForSelectAdapter);
    }

    /**
     * Routes results from the pickers and the uploader by request code; most branches ignore a
     * non-positive resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Recorder result (code 52): accepts only an existing, non-empty file, then asks for
            // its duration, which arrives in updateAudioDuration.
            case 52: { //录音
                switch (resultCode) {
                    case 1: {
                        String pathString = data.getStringExtra("path");
                        File file1 = new File(pathString);
                        if (file1.exists() && file1.length() > 0) {
                            audioFile = file1;
                            audio_view.setVisibility(View.VISIBLE);
                            audio_del.setVisibility(View.VISIBLE);
                            // Clears the old duration until the new one is reported.
                            audio_time.setText("");
                            XLMediaPlayerManager.getInstance().getAudioDuration(audioFile, this);
                        }
                    }
                }
                break;
            }
            // Recorded audio for the upload grid (code 23), stored as filetype "5".
            case 23: { //audio
                if (resultCode > 0) {
                    String pathString = data.getStringExtra("path");
                    File file = new File(pathString);
                    if (file.exists() && file.length() > 0) {
                        M_Resource resource = new M_Resource();
                        resource.setPath(file);
                        resource.setFiletype("5");
                        // add_count is overwritten with the adapter's returned value, not
                        // incremented.
                        add_count = resourceForUploadAdapter.addResourcePathOnly(resource);
                    }
                    upload_resource_list.setAdapter(resourceForUploadAdapter);
                    updateResources();
                }
                break;
            }
            // Image (18) and video (24) pickers both return "imagehelpers"; after the loop,
            // add_count holds the value from the last add.
            case 24: //video
            case 18: { //image
                if (resultCode > 0) {
                    ArrayList<ResourceHelper> resources = (ArrayList<ResourceHelper>) data.getSerializableExtra("imagehelpers");
                    if (resources != null) {
                        for (ResourceHelper resourceHelper : resources) {
                            add_count = resourceForUploadAdapter.addResourcePathOnly(resourceHelper.toResource());
                        }
                    }
                    upload_resource_list.setAdapter(resourceForUploadAdapter);
                    updateResources();
                }
                break;
            }
            // Class picker (code 21): the chosen classes change only when both ids and names come
            // back; the labels refresh either way.
            case 21: { //选择班级
                switch (resultCode) {
                    case 1: {
                        String[] ids = data.getStringArrayExtra("classids");
                        String[] names = data.getStringArrayExtra("classnames");
                        if (ids != null && names != null) {
                            classids = ids;
                            classnames = names;
                        }
                        updateviews();
                        break;
                    }
                }
                break;
            }
            // Lesson re-selection (code 15): a different type rebuilds the whole form through
            // initViews before the resources are replaced.
            case 15: {
                if (resultCode > 0) {
                    lessonId = data.getStringExtra("lessonId");
                    String type1 = data.getStringExtra("type");
                    if (!type.equals(type1)) {
                        type = type1;
                        initViews();
                    }
                    resourceHelpers = (ArrayList<ResourceHelper>) data.getSerializableExtra("resources");
                    updateviews();
                }
                break;
            }
            // Return from BlockUploadActivity (code 26), with every resource now carrying upload
            // keys or disk ids.
            case 26: {  //选择资源
                if (resultCode > 0) {
                    // Type "8" rebuilds the grid with the returned files and sends those that have
                    // a file key to the lesson's cloud disk; it never publishes a task.
                    if ("8".equals(type)) { //上传资源
                        ArrayList<ResourceHelper> resources1 = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
                        JSONArray array = new JSONArray();
                        if (resources1 != null) {
                            initUploadResource();
                            for (ResourceHelper resourceHelper : resources1) {
                                M_Resource resource = resourceHelper.toResource();
                                resourceForUploadAdapter.addResourcePathOnly(resource);
                                if (!TextUtils.isEmpty(resource.getFilekey())) //已上传
                                {
                                    array.put(resource.toJson());
                                }
                            }
                            upload_resource_list.setAdapter(resourceForUploadAdapter);
                            if (array.length() > 0) {
                                uploadFileToCloudDisk(lessonId, array); //上传云盘
                            }
                        }
                        break;
                    }
                    // An audio entry without a file key means its upload failed, which stops
                    // publishing.
                    ArrayList<ResourceHelper> audios = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
                    if (audios != null && audios.size() > 0) {
                        audio = audios.get(0).toResource();
                        if (TextUtils.isEmpty(audios.get(0).getFilekey())) {
                            showToast("上传失败");
                            break;
                        }
                    }
                    // The returned list replaces resourceHelpers; an entry with neither a file key
                    // nor a disk id counts as a failed upload.
                    resourceHelpers = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
                    boolean uploadFailed = false;
                    if (resourceHelpers != null) {
                        for (ResourceHelper resourceHelper : resourceHelpers) {
                            if (TextUtils.isEmpty(resourceHelper.getFilekey()) && TextUtils.isEmpty(resourceHelper.getDiskId()))
                            {
                                uploadFailed = true;
                                break;
                            }
                        }
                    }
                    if (uploadFailed) {
                        showToast("上传失败");
                        break;
                    }
                    // Every upload succeeded, so the task is published with the updated
                    // resourceHelpers.
                    tryToPublish();
                }
                break;
            }
            // File-type filter (code 34): stores the filter, shows its name and reloads the disk
            // grid.
            case 34: { //选择文件类型
                if (resultCode > 0) {
                    fileType = data.getStringExtra("filetype");
                    String name = data.getStringExtra("typename");
                    file_type.setText(name);
                    getYunResource(lessonId, fileType);
                }
                break;
            }
        }
    }

    //上传云盘资源
    private void uploadFileToCloudDisk(String lessonId, JSONArray obj) {
        // Blocks the screen with a loading dialog until the cloud-disk upload answers.
        displayLoadingDlg("正在上传.....");
        XLApiHelper.getInstance(this).uploadFileToCloudDisk(lessonId, obj, new ReqCallBack<RE_Result>() {

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("上传成功");
                // After success both counters go back to 0 and the grid returns to bare
                // placeholders, ready for another batch.
                selected_count = 0;
                add_count = 0;
                updateResources();
                initUploadResource();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("上传失败");
            }
        });
    }

    /**
     * Sends the built parameters; on success the screen returns result 1 to its caller and closes,
     * and on failure it stays open so the user can retry.
     */
    private void publishTask(String classId, String lessonType, String diskId, String startTime, String publishType, String endTime,
                             String submitTypes, String submitDesc, String answer, String fileKeys, Map audio, String type,
                             JSONArray classes, JSONArray fileJsons, String value) {
        displayLoadingDlg("发布中...");
        XLApiHelper.getInstance(this).publishTask(classId, lessonType, diskId, startTime, publishType, endTime, submitTypes,
                submitDesc, answer, fileKeys, audio, type, classes, fileJsons, value, new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        showToast("发布成功");
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showToast("发布失败");
                    }
                });
    }

    /**
     * Handles all clicks bound in initViews; unhandled ids go to the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right: {
                // Rebuilds resourceHelpers from scratch out of three sources: checked disk files,
                // added local files, and checked work items.
                resourceHelpers = new ArrayList<ResourceHelper>();
                if (resourceForSelectAdapter != null) {
                    List<M_Resource> ms = resourceForSelectAdapter.getResourcesByDiskIds();
                    for (M_Resource resource : ms) {
                        ResourceHelper helper = new ResourceHelper();
                        helper.setResource(resource);
                        resourceHelpers.add(helper);
                    }
                }
                if (resourceForUploadAdapter != null) {
                    List<M_Resource> ms = resourceForUploadAdapter.getResourcesForAdded();
                    for (M_Resource resource : ms) {
                        ResourceHelper helper = new ResourceHelper();
                        helper.setResource(resource);
                        resourceHelpers.add(helper);
                    }
                }
                int workSize = workViews.size();
                if (workSize > 0) {
                    for (WorkView select : workViews) {
                        ResourceHelper helper = new ResourceHelper();
                        helper.setResource(select.getWork().toResource());
                        resourceHelpers.add(helper);
                    }
                }
                // Validation order: class, word (type 7), description (hidden for some types,
                // optional for 6), attachments, deadline; the first failure shows a toast and
                // stops.
                if (classids == null || classids.length == 0) {
                    showToast("请选择班级");
                    break;
                }
                if ("7".equals(type) && isViewEmpty(english)) {
                    showToast("请输入单词");
                    break;
                }
                if (edit_for_other.getVisibility() == View.VISIBLE && isViewEmpty(content) && !"6".equals(type)) //板书可不填
                {
                    showToast("请输入内容");
                    break;
                }
                // Types "4" and "7" may publish without attachments.
                if ("4".equals(type) || "7".equals(type)) {
                } else {
                    if (resourceHelpers == null || resourceHelpers.size() == 0) {
                        showToast("请添加附件");
                        break;
                    }
                }
                if (!"5".equals(type) && !"6".equals(type)) {
                    if (!submit_1day.isChecked() &&
                            !submit_2day.isChecked() &&
                            !submit_5day.isChecked()) {
                        showToast("请选择最晚提交时间");
                        break;
                    }
                }
                // Anything without a disk id still needs uploading; disk resources are already
                // stored.
                ArrayList<ResourceHelper> upload = new ArrayList<ResourceHelper>();
                ArrayList<ResourceHelper> uploadAudio = new ArrayList<ResourceHelper>();
                if (resourceHelpers != null) {
                    for (ResourceHelper resourceHelper : resourceHelpers) {
                        if (TextUtils.isEmpty(resourceHelper.getDiskId())) {
                            upload.add(resourceHelper);
                        }
                    }
                }

                // The recorded clip goes to the uploader separately, as filetype "5".
                if (audioFile != null) {
                    M_Resource audio = new M_Resource();
                    audio.setPath(audioFile);
                    audio.setFiletype("5");
                    ResourceHelper helper = new ResourceHelper();
                    helper.setResource(audio);
                    uploadAudio.add(helper);
                }

                // Passes the full resourceHelpers list, not just the pending ones, so the returned
                // list handled under code 26 is complete.
                if (upload.size() > 0 || uploadAudio.size() > 0) {
                    BlockUploadActivity.show(this, 26, resourceHelpers, uploadAudio);
                } else {
                    tryToPublish();
                }
                break;
            }
            case R.id.select_class:
                SelectClassForYunActivity.show(this, 21, classids);
                break;
            case R.id.audio_del:
                audioFile = null;
                audio = null;
                updateviews();
                break;
            case R.id.audio_record:
                RecordAudioActivity.show(this, 52, false);
                break;
            // The submit_null box shows or hides the submit-type row; tryToPublish also reads it
            // for the last parameter.
            case R.id.submit_null: {
                int i = View.GONE;
                if (submit_null.isChecked()) i = View.VISIBLE;
                submit_types.setVisibility(i);
                break;
            }
            case R.id.submit_photo:
                break;
            case R.id.submit_audio:
                break;
            case R.id.submit_video:
                break;
            case R.id.send_time: //选择时间
                showDatePicker();
                break;
            // The three deadline boxes behave like radio buttons: each click checks one and clears
            // the other two.
            case R.id.submit_1day: {
                submit_1day.setChecked(true);
                submit_2day.setChecked(false);
                submit_5day.setChecked(false);
                break;
            }
            case R.id.submit_2day: {
                submit_1day.setChecked(false);
                submit_2day.setChecked(true);
                submit_5day.setChecked(false);
                break;
            }
            case R.id.submit_5day:
                submit_1day.setChecked(false);
                submit_2day.setChecked(false);
                submit_5day.setChecked(true);
                break;
            // Type "8" has no form behind the overlay, so going back closes the screen with a
            // cancel result.
            case R.id.resources_back: //取消上传
                if ("8".equals(type)) {
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                }
                v_resources.setVisibility(View.GONE);
                break;
            case R.id.per_layout: //显示遮罩
                v_resources.setVisibility(View.VISIBLE);
                break;
            // For type "8", confirm sends the added files to the uploader; otherwise it just
            // closes the overlay, keeping the selection.
            case R.id.all_right://所有资源
                if ("8".equals(type)) {
                    resourceHelpers = new ArrayList<ResourceHelper>();
                    if (resourceForUploadAdapter != null) {
                        List<M_Resource> ms = resourceForUploadAdapter.getResourcesForAdded();
                        for (M_Resource resource : ms) {
                            ResourceHelper helper = new ResourceHelper();
                            helper.setResource(resource);
                            resourceHelpers.add(helper);
                        }
                    }
                    if (resourceHelpers.size() > 0) {
                        BlockUploadActivity.show(this, 26, resourceHelpers, null);
                    } else {
                        showToast("请添加上传资源");
                    }
                    break;
                }
                v_resources.setVisibility(View.GONE);
                break;
            // Switches to the upload tab and hides the filter button and empty placeholder, which
            // only apply to the disk list.
            case R.id.upload_resource: { //上传资源
                yun_pan_resource.setChecked(false);
                if (!upload_resource.isChecked()) {
                    upload_resource.setChecked(true);
                }
                select.setVisibility(View.GONE);
                blank_dsb_view.setVisibility(View.GONE);
                yun_pan_resource_list.setVisibility(View.GONE);
                upload_resource_list.setVisibility(View.VISIBLE);
                danteng_text_3.setVisibility(View.VISIBLE);
                break;
            }
            // Switches to the disk tab; this reads resourceForSelectAdapter directly, so it is
            // only reached for types that called initYunResource.
            case R.id.yun_pan_resource:
                upload_resource.setChecked(false);
                if (!yun_pan_resource.isChecked()) {
                    yun_pan_resource.setChecked(true);
                }

                if (resourceForSelectAdapter.getCount() > 0) blank_dsb_view.setVisibility(View.GONE);
                else blank_dsb_view.setVisibility(View.VISIBLE);
                // For type "4", the filter button stays visible while the list has items or a
                // non-"0" filter is active.
                if ("4".equals(type)) {
                    if (resourceForSelectAdapter.getCount() > 0) select.setVisibility(View.VISIBLE);
                    else {
                        if (!TextUtils.isEmpty(fileType) && !"0".equals(fileType)) select.setVisibility(View.VISIBLE);
                        else select.setVisibility(View.GONE);
                    }
                }
                upload_resource_list.setVisibility(View.GONE);
                yun_pan_resource_list.setVisibility(View.VISIBLE);
                danteng_text_3.setVisibility(View.GONE);
                break;
            // Hides the keyboard before opening the word-explanation note.
            case R.id.english_note_root: //单词解释
                InputMethodManager ll = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                ll.hideSoftInputFromWindow(content.getWindowToken(), 0);
                english_note.setVisibility(View.VISIBLE);
                break;
            case R.id.select:
                //选择文件类型
                FileTypeActivity.show(this, 34);
                break;
            case R.id.english_note_back:
                english_note.setVisibility(View.GONE);
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Builds the publish parameters from the form and the uploaded resources, then calls
     * publishTask.
     */
    private void tryToPublish() {
        // lessonId is sent in the classId slot; the real classes go in classInfos.
        String classId = lessonId;
        String lessonType = type;
        String diskId = "";
        String startTime = publishTime;
        // publishTime still "0" means no date was picked, so publishType becomes "1".
        String publishType = "0";  //等于"1"立即发布
        if ("0".equals(startTime)) publishType = "1";
        String endTime = "";  //提交时间
        // Deadline in days: the first checked box wins, in the order 5, 2, 1.
        if (submit_5day.isChecked()) endTime = "5";
        else if (submit_2day.isChecked()) endTime = "2";
        else if (submit_1day.isChecked()) endTime = "1";
        String submitTypes = "";  //提交类型
        // Submit types as bit flags: photo 1, audio 2, video 4; photo plus video gives "5".
        int submit_count = 0;
        if (submit_photo.isChecked()) submit_count += 1;
        if (submit_audio.isChecked()) submit_count += 2;
        if (submit_video.isChecked()) submit_count += 4;
        submitTypes += submit_count;
        String submitDesc = content.getText().toString();
        String answer = english.getText().toString();
        String fileKeys = "";  //云盘资源文件key 多个英文符,分割
        // Shadows the field: "1" for board photos (type "6"), "0" for everything else.
        String type = "0";
        if ("6".equals(this.type)) { //黑板照片
            type = "1";
        }
        Map audioMap = null;  //音频附件

        JSONArray classInfos = new JSONArray();
        JSONArray basicFileJsons = new JSONArray();
        // Sorts resources: a disk id with a file type goes to fileKeys, a disk id without one goes
        // to diskId, and anything else with a file key becomes a JSON entry. Two disk files "a"
        // and "b" give fileKeys "a,b".
        if (resourceHelpers != null) { //资源更改
            for (ResourceHelper resourceHelper : resourceHelpers) {
                M_Resource resource = resourceHelper.toResource();
                if (!TextUtils.isEmpty(resource.getDiskId())) { //云资源
                    if (!TextUtils.isEmpty(resource.getFiletype())) {
                        if (!TextUtils.isEmpty(fileKeys)) fileKeys += ",";
                        fileKeys += resource.getDiskId();
                    } else {
                        if (!TextUtils.isEmpty(diskId)) diskId += ",";
                        diskId += resource.getDiskId();
                    }
                } else if (!TextUtils.isEmpty(resource.getFilekey())) { //文件
                    basicFileJsons.put(resource.toJson());
                }
            }
        }
        // classids is non-null here because the click handler requires at least one class before
        // any publish path.
        for (int i = 0; i < classids.length; i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("classId", classids[i]);
                object.put("className", classnames[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            classInfos.put(object);
        }

        if (audio != null) {
            audioMap = audio.toMap(); //音频附件
        }

        // Last parameter: "0" when submit_null is checked, else "1".
        String clearanceClosed = "1";
        if (submit_null.isChecked()) {
            clearanceClosed = "0";
        }
        // The picked date, turned to milliseconds, is sent as the start time.
        long time = DatetimeUtils.transferDateToLong("yyyy-MM-dd", startTime);
        String deadTime = "" + time;
        publishTask(classId, lessonType, diskId, deadTime, publishType, endTime, submitTypes, submitDesc, answer,
                fileKeys, audioMap, type, classInfos, basicFileJsons, clearanceClosed);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Re-checks the publish button after each edit to the word or description field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateTRT();
    }

    /**
     * Lets the word and description fields scroll their own text inside the page's scroll view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger is down, the parent must not take over the touch; ACTION_UP gives
        // scrolling back.
        if (v == english || v == content) {
            // Disallow the touch request for parent scroll on touch of child view
            v.getParent().requestDisallowInterceptTouchEvent(true);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returns false so the field still handles the touch itself (cursor, selection).
        return false;
    }

    /**
     * Called by the disk adapter when its selection changes; selected is its full current
     * selection, not a delta.
     */
    @Override
    public boolean onSelectedChanged(List<String> selected, ResourceView v, boolean flag) {
        selected_count = selected.size();
        if (flag) {
            // New selections are accepted only while disk plus local items stay within max; e.g. 7
            // selected + 3 added = 10 > 9 shows a toast and returns false.
            if (selected_count + add_count <= max || max <= 0) {
                updateResources();
                return true;
            }
            showToast("最多选择" + max + "个附件");
        }
        // Deselections, and selections over the limit, refresh the UI and return false.
        updateResources();
        return false;
    }

    /**
     * After an upload tile is deleted, add_count is re-read from the adapter's path-only count and
     * the grid is re-bound.
     */
    @Override
    public boolean onDelete(ResourceForYunPanAdapter adapter, ResourceView v) {
        if (adapter == resourceForUploadAdapter) {
            upload_resource_list.setAdapter(adapter);
            add_count = adapter.getPathOnlySize();
        }
        updateResources();
        return false;
    }

    /**
     * Adapter tile tap: only path-less placeholders in the upload grid open a picker; taps on the
     * disk grid do nothing.
     */
    @Override
    public void onClick(ResourceForYunPanAdapter adapter, ResourceView v) {
        if (adapter == resourceForUploadAdapter) {
            M_Resource resource = v.getResource();
            if (TextUtils.isEmpty(resource.getPath())) { //空占位
                if ("image".equals(resource.getFiletype())) {
                    if (max > 0) {
                        // Pickers get the free slots: max 9 with 2 selected and 4 added gives 3; 0
                        // or fewer shows the limit toast.
                        int select = max - selected_count - add_count;
                        if (select > 0) {
                            ImageSelectActivity.show(this, 18, select);
                        } else {
                            showToast("最多选择" + max + "个附件");
                        }
                    } else {
                        ImageSelectActivity.show(this, 18, -1);
                    }
                } else if ("video".equals(resource.getFiletype())) {
                    if (max > 0) {
                        int select = max - selected_count - add_count;
                        if (select > 0) {
                            VideoSelectActivity.show(this, 24, select);
                        } else {
                            showToast("最多选择" + max + "个附件");
                        }
                    } else {
                        VideoSelectActivity.show(this, 24, -1);
                    }
                } else if ("audio".equals(resource.getFiletype())) {
                    if (max > 0) {
                        int select = max - selected_count - add_count;
                        if (select > 0) {
                            RecordAudioActivity.show(this, 23, true);
                        } else {
                            showToast("最多选择" + max + "个附件");
                        }
                    } else {
                        // With no limit the recorder opens at once; the flag passed is the
                        // opposite of the one used for the form's own recording (code 52).
                        RecordAudioActivity.show(this, 23, true);
                    }
                }
            }
        } else if (adapter == resourceForSelectAdapter) {

        }
    }

    /**
     * Dialog listener: updates publishTime and the label, but not send_time_select.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        select_year = year;
        select_month = monthOfYear + 1;
        select_day = dayOfMonth;
        String p = String.format("%04d-%02d-%02d", select_year, select_month, select_day);
        publishTime = p;
        send_time.setText(p);
    }


    /**
     * Shows the recorded clip's length, given in milliseconds, as minutes and seconds.
     */
    @Override
    public void updateAudioDuration(int duration) {
        // 75000 ms gives min 1, s 15, shown as 1'15"; under a minute only the seconds show, e.g.
        // 45".
        int min = duration / 1000 / 60;
        int s = duration / 1000 % 60;
        String sex = "";
        if (min > 0) {
            sex += (min + "'");
        }
        sex += s + "\"";
        audio_time.setText(sex);
    }

    /**
     * Asked before a work row toggles; false blocks the change.
     */
    @Override
    public boolean onClickListener(WorkView workView, boolean isChanged) {
        if (isChanged) {
            // A change request while exactly one row is checked is refused.
            if (workViews.size() == 1) return false;
        } else {
            // Courseware (type "5") allows several rows, up to 9.
            if ("5".equals(type)) {
                if (workViews.size() >= 9) {
                    showToast("最多选择9个课件");
                    return false;
                }
            } else { //其它作业只能单选
                // Other types are single-choice: every checked row is cleared before the new one.
                // The loop runs over an array copy, so changes to workViews during the loop do not
                // disturb it.
                Object[] objects = workViews.toArray();
                for (Object object : objects) {
                    ((WorkView) object).setChecked(false);
                }
            }
        }
        return true;
    }

    /**
     * Keeps workViews in step with each row's checked state, without duplicates, then refreshes
     * the counts and buttons.
     */
    @Override
    public void onCheckedChangedListener(WorkView workView, boolean isChecked) {
        if (isChecked) {
            if (!workViews.contains(workView)) workViews.add(workView);
        } else {
            if (workViews.contains(workView)) workViews.remove(workView);
        }
        updateResources();
    }
}
