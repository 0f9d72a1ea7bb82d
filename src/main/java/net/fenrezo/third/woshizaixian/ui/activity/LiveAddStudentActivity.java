/*
 * Picks students for a live tutoring session and hands them back to the caller as the activity
 * result. The caller passes in students already in the session. fetchData loads the class groups,
 * then getStudent loads the first class's students, and a dropdown reloads them when the class
 * changes. Tapping a row in the vertical list adds or removes a chip in the horizontal selected
 * strip, and tapping a chip removes it and clears that row's flag. Both paths end in
 * changePostButton, which keeps the confirm button's state and count in step with the strip.
 */
package net.fenrezo.third.woshizaixian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.model.M_LiveStudent;
import net.fenrezo.third.woshizaixian.model.RE_Class;
import net.fenrezo.third.woshizaixian.model.RE_Student;
import net.fenrezo.third.woshizaixian.ui.adapter.LiveAddStudentAdapter;
import net.fenrezo.third.woshizaixian.ui.adapter.LiveAddStudentSelectedAdapter;
import net.fenrezo.third.woshizaixian.util.Api;

/**
 * 辅导添加学生
 */
public class LiveAddStudentActivity extends XLBaseActivity {

    /**
     * Role codes stored on each M_LiveStudent; rows picked here are always built with
     * ROLE_STUDENT.
     */
    public static int ROLE_TEACHER = 1;
    public static int ROLE_STUDENT = 2;


    /**
     * Intent extra key used both for the students passed in and for the result list handed back in
     * onClick.
     */
    public static String EXTRA_CHOSEN_STUDENTS = "EXTRA_CHOSEN_STUDENTS";
    /**
     * Students already in the session: their rows are flagged isPreSelect and can't be tapped, and
     * their count counts against the selection cap.
     */
    private List<M_LiveStudent> mStudentsPreChosen;

    private AppCompatEditText mEtLiveAddStudentKeyWord;
    private TextView mTvLiveAddStudentClass;
    private XLRecyclerView mRvLiveAddStudentList;
    private LiveAddStudentAdapter mLiveAddStudentAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Unfiltered list for the currently loaded class, which the keyword filter rebuilds the
     * adapter from; null until the first student load succeeds.
     */
    private List<RE_Student.Student> mStudentList;


    private XLRecyclerView mRvLiveAddStudentSelected;
    private LiveAddStudentSelectedAdapter mLiveAddStudentSelectedAdapter;
    private List<M_LiveStudent> mStudentSelectedList;
    private TextView mTvRightText;

    private XLRoundDrawable enableDrawable;
    private XLRoundDrawable disableDrawable;

    private String mClassId;

    private String mKeyWord;
    private String mClassName;

