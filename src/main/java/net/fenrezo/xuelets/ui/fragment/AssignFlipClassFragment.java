/*
 * A form fragment for assigning flip-class homework. It gathers the chosen classes, the discussion
 * questions counted by the host AssignHomeworkActivity, a list of attached resources, an optional
 * delayed publish date and an optional reminder date. getLayoutId builds both adapters before
 * initViews binds them to the views, and bindDatas loads the class grid. On submit, local files
 * and any recorded audio go to BlockUploadActivity. Otherwise assign runs straight away with
 * nulls, and it serialises resources and classes into one submitHomework request. resources,
 * mPublishTime and mTakeTipTime are the shared state that the pickers, the back check and assign
 * all read.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.GridView;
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
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.assignhomework.AssignHomeworkActivity;
import net.fenrezo.xuelets.ui.activity.yunstuday.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.ui.adapters.XLMultiClassAdapter;
import net.fenrezo.xuelets.ui.adapters.XLResourceForViewAdapter;
import net.fenrezo.xuelets.ui.interfaces.IAssignFragment;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.M_Grade;
import net.fenrezo.xuelets.ui.model.re.RE_GetClasses;
import net.fenrezo.xuelets.utils.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 布置翻转课堂
 */
public class AssignFlipClassFragment extends XLBaseFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, AdapterView.OnItemClickListener, XLResourceForViewAdapter.ResourceListener, IAssignFragment {
    public static final String TAG = AssignFlipClassFragment.class.getSimpleName();

    /**
     * The last date confirmed in either picker, with the month 1-based. Both pickers overwrite
     * these fields, so they do not tell a publish date from a reminder date.
     */
    private int select_year = 0;
    private int select_month = 0;
    private int select_day = 0;

    /**
     * Cached on the root view's tag, so initHolder binds views only once per root view.
     */
    private ViewHolder holder;
    private XLMultiClassAdapter multiClassAdapter;
    private XLResourceForViewAdapter resourceForViewAdapter;
    /**
     * The resources shown in the resource grid. An entry with an empty disk id is a local file
     * that still has to be uploaded. Entries are appended by addResources and removed by
     * onDeleteClick.
     */
    private List<M_Resource> resources = new LinkedList<>();

    /**
     * Request code handed to BlockUploadActivity.show for the upload that comes before assigning.
     */
    public static final int UPLOAD_FOR_ASSIGN = 2;
    /**
     * Snapshot of the selected classes, taken before the user leaves to pick questions. getClasses
     * uses it to re-tick those classes after the grid reloads.
     */
    private List<M_Class> mSelectedClassList;
    /**
     * "0" means publish immediately. Any other value is a yyyy-MM-dd string. onBackDown and both
     * pickers test it against "0".
     */
    private String mPublishTime = "0";
    /**
     * Reminder time in epoch milliseconds, passed straight to submitHomework. 0 means no reminder.
     */
    private long mTakeTipTime = 0;
    /**
     * Cached in onCreate; initViews and the upload click use it instead of calling getActivity.
     */
    private AssignHomeworkActivity mActivity;

