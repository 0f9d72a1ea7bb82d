package net.fenrezo.xuelets.assignhomework.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.tools.JsonUtils;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.BlockUploadActivity;
import net.fenrezo.xuelets.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.assignhomework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.assignhomework.activity.ResourcesActivity;
import net.fenrezo.xuelets.assignhomework.adapter.XLMultiClassAdapter;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceForViewAdapter;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceForViewAdapter.ResourceHolder;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceForViewAdapter.ResourceListener;
import net.fenrezo.xuelets.assignhomework.widget.XLSelection;
import net.fenrezo.xuelets.common.MediaPlayerBase;
import net.fenrezo.xuelets.common.MediaPlayerBase.MediaPlayerBaseListener;
import net.fenrezo.xuelets.common.ResourceHelper;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.model.M_Grade;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.re.RE_GetClasses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Form for writing a homework assignment: requirement text, an optional voice note, resources,
 * publish date, deadline, target classes and send. Type 6 is shown with a dark title bar and
 * closes the activity on back. Type 3 hides resources and, for English, adds the speak/listen
 * choice.
 */
public class XLAssignHomeworkFragment extends XLBaseFragment implements DatePickerDialog.OnDateSetListener,TextWatcher
        , View.OnClickListener, AdapterView.OnItemClickListener, ResourceListener, MediaPlayerBaseListener {

    /**
     * Enforced by the LengthFilter on the input and shown in the counter as "length/600".
     */
    private static final int MAX_DEMAND_LENGTH = 600;
    /**
     * Request codes for the activities started here; the three values (1, 2, 5) must stay
     * distinct.
     */
    public final static int UPLOAD_FOR_ASSIGN = 2;

    XLMultiClassAdapter multiClassAdapter;

    private XLResourceForViewAdapter resourceForViewAdapter;

    ViewHolder holder;

    String publishTime = "0";

    int select_year = 0;
    int select_month = 0;
    int select_day = 0;

    private File tapeFile;

    private long tapeTime = 0;

    private boolean isEnglish;

    private List<M_Resource> resources = new LinkedList<>();

    @Override
    protected int getLayoutId() {

        // The adapters are created here because initViews, which runs after this, attaches them to
        // the grids.
        multiClassAdapter = new XLMultiClassAdapter(getContext());
        resourceForViewAdapter = new XLResourceForViewAdapter(getContext());
        resourceForViewAdapter.setResourceListener(this);

        return R.layout.ensent_fragment_assign_homework;
    }

    @Override
    protected void initViews() {
        // The holder is cached in the root view's tag, so lookups and listeners are set up once
        // per view. The reset steps after the if-block run on every call.
        holder = (ViewHolder) rootView.getTag();
        if (holder == null) {
            holder = new ViewHolder(this);
            holder.ll_title = (LinearLayout) findViewById(rootView, R.id.ll_title);
            holder.back = (ImageButton) findViewById(rootView, R.id.back);
            holder.title = (TextView) findViewById(rootView, R.id.title);
            holder.send = (ImageButton) findViewById(rootView, R.id.send);
            holder.scrollView = (ScrollView) findViewById(rootView, R.id.scrollView);
            holder.demand = (EditText) findViewById(rootView, R.id.demand);
            holder.demand_line = findViewById(rootView, R.id.demand_line);
            holder.record = (ImageButton) findViewById(rootView, R.id.record);
            holder.count = (TextView) findViewById(rootView, R.id.count);
            holder.record_time = (TextView) findViewById(rootView, R.id.record_time);
            holder.record_delete = (ImageButton) findViewById(rootView, R.id.record_delete);
            holder.record_status = (ImageView) findViewById(rootView, R.id.record_status);
            holder.rl_resources = (RelativeLayout) findViewById(rootView, R.id.rl_resources);
            holder.add_resource = (TextView) findViewById(rootView, R.id.add_resource);
            holder.resources = (GridView) findViewById(rootView, R.id.resources);
            holder.ll_time = (LinearLayout) findViewById(rootView, R.id.ll_time);
            holder.time = (TextView) findViewById(rootView, R.id.time);
            holder.ll_deadline = (LinearLayout) findViewById(rootView, R.id.ll_deadline);
            holder.deadline_1 = (RadioButton) findViewById(rootView, R.id.deadline_1);
            holder.deadline_3 = (RadioButton) findViewById(rootView, R.id.deadline_3);
            holder.deadline_5 = (RadioButton) findViewById(rootView, R.id.deadline_5);
            holder.ll_type = (LinearLayout) findViewById(rootView, R.id.ll_type);
            holder.speak = (RadioButton) findViewById(rootView, R.id.speak);
            holder.listen = (RadioButton) findViewById(rootView, R.id.listen);
            holder.select_all = (TextView) findViewById(rootView, R.id.select_all);
            holder.cancel_all = (TextView) findViewById(rootView, R.id.cancel_all);
            holder.classes = (GridView) findViewById(rootView, R.id.classes);
            holder.call_other = (TextView) findViewById(rootView, R.id.call_other);
            holder.show_answer = (TextView) findViewById(rootView, R.id.show_answer);

            holder.demand.addTextChangedListener(this);
            holder.demand.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DEMAND_LENGTH)});
            holder.back.setOnClickListener(this);
            holder.send.setOnClickListener(this);
            holder.record.setOnClickListener(this);
            holder.record_time.setOnClickListener(this);
            holder.record_delete.setOnClickListener(this);
            holder.add_resource.setOnClickListener(this);
            holder.ll_time.setOnClickListener(this);
            holder.select_all.setOnClickListener(this);
            holder.cancel_all.setOnClickListener(this);
            holder.classes.setAdapter(multiClassAdapter);
            holder.classes.setOnItemClickListener(this);
            holder.resources.setAdapter(resourceForViewAdapter);
            holder.call_other.setSelected(true);
            holder.show_answer.setSelected(true);
            rootView.setTag(holder);
        }

        getClasses();
        updateViews((AssignHomeworkActivity) getActivity());
        holder.scrollView.smoothScrollTo(0, 0);
        holder.demand.setText("");
    }

    @Override
    public void bindData() {
    }

    @Override
    public boolean doAction(String actionName, Object actionData) {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (holder != null) {
            if (holder.back == v) {
                holder.demand.setText("");
                hideSoftInput(holder.demand);
                // Type 6 closes the whole activity; other types call c() on the fragment manager
                // and stay in the activity.
                if (((AssignHomeworkActivity) getActivity()).getType() == 6) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } else if (holder.select_all == v) {
                multiClassAdapter.selectAll(true);
            } else if (holder.cancel_all == v) {
                multiClassAdapter.selectAll(false);
            } else if (holder.ll_time == v) {
                showDatePicker();
            } else if (holder.record == v) {
                RecordAudioActivity.show(getActivity(), RECORD_AUDIO, false);
            } else if (holder.record_delete == v) {
                tapeFile = null;
                updateViews((AssignHomeworkActivity) getActivity());
                XLMediaPlayerHelper.getInstance(getContext()).stopMedia();
            } else if (holder.record_time == v) {
                if (tapeFile != null) {
                    holder.record_status.setSelected(true);
                    XLMediaPlayerHelper.getInstance(getContext()).setMediaListener(this);
                    XLMediaPlayerHelper.getInstance(getContext()).setMediaPath(tapeFile.getPath());
                    XLMediaPlayerHelper.getInstance(getContext()).startMedia();
                }
            } else if (holder.send == v) {
                hideSoftInput(holder.demand);
                List<M_Class> selected = multiClassAdapter.getSelected();
                // Text made only of spaces, full-width spaces or newlines counts as empty. It is
                // checked before the class selection, so the text error is shown first.
                if (!isViewEmpty(holder.demand) && !hasNoChar(holder.demand.getText().toString())) {
                    if (selected == null || selected.size() == 0) {
                        showToast("请选择班级");
                    } else {
                        ArrayList<ResourceHelper> uploadResourceHelpers = new ArrayList<>();
                        if (resources.size() > 0) {
                            for (M_Resource m_resource : resources) {
                                // A resource with no disk id is local and must be uploaded before
                                // the assignment is sent.
                                if (TextUtils.isEmpty(m_resource.getDiskId())) {
                                    ResourceHelper resourceHelper = new ResourceHelper();
                                    resourceHelper.setResource(m_resource);
                                    uploadResourceHelpers.add(resourceHelper);
                                }
                            }
                        }
                        // If there is anything to upload, the upload screen runs first. If there
                        // is not, the assignment is sent at once with no upload results.
                        if (tapeFile != null || uploadResourceHelpers.size() > 0) {
                            ArrayList<ResourceHelper> tapeFileHelpers = new ArrayList<>();

                            if (tapeFile != null) {
                                M_Resource resource = new M_Resource();
                                resource.setPath(tapeFile);
                                // The voice note is file type "5". tapeTime is in milliseconds
                                // (updateViews divides it by 1000), so the total time is sent in
                                // milliseconds.
                                resource.setFiletype("5");
                                ResourceHelper resourceHelper = new ResourceHelper();
                                resourceHelper.setResource(resource);
                                resourceHelper.setTotaltime(String.format("%d", tapeTime));
                                tapeFileHelpers.add(resourceHelper);
                            }
                            BlockUploadActivity.show(getActivity(), UPLOAD_FOR_ASSIGN, uploadResourceHelpers, tapeFileHelpers);
                        } else {
                            assign(null, null);
                        }
                    }
                } else {
                    showToast("请填写作业要求");
                }
            } else if (holder.add_resource == v) {
                Intent intent = new Intent();
                // A resource pick allows at most 9 items. Cloud resources are offered for every
                // type except 6.
                intent.putExtra("max", 9);
                intent.putExtra("hasCloud", ((AssignHomeworkActivity) getActivity()).getType() != 6);
                intent.putExtra("lessonId", ((AssignHomeworkActivity) getActivity()).getLessonId());
                // Passes the current list so the picker opens with these items already selected.
                ResourcesActivity.pushLastSelected(resources);
                ResourcesActivity.show(getActivity(), SELECT_RESOURCES, intent);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text changes can arrive while the fragment is detached, and updateViews needs the
        // activity.
        if (getActivity() != null) {
            updateViews((AssignHomeworkActivity) getActivity());
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 时间选择
     */
    protected void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based, the date string is not
        String strDate = String.format("%04d-%02d-%02d", year, month + 1, day);

        DatePickerDialog d = new DatePickerDialog(getContext(), this, year, month, day);
        // Dates before today cannot be picked. The limit is today's date at the start of the day,
        // parsed from the "yyyy-MM-dd" string.
        d.getDatePicker().setMinDate(DatetimeUtils.transferDateToLong("yyyy-MM-dd", strDate));
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
                select_year = datePicker.getYear();
                // DatePicker months are zero-based; +1 makes them 1..12 to match the stored string
                // and the comparison below.
                select_month = datePicker.getMonth() + 1;
                select_day = datePicker.getDayOfMonth();
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // Dates are packed as yyyymmdd integers so plain integer order is date order. For
                // example, month 12 day 31 gives ...1231, which is below the next year's ...0101.
                // Today or earlier means publish now ("0").
                if (select_year * 10000 + select_month * 100 + select_day <= year * 10000 + month * 100 + day) {
                    holder.time.setText("立即发布");
                    publishTime = "0";
                } else {
                    String time = String.format("%04d-%02d-%02d", select_year, select_month, select_day);
                    publishTime = time;

                    holder.time.setText(time);
                }
            }
        });
        d.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("Picker", "Cancel!");
            }
        });
        d.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

    }

    private boolean hasNoChar(String value) {
        // Strips newlines, ASCII spaces and full-width spaces; any other character, a tab
        // included, makes the text non-blank.
        return value.replace("\n", "").replace(" ", "").replace("　", "").length() == 0;
    }

    /**
     * 获取班级
     */
    private void getClasses() {
        ((AssignHomeworkActivity) getActivity()).showProgress("加载班级");
        // The progress shown above is dismissed in both callback branches.
        XLApiHelper.getInstance(getContext()).getClasses("0", getClassesReqCallBack);
    }

    /**
     * 获取班级回调
     */
    private ReqCallBack<RE_GetClasses> getClassesReqCallBack = new ReqCallBack<RE_GetClasses>() {
        @Override
        public void onReqFailed(String errorMsg) {
            // The reply can arrive after the fragment has left its activity, so the cast is
            // guarded.
            if (getActivity() != null && getActivity() instanceof AssignHomeworkActivity) {
                ((AssignHomeworkActivity) getActivity()).dismissProgress();
            }
        }

        @Override
        public void onReqSuccess(RE_GetClasses re_getClasses) {
            // Clearing first keeps the list from growing duplicates when initViews loads the
            // classes again.
            multiClassAdapter.removeAll();

            for (M_Grade g : re_getClasses.getGrades()) {
                for (M_Class c : g.getClasses()) {
                    // Classes with no users are never offered as targets.
                    if (c.getUserAmount() > 0) {
                        multiClassAdapter.add(c);
                    }
                }
            }
            // Grows the grid to fit every row before the adapter is notified; the measurement
            // reads the adapter directly.
            setListViewHeightBasedOnChildren(holder.classes);
            multiClassAdapter.notifyDataSetChanged();
            if (getActivity() != null && getActivity() instanceof AssignHomeworkActivity) {
                ((AssignHomeworkActivity) getActivity()).dismissProgress();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        multiClassAdapter.select(view, multiClassAdapter.getItem(position));
    }

    /**
     * time is in milliseconds; the label shows whole seconds.
     */
    public void setAudioFile(File file, long time) {
        tapeTime = time;
        tapeFile = file;
        updateViews((AssignHomeworkActivity) getActivity());
    }

    private void updateViews(AssignHomeworkActivity activity) {

        holder.ll_title.setBackgroundColor(Color.parseColor(activity.getType() == 6 ? "#757575" : "#ffffff"));
        holder.back.setImageResource(activity.getType() == 6 ? R.mipmap.xlbase_return_w : R.mipmap.xlbase_return);
        holder.send.setImageResource(activity.getType() == 6 ? R.drawable.commons_nav_other_chosen_w : R.drawable.commons_nav_other_chosen);
        holder.title.setTextColor(Color.parseColor(activity.getType() == 6 ? "#ffffff" : "#333333"));
        holder.title.setText(activity.getType() == 6 ? "课外作业要求" : "作业要求");

        holder.rl_resources.setVisibility(activity.getType() == 3 ? View.GONE : View.VISIBLE);
        // The speak/listen choice is shown only for type 3 when isEnglish is set by reset.
        holder.ll_type.setVisibility(activity.getType() != 3 || !isEnglish ? View.GONE : View.VISIBLE);

        boolean isEmpty = isViewEmpty(holder.demand);
        holder.count.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        if (!isEmpty) {
            holder.count.setText(String.format("%d/%d", holder.demand.getText().toString().length(), MAX_DEMAND_LENGTH));
        }
        holder.demand_line.setBackgroundColor(isEmpty ? 0xFF999999 : 0xFF5793F3);

        holder.record.setVisibility(tapeFile == null ? View.VISIBLE : View.GONE);
        holder.record_time.setVisibility(tapeFile == null ? View.GONE : View.VISIBLE);
        holder.record_delete.setVisibility(tapeFile == null ? View.GONE : View.VISIBLE);
        // Shows seconds, e.g. tapeTime 12500 gives 12". Shows 0 when there is no voice note.
        holder.record_time.setText(String.format("%d\"", tapeFile == null ? 0 : tapeTime / 1000));
    }

    @Override
    public void onDeleteClick(ResourceHolder resourceHolder) {
        if (!TextUtils.isEmpty(resourceHolder.getResource().getDiskId())) {
        }
        // The grid adapter is refilled from the list so the two keep the same contents and order.
        resources.remove(resourceHolder.getResource());
        resourceForViewAdapter.removeAll();
        resourceForViewAdapter.addCollection(resources);
        resourceForViewAdapter.notifyDataSetChanged();
        if (holder != null) {
            if (resources.size() > 0) {
                holder.resources.setVisibility(View.VISIBLE);
                setListViewHeightBasedOnChildren(holder.resources);
            } else {
                holder.resources.setVisibility(View.GONE);
            }
        }
    }

    public void setResources(List<M_Resource> resources) {
        // The caller's list object is kept, not copied, so later deletions here change that same
        // list.
        this.resources = resources;
        if (resources != null) {
            resourceForViewAdapter.removeAll();
            resourceForViewAdapter.addCollection(resources);
            resourceForViewAdapter.notifyDataSetChanged();
            holder.resources.setAdapter(resourceForViewAdapter);
            setListViewHeightBasedOnChildren(holder.resources);
        }
        if (holder != null) {
            holder.resources.setVisibility(resources == null || resources.size() <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayerBase mediaPlayerBase, int i) {

    }

    @Override
    public void onPrepared(MediaPlayerBase mediaPlayerBase) {

    }

    @Override
    public void onCompletion(MediaPlayerBase mediaPlayerBase) {
        if (holder != null) {
            holder.record_status.setSelected(false);
        }
    }

    @Override
    public void onStoped() {
        if (holder != null) {
            holder.record_status.setSelected(false);
        }
    }

    @Override
    public void onTimeUpdate(int currentTime, int totalTime) {

    }

    @Override
    public void onSeekComplete(MediaPlayerBase mediaPlayerBase) {

    }

    public void reset(boolean isEnglish, AssignHomeworkActivity activity) {
        this.isEnglish = isEnglish;
        if (holder != null) {
            tapeFile = null;
            holder.demand.setText("");
            // isEnglish is stored even before views exist, so the next updateViews can use it.
            holder.demand.postInvalidate();
            holder.scrollView.smoothScrollTo(0, 0);
            updateViews(activity);
        }
    }

    /**
     * Builds the submit request. uploadResourceHelpers holds the upload results for local
     * resources, or is null when nothing was uploaded. voice is the uploaded voice note, or null.
     */
    public void assign(ArrayList<ResourceHelper> uploadResourceHelpers, JSONObject voice) {
        JSONArray resourcesArr = new JSONArray();
        // Output keeps the order of the resource list. Local resources are replaced by their
        // uploaded form (fileFlag "1"). Resources already on disk keep their own data (fileFlag
        // "0"). With a null upload list, every resource takes the else branch.
        for (M_Resource resource : resources) {
            if (TextUtils.isEmpty(resource.getDiskId()) && uploadResourceHelpers != null) {
                for (ResourceHelper resourceHelper : uploadResourceHelpers) {
                    // A local resource is paired with its upload by path or by media id.
                    if (resourceHelper.getPath().equals(resource.getPath()) || resourceHelper.getMediaId() == resource.getMediaId()) {
                        JSONObject resourceObj = resourceHelper.toResource().toJson();
                        if (!resourceObj.has("fileFlag")) {
                            try {
                                resourceObj.put("fileFlag", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        resourcesArr.put(resourceObj);
                        // Each upload is matched once. The break right after the remove leaves the
                        // loop before the iterator advances, so the removal does not break
                        // iteration.
                        uploadResourceHelpers.remove(resourceHelper);
                        break;
                    }
                }
            } else {
                JSONObject resourceObj = resource.toJson();
                if (!resourceObj.has("fileFlag")) {
                    try {
                        resourceObj.put("fileFlag", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                resourcesArr.put(resourceObj);

            }
        }
        // Uploads that matched no listed resource are appended after the list's own entries.
        if (uploadResourceHelpers != null) {
            for (ResourceHelper resourceHelper : uploadResourceHelpers) {
                JSONObject resourceObj = resourceHelper.toResource().toJson();
                if (!resourceObj.has("fileFlag")) {
                    try {
                        resourceObj.put("fileFlag", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                resourcesArr.put(resourceObj);
            }
        }

        List<M_Class> selected = multiClassAdapter.getSelected();

        JSONArray classArray = new JSONArray();
        for (M_Class m_class : selected) {
            classArray.put(m_class.toJson());
        }

        String date = holder.time.getText().toString();
        // The publish date is taken from the label. An empty label or "立即发布" means publish now
        // ("0"); otherwise the value is the date's time in milliseconds.
        String pubTime = date.equals("") || date.equals("立即发布") ? "0" : String.valueOf(DatetimeUtils.transferDateToLong("yyyy-MM-dd", date));

        AssignHomeworkActivity activity = ((AssignHomeworkActivity) getActivity());
        RequestParams params = new RequestParams();
        XLLoginHelper loginHelper = LoginManager.getInstance();
        params.addRequestParameter("userId", loginHelper.getUserId());
        params.addRequestParameter("token", loginHelper.getToken());
        // For type 3 the work type is "4" for English speaking, "5" for English listening and "2"
        // for other subjects. Other types send the activity type itself.
        params.addRequestParameter("workType", activity.getType() == 3 ? (isEnglish ? (holder.speak.isChecked() ? "4" : "5") : "2") : activity.getType());
        params.addRequestParameter("lessonId", activity.getLessonId());
        params.addRequestParameter("lessonName", activity.getLessonName());
        params.addRequestParameter("subjectId", activity.getSubjectId());
        params.addRequestParameter("subjectName", activity.getSubjectName());
        params.addRequestParameter("gradeNum", activity.getGradeNum());
        params.addRequestParameter("subobjItemNum", activity.getSubobjItemNum());
        params.addRequestParameter("objItemNum", activity.getObjItemNum());
        params.addRequestParameter("workContent", holder.demand.getText().toString());
        if (voice != null) {
            params.addRequestParameter("tapeFile", JsonUtils.getHashMapObj(voice));
        }
        params.addRequestParameter("resources", JsonUtils.getHashMapObj(resourcesArr));
        params.addRequestParameter("pubTime", pubTime);
        // If neither the 1-day nor the 3-day option is checked, the deadline is 5 days.
        params.addRequestParameter("dayCount", holder.deadline_1.isChecked() ? 1 : holder.deadline_3.isChecked() ? 3 : 5);
        if (activity.getSyncClassInfos() != null) {
            params.addRequestParameter("syncClassInfos", JsonUtils.getHashMapObj(activity.getSyncClassInfos()));
        }
        if (activity.getQuestions() != null) {
            params.addRequestParameter("questions", JsonUtils.getHashMapObj(activity.getQuestions()));
        }
        params.addRequestParameter("classess", JsonUtils.getHashMapObj(classArray));
        // These flags come from the selected state, which initViews sets to true.
        params.addRequestParameter("isNotify", holder.call_other.isSelected() ? 1 : 0);
        params.addRequestParameter("isTrueAnswer", holder.show_answer.isSelected() ? 1 : 0);

        ReqManager.getInstance(XLEnSentContext.getInstance()).sendRequest(ReqEnum.URL_SUBMITHOMEWORK_POST, submitHomeworkReqCallBack, params);
        ((AssignHomeworkActivity) getActivity()).showProgress("发布作业");
    }

    private ReqCallBack<RE_Result> submitHomeworkReqCallBack = new ReqCallBack<RE_Result>() {

        @Override
        public void onReqFailed(String errorMsg) {
            showToast("发布失败");
            ((AssignHomeworkActivity) getActivity()).dismissProgress();
        }

        @Override
        public void onReqSuccess(RE_Result re_result) {
            showToastBottom("作业已布置");
            // Tells a registered XLSelection callback that a new assignment exists.
            if(XLSelection.selectionCallBack != null){
                XLSelection.selectionCallBack.addData("new", true);
            }
            getActivity().finish();
            ((AssignHomeworkActivity)getActivity()).dismissProgress();
        }
    };

    public void showToastBottom(String message) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.commons_message_toast_layout, null);
        ((TextView) layout.findViewById(R.id.toast_message)).setText(message);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        Toast toast = new Toast(getActivity().getApplicationContext());
        // Spans the full width at the bottom of the screen, using the custom layout.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Sets the grid's height to the sum of its rows so it shows every row without its own
     * scrolling. One item per row is measured. For example, 7 items in 3 columns measures items 0,
     * 3 and 6, giving 3 rows. Spacing is added once per row, after the last row too.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 固定列宽，有多少列
        int col = listView.getNumColumns();
        int totalHeight = 0;
        // i每次加列数，每一行只计算一次item的高度
        for (int i = 0; i < listAdapter.getCount(); i += col) {
            // 获取listview的每一个item
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) uses UNSPECIFIED in both directions, so the item reports its natural
            // height.
            listItem.measure(0, 0);
            // 获取item的高度和
            totalHeight += listItem.getMeasuredHeight();
            // getVerticalSpacing exists only from API 16. Older versions use a fixed gap of 8dp
            // for resources and 32dp for classes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                totalHeight += listView.getVerticalSpacing();
            } else {
                totalHeight += DisplayUtil.dip2px(listView == holder.resources ? 8 : 32);
            }
        }

        // 获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 设置高度
        params.height = totalHeight;
        // 设置参数
        listView.setLayoutParams(params);
    }


    public static final int RECORD_AUDIO = 1;
    public static final int SELECT_RESOURCES = 5;

    /**
     * Widget references for the fragment's layout. initViews fills it once and stores it in the root
     * view's tag, so later calls reuse it instead of looking up every view again.
     */
    static class ViewHolder {
        LinearLayout ll_title;

        ImageButton back;
        TextView title;
        ImageButton send;
        ScrollView scrollView;
        EditText demand;
        View demand_line;
        TextView count;
        ImageButton record;
        TextView record_time;
        ImageButton record_delete;
        ImageView record_status;
        RelativeLayout rl_resources;
        TextView add_resource;
        GridView resources;
        LinearLayout ll_time;
        TextView time;
        LinearLayout ll_deadline;
        RadioButton deadline_1;
        RadioButton deadline_3;
        RadioButton deadline_5;
        LinearLayout ll_type;
        RadioButton speak;
        RadioButton listen;
        TextView select_all;
        TextView cancel_all;
        GridView classes;
        TextView call_other;
        TextView show_answer;

        final XLAssignHomeworkFragment fragment;

        ViewHolder(XLAssignHomeworkFragment fragment){
            this.fragment = fragment;
        }
    }
