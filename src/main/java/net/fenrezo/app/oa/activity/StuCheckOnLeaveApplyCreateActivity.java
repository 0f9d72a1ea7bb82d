/*
 * Screen for creating a student leave request or resubmitting an existing one, with the mode
 * picked by the extra that startForCreate or startForEdit puts on the intent. initParams reads
 * that mode and, when editing, copies the leave detail into fields that initViews then uses to
 * fill the views. The student, start and end times, reason and attachments collect in fields
 * through onActivityResult and onTimeSelect. The title-bar commit runs commitCheck, then either
 * submits at once or first sends the attachments through an upload screen whose result returns to
 * onActivityResult and on to uploadUserInput. On success it posts a change event on the event bus
 * and closes.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.utils.StudentCheckOnUtil;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.event.StuCheckOnLeaveApplyChangedEvent;
import net.fenrezo.app.oa.model.RE_LeaveDetail;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.ApplyAttachListHelper;

public class StuCheckOnLeaveApplyCreateActivity extends XLBaseActivity implements TimePickerView.OnTimeSelectListener {
    private static final String PARAM_MODE = "PARAM_MODE";
    private static final String PARAM_LEAVE = "PARAM_LEAVE";

    /**
     * Request codes that onActivityResult uses to tell the attachment picker, the upload screen
     * and the student selector apart; they only need to differ from each other.
     */
    private static final int REQ_UPLOAD_RES = 3303;
    private static final int RC_SELECT_RESOURCE = 1;
    private static final int RC_SELECT_STU = 2;

    private static final int MODE_CREATE = 0;
    private static final int MODE_EDIT = MODE_CREATE + 1;

    private TextView mTvStudent;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private EditText mEtContent;

    private String mClassId;
    private String mClassName;
    private String mStudentId;
    private String mStudentName;

    private Date mDateStart;
    private Date mDateEnd;

    private TimePickerView mTimePickerView;
    /**
     * Tells the single shared picker which field it edits: onClick sets it before
     * showTimePickerView, and both showTimePickerView and onTimeSelect read it.
     */
    private boolean mSelectStartTime = false;

    private int mMode = MODE_CREATE;
    private RE_LeaveDetail.WrapperDTO mDetailDTO;
    private String mLeaveId;
    /**
     * Its getData() list is what gets submitted, both in the direct path and through the upload
     * screen.
     */
    private AttachHelper mAttachHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_student_checkon_leaveapply_create);
        // 伪沉浸状态栏
        setStatusBarColor(Color.parseColor("#3F7FF8"));
    }

    @Override
    protected void initParams() {
        // A missing extra falls back to create mode.
        mMode = getIntent().getIntExtra(PARAM_MODE, MODE_CREATE);
        if (mMode == MODE_EDIT) {
            mDetailDTO = (RE_LeaveDetail.WrapperDTO) getIntent().getSerializableExtra(PARAM_LEAVE);
            if (mDetailDTO != null) {
                mLeaveId = mDetailDTO.leaveId;
                mStudentId = mDetailDTO.studentId;
                mStudentName = mDetailDTO.studentName;
                mClassName = mDetailDTO.className;
                // The detail's times are treated as epoch milliseconds, the unit Date(long)
                // expects and the unit the submit calls send back.
                mDateStart = new Date(mDetailDTO.startTime);
                mDateEnd = new Date(mDetailDTO.endTime);
            }
        }
    }

    @Override
    protected void initViews() {
        XLActionbarLayout xlActionBar = bindView(R.id.xlActionBar_stuCheckOnLeaveApplyCreate);
        if (mMode == MODE_CREATE) {
            xlActionBar.setTitle("新建假条");
        } else {
            xlActionBar.setTitle("重新申请");
        }

        View dot = bindView(R.id.dot_stuCheckOnLeaveApplyCreate_student);
        mTvStudent = bindViewWithClick(R.id.tv_stuCheckOnLeaveApplyCreate_student);
        mTvStartTime = bindViewWithClick(R.id.tv_stuCheckOnLeaveApplyCreate_startTime);
        mTvEndTime = bindViewWithClick(R.id.tv_stuCheckOnLeaveApplyCreate_endTime);
        mEtContent = bindView(R.id.et_stuCheckOnLeaveApplyCreate_content);

        XLRecyclerView rvAttachList = bindView(R.id.xlRv_stuCheckOnLeaveApplyCreate_attachList);
        mAttachHelper = new AttachHelper(rvAttachList);

        mAttachHelper.setIListener(new ApplyAttachListHelper.IListener() {
            @Override
            public void onAddClick() {
                // Caps the picker at the free slots so the list stays at nine in total, e.g. with
                // 4 already attached the picker may return at most 5 more.
                int selectedSize = mAttachHelper.getData().size();
                ApplyResourceSelectActivity.start(StuCheckOnLeaveApplyCreateActivity.this,
                        LoginManager.getInstance().isStudent(), null,
                        9 - selectedSize, RC_SELECT_RESOURCE);
            }
        });


        // Three role branches: a student never sees the student row; a parent sees a fixed,
        // untappable name; any other role gets a tappable row, though onClick only opens the
        // selector for teachers.
        if (LoginManager.getInstance().isStudent()) {
            //学生身份 隐藏学生选择
            View containerStu = bindView(R.id.container_stuCheckOnLeaveApplyCreate_student);
            containerStu.setVisibility(View.GONE);
        } else if (LoginManager.getInstance().isParent()) {
            //家长身份 只显示人
            dot.setVisibility(View.GONE);
            mTvStudent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvStudent.setOnClickListener(null);
            mTvStudent.setTextColor(Color.parseColor("#3C4351"));
            // When editing, mStudentId already came from initParams; when creating, the current
            // child supplies both the shown name and the id.
            if (mMode != MODE_CREATE && mDetailDTO != null) {
                mTvStudent.setText(mDetailDTO.studentName);
            } else if (LoginManager.getInstance().getCurChild() != null) {
                mTvStudent.setText(LoginManager.getInstance().getCurChild().getStudentName());
                mStudentId = LoginManager.getInstance().getChildrenStudentId();
            }
        } else {
            //其余身份 皆可选择学生
            UIUtils.trySetRippleBg(mTvStudent);
            // This is not tied to the mode, but mDetailDTO is only set in edit mode, so a new
            // request leaves the row at its layout text until a student is picked.
            if (mDetailDTO != null) {
                mStudentName = mDetailDTO.studentName;
                mClassName = mDetailDTO.className;
                updateStudentText();
            }
        }

        // Null dates show the placeholder text, so a new request starts with both time rows unset.
        updateAbsenceTimeUI();

        if (mMode == MODE_EDIT) {
            mEtContent.setText(mDetailDTO.leaveReason);
            mAttachHelper.setData(mDetailDTO.files);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SELECT_RESOURCE && resultCode == Activity.RESULT_OK) {
            // nonNullList turns a missing list into an empty one; addAll appends to what is
            // already attached rather than replacing it.
            List<M_Resource> tempList = CommonUtil.nonNullList((List<M_Resource>) data.getSerializableExtra("PARAM_RESOURCE_LIST"));
            mAttachHelper.addAll(tempList);
            return;
        }
        if (requestCode == REQ_UPLOAD_RES && resultCode == RESULT_OK) {
            // The upload screen returns the resources after upload, and these replace the local
            // attachments in the submit.
            uploadUserInput(SimpleUploadActivity.getFirstList(data));
            return;
        }

        if (requestCode == RC_SELECT_STU && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // mClassId is passed back to the selector on the next tap, so it can reopen at the
            // class picked last.
            mClassId = data.getStringExtra("PARAM_INIT_CLASSID");
            mClassName = data.getStringExtra("PARAM_CLASS_NAME");
            mStudentId = data.getStringExtra("PARAM_STUDENT_ID");
            mStudentName = data.getStringExtra("PARAM_STUDENT_NAME");
            // 更新学生信息
            updateStudentText();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
            return;
        }

        if (id == R.id.title_right_text) {
            // Nothing is sent unless every required field passes commitCheck; it shows a toast for
            // the first missing field.
            if (!commitCheck()) {
                return;
            }
            commitApply();
            return;
        }

        if (id == R.id.tv_stuCheckOnLeaveApplyCreate_student) {
            // The student row is also clickable for roles other than teacher and parent, but the
            // tap does nothing for them.
            if (LoginManager.getInstance().isTeacher()) {
                //只有老师身份才拉起选择学生页面
                StuCheckOnLeaveApplySelectStuActivity.start(this, mClassId, RC_SELECT_STU);
            }
            return;
        }


        if (id == R.id.tv_stuCheckOnLeaveApplyCreate_startTime) {
            mSelectStartTime = true;
            showTimePickerView();
            return;
        }

        if (id == R.id.tv_stuCheckOnLeaveApplyCreate_endTime) {
            mSelectStartTime = false;
            showTimePickerView();
            return;
        }

    }

    //=========================================
    //                  UI
    //=========================================

    private void updateStudentText() {
        // Name and class separated by two spaces, e.g. mStudentName "Li" and mClassName "Class 3"
        // give "Li  Class 3".
        mTvStudent.setText(String.format("%s  %s", mStudentName, mClassName));
    }

    private void updateTimeText(TextView targetView, Date date) {
        if (date == null) {
            targetView.setText("请选择");
            return;
        }
        // Only the formatted text is shown; the Date itself stays in the field that is submitted.
        String text = DateTimeUtil.toYYYYMMddHHmm(date.getTime());
        targetView.setText(text);
    }

    private void updateAbsenceTimeUI() {
        updateTimeText(mTvStartTime, mDateStart);
        updateTimeText(mTvEndTime, mDateEnd);
    }

    private boolean commitCheck() {
        // By operator precedence this reads (neither teacher nor parent) or (student id set), so
        // only teachers and parents must have a student chosen. Students and other roles skip that
        // check, and the create call then gets whatever mStudentId holds.
        if (!LoginManager.getInstance().isTeacher() && !LoginManager.getInstance().isParent()
                || !TextUtils.isEmpty(mStudentId)) {
            if (mDateStart == null) {
                ToastUtil.xToast("请选择起始时间");
                return false;
            }
            if (mDateEnd == null) {
                ToastUtil.xToast("请选择结束时间");
                return false;
            }
            if (TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
                ToastUtil.xToast("请输入请假理由");
                return false;
            }
            return true;
        } else {
            ToastUtil.xToast("请选择学生");
            return false;
        }
    }

    //=========================================
    //                  功能
    //=========================================

    private void commitApply() {
        // Hides the keyboard so it does not stay over the loading dialog or the upload screen.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        ArrayList<M_Resource> files = getCommitFiles();
        // When every attachment is already uploaded the request is sent straight away; otherwise
        // SimpleUploadActivity uploads them first and its result re-enters through
        // onActivityResult with REQ_UPLOAD_RES.
        if (ResourceUtils.isAllResUpload(files)) {
            uploadUserInput(files);
        } else {
            SimpleUploadActivity.from(this)
                    .firstList(files)
                    .requestCode(REQ_UPLOAD_RES)
                    .go();
        }
    }

    @NonNull
    private ArrayList<M_Resource> getCommitFiles() {
        // Gives the helper's current attachment list, the one shown in the recycler view.
        return mAttachHelper.getData();
    }

    private void uploadUserInput(List<M_Resource> resourceList) {
        // Create sends the student id and reapply sends the leave id; both send the two times as
        // epoch milliseconds plus the trimmed reason. Success and failure both close the loading
        // dialog.
        displayLoadingDlg("提交中...");
        String reason = mEtContent.getText().toString().trim();
        (mMode == MODE_CREATE
                ? Api.ready.createStuCheckOnLeaveApply(mStudentId, mDateStart.getTime(), mDateEnd.getTime(), reason, resourceList)
                : Api.ready.reapplyStuCheckOnLeaveApply(mLeaveId, mDateStart.getTime(), mDateEnd.getTime(), reason, resourceList))
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("提交成功");
                // mLeaveId is only set from the edit detail, so a new request posts a null id; the
                // code is 5 after create and 3 after reapply.
                EventBusManager.post(new StuCheckOnLeaveApplyChangedEvent(mLeaveId,
                        mMode == MODE_CREATE ? 5 : 3));
                finish();
            }
        });
    }

    private void showTimePickerView() {
        // The picker is built on first use and then reused for both fields; its year range runs
        // from the current year to the next, e.g. year Y gives Y to Y+1.
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(this, TimePickerView.Type.ALL);
            mTimePickerView.setCancelable(true);
            mTimePickerView.setOnTimeSelectListener(this);
            mTimePickerView.setCyclic(false);

            int curYear = Calendar.getInstance().get(Calendar.YEAR);
            mTimePickerView.setRange(curYear, curYear + 1);
        }

        // Opens at the field's current value so an edit starts from it; an unset field opens at
        // the current time.
        Date date = mSelectStartTime ? mDateStart : mDateEnd;
        if (date == null) {
            date = new Date(System.currentTimeMillis());
        }
        mTimePickerView.setTime(date);
        mTimePickerView.show();

        // Hides the keyboard so the reason field's keyboard does not sit over the picker.
        SoftKeyboardUtil.hideSoftKeyboard(this);
    }


    @Override
    public void onTimeSelect(Date date) {
        // Going through Calendar gives new Date objects holding the same instant as the one
        // picked.
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        if (mSelectStartTime) {
            // With allowEqual true only a start later than the end is refused, e.g. start 10:00
            // against end 09:00 makes compareTo return 1, so a toast shows and mDateStart is kept.
            // An equal start and end is accepted, and so is any value while the other end is still
            // null.
            if (!checkTime(c.getTime(), mDateEnd, "结束时间必须晚于开始时间", true)) {
                return;
            }
            mDateStart = c.getTime();
        } else {
            if (!checkTime(mDateStart, c.getTime(), "结束时间必须晚于开始时间", true)) {
                return;
            }
            mDateEnd = c.getTime();
        }

        updateAbsenceTimeUI();
    }

    /**
     * Returns false and shows errorMsg only when both dates are set and in is after end, or equal
     * to it when allowEqual is false; a null on either side always passes.
     */
    private boolean checkTime(Date in, Date end, String errorMsg, boolean allowEqual) {
        if (in != null && end != null) {
            int i = in.compareTo(end);
            if (i >= 0 && !(allowEqual && i == 0)) {
                ToastUtil.xToast(errorMsg);
                return false;
            }
        }
        return true;
    }

    //=========================================
    //                  Helper
    //=========================================

    public static void startForCreate(Activity activity, View roller) {
        // When StudentCheckOnUtil.isLeaveNeedBindPhone reports that a phone must be bound first,
        // the screen is not opened; the view is passed through to it.
        if (StudentCheckOnUtil.isLeaveNeedBindPhone(activity, roller)) {
            return;
        }

        Intent intent = new Intent(activity, StuCheckOnLeaveApplyCreateActivity.class);
        intent.putExtra(PARAM_MODE, MODE_CREATE);
        activity.startActivity(intent);
    }

    public static void startForEdit(Activity activity, @NonNull RE_LeaveDetail.WrapperDTO wrapperDTO, View roller) {
        if (StudentCheckOnUtil.isLeaveNeedBindPhone(activity, roller)) {
            return;
        }

        Intent intent = new Intent(activity, StuCheckOnLeaveApplyCreateActivity.class);
        intent.putExtra(PARAM_MODE, MODE_EDIT);
        // The detail travels as a Serializable extra and is read back with getSerializableExtra in
        // initParams.
        intent.putExtra(PARAM_LEAVE, wrapperDTO);
        activity.startActivity(intent);
    }

    /**
     * Keeps the shared attachment-list behaviour but changes the add button's icon and the adapter
     * used for items.
     */
    private static class AttachHelper extends ApplyAttachListHelper {

        AttachHelper(XLRecyclerView rvList) {
            super(rvList);
        }

        @Nullable
        @Override
        protected View createAddView(Context context) {
            // A null add view from the base class is returned unchanged, so the icon is only
            // swapped when there is a view.
            View view = super.createAddView(context);
            if (view != null) {
                ImageView iv = view.findViewById(R.id.iv_oaApprove_attachListAdd);
                iv.setImageResource(R.mipmap.oa_icon_leave_attachlist_add);
            }
            return view;
        }

        @NonNull
        @Override
        protected XLBaseAdapter<M_Resource, XLBaseViewHolder> createResourceAdapter() {
            return new ResourceAdapter();
        }

        private static class ResourceAdapter extends Adapter {
            @Override
            protected void convert(XLBaseViewHolder holder, M_Resource item) {
                super.convert(holder, item);
                // The same type-based default icon serves as both the loading and the error image,
                // so a failed load still shows an icon for the file type.
                int defIconSrc = getDefaultIcon(item);
                holder.bindImage(R.id.iv_approve_AttachListFile, item.getAvailablePathOrUrl(),
                        ImageManager.option().setErrorDrawableId(defIconSrc)
                                .setLoadingDrawableId(defIconSrc).buildImageOption());
            }
        }
    }
}