    /**
     * Checks run in a fixed order: discussion questions first, then classes. When both are
     * missing, only the question toast appears.
     */
    private void assignHomeWork() {
        List<M_Class> selected = multiClassAdapter.getSelected();
        int count = ((AssignHomeworkActivity) getActivity()).getSelectDiscussQuestionCount();
        if (count <= 0) {
            showToast("请添加讨论题目");
            return;
        }

        if (selected == null || selected.size() == 0) {
            showToast("请选择班级");
            return;
        }

        // Only resources without a disk id need uploading. Items that already have one are
        // serialised as they stand in assign.
        ArrayList<ResourceHelper> toUploadResources = new ArrayList<>();

        //获取自己的上传的资源
        if (resources.size() > 0) {
            for (M_Resource resource : resources) {
                if (TextUtils.isEmpty(resource.getDiskId())) {
                    ResourceHelper resourceHelper = new ResourceHelper();
                    resourceHelper.setResource(resource);
                    toUploadResources.add(resourceHelper);
                }
            }
        }

        // A recorded audio file held by the host becomes an extra resource with file type "5". Its
        // duration is taken from getTapTime.
        File file = ((AssignHomeworkActivity) getActivity()).getTapFile();
        // Anything to upload goes to the upload screen along with the audio list. With nothing to
        // upload, submission starts at once.
        if (file != null || toUploadResources.size() > 0) {
            ArrayList<ResourceHelper> toAudioResource = new ArrayList<>();
            if (file != null) {
                M_Resource resource = new M_Resource();
                resource.setPath(file);
                resource.setFilename(file.getName());
                resource.setFiletype("5");
                ResourceHelper toUP = new ResourceHelper();
                toUP.setResource(resource);
                toUP.setTotaltime(String.format("%d", ((AssignHomeworkActivity) getActivity()).getTapTime()));
                toAudioResource.add(toUP);
            }

            BlockUploadActivity.show(getActivity(), UPLOAD_FOR_ASSIGN, toUploadResources, toAudioResource);
        } else {
            // No upload result here. Every resource, local or not, falls into assign's else branch
            // and is flagged "0".
            assign(null, null);
        }
    }

