/*
 * Shows the feedback images uploaded for one task as a three-column grid, grouped under a title
 * row per student. The task ID comes from the launch intent in initParams. initViews builds the
 * adapter, the grid span rules, the tap-to-preview handler and the recycler helper. bindDatas then
 * queries the feedback list through that helper and turns the response into a flat list of title
 * and image entries. bindDatas needs initViews to have run first, since it calls the helper that
 * initViews creates.
 */
package net.fenrezo.xuelets.ui.activity.classFeedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.ClassFeedbackAdapter;
import net.fenrezo.xuelets.ui.model.ClassFeedbackEntity;
import net.fenrezo.xuelets.ui.model.M_ResourceStudent;
import net.fenrezo.xuelets.ui.model.M_TaskItem;
import net.fenrezo.xuelets.ui.model.re.RE_GetTeachLessons;
import net.fenrezo.xuelets.utils.Api;

public class ClassFeedBackActivity extends XLBaseSwipeBackActivity {

    private XLRecyclerViewHelper mRecyclerViewHelper;
    private static final String PARAM_TASK_ID = "PARAM_TASK_ID";
    private String mTaskId;

    /**
     * Launches this screen for a task; the ID is read back by initParams under the same extra key.
     */
    public static void start(Context context, String taskId) {
        Intent intent = new Intent(context, ClassFeedBackActivity.class);
        intent.putExtra(PARAM_TASK_ID, taskId);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The helper runs the request and receives either the built list or the error code and
        // message from the callback below.
        mRecyclerViewHelper.query(Api.ready.getAllFBListByTaskId(mTaskId), new ReqCallBackV2<RE_GetTeachLessons>() {
            @Override
            public void onReqSuccess(RE_GetTeachLessons re_getTeachLessons) {
                // With no task items, null is handed to the helper and no list is built.
                if (CommonUtil.isEmpty(re_getTeachLessons.getTaskItems())) {
                    mRecyclerViewHelper.handleDataSuccess(null);
                    return;
                }

                // Resources from every task item are merged into one list, so a student's images
                // from different items end up in the same group.
                List<M_ResourceStudent> allStudent = new ArrayList<>();

                List<M_TaskItem> taskItems = re_getTeachLessons.getTaskItems();
                for (M_TaskItem item : taskItems) {
                    allStudent.addAll(item.getResources());
                }

                // Sorts by student ID so each student's images are adjacent. If either ID is
                // empty, Boolean.compare puts the non-empty one first, because false sorts before
                // true. Two empty IDs compare equal, and non-empty IDs use plain string order.
                Collections.sort(allStudent, new Comparator<M_ResourceStudent>() {
                    @Override
                    public int compare(M_ResourceStudent t1, M_ResourceStudent t2) {
                        if (TextUtils.isEmpty(t1.studentId) || TextUtils.isEmpty(t2.studentId)) {
                            return Boolean.compare(TextUtils.isEmpty(t1.studentId), TextUtils.isEmpty(t2.studentId));
                        }
                        return t1.studentId.compareTo(t2.studentId);
                    }
                });


                // a title row precedes each student's group of images
                List<ClassFeedbackEntity> list = new ArrayList<>();
                // Starts as null so the first student gets a title row.
                String currentStudentId = null;
                for (M_ResourceStudent student : allStudent) {
                    // IDs are compared ignoring case, so neighbouring IDs that differ only in case
                    // share one title. For sorted IDs A, A, B the list becomes title A, image,
                    // image, title B, image.
                    if (!CommonUtil.equalsIgnoreCase(student.studentId, currentStudentId)) {
                        ClassFeedbackEntity titleEntity = ClassFeedbackEntity.createTitle(student.studentName);
                        list.add(titleEntity);
                    }
                    list.add(ClassFeedbackEntity.createNormal(student.getUrl()));
                    currentStudentId = student.studentId;
                }

                mRecyclerViewHelper.handleDataSuccess(list);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected void initParams() {
        mTaskId = getIntent().getStringExtra(PARAM_TASK_ID);
    }

    @Override
    protected void initViews() {
        XLRecyclerView recyclerView = bindView(R.id.rv_al_feedback);
        // Cell size passed to the adapter is a third of the screen width less 10dp. For example, a
        // 1080px screen at density 3 gives (1080 - 30) / 3 = 350px.
        final ClassFeedbackAdapter classFeedbackAdapter = new ClassFeedbackAdapter((DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(10)) / 3);
        recyclerView.setAdapter(classFeedbackAdapter);
        classFeedbackAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // title rows span the full width of the 3-column grid
                if (classFeedbackAdapter.getItemViewType(position) == 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });

        classFeedbackAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Taps on title rows are ignored. Only image entries open the full-screen preview,
                // which receives the tapped view.
                ClassFeedbackEntity item = (ClassFeedbackEntity) baseQuickAdapter.getItem(i);
                if (item != null && !item.isHeader) {
                    XLImagePreviewActivity.start(ClassFeedBackActivity.this, item.imageUrl, view);
                }
            }
        });

        // Created last, after the adapter is fully configured. bindDatas depends on this field.
        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, classFeedbackAdapter, this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow in the title bar closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_feed_back);
        setStatusBarColor();
    }

}
