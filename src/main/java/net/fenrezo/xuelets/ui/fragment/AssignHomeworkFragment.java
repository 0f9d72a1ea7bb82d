/*
 * Builds and submits a homework assignment: the teacher enters a demand text, attaches resources
 * and an optional recording, picks questions, ticks classes and can set a publish date and a
 * reminder time. Most state lives in the hosting AssignHomeworkActivity (questions, recording,
 * work type), and updateViews re-reads it on resume, on each text edit and after deletions.
 * Submission runs through assignHomeWork, which validates the input and then either opens
 * BlockUploadActivity for local files or calls assign directly; assign builds the JSON payload and
 * calls Api.ready().submitHomework. The two date pickers share the select_* fields, mPublishTime
 * and mTakeTipTime, and the publish picker can move the reminder time.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.assignhomework.AssignHomeworkActivity;
import net.fenrezo.xuelets.ui.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.ui.activity.yunstuday.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.ui.adapters.XLMultiClassAdapter;
import net.fenrezo.xuelets.ui.adapters.XLResourceForViewAdapter;
import net.fenrezo.xuelets.ui.interfaces.IAssignFragment;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.M_Grade;
import net.fenrezo.xuelets.ui.model.re.RE_GetClasses;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.utils.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignHomeworkFragment extends XLBaseFragment implements DatePickerDialog.OnDateSetListener,
        TextWatcher, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, XLResourceForViewAdapter.ResourceListener, IAssignFragment {

    /**
     * Request code passed to RecordAudioActivity.show when the record button is tapped.
     */
    public static final int RECORD_AUDIO = 1;
    /**
     * Request code passed to BlockUploadActivity.show when assignHomeWork finds local resources or
     * a recording that must be uploaded.
     */
    public static final int UPLOAD_FOR_ASSIGN = 2;
    /**
     * Upper bound, in characters, enforced on the demand text by the LengthFilter that initHolder
     * installs; typed or pasted text beyond this length is cut off.
     */
    private static final int MAX_DEMAND_LENGTH = 600;
    public static final String TAG = AssignHomeworkFragment.class.getSimpleName();

    /**
     * Last date confirmed in either picker, with the month stored 1-based (the picker's month plus
     * one); showDatePicker and showTipDatePicker both overwrite these three fields, so they hold
     * whichever dialog was confirmed most recently.
     */
    private int select_year = 0;
    private int select_month = 0;
    private int select_day = 0;

    private XLMultiClassAdapter multiClassAdapter;
    private ViewHolder holder;

    /**
     * Resources attached to the homework; setResources replaces the whole list and onDeleteClick
     * removes single entries. Entries without a disk id are the ones assignHomeWork hands over for
     * upload.
     */
    private List<M_Resource> resources = new LinkedList<>();
    private XLResourceForViewAdapter resourceForViewAdapter;

    private View mOutView;

    /**
     * Mirrors the game-mode checkbox: written by its change listener, forced to false by
     * updateViews when the activity disallows games, and read by refreshWorkModeCheckStatus to
     * colour the two mode labels.
     */
    private boolean isGame = false;

    /**
     * Snapshot of the ticked classes, taken before leaving to pick questions and again in assign;
     * getClasses uses it to re-tick classes with matching ids after the list reloads.
     */
    private List<M_Class> mSelectedClassList;

    /**
     * Either "0", meaning publish immediately, or a future "yyyy-MM-dd" date set by
     * showDatePicker; the reminder pickers use it as their base date and onBackDown treats any
     * other value than "0" as a pending change.
     */
    private String mPublishTime = "0";
    /**
     * Hint bubble inflated from a ViewStub in initHolder; its close icon hides it with GONE, while
     * tapping the demand field hides it with INVISIBLE, which keeps its space in the layout.
     */
    private View mNotifyView;
    /**
     * Reminder time in epoch milliseconds, 9 hours after midnight of the chosen day, or 0 when the
     * reminder switch is off or the picked day was rejected; passed unchanged to submitHomework.
     */
    private long mTakeTipTime = 0;

    @Override
    protected int getLayoutId() {
        // The adapters are created here rather than in initViews; initHolder attaches
        // multiClassAdapter to the class grid and getClasses fills it, so both adapters must exist
        // before either of those runs.
        multiClassAdapter = new XLMultiClassAdapter(getContext(), DisplayUtil.dip2px(105));
        resourceForViewAdapter = new XLResourceForViewAdapter(getContext());
        resourceForViewAdapter.setResourceListener(this);
        return R.layout.fm_assign_homeworks;
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.answer_title);
        bindViewWithClick(R.id.out_layout);
        mOutView = bindViewWithClick(R.id.out_layout);
        mOutView.setOnTouchListener(this);
        // The holder is cached as the root view's tag, so running initViews again on the same root
        // view reuses the bound views and skips initHolder; this matters because the ViewStub in
        // initHolder is removed from its parent once inflated and cannot be inflated a second
        // time.
        holder = (ViewHolder) rootView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            initHolder();
            rootView.setTag(holder);
        }

        // Views are refreshed from the activity before the class request starts; getClasses shows
        // a progress dialog and fills the grid when the response arrives.
        updateViews((AssignHomeworkActivity) getActivity());
        getClasses();

        holder.scrollView.smoothScrollTo(0, 0);
        // Clearing the text fires afterTextChanged, which calls updateViews again and resets the
        // underline colour.
        holder.demand.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the recording, the question count and the game permission from the activity
        // each time the fragment comes back to the front, so changes made on other screens show
        // up.
        updateViews((AssignHomeworkActivity) getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playback started from the tape player, so audio does not keep playing while
        // the fragment is paused.
        XLMediaPlayerHelper.getInstance().stopMedia();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the outer layout hides the keyboard; returning false leaves the touch
        // unconsumed, so normal click handling still takes place.
        ConfigManager.hideTheKeyboard(getActivity(), rootView);
        return false;
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Always reports the action as handled, whatever action and data are passed.
        return true;
    }

    public void onBackDown() {
        hideSoftInput(holder.demand);
        // Leaves without asking only when nothing has been entered: demand blank after trimming,
        // no question chosen, no class ticked, publish time still "0" and no reminder time. Any
        // one of these being set shows showExitTip instead; for example, a single ticked class
        // with empty text still asks for confirmation.
        if ((TextUtils.isEmpty(holder.demand.getText().toString().trim()) && ((AssignHomeworkActivity) getActivity())
                .getSelectQuestionCount() <= 0 && multiClassAdapter.getSelected().size() <= 0)
                && "0".equals(mPublishTime) && 0 == mTakeTipTime) {
            backCurrentFragment();
        } else {
            showExitTip();
        }
    }

    @Override
    public void onClick(View v) {
        // The demand field keeps its keyboard when it is the clicked view; every other click hides
        // the keyboard first.
        if (v != holder.demand) {
            hideSoftInput(holder.demand);
        }

        switch (v.getId()) {
            case R.id.assign_select_start:
            case R.id.assign_select:
                // The class selection is saved before switching to question picking, so getClasses
                // can restore the ticks if the class list is loaded again.
                mSelectedClassList = multiClassAdapter.getSelected();
                ((AssignHomeworkActivity) getActivity()).showLessonEx(0);
                break;
            case R.id.select_delete_icon: {
                emptySelectQuestionsConfirm();
            }
            break;
            case R.id.assign_time: {
                showDatePicker();
            }
            break;
            case R.id.assign_take_tip_time: {
                showTipDatePicker();
            }
            break;
            case R.id.record: {
                RecordAudioActivity.show(getActivity(), RECORD_AUDIO, false);
            }
            break;
            case R.id.select_all_class: {
                // Both calls use the old checked value: the adapter receives the toggled state
                // first and the checkbox is flipped afterwards. For example, an unchecked box
                // calls selectAll(true) and then becomes checked.
                multiClassAdapter.selectAll(!holder.select_all.isChecked());
                holder.select_all.setChecked(!holder.select_all.isChecked());
            }
            break;
            case R.id.record_delete: {
                deleteRecord();
            }
            break;
            case R.id.title_left_image: {
                onBackDown();
            }
            break;
            case R.id.title_right_text: {
                assignHomeWork();
            }
            break;
            case R.id.answer_title: {
                showAnswerMode();
            }
            break;
            case R.id.answer_checkbox: {
                // When the activity disallows game mode, tapping the checkbox shows the mode
                // explanation popup and unchecks the box again; unchecking fires the change
                // listener, which clears isGame and recolours the labels.
                if (!((AssignHomeworkActivity) getActivity()).isAllowGame()) {
                    showAnswerMode();
                    holder.mAssignGameCheck.setChecked(false);
                }
            }
            break;
            case R.id.iv_arrowWindow_close: {
                // The close icon removes the hint entirely and moves focus to the demand field.
                if (mNotifyView != null) {
                    mNotifyView.setVisibility(View.GONE);
                    holder.demand.requestFocus();
                }
            }
            break;
            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // After one class is toggled, the select-all checkbox is set from the adapter's
        // isSelectAll, so tapping classes individually keeps the two in step.
        multiClassAdapter.select(view, multiClassAdapter.getItem(position));
        holder.select_all.setChecked(multiClassAdapter.isSelectAll());
    }

    /**
     * Left empty: both pickers install their own positive-button handler with setButton and read
     * the DatePicker there.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit of the demand field, the only view this watcher is added to;
        // getActivity returns null while the fragment is detached, hence the check before the
        // cast.
        if (getActivity() != null) {
            this.updateViews((AssignHomeworkActivity) getActivity());
        }
    }

    @Override
    public void assign(final ArrayList<ResourceHelper> list, JSONObject resInfo) {
        // Builds the resource payload from this.resources, matching local entries against the
        // helpers passed in by path, then appends any helpers left over.
        JSONArray resources = new JSONArray();
        for (M_Resource resource : this.resources) {
            // An entry without a disk id is looked up in list by path; if no helper has the same
            // path, the entry is left out of the payload.
            if (TextUtils.isEmpty(resource.getDiskId()) && list != null) {
                for (ResourceHelper r : list) {
                    if (r.getPath().equals(resource.getPath())) {
                        JSONObject j = r.toResource().toJson();
                        // The fileFlag key is added only when the JSON lacks it: "1" for entries
                        // built from helpers and "0" for the resource's own JSON, so a flag
                        // already present is kept.
                        if (!j.has("fileFlag")) {
                            try {
                                j.put("fileFlag", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        resources.put(j);
                        // Removing the matched helper and breaking out at once keeps the for-each
                        // from advancing after the list changed, and leaves only unmatched helpers
                        // for the second loop, so each helper is sent at most once.
                        list.remove(r);
                        break;
                    }
                }
            } else {
                // Reached for entries that have a disk id, and for every entry when list is null,
                // as on the direct call assign(null, null) from assignHomeWork.
                JSONObject j = resource.toJson();
                if (!j.has("fileFlag")) {
                    try {
                        j.put("fileFlag", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                resources.put(j);
            }
        }

        if (list != null) {
            // Helpers that matched no entry in resources are appended here, each marked with
            // fileFlag "1" when the key is missing.
            for (ResourceHelper r : list) {
                JSONObject j = r.toResource().toJson();
                if (!j.has("fileFlag")) {
                    try {
                        j.put("fileFlag", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                resources.put(j);
            }
        }

        // The class selection is read again at submit time and stored, so the snapshot always
        // matches what was sent.
        mSelectedClassList = multiClassAdapter.getSelected();
        JSONArray classes = new JSONArray();
        for (M_Class m : mSelectedClassList) {
            classes.put(m.toJson());
        }

        // The publish time comes from the label text, not from mPublishTime: an empty label or
        // "立即发布" gives "0", and a "yyyy-MM-dd" label is converted by dateStrToLong and sent as a
        // decimal string of milliseconds.
        String timeStr = holder.ll_time.getText().toString();
        String publishTimeStr;
        if (timeStr.equals("") || timeStr.equals("立即发布")) {
            publishTimeStr = "0";
        } else {
            long timeLong = DateTimeUtil.dateStrToLong(timeStr, "yyyy-MM-dd");
            publishTimeStr = String.valueOf(timeLong);
        }
        AssignHomeworkActivity assignHomeworkActivity = (AssignHomeworkActivity) getActivity();
        JSONArray questions = assignHomeworkActivity.getQuestions();
        int workType;
        boolean isCheckGame = holder.mAssignGameCheck.isChecked();
        // A checked game box overrides the activity's work type with 3; otherwise the activity's
        // own work type is sent.
        if (isCheckGame) {
            workType = 3;
        } else {
            workType = assignHomeworkActivity.getWorkType();
        }


        // Sends every field in one request; the demand text goes untrimmed and the reminder time
        // goes as milliseconds, or 0 when unset.
        Api.ready().submitHomework(
                workType,
                assignHomeworkActivity.getLessonId(),
                assignHomeworkActivity.getLessonName(),
                assignHomeworkActivity.getSubjectId(),
                assignHomeworkActivity.getSubjectName(),
                assignHomeworkActivity.getGradeNum(),
                assignHomeworkActivity.getSubobjItemNum(),
                assignHomeworkActivity.getObjItemNum(),
                holder.demand.getText().toString(),
                resInfo,
                resources,
                publishTimeStr,
                this.mTakeTipTime,
                questions,
                classes,
                new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // The result code is set before finish so that the activity finishes with
                        // RESULT_OK.
                        showToastBottom("作业已布置");
                        getActivity().setResult(Activity.RESULT_OK);
                        RedEnvelopeUtils.putRedEnvelope(getActivity(), 13);
                        getActivity().finish();
                        ((AssignHomeworkActivity) getActivity()).dismissProgress();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // On failure the screen stays open with all inputs intact, so the user can
                        // submit again.
                        showToast("发布失败");
                        ((AssignHomeworkActivity) getActivity()).dismissProgress();
                    }
                }

        );

        ((AssignHomeworkActivity) getActivity()).showProgress("发布作业");
    }

    @Override
    public void updateViews(AssignHomeworkActivity activity) {
        boolean isTextViewEmpty = UIUtils.isTextViewEmpty(holder.demand);
        // The demand underline switches between two fixed colours depending on whether the field
        // is empty.
        holder.demand_line.setBackgroundColor(isTextViewEmpty ? 0xff999999 : 0xff5793f3);

        File currentRecordFile = activity.getTapFile();
        // Without a recording only the record button shows; with one, the player and its delete
        // button show instead.
        final boolean isEmptyRecord = currentRecordFile == null;
        holder.record.setVisibility(isEmptyRecord ? View.VISIBLE : View.GONE);
        holder.tapePlayView.setVisibility(isEmptyRecord ? View.GONE : View.VISIBLE);
        holder.record_delete.setVisibility(isEmptyRecord ? View.GONE : View.VISIBLE);

        if (currentRecordFile != null) {
            // The player is bound again on each refresh with the activity's recording duration,
            // cast to int, and the file path.
            holder.tapePlayView.bindData((int) activity.getTapTime(), activity.getTapFile().getPath(), false);
        }

        final int selectQuestionCount = activity.getSelectQuestionCount();
        // With questions chosen, the start button gives way to a continue button whose label
        // carries the count, for example 5 for five questions, plus the clear icon; select_to is
        // hidden in both branches.
        if (selectQuestionCount > 0) {
            holder.mAssignSelectBtn.setText(String.format("继续选题（已选择 %d 题）", selectQuestionCount));
            holder.mAssignSelectBtn.setVisibility(View.VISIBLE);

            holder.mAssignStart.setVisibility(View.GONE);

            holder.mAssignSelectDelete.setVisibility(View.VISIBLE);
            holder.mAssignSelectTo.setVisibility(View.GONE);
        } else {
            holder.mAssignStart.setVisibility(View.VISIBLE);

            holder.mAssignSelectBtn.setVisibility(View.GONE);
            holder.mAssignSelectTo.setVisibility(View.GONE);
            holder.mAssignSelectDelete.setVisibility(View.GONE);
        }

        // When games are disallowed the game box is forced off, which also fires its change
        // listener; when allowed, only setEnabled(true) is called and the checked state is kept.
        if (!activity.isAllowGame()) {
            isGame = false;
            holder.mAssignGameCheck.setChecked(false);
        } else {
            holder.mAssignGameCheck.setEnabled(true);
        }
    }

    @Override
    public void onDeleteClick(XLResourceForViewAdapter.ResourceHolder h) {
        // The adapter is cleared and refilled from the list rather than having one item removed,
        // which keeps it equal to resources.
        resources.remove(h.getResource());
        resourceForViewAdapter.removeAll();
        resourceForViewAdapter.addCollection(resources);
        resourceForViewAdapter.notifyDataSetChanged();
        if (null != holder) {
            // The grid is hidden once the last resource is removed; otherwise its height is
            // recomputed for the remaining rows.
            if (resources.size() > 0) {
                holder.resources.setVisibility(View.VISIBLE);
                setListViewHeightBasedOnChildren(holder.resources);
            } else {
                holder.resources.setVisibility(View.GONE);
            }
        }
    }

    public void setResources(List<M_Resource> resources) {
        // The caller's list itself is kept, not a copy, so later deletions through onDeleteClick
        // change that same list object.
        this.resources = resources;
        if (resources != null) {
            resourceForViewAdapter.removeAll();
            resourceForViewAdapter.addCollection(resources);
            resourceForViewAdapter.notifyDataSetChanged();
            // The adapter is attached to the grid here; until setResources is called with a
            // non-null list the grid has none, and setListViewHeightBasedOnChildren returns early
            // for it.
            holder.resources.setAdapter(resourceForViewAdapter);
            setListViewHeightBasedOnChildren(holder.resources);
        }
        if (null != holder) {
            // A null or empty list hides the resource grid.
            boolean res = resources != null && resources.size() > 0;
            holder.resources.setVisibility(res ? View.VISIBLE : View.GONE);
        }
    }

    private void initHolder() {
        holder.scrollView = bindView(R.id.scroll_view);
        holder.demand = bindView(R.id.demand);
        holder.demand_line = bindView(R.id.demand_line);
        // The watcher makes every edit refresh the views through afterTextChanged; the filter cuts
        // input to MAX_DEMAND_LENGTH characters.
        holder.demand.addTextChangedListener(this);
        holder.demand.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DEMAND_LENGTH)});
        holder.record = bindViewWithClick(R.id.record);
        bindViewWithClick(R.id.select_all_class);
        holder.tapePlayView = bindView(R.id.record_time);
        holder.record_delete = bindViewWithClick(R.id.record_delete);
        holder.resources = bindView(R.id.resources);
        holder.ll_time = bindViewWithClick(R.id.assign_time);
        holder.select_all = bindView(R.id.select_all);
        holder.classes = bindView(R.id.classes);
        holder.classes.setAdapter(multiClassAdapter);
        holder.classes.setOnItemClickListener(this);
        holder.mAssignStart = bindViewWithClick(R.id.assign_select_start);
        holder.mAssignSelectBtn = bindViewWithClick(R.id.assign_select);
        holder.mAssignSelectTo = bindView(R.id.select_to);
        holder.mAssignSelectDelete = bindViewWithClick(R.id.select_delete_icon);
        holder.mAssignNormalText = bindView(R.id.assign_normal_text);
        holder.mAssignGameText = bindView(R.id.assign_game_text);
        holder.mAssignGameCheck = bindViewWithClick(R.id.answer_checkbox);
        // The listener keeps isGame and the label colours in step with the checkbox whenever its
        // state changes.
        holder.mAssignGameCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isGame = isChecked;
                refreshWorkModeCheckStatus();
            }
        });
        // setChecked with an unchanged value does not fire the listener, so the label colours are
        // refreshed explicitly here.
        holder.mAssignGameCheck.setChecked(isGame);
        refreshWorkModeCheckStatus();

        holder.mAssignTakeTipTimeView = bindViewWithClick(R.id.assign_take_tip_time);
        holder.mAssignTakeTipCheck = bindView(R.id.assign_take_switch);
        holder.mAssignTakeTipCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the reminder on sets a default at once (the day after the publish date,
                // or after today), shows the time label and scrolls to the bottom. The scroll is
                // posted because the label has only just become visible and layout has not yet
                // run, so fullScroll would otherwise use the old content height.
                if (isChecked) {
                    autoSetTakeTipTime();
                    holder.mAssignTakeTipTimeView.setVisibility(View.VISIBLE);
                    holder.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    holder.mAssignTakeTipTimeView.setVisibility(View.GONE);
                    // Turning it off clears the time, so submit sends 0 and onBackDown treats the
                    // reminder as unchanged.
                    mTakeTipTime = 0;
                }
            }
        });
        // The reminder switch starts off each time a holder is built.
        holder.mAssignTakeTipCheck.setChecked(false);

        ViewStub mNotifyViewStub = bindView(R.id.ll_assignWork_notify);
        mNotifyViewStub.setLayoutResource(R.layout.arrow_pop_window_layout);
        mNotifyView = mNotifyViewStub.inflate();
        ((TextView) mNotifyView.findViewById(R.id.tv_arrowWindow_text)).setText(R.string.assign_home_work_notify);
        mNotifyView.findViewById(R.id.iv_arrowWindow_close).setOnClickListener(this);
        // Tapping the demand field hides a visible hint with INVISIBLE; the close icon is routed
        // to onClick instead.
        holder.demand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNotifyView != null && mNotifyView.getVisibility() == View.VISIBLE) {
                    mNotifyView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    protected void showDatePicker() {
        // The minimum date is today's midnight as parsed by dateStrToLong, so past days cannot be
        // picked.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, hence the +1 in the formatted string, while the dialog
        // receives the raw month.
        String current = String.format("%04d-%02d-%02d", curYear, curMonth + 1, curDay);
        final DatePickerDialog dialog = new DatePickerDialog(
                getContext(), this, curYear, curMonth, curDay);
        dialog.getDatePicker().setMinDate(DateTimeUtil.dateStrToLong(current, "yyyy-MM-dd"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                DatePicker datePicker = ((DatePickerDialog) dialogInterface).getDatePicker();
                select_year = datePicker.getYear();
                select_month = datePicker.getMonth() + 1;
                select_day = datePicker.getDayOfMonth();

                Calendar calendar = Calendar.getInstance();
                int curYear = calendar.get(Calendar.YEAR);
                int curMonth = calendar.get(Calendar.MONTH) + 1;
                int curDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Dates are compared as integers Y*10000 + M*100 + D; the year term dominates, so
                // month 12 day 31 (1231) ranks below month 1 day 1 of the next year (10000 more,
                // plus 101). Picking today or earlier resets the label to immediate publishing.
                long publish = select_year * 10000 + select_month * 100 + select_day;
                long current = curYear * 10000 + curMonth * 100 + curDay;
                if (publish <= current) {
                    holder.ll_time.setText("立即发布");
                    mPublishTime = "0";
                } else {
                    String selectData = String.format("%04d-%02d-%02d", select_year, select_month, select_day);
                    // The date is kept as a "yyyy-MM-dd" string; assign later reads the label text
                    // rather than this field.
                    mPublishTime = selectData;
                    holder.ll_time.setText(selectData);

                    // 发布时间被设定，且提醒收作业时间在预置的时间前面就需要更改
                    long time = DateTimeUtil.dateStrToLong(selectData, "yyyy-MM-dd") + 33 * 3600 * 1000;
                    // 33 hours is 24 + 9, exactly the time autoSetTakeTipTime picks for the day
                    // after the new publish date. With the switch on, a reminder at or before that
                    // moment is moved to it; for example, a reminder two days after the new
                    // publish date is kept as it is.
                    if (time >= mTakeTipTime && holder.mAssignTakeTipCheck.isChecked()) {
                        autoSetTakeTipTime();
                    }
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Cancelling only logs; the previous publish time stays in place.
                Log.d("Picker", "Cancel!");
            }
        });
        dialog.show();
    }

    protected void showTipDatePicker() {
        String current;
        Calendar calendar = Calendar.getInstance();
        // The base day is the publish date when one is set, otherwise today.
        if (!TextUtils.isEmpty(mPublishTime) && !"0".equals(mPublishTime)) {
            calendar.setTimeInMillis(DateTimeUtil.dateStrToLong(mPublishTime, "yyyy-MM-dd"));
        }
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        // Day plus one gives the earliest allowed reminder day, formatted into current for
        // setMinDate; the dialog is opened with curMonth - 1 and curDay - 1, which undo the two
        // adjustments and give the base day.
        int curDay = calendar.get(Calendar.DAY_OF_MONTH) + 1;
        current = String.format("%04d-%02d-%02d", curYear, curMonth, curDay);
        final DatePickerDialog dialog = new DatePickerDialog(
                getContext(), this, curYear, curMonth - 1, curDay - 1);
        dialog.getDatePicker().setMinDate(DateTimeUtil.dateStrToLong(current, "yyyy-MM-dd"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                DatePicker datePicker = ((DatePickerDialog) dialogInterface).getDatePicker();
                select_year = datePicker.getYear();
                select_month = datePicker.getMonth() + 1;
                select_day = datePicker.getDayOfMonth();

                // The same integer comparison as in showDatePicker, now against the day after the
                // base day; an earlier pick resets the label and clears the reminder time.
                int datePickerValue = select_year * 10000 + select_month * 100 + select_day;
                int currentTime = curYear * 10000 + curMonth * 100 + curDay;
                if (datePickerValue < currentTime) {
                    holder.mAssignTakeTipTimeView.setText("选择提醒收作业时间");
                    mTakeTipTime = 0;
                } else {
                    String selectData = String.format("%04d-%02d-%02d", select_year, select_month, select_day);
                    // 9 * 3600 * 1000 = 32,400,000 ms, so the reminder falls 9 hours after
                    // midnight of the chosen day.
                    long time = DateTimeUtil.dateStrToLong(selectData, "yyyy-MM-dd") + 9 * 3600 * 1000;
                    mTakeTipTime = time;
                    holder.mAssignTakeTipTimeView.setText(selectData);
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Cancelling only logs; the previous reminder time stays in place.
                Log.d("Tip Picker", "Cancel!");
            }
        });
        dialog.show();
    }

    private void autoSetTakeTipTime() {
        String dateStr;
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(mPublishTime) && !"0".equals(mPublishTime)) {
            calendar.setTimeInMillis(DateTimeUtil.dateStrToLong(mPublishTime, "yyyy-MM-dd"));
        }
        // Calendar.add rolls the month and year over, so the last day of a month advances to the
        // first day of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        dateStr = String.format("%04d-%02d-%02d", curYear, curMonth, curDay);
        // Midnight of that day plus 32,400,000 ms, the same 9-hour offset used by
        // showTipDatePicker.
        mTakeTipTime = DateTimeUtil.dateStrToLong(dateStr, "yyyy-MM-dd") + 9 * 3600 * 1000;
        holder.mAssignTakeTipTimeView.setText(dateStr);
    }

    /**
     * Measures one item per row: the loop steps by the column count, so 7 items in 3 columns visit
     * indices 0, 3 and 6, giving 3 rows. Each row adds the first item's height plus one vertical
     * spacing, the last row included, and all items in a row are taken to be as tall as its first.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        int nCol = listView.getNumColumns();
        for (int i = 0, len = listAdapter.getCount(); i < len; i += nCol) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec value 0, which is UNSPECIFIED with size 0, so the
            // item reports its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            // getVerticalSpacing exists only from API 16 on; older devices add a fixed 8dp for the
            // resource grid and 32dp for any other grid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                totalHeight += listView.getVerticalSpacing();
            } else {//兼容16以下版本
                totalHeight += DisplayUtil.dip2px(listView == holder.resources ? 8 : 32);
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The grid is given a fixed height equal to all its rows, so every row is laid out at
        // once.
        params.height = totalHeight;
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    // 返回
    private void backCurrentFragment() {
        // Clearing the text fires afterTextChanged before the activity finishes.
        holder.demand.setText("");
        getActivity().finish();
    }

    // 有修改，提示退出
    private void showExitTip() {
        // Confirming leaves through backCurrentFragment; cancelling only closes the dialog and
        // keeps all input.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("您有更改未提交");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                backCurrentFragment();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void emptySelectQuestionsConfirm() {
        // The questions are cleared only after confirmation, and the views are then refreshed so
        // the start button comes back.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("清空已选题目");
        builder.setMessage("是否确认清空已选择的题目");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((AssignHomeworkActivity) getActivity()).clearSelectQuestions();
                updateViews((AssignHomeworkActivity) getActivity());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void assignHomeWork() {
        // Hiding the keyboard comes first, so it is closed whether or not validation passes.
        hideSoftInput(holder.demand);
        List<M_Class> classes = multiClassAdapter.getSelected();
        // Content is required: a demand holding at least one character other than newline, space
        // or full-width space, or at least one chosen question. For example, text of "  \n" with
        // no questions shows the toast below.
        if ((!UIUtils.isTextViewEmpty(holder.demand) && !hasNoChar(holder.demand.getText().toString())) || ((AssignHomeworkActivity) getActivity()).getSelectQuestionCount() > 0) {
            // At least one ticked class is needed before anything is uploaded or sent.
            if (classes == null || classes.size() == 0) {
                showToast("请选择班级");
            } else {
                final ArrayList<ResourceHelper> list = new ArrayList<>();
                if (resources.size() > 0) {
                    for (M_Resource resource : resources) {
                        // Only resources without a disk id are queued for upload; the others go
                        // straight into the payload in assign.
                        if (TextUtils.isEmpty(resource.getDiskId())) {
                            ResourceHelper helper = new ResourceHelper();
                            helper.setResource(resource);
                            list.add(helper);
                        }
                    }
                }

                final File tapFile = ((AssignHomeworkActivity) getActivity())
                        .getTapFile();
                // If there is any local file or a recording, the upload screen opens with both
                // lists; otherwise assign runs at once with null, which sends every resource from
                // its own JSON.
                if (tapFile != null || list.size() > 0) {
                    ArrayList<ResourceHelper> tapFileList = new ArrayList<>();
                    if (tapFile != null) {
                        M_Resource res = new M_Resource();
                        res.setPath(tapFile);
                        res.setFilename(tapFile.getName());
                        // The recording is wrapped as a resource with file type "5" and its
                        // duration formatted as a string, and travels in its own list separate
                        // from the other files.
                        res.setFiletype("5");
                        ResourceHelper helper = new ResourceHelper();
                        helper.setResource(res);
                        helper.setTotaltime(String.format("%d", ((AssignHomeworkActivity) getActivity()).getTapTime()));
                        tapFileList.add(helper);
                    }
                    BlockUploadActivity.show(getActivity(), UPLOAD_FOR_ASSIGN, list, tapFileList);
                } else {
                    this.assign(null, null);
                }
            }
        } else {
            showToast("请填写作业内容或添加题目");
        }
    }

    private boolean hasNoChar(String content) {
        content = content.replace("\n", "").replace(" ", "").replace("　", "");
        return content.length() == 0;
    }

    /**
     * 删除录音
     */
    private void deleteRecord() {
        ((AssignHomeworkActivity) getActivity()).deleteTapFile();
        // The views are refreshed after the activity deletes the file, bringing back the record
        // button; any playback of that recording is then stopped.
        this.updateViews((AssignHomeworkActivity) getActivity());
        XLMediaPlayerHelper.getInstance().stopMedia();
    }

    private void showAnswerMode() {
        // Shows the answer-mode popup centred over the root view. The negative button opens the
        // game page in LessonSyncWebViewActivity, using the URL from settings or a built-in
        // fallback when that is empty; the positive button only closes. Both hide the view before
        // dismissing the popup.
        PopWindowUtils.showPopupWindow(getContext(), rootView, R.layout.alert_assign_answer_mode, Gravity.CENTER, new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(final View view, final PopupWindow popupWindow) {
                view.findViewById(R.id.android_alert_negative_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        LessonSyncWebViewActivity.start((AssignHomeworkActivity) getActivity(), 0, "体验游戏", TextUtils.isEmpty(SettingUtil.getGameUrl()) ? "http://h5work.example/work/" : SettingUtil.getGameUrl(), true, true);
                    }
                });
                view.findViewById(R.id.android_alert_positive_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.setVisibility(View.GONE);
                        popupWindow.dismiss();
                    }
                });
            }
        });
    }

    public void refreshWorkModeCheckStatus() {
        // The two labels swap the same pair of colours, so only the label of the active mode uses
        // the first colour.
        holder.mAssignNormalText.setTextColor(isGame ? 0xFF757575 : 0xFF212121);
        holder.mAssignGameText.setTextColor(isGame ? 0xFF212121 : 0xFF757575);
    }

    private void getClasses() {
        ((AssignHomeworkActivity) getActivity()).showProgress("加载班级");

        // Requests the class list with the argument "0"; on failure the grid keeps its previous
        // contents and only the progress dialog is closed.
        Api.ready().getClasses("0", new ReqCallBack<RE_GetClasses>() {
            @Override
            public void onReqFailed(String errorMsg) {
                if (getActivity() != null && getActivity() instanceof AssignHomeworkActivity) {
                    ((AssignHomeworkActivity) getActivity()).dismissProgress();
                }
            }

            @Override
            public void onReqSuccess(RE_GetClasses result) {
                // The adapter is cleared first, so a repeated load does not duplicate classes.
                multiClassAdapter.removeAll();
                List<M_Grade> grades = result.getGrades();
                for (M_Grade g : grades) {
                    for (M_Class c : g.getClasses()) {
                        // Only classes with at least one user are listed.
                        if (c.getUserAmount() > 0) {
                            multiClassAdapter.add(c);
                            // 如果本fragment之前选中过班级数据
                            if (null != mSelectedClassList) {
                                for (M_Class cc : mSelectedClassList) {
                                    // New class objects arrive on each load, so earlier picks are
                                    // matched by class id; null entries in the snapshot are
                                    // skipped.
                                    if (null != cc && cc.getClassid().equals(c.getClassid())) {
                                        multiClassAdapter.addSelect(c);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // The height is measured straight from the adapter's items, so it does not depend
                // on the grid having redrawn after notifyDataSetChanged.
                setListViewHeightBasedOnChildren(holder.classes);
                multiClassAdapter.notifyDataSetChanged();

                // The activity can be gone by the time the response arrives; the check avoids
                // casting null or a different activity.
                if (getActivity() != null && getActivity() instanceof AssignHomeworkActivity) {
                    ((AssignHomeworkActivity) getActivity()).dismissProgress();
                }
            }
        });
    }

    public void showToastBottom(String text) {
        // The toast view is inflated without a parent, so it gets explicit full-width layout
        // params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.toast_bottom, null);
        ((TextView) view.findViewById(R.id.content)).setText(text);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        // The toast is built on the application context; assign shows it just before finishing the
        // activity.
        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Views bound once by initHolder and stored as the root view's tag, so initViews can reuse
     * them.
     */
    private class ViewHolder {
        EditText demand;
        TapePlayView tapePlayView;
        GridView resources;
        ImageButton record;
        ImageButton record_delete;
        GridView classes;
        CheckBox select_all;
        TextView ll_time;
        TextView mAssignStart;
        TextView mAssignSelectBtn;
        View mAssignSelectDelete;
        View mAssignSelectTo;
        private TextView mAssignNormalText;
        private TextView mAssignGameText;
        private CheckBox mAssignGameCheck;
        private TextView mAssignTakeTipTimeView;
        private CheckBox mAssignTakeTipCheck;
        private ScrollView scrollView;
        View demand_line;
    }
}