    /**
     * The list is cast to Serializable, so callers must pass a serializable list such as an
     * ArrayList or the cast throws ClassCastException.
     */
    public static void start(Activity activity, int requestCode, List<M_LiveStudent> studentSelected) {
        Intent intent = new Intent(activity, LiveAddStudentActivity.class);
        intent.putExtra(EXTRA_CHOSEN_STUDENTS, (Serializable) studentSelected);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        // Unchecked cast back from the extra written by start.
        mStudentsPreChosen = (List<M_LiveStudent>) getIntent().getSerializableExtra(EXTRA_CHOSEN_STUDENTS);
        mStudentSelectedList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mTvRightText = bindView(R.id.title_right_text);
        mRvLiveAddStudentSelected = bindView(R.id.rv_liveAddStudent_selected);
        mRvLiveAddStudentList = bindView(R.id.rv_liveAddStudent_list);
        mEtLiveAddStudentKeyWord = bindView(R.id.et_liveAddStudent_keyWord);
        mTvLiveAddStudentClass = bindView(R.id.tv_liveAddStudent_class);
        mLiveAddStudentSelectedAdapter = new LiveAddStudentSelectedAdapter();
        mLiveAddStudentAdapter = new LiveAddStudentAdapter();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal layout so the picked students show as one scrolling row of chips.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRvLiveAddStudentSelected.setLayoutManager(manager);
        mEtLiveAddStudentKeyWord.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFF7FAFC).setFrameColor(0xFF7F8185).setStrokeWidthDp(1).setAllRoundDp(4).build());

        // 按钮背景
        enableDrawable = XLRoundDrawable.backGroundColor(0xFF228AFF).setAllRoundDp(5).build();
        disableDrawable = XLRoundDrawable.backGroundColor(0xFFF4F4F4).setAllRoundDp(5).build();

        mEtLiveAddStudentKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters the list, including the programmatic clear on class change.
                filterByKeyWord(s.toString());
            }
        });
        // The confirm button starts grey and disabled because nothing is picked yet;
        // changePostButton switches it later.
        mTvRightText.setBackgroundDrawable(disableDrawable);
        mTvRightText.setTextColor(Color.WHITE);
        mTvRightText.setPadding(DisplayUtil.dip2px(13), DisplayUtil.dip2px(6), DisplayUtil.dip2px(13), DisplayUtil.dip2px(6));
        mTvRightText.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        ((RelativeLayout.LayoutParams) mTvRightText.getLayoutParams()).rightMargin = DisplayUtil.dip2px(20);
        ((RelativeLayout.LayoutParams) mTvRightText.getLayoutParams()).topMargin = DisplayUtil.dip2px(10);
        mTvRightText.setEnabled(false);

        mRvLiveAddStudentList.addItemDecoration(new DividerDecoration.Builder(this)
                .setColor(0xFFE4E4E4)
                .setPadding(DisplayUtil.dip2px(20))
                .setHeight(DisplayUtil.dip2px(1)).build());
        mLiveAddStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RE_Student.Student student = mLiveAddStudentAdapter.getData().get(position);
                // 已加入的不允许重复添加
                if (student.isPreSelect) {
                    return;
                }
                // Toggle: a selected row is removed from the strip by id; otherwise it is added
                // after the cap check.
                if (student.isSelect) {
                    remove(student.objectId);
                } else {
                    // The cap counts new picks plus pre-chosen students. With 3 pre-chosen and 7
                    // picked, 7 + 3 = 10, so the tap is refused and nothing changes.
                    if (mLiveAddStudentSelectedAdapter.getDataSize() + mStudentsPreChosen.size() == 10) {
                        ToastUtil.xToast("可选学生不能超过9个");
                        return;
                    }
                    // The chip keeps the class label text and mClassId from the time of the tap,
                    // so a picked student keeps its own class after the user switches class.
                    mLiveAddStudentSelectedAdapter.add(new M_LiveStudent(student.objectId, student.name, student.icon, mTvLiveAddStudentClass.getText().toString(), mClassId, ROLE_STUDENT));
                }
                // The flag flips only after the strip was updated, so the two stay in step; the
                // full notify redraws the row's checked state.
                student.isSelect = !student.isSelect;
                changePostButton();
                mLiveAddStudentAdapter.notifyDataSetChanged();
            }
        });
        mRvLiveAddStudentList.setAdapter(mLiveAddStudentAdapter);
        mRvLiveAddStudentSelected.setAdapter(mLiveAddStudentSelectedAdapter);
        mLiveAddStudentSelectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The id is read before removal because afterwards the position no longer points
                // at this chip.
                String userId = mLiveAddStudentSelectedAdapter.getData().get(position).userId;
                mLiveAddStudentSelectedAdapter.remove(position);
                changePostButton();
                // Only the loaded class's list is searched. A chip from another class finds no
                // match here, and its row flag is recomputed from the strip when that class is
                // loaded again in getStudent.
                for (RE_Student.Student student : mStudentList) {
                    if (userId.equals(student.objectId)) {
                        student.isSelect = false;
                        mLiveAddStudentAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvLiveAddStudentList, mLiveAddStudentAdapter, this);
    }


    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // Class groups load first. A missing or empty list returns early, so no student request is
        // made.
        Api.ready.selectClassGroupByTeacher().requestV2(this, new ReqCallBackV2<RE_Class>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Class response) {
                if (response.wrapper == null || response.wrapper.size() == 0) {
                    return;
                }
                // Defaults to the first class, matching selectPosition(0) on the dropdown below.
                mClassId = response.wrapper.get(0).groupId;
                List<KeyValuePair> mClassDataList = new ArrayList<>();
                for (RE_Class.Class item : response.wrapper) {
                    mClassDataList.add(new KeyValuePair(item.groupId, item.groupName));
                }
                new PopWindowTextHelper.Builder(mTvLiveAddStudentClass, mClassDataList, R.mipmap.ic_post_live_arrow_down, (key, value) -> {
                    // Clearing the keyword fires the text watcher, which refills the adapter with
                    // the old class's full list before getStudent loads the new one.
                    mClassId = key;
                    mEtLiveAddStudentKeyWord.setText("");
                    getStudent();
                }).selectPosition(0).autoSelectText(true).setKeepCurrentSelect(true).build().go();
                // Initial student load for the first class.
                getStudent();
            }
        });
    }

    /**
     * 通过关键字过滤
     *
     * @param keyword
     */
    private void filterByKeyWord(String keyword) {
        // An empty keyword restores the whole list. A non-empty one keeps rows whose name contains
        // it as a case-sensitive substring: "Li" matches "Li Lei" but not "li".
        if (TextUtils.isEmpty(keyword)) {
            mLiveAddStudentAdapter.clear();
            mLiveAddStudentAdapter.addAll(mStudentList);
        } else {
            // With no loaded students the adapter is left as it is.
            if (mStudentList != null && mStudentList.size() > 0) {
                mLiveAddStudentAdapter.clear();
                for (RE_Student.Student s : mStudentList) {
                    if (s.name.contains(keyword)) {
                        mLiveAddStudentAdapter.add(s);
                    }
                }
            }
        }
    }

    private void getStudent() {
        // Results reach the adapter through the helper's handleDataSuccess, not through
        // filterByKeyWord.
        mRecyclerViewHelper.query(Api.ready.studentListOfTeacher(mClassId), new ReqCallBackV2<RE_Student>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Student response) {

                // Each fresh row gets its flags recomputed by matching objectId against the
                // pre-chosen list and the current strip, so picks survive class switches and
                // reloads.
                for (RE_Student.Student item : response.wrapper) {
                    // The class name is taken from the dropdown label at load time.
                    item.className = mTvLiveAddStudentClass.getText().toString();
                    for (M_LiveStudent stu : mStudentsPreChosen) {
                        if (item.objectId.equals(stu.userId)) {
                            item.isPreSelect = true;
                            break;
                        }
                    }
                    for (M_LiveStudent stu : mLiveAddStudentSelectedAdapter.getData()) {
                        if (item.objectId.equals(stu.userId)) {
                            item.isSelect = true;
                            break;
                        }
                    }

                }
                // Stored before handing off to the helper, so the keyword filter and chip removal
                // work on this class's rows.
                mStudentList = response.wrapper;
                mRecyclerViewHelper.handleDataSuccess(response.wrapper);
            }
        });
    }


    private void remove(String userId) {
        // Stops at the first match, because continuing the for-each after removing from the list
        // it iterates would throw ConcurrentModificationException.
        for (M_LiveStudent stu : mLiveAddStudentSelectedAdapter.getData()) {
            if (userId.equals(stu.userId)) {
                mLiveAddStudentSelectedAdapter.getData().remove(stu);
                mLiveAddStudentSelectedAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right_text) {
            Intent intent = new Intent();
            // Only the new picks from the strip are returned; the pre-chosen students passed in
            // are not added to the result.
            intent.putExtra(EXTRA_CHOSEN_STUDENTS, (Serializable) mLiveAddStudentSelectedAdapter.getData());
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.title_left_image) {
            finish();
        }
        // The base handler still runs after either branch.
        super.onClick(v);
    }

    private void changePostButton() {
        // An empty strip hides the chip row and disables confirm. Otherwise the label shows the
        // count, so 3 picks gives "确定(3)".
        if (mLiveAddStudentSelectedAdapter.getDataSize() == 0) {
            mRvLiveAddStudentSelected.setVisibility(View.GONE);
            mTvRightText.setText("确定");
            mTvRightText.setBackgroundDrawable(disableDrawable);
            mTvRightText.setEnabled(false);
        } else {
            mTvRightText.setBackgroundDrawable(enableDrawable);
            mTvRightText.setEnabled(true);
            mRvLiveAddStudentSelected.setVisibility(View.VISIBLE);
            mTvRightText.setText(String.format("确定(%s)", mLiveAddStudentSelectedAdapter.getDataSize()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_add_student);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

}