    /**
     * The default reminder is the day after the publish date, or tomorrow when publishing
     * immediately, at nine hours past the value dateStrToLong returns for that day. The date is
     * written to the reminder label.
     */
    private void autoSetTakeTipTime() {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(mPublishTime) && !"0".equals(mPublishTime)) {
            calendar.setTimeInMillis(DateTimeUtil.dateStrToLong(mPublishTime, "yyyy-MM-dd"));
        }
        // Calendar.add carries into month and year, so the 31st of a 31-day month becomes the 1st
        // of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        int mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added before formatting.
        int mMonth = calendar.get(Calendar.MONTH) + 1;
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        String defaultTipTime = String.format("%04d-%02d-%02d", mYear, mMonth, mDay);
        // 9 * 60 * 60 * 1000 = 32,400,000 ms. This fits in an int before being added to the long
        // date value.
        mTakeTipTime = DateTimeUtil.dateStrToLong(defaultTipTime, "yyyy-MM-dd") + (9 * 60 * 60 * 1000);
        holder.mAssignTakeTipTimeView.setText(defaultTipTime);
    }


    /**
     * Leaving finishes the whole host activity rather than popping a fragment.
     */
    private void backCurrentFragment() {
        getActivity().finish();
    }

    /**
     * isDiscuss picks which of the host's two question lists is cleared, and only after the user
     * confirms.
     */
    private void emptySelectQuestionsConfirm(final boolean isDiscuss) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle("清空已选题目");
        dialog.setMessage("是否确认清空已选择的题目");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (isDiscuss) {
                    ((AssignHomeworkActivity) getActivity()).clearSelectDiscussQuestions();
                } else {
                    ((AssignHomeworkActivity) getActivity()).clearSelectQuestions();
                }
                // The counters and the start/continue buttons change with the cleared list, so the
                // views are refreshed.
                updateViews((AssignHomeworkActivity) getActivity());
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    //获取班级
    private void getClasses() {
        ((AssignHomeworkActivity) getActivity()).showProgress("加载班级");
        // Requests the classes with "0" as its argument. Success rebuilds the whole class grid.
        Api.ready().getClasses("0", new ReqCallBack<RE_GetClasses>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // The callback may arrive after the fragment has left its activity, so the host is
                // checked before the progress dialog is dismissed.
                if (getActivity() != null && getActivity() instanceof AssignHomeworkActivity) {
                    ((AssignHomeworkActivity) getActivity()).dismissProgress();
                }
            }

            @Override
            public void onReqSuccess(RE_GetClasses result) {
                // The grid is emptied first, so reloading after a return from question picking
                // does not duplicate classes.
                multiClassAdapter.removeAll();
                List<M_Grade> grades = result.getGrades();
                for (M_Grade grade : grades) {
                    for (M_Class mclass : grade.getClasses()) {
                        // Classes with no users are never listed.
                        if (mclass.getUserAmount() > 0) {
                            multiClassAdapter.add(mclass);

                            // 收集已选班级，适配修改逻辑
                            if (mSelectedClassList != null) {
                                for (M_Class selectedClass : mSelectedClassList) {
                                    // Reloaded classes are new objects, so selection is restored
                                    // by comparing class ids. The first match ends the inner loop.
                                    if (selectedClass != null && selectedClass.getClassid().equals(mclass.getClassid())) {
                                        multiClassAdapter.addSelect(mclass);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Items are already in the adapter, so the grid's fixed height is measured from
                // the full list before the redraw.
                setListViewHeightBasedOnChildren(holder.classes);
                multiClassAdapter.notifyDataSetChanged();
                if (getActivity() != null && getActivity() instanceof AssignHomeworkActivity) {
                    ((AssignHomeworkActivity) getActivity()).dismissProgress();
                }
                // Resets the scroll position once the list height has changed.
                holder.scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Runs only when no holder was found on the tag. It needs the adapters built in getLayoutId.
     */
    private void initHolder() {

        holder.scrollView = bindView(R.id.scroll_view);

        // The whole "select all" row takes the click; select_all is its checkbox, and onClick
        // toggles it.
        bindViewWithClick(R.id.select_all_class);
        holder.ll_time = bindViewWithClick(R.id.assign_time);
        holder.select_all = bindView(R.id.select_all);
        holder.classes = bindView(R.id.classes);
        holder.classes.setAdapter(multiClassAdapter);
        holder.classes.setOnItemClickListener(this);
        //------------------互动讨论编辑控件---------------------
        holder.mAssignStart = bindViewWithClick(R.id.assign_select_start);         //开始选择
        holder.mAssignSelectBtn = bindViewWithClick(R.id.assign_select);             //已选择题目
        holder.mAssignSelectDelete = bindViewWithClick(R.id.select_delete_icon);               //清空已选
        holder.mAssignDiscussStart = bindViewWithClick(R.id.assign_select_start_discuss);         //开始选择
        holder.mAssignDiscussSelectBtn = bindViewWithClick(R.id.assign_select_discuss);             //已选择题目
        holder.mAssignDiscussSelectDelete = bindViewWithClick(R.id.select_delete_icon_discuss);               //清空已选

        holder.mAssignTakeTipTimeView = bindViewWithClick(R.id.assign_take_tip_time);
        holder.mAssignTakeTipCheck = bindView(R.id.assign_take_switch);
        // Checking the switch fills in the default reminder and reveals its field. The scroll is
        // posted so it runs after the field has been laid out. Unchecking hides the field and
        // zeroes mTakeTipTime, so no reminder is sent.
        holder.mAssignTakeTipCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    autoSetTakeTipTime();
                    holder.mAssignTakeTipTimeView.setVisibility(View.VISIBLE);
                    holder.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else {
                    holder.mAssignTakeTipTimeView.setVisibility(View.GONE);
                    mTakeTipTime = 0;
                }
            }
        });
        // CompoundButton fires the listener only when the state really changes. If the box is
        // already unchecked, the field's first visibility comes from the layout.
        holder.mAssignTakeTipCheck.setChecked(false);

        bindViewWithClick(R.id.ll_select_lesson);
        holder.mCourseText = bindView(R.id.course);
        holder.mLessonText = bindView(R.id.lesson);

        holder.mTvNoResource = bindView(R.id.tv_no_resource_flip);

        holder.resourcesView = bindView(R.id.resources_flip);

        // The resource grid is fed only through addResources and onDeleteClick, which rebuild this
        // adapter from resources.
        holder.resourcesView.setAdapter(resourceForViewAdapter);
        bindViewWithClick(R.id.tv_upload_resourece_flip);
    }

    /**
     * The remaining allowance for all resources and for videos is worked out from what is already
     * attached. It is passed as the limit to the cloud picker.
     */
    private void selectResource() {
        int resourceCount = ResourceSelectHelper.getAvailableCount(resources);
        int videoCount = ResourceSelectHelper.getAvailableVideoCount(resources);
        //魔法数字：此处应该为每个请求码定义一个常量
        ResourceSelectHelper.showCloudSelect(this, holder.scrollView, 70, "0", ((AssignHomeworkActivity) getActivity()).getLessonId(), videoCount, resourceCount);
    }

    /**
     * Returns quietly when no views are bound yet. The grid is shown only when at least one
     * resource exists; otherwise the empty hint is shown.
     */
    private void setResourceViewStatus() {
        if (holder == null) {
            return;
        }

        if (resources != null && resources.size() > 0) {
            holder.resourcesView.setVisibility(View.VISIBLE);
            holder.mTvNoResource.setVisibility(View.GONE);
        } else {
            holder.resourcesView.setVisibility(View.GONE);
            holder.mTvNoResource.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The popup's negative button opens the web page from SettingUtil.getGameUrl, or a built-in
     * default address when that setting is empty. The positive button only closes the popup.
     */
    private void showAnswerMode() {
        PopWindowUtils.showPopupWindow(getContext(), rootView, R.layout.alert_assign_answer_mode, Gravity.CENTER, new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(final View view, final PopupWindow popupWindow) {
                view.findViewById(R.id.android_alert_negative_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The content view is hidden before the popup is dismissed, in both
                        // buttons.
                        view.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        LessonSyncWebViewActivity.start((AssignHomeworkActivity) getActivity(), 0, "体验游戏",
                                TextUtils.isEmpty(SettingUtil.getGameUrl()) ? "http://h5.example/work/" : SettingUtil.getGameUrl(), true, true);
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

    /**
     * Confirming discards the unsaved input by finishing the host activity. Cancelling keeps the
     * user on the form.
     */
    private void showExitTip() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("您有更改未提交");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                backCurrentFragment();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void bindDatas() {
        getClasses();
    }

    @Override
    protected int getLayoutId() {
        multiClassAdapter = new XLMultiClassAdapter(getContext());
        resourceForViewAdapter = new XLResourceForViewAdapter(getContext());
        resourceForViewAdapter.setResourceListener(this);
        return R.layout.fm_assign_flip_class;
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.answer_title);
        bindViewWithClick(R.id.out_layout);
        holder = (ViewHolder) rootView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            initHolder();
            rootView.setTag(holder);
        }
        updateViews(mActivity);
        holder.scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Only request code 70, from selectResource, is handled. Cancelled or empty results add
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 70:
                if (resultCode == Activity.RESULT_OK && data != null) {

                    ArrayList<M_Resource> list = ResourceSelectUtils.processResourceSelect(data);

                    if (!CommonUtil.isEmpty(list)) {
                        addResources(list);
                    }
                }
                break;
        }
    }

    /**
     * Leaves without asking only when nothing was entered: no questions, no discussion questions,
     * no classes, immediate publish and no reminder. Anything else brings up the exit
     * confirmation.
     */
    public void onBackDown() {
        if (((AssignHomeworkActivity) getActivity()).getSelectQuestionCount() <= 0 &&
                ((AssignHomeworkActivity) getActivity()).getSelectDiscussQuestionCount() <= 0 &&
                multiClassAdapter.getSelected().size() <= 0 &&
                "0".equals(mPublishTime) && 0 == mTakeTipTime) {
            backCurrentFragment();
            return;
        }
        showExitTip();
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable view bound through bindViewWithClick, plus the title
        // bar ids.
        switch (v.getId()) {
            case R.id.title_left_image:
                onBackDown();
                break;

            case R.id.title_right_text:
                assignHomeWork();
                break;

            case R.id.ll_select_lesson:
                //更新课程
                ((AssignHomeworkActivity) getActivity()).showLessonEx(1);
                break;

            // Attaching resources needs a lesson, because selectResource passes its id to the
            // cloud picker. Without one, the lesson chooser opens instead.
            case R.id.tv_upload_resourece_flip:
                if (TextUtils.isEmpty(mActivity.getLessonId())) {
                    mActivity.showLessonEx(1);
                } else {
                    selectResource();
                }
                break;
            case R.id.assign_select_discuss:
            case R.id.assign_select_start_discuss:
                // The current class selection is saved before leaving, so getClasses can restore
                // it when the grid reloads.
                mSelectedClassList = multiClassAdapter.getSelected();
                ((AssignHomeworkActivity) getActivity()).showLessonEx(3);
                break;
            case R.id.select_delete_icon_discuss:
                emptySelectQuestionsConfirm(true);
                break;
            case R.id.assign_select:
            case R.id.assign_select_start:
                mSelectedClassList = multiClassAdapter.getSelected();
                ((AssignHomeworkActivity) getActivity()).showLessonEx(4);
                break;
            case R.id.select_delete_icon:
                emptySelectQuestionsConfirm(false);
                break;
            // The adapter gets the negation of the checkbox's current state, and the checkbox is
            // then flipped to match. Both reads happen before the flip.
            case R.id.select_all_class:
                multiClassAdapter.selectAll(!holder.select_all.isChecked());
                holder.select_all.setChecked(!holder.select_all.isChecked());
                break;
            case R.id.assign_time:
                showDatePicker();
                break;
            case R.id.assign_take_tip_time:
                showTipDatePicker();
                break;
            case R.id.answer_title:
                showAnswerMode();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AssignHomeworkActivity) getActivity();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

    }

    @Override
    public void onDeleteClick(XLResourceForViewAdapter.ResourceHolder holder) {
        resources.remove(holder.getResource());

        resourceForViewAdapter.removeAll();
        resourceForViewAdapter.addCollection(resources);
        resourceForViewAdapter.notifyDataSetChanged();

        setResourceViewStatus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        multiClassAdapter.select(view, multiClassAdapter.getItem(position));
        holder.select_all.setChecked(multiClassAdapter.isSelectAll());
    }

    @Override
    public void onPause() {
        // Stops any media playing through XLMediaPlayerHelper when the fragment is paused.
        super.onPause();
        XLMediaPlayerHelper.getInstance().stopMedia();
    }

    @Override
    public void onResume() {
        // Refreshes the counters on return from question picking, where the host's selections may
        // have changed.
        super.onResume();
        updateViews((AssignHomeworkActivity) getActivity());
    }

    /**
     * Makes the grid as tall as its content by measuring only the first item of each row, stepping
     * by the column count. For example, 7 items in 3 columns measure items 0, 3 and 6, giving
     * three row heights plus three spacings.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int column = listView.getNumColumns();
        int totalHeight = 0;

        int adapterNum = listAdapter.getCount();

        // 计算每个Item的高度
        for (int i = 0; i < adapterNum; i += column) {
            // A fresh view is inflated for each measured item instead of reusing one.
            View listItem = listAdapter.getView(i, null, listView);

            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listItem.getMeasuredHeight();

            // getVerticalSpacing is available only from Jelly Bean. Older devices add a fixed 8 dp
            // for the resource grid and 32 dp for the class grid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                totalHeight += listView.getVerticalSpacing();
            } else {
                totalHeight += DisplayUtil.dip2px(listView == holder.resourcesView ? 8 : 32);
            }
        }

        // Fixing the height to the total lets the grid show every row inside the ScrollView
        // without scrolling itself.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // params.height最后得到整个GridView完整显示需要的高度
        params.height = totalHeight;
        listView.setLayoutParams(params);

        // Makes the grid non-focusable.
        listView.setFocusable(false);
    }

    /**
     * The picker opens on today and cannot go earlier. The choice is judged only when the positive
     * button is pressed.
     */
    protected void showDatePicker() {
        Calendar calendar = Calendar.getInstance();

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        String minTime = String.format("%04d-%02d-%02d", mYear, mMonth + 1, mDay);
        DatePickerDialog dialog = new DatePickerDialog(getContext(), this, mYear, mMonth, mDay);
        dialog.getDatePicker().setMinDate(DateTimeUtil.dateStrToLong(minTime, "yyyy-MM-dd"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker _datePicker = ((DatePickerDialog) dialog).getDatePicker();
                select_year = _datePicker.getYear();
                select_month = _datePicker.getMonth() + 1;//月份从0开始
                select_day = _datePicker.getDayOfMonth();

                Calendar calendar = Calendar.getInstance();
                //月份从0开始，所以加1，判断选择的时间比现在小，强制改为现在时间
                int nYear = calendar.get(Calendar.YEAR);
                int nMonth = calendar.get(Calendar.MONTH) + 1;
                int nDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Encoding a date as year*10000 + month*100 + day keeps calendar order, because
                // month and day stay below 100. For example, month 3 day 5 of year Y becomes
                // Y0305.
                int selecTime = select_year * 10000 + select_month * 100 + select_day;
                int nowDay = nYear * 10000 + nMonth * 100 + nDay;

                // Only a date strictly after today becomes a publish date. Picking today means
                // immediate publishing, shown by the immediate-publish label.
                if (selecTime > nowDay) {
                    String publishTime = String.format("%04d-%02d-%02d", select_year, select_month, select_day);
                    mPublishTime = publishTime;
                    holder.ll_time.setText(publishTime);

                    // Publish midnight plus 33 hours (118,800,000 ms) is 09:00 on the following
                    // day, which is the default reminder. If reminders are on and the current one
                    // falls at or before that, it is reset to the new default.
                    if (DateTimeUtil.dateStrToLong(publishTime, "yyyy-MM-dd") + (33 * 60 * 60 * 1000) >= mTakeTipTime &&
                            holder.mAssignTakeTipCheck.isChecked()) {
                        autoSetTakeTipTime();
                    }
                } else {
                    holder.ll_time.setText("立即发布");
                    mPublishTime = "0";
                }
            }
        });

        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only logs; the publish date stays as it was.
                Log.d("Picker", "Cancel!");
            }
        });
        dialog.show();
    }

    /**
     * The earliest allowed reminder is the day after the publish date, or tomorrow for immediate
     * publishing. minMonth and minDay are shifted for the string, and the constructor undoes the
     * shifts, so the dialog opens on the base date.
     */
    protected void showTipDatePicker() {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(mPublishTime) && !"0".equals(mPublishTime)) {
            calendar.setTimeInMillis(DateTimeUtil.dateStrToLong(mPublishTime, "yyyy-MM-dd"));
        }
        final int minYear = calendar.get(Calendar.YEAR);
        final int minMonth = calendar.get(Calendar.MONTH) + 1;
        final int minDay = calendar.get(Calendar.DAY_OF_MONTH) + 1;
        String minTime = String.format("%04d-%02d-%02d", minYear, minMonth, minDay);
        DatePickerDialog dialog = new DatePickerDialog(getContext(), this, minYear, minMonth - 1, minDay - 1);
        dialog.getDatePicker().setMinDate(DateTimeUtil.dateStrToLong(minTime, "yyyy-MM-dd"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker _datePicker = ((DatePickerDialog) dialog).getDatePicker();
                select_year = _datePicker.getYear();
                select_month = _datePicker.getMonth() + 1;//月份从0开始
                select_day = _datePicker.getDayOfMonth();

                // Compared in the same year*10000 + month*100 + day form as the publish picker.
                int minTime = minYear * 10000 + minMonth * 100 + minDay;
                int selectTime = select_year * 10000 + select_month * 100 + select_day;

                // A date before the minimum clears the reminder and restores the placeholder
                // label. Otherwise the reminder is set to nine hours after that date.
                if (minTime > selectTime) {
                    holder.mAssignTakeTipTimeView.setText("选择提醒收作业时间");
                    mTakeTipTime = 0;
                } else {
                    String tipTime = String.format("%04d-%02d-%02d", select_year, select_month, select_day);
                    mTakeTipTime = DateTimeUtil.dateStrToLong(tipTime, "yyyy-MM-dd") + (9 * 60 * 60 * 1000);
                    holder.mAssignTakeTipTimeView.setText(tipTime);
                }
            }
        });

        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("Tip Picker", "Cancel!");
            }
        });
        dialog.show();
    }


    /**
     * Appends without checking for duplicates, then reloads the adapter from the full list and
     * updates the empty hint.
     */
    public void addResources(List<M_Resource> list) {
        resources.addAll(list);
        resourceForViewAdapter.removeAll();
        resourceForViewAdapter.addCollection(resources);
        resourceForViewAdapter.notifyDataSetChanged();
        setResourceViewStatus();
    }

    @Override
    public void assign(ArrayList<ResourceHelper> voiceResources, JSONObject blockResponse) {
       /* voiceResources可能包含音频和视频资源，也可能只有音频，或者会没有
        * 由于涉及到旧资源更新的问题，所以需要遍历现在的资源列表，并进行更新
        * */
        JSONArray resourceJsons = new JSONArray();
        // Keeps display order. A local resource (no disk id) is replaced by the uploaded entry
        // with the same path and flagged "1"; a local resource with no match adds nothing. All
        // other resources, and every resource when voiceResources is null, are serialised as they
        // stand and flagged "0" unless a fileFlag already exists.
        for (M_Resource resource : resources) {
            if (TextUtils.isEmpty(resource.getDiskId()) && voiceResources != null) {
                for (ResourceHelper helper : voiceResources) {
                    if (helper.getPath().equals(resource.getPath())) {
                        JSONObject jsonObject = helper.toResource().toJson();
                        if (!jsonObject.has("fileFlag")) {
                            try {
                                jsonObject.put("fileFlag", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        resourceJsons.put(jsonObject);
                        // Removing the matched entry leaves only unmatched uploads for the
                        // trailing loop. The break right after removal ends the iteration over the
                        // changed list.
                        voiceResources.remove(helper);
                        break;
                    }
                }
            } else {
                JSONObject jsonObject = resource.toJson();
                if (!jsonObject.has("fileFlag")) {
                    try {
                        jsonObject.put("fileFlag", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                resourceJsons.put(jsonObject);
            }
        }
        //未在列表中显示出来的资源，将其添加到最后
        if (voiceResources != null) {
            for (ResourceHelper helper : voiceResources) {
                JSONObject jsonObject = helper.toResource().toJson();
                if (!jsonObject.has("fileFlag")) {
                    try {
                        jsonObject.put("fileFlag", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                resourceJsons.put(jsonObject);
            }
        }
        // Re-read from the adapter, so the submission uses the classes ticked now, not the earlier
        // snapshot.
        mSelectedClassList = multiClassAdapter.getSelected();
        JSONArray classJsonArray = new JSONArray();
        for (M_Class item : mSelectedClassList) {
            classJsonArray.put(item.toJson());
        }
        // The publish time is read back from the label rather than mPublishTime. An empty label or
        // the immediate-publish label sends "0"; otherwise the date is sent as a millisecond
        // string.
        String timeStr = holder.ll_time.getText().toString();
        String toPublishTime = (timeStr.equals("") || timeStr.equals("立即发布")) ? "0"
                : String.valueOf(DateTimeUtil.dateStrToLong(timeStr, "yyyy-MM-dd"));

        AssignHomeworkActivity activity = (AssignHomeworkActivity) getActivity();
        JSONArray flipQuestionsArray = activity.getFlipQuestions();
        // Everything else in the request comes from the host activity: lesson, subject, grade,
        // item counts and the flip question array.
        Api.ready().submitHomework(7, activity.getLessonId(), activity.getLessonName(), activity.getSubjectId()
                , activity.getSubjectName(), activity.getGradeNum(), activity.getSubobjItemNum(), activity.getObjItemNum(), ""
                , blockResponse, resourceJsons, toPublishTime, mTakeTipTime, flipQuestionsArray, classJsonArray, new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        showToast("发布失败");
                        ((AssignHomeworkActivity) getActivity()).dismissProgress();
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        showToastBottom("作业已布置");
                        // On success the result is set to OK before the activity finishes, so the
                        // caller sees RESULT_OK. The progress dialog is dismissed after finish is
                        // requested.
                        getActivity().setResult(Activity.RESULT_OK);
                        RedEnvelopeUtils.putRedEnvelope(getActivity(),13);
                        getActivity().finish();
                        ((AssignHomeworkActivity) getActivity()).dismissProgress();
                    }
                });

        ((AssignHomeworkActivity) getActivity()).showProgress("发布作业");
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    public void updateViews(AssignHomeworkActivity activity) {
        if (TextUtils.isEmpty(activity.getLessonName()) || TextUtils.isEmpty(activity.getSubjectName())) {
            holder.mCourseText.setText("");
            holder.mLessonText.setText("选择课程");
        } else {
            holder.mCourseText.setText(activity.getSubjectName().substring(0, 1));
            holder.mLessonText.setText(activity.getLessonName());
        }
        // With questions chosen, the start button is swapped for a "continue" button showing the
        // count and a clear icon. With none, the start button returns.
        if (activity.getSelectQuestionCount() > 0) {
            holder.mAssignSelectBtn.setText(String.format("继续选题（已选择 %d 题）", activity.getSelectQuestionCount()));
            holder.mAssignSelectBtn.setVisibility(View.VISIBLE);
            holder.mAssignStart.setVisibility(View.GONE);
            holder.mAssignSelectDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mAssignStart.setVisibility(View.VISIBLE);
            holder.mAssignSelectBtn.setVisibility(View.GONE);
            holder.mAssignSelectDelete.setVisibility(View.GONE);
        }

        if (activity.getSelectDiscussQuestionCount() > 0) {
            holder.mAssignDiscussSelectBtn.setText(String.format("继续选题（已选择 %d 题）", activity.getSelectDiscussQuestionCount()));
            holder.mAssignDiscussSelectBtn.setVisibility(View.VISIBLE);
            holder.mAssignDiscussStart.setVisibility(View.GONE);
            holder.mAssignDiscussSelectDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mAssignDiscussStart.setVisibility(View.VISIBLE);
            holder.mAssignDiscussSelectBtn.setVisibility(View.GONE);
            holder.mAssignDiscussSelectDelete.setVisibility(View.GONE);
        }
        // The resource area is refreshed as well, so onResume also fixes the empty hint.
        setResourceViewStatus();
    }

    /**
     * A full-width toast at the bottom, inflated from its own layout. It is built on the
     * application context, which stays valid after the success callback finishes the activity.
     */
    public void showToastBottom(String text) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.toast_bottom, null);
        TextView textView = (TextView) rootView.findViewById(R.id.content);
        textView.setText(text);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(rootView);
        toast.show();
    }

    /**
     * Holds every bound view. It is stored on the root view's tag, so a re-created view hierarchy
     * gets rebound while a reused one keeps these references.
     */
    private class ViewHolder {
        GridView resourcesView;

        CheckBox select_all;
        /**
         * A TextView despite its name. It shows either the chosen publish date or the
         * immediate-publish label, and assign parses that text.
         */
        TextView ll_time;
        GridView classes;

        //--------------互动讨论题-----------------------
        ScrollView scrollView;

        TextView mAssignSelectBtn;          //已选题目
        View mAssignSelectDelete;           //清空已选的题目
        TextView mAssignStart;              //开始选题

        TextView mAssignDiscussSelectBtn;          //已选讨论题目
        View mAssignDiscussSelectDelete;           //清空已选的讨论题目
        TextView mAssignDiscussStart;              //开始选择讨论题目

        //取作业提醒
        private TextView mAssignTakeTipTimeView;
        /**
         * Switch that reveals the reminder date field and fills in its default date.
         */
        private CheckBox mAssignTakeTipCheck;

        TextView mCourseText;
        TextView mLessonText;

        TextView mTvNoResource;
    }
}
