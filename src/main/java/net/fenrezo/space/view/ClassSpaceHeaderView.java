/*
 * Header for the class space. It lists the teachers in a four-column grid, shows teacher and
 * student counts, and offers a learning-group entry. bindData copies the teachers into
 * mSpaceTeachers and calls updateUi. updateUi builds the adapter on its first call and afterwards
 * only notifies it, so the adapter keeps working on the same list instance. updateAddGroup is
 * separate: it shows the group button, and on click it decides between creating a group and
 * opening the group list.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.LearnGroupAddActivity;
import net.fenrezo.space.activity.LearnGroupListActivity;
import net.fenrezo.space.adapter.ClassSpaceTeacherAdapter;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.SpaceTeacher;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.LearnGroupUtil;

public class ClassSpaceHeaderView extends LinearLayout {

    TextView mTvClassSpaceTeacherCount;
    RecyclerView mRvSpaceClassTeacher;
    TextView mTvClassSpaceStudentCount;
    TextView mTvAddGroup;
    /**
     * 教师列表
     */
    List<SpaceTeacher> mSpaceTeachers;
    /**
     * 学生数量
     */
    int mStudentCount;
    /**
     * 教师适配器
     */
    ClassSpaceTeacherAdapter mClassSpaceTeacherAdapter;

    public ClassSpaceHeaderView(Context context) {
        super(context);
        init();
    }

    public ClassSpaceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClassSpaceHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout.inflate(getContext(), R.layout.view_header_class_space, this);
        mTvClassSpaceTeacherCount = (TextView) findViewById(R.id.tv_class_space_teacher_count);
        mRvSpaceClassTeacher = (RecyclerView) findViewById(R.id.rv_space_class_teacher);
        mTvClassSpaceStudentCount = (TextView) findViewById(R.id.tv_class_space_student_count);
        mTvAddGroup = (TextView) findViewById(R.id.tv_addGroup);
        UIUtils.trySetRippleBg(mTvAddGroup);
    }

    /**
     * The first call creates the adapter over mSpaceTeachers. Later calls rely on bindData
     * changing that same list in place, so notifyDataSetChanged is enough to redraw.
     */
    private void updateUi() {
        if (mClassSpaceTeacherAdapter == null) {
            mClassSpaceTeacherAdapter = new ClassSpaceTeacherAdapter(mSpaceTeachers);
            mClassSpaceTeacherAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes the adapter's data, which is mSpaceTeachers, so the tapped
                    // teacher's id opens that teacher's space.
                    SpaceTeacher teacher = mClassSpaceTeacherAdapter.getItem(position);
                    CircleUtils.turnToSpaceActivityFromPhoto(getContext(), teacher.getId(), false);
                }
            });
            // Four teachers per row. Auto-measure lets the grid size itself to its rows inside the
            // header.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            gridLayoutManager.setAutoMeasureEnabled(true);
            mRvSpaceClassTeacher.setLayoutManager(gridLayoutManager);
            mRvSpaceClassTeacher.setItemAnimator(new DefaultItemAnimator());
            mRvSpaceClassTeacher.setAdapter(mClassSpaceTeacherAdapter);
        } else {
            mClassSpaceTeacherAdapter.notifyDataSetChanged();
        }
        mTvClassSpaceStudentCount.setText(String.format("学生(%d)", mStudentCount));
        mTvClassSpaceTeacherCount.setText(mSpaceTeachers == null ? "0" : String.format("老师(%d)", mSpaceTeachers.size()));
    }

    /**
     * teachers must be non-null, because both the copy constructor and addAll read it. The list is
     * copied, so later changes to the caller's list do not appear until the next bind. Clearing
     * and refilling keeps the instance the adapter already holds.
     */
    public void bindData(List<SpaceTeacher> teachers, int count) {
        if (mSpaceTeachers == null) {
            mSpaceTeachers = new ArrayList<>(teachers);
        } else {
            mSpaceTeachers.clear();
            mSpaceTeachers.addAll(teachers);
        }
        mStudentCount = count;
        updateUi();
    }

    /**
     * num is the existing group count; zero or less shows the create label. Each call replaces the
     * click listener, which captures these final arguments.
     */
    public void updateAddGroup(final int num, final List<SpaceStudent> spaceStudents, final String classId, final Fragment fragment) {
        mTvAddGroup.setVisibility(VISIBLE);
        mTvAddGroup.setText(num <= 0 ? "+ 创建学习小组" : "学习小组");
        mTvAddGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num <= 0) {
                    // With fewer than two students, for example one, a toast is shown and no group
                    // is created.
                    if (spaceStudents.size() < 2) {
                        ToastUtil.toastBottom(getContext(), "班级人数过少 无法创建小组");
                        return;
                    }
                    // The default group name is built from the logged-in user's name. Creating a
                    // group and opening the list pass different numbers to the fragment, 99 here
                    // and 100 below.
                    LearnGroupAddActivity.add(fragment, LearnGroupUtil.convertGroupMember(spaceStudents), classId,
                            String.format("%s的小组1", LoginManager.getInstance().getUserName()), 99);
                } else {
                    LearnGroupListActivity.start(fragment, classId, 100);
                }
            }
        });
    }
}
