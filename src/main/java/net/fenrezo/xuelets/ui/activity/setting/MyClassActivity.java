/*
 * Lets the user manage their teaching classes: it loads every class across all grades, adds
 * classes picked in SelectClassForAddActivity (request 14), and deletes classes after a
 * confirmation dialog (request 17) followed by an API call. mClassInfos holds the data and
 * mMyClassViews holds a pool of row views; updateUI keeps the two in step, adding rows when needed
 * and hiding the extra ones. Unless it was opened from the class settings screen, a finish button
 * calls userInitFinished, which returns result 1 on success.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.upload.activity.DialogActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.M_Grade;
import net.fenrezo.xuelets.ui.model.re.RE_GetClasses;
import net.fenrezo.xuelets.ui.widget.custom.MyClassView;
import net.fenrezo.xuelets.utils.Api;

public class MyClassActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, MyClassView.MyClassViewListener {

    /**
     * from is a layout id that tells the screen who opened it; initViews compares it with the
     * class settings layout.
     */
    public static void show(Activity activity, int requestCode, int from) {
        Intent intent = new Intent();
        intent.putExtra("from", from);
        show(activity, requestCode, intent, MyClassActivity.class);
    }

    /**
     * Row views are only ever added to this pool and never removed; rows beyond mClassInfos.size()
     * are hidden.
     */
    private List<MyClassView> mMyClassViews;
    private List<M_Class> mClassInfos;
    private LinearLayout mSetClass;
    private RelativeLayout mClassAddBlank;
    private RelativeLayout mSetClassBlank;
    private LoadingIndicatorView mLoadingIndicatorView;
    private int from;
    private LinearLayout classItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_set_myclass);
        getClasses();
    }

    private void getClasses() {
        mLoadingIndicatorView.setLoadingText("加载中....");
        mLoadingIndicatorView.loading();
        // On success, every grade's classes are appended to mClassInfos. The list is not cleared
        // first.
        Api.ready().getClasses("0", new ReqCallBack<RE_GetClasses>() {
            @Override
            public void onReqSuccess(RE_GetClasses result) {
                mLoadingIndicatorView.success();
                // Flattens the grades into one list, in grade order and then in class order within
                // each grade.
                for (M_Grade grade : result.getGrades()) {
                    mClassInfos.addAll(grade.getClasses());
                }
                updateUI();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                mLoadingIndicatorView.error("加载失败");
            }
        });
    }

    @Override
    protected void initViews() {
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);

        mSetClassBlank = bindView(R.id.set_class_blank);
        mSetClass = bindView(R.id.set_class);
        mClassAddBlank = bindViewWithClick(R.id.class_add_blank);
        bindViewWithClick(R.id.class_add);

        mClassInfos = new ArrayList<>();
        mMyClassViews = new ArrayList<>();

        // The finish button appears for every caller except ClassAndOtherActivity; with no "from"
        // extra, the default layout id also shows it.
        if (from != R.layout.ac_class_and_other_setting) {
            TextView mFinish = bindView(R.id.title_right_text);
            mFinish.setVisibility(View.VISIBLE);
            mFinish.setText(R.string.finish);
        }
        classItems = bindView(R.id.class_items);
        mLoadingIndicatorView.readyForWork(this, mSetClassBlank, mClassAddBlank);
    }

    @Override
    protected void initParams() {
        from = getIntent().getIntExtra("from", R.layout.ac_login_style3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_add_blank:
            case R.id.class_add:
                SelectClassForAddActivity.show(this, 14);
                break;
            case R.id.title_left_image:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_text:
                // Finishing needs at least one row in classItems; otherwise the user is asked to
                // add a teaching class first.
                if (classItems.getChildCount() == 0) {
                    showToast("请先添加授课班级");
                } else {
                    userInitFinished();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void userInitFinished() {
        displayLoadingDlg("初始化中...");
        Api.ready().userInitFinished(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Result 1 tells the caller that initialization finished on the server.
                setResult(1);
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.shortShow(MyClassActivity.this, errorMessage);
                } else {
                    ToastUtil.shortShow(MyClassActivity.this, "初始化失败");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 14:
                switch (resultCode) {
                    case 1:
                        // Classes are deduplicated by classid: picking a class whose id is already
                        // listed leaves the list and the UI unchanged.
                        M_Class clazz = (M_Class) data.getSerializableExtra("ClassInfo");
                        boolean containsClazz = false;
                        for (M_Class m_class : mClassInfos) {
                            if (m_class.getClassid().equals(clazz.getClassid())) {
                                containsClazz = true;
                                break;
                            }
                        }
                        if (!containsClazz) {
                            mClassInfos.add(clazz);
                            updateUI();
                        }
                        break;
                }
                break;
            case 17:
                switch (resultCode) {
                    case 2:
                        // Result 2 from the confirmation dialog triggers the delete; the target
                        // was stored in classViewForDelete by onDelete just before the dialog
                        // opened.
                        deleteClass(classViewForDelete.getmClass().getClassid());
                        break;
                }
                break;
            default:
        }
    }

    private MyClassView classViewForDelete;

    @Override
    public void onDelete(MyClassView classView) {
        classViewForDelete = classView;
        DialogActivity.show(this, 17, "删除确认", "是否确认要删除？", "", "取消", -1, "删除", -1);
    }

    private void deleteClass(String cid) {
        displayLoadingDlg("删除中");
        Api.ready().deleteClass(cid, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.shortShow(MyClassActivity.this, "删除成功");
                // Removes only the first class with a matching id. The break matters, because
                // removing inside a for-each loop and then going on would throw
                // ConcurrentModificationException.
                for (M_Class mc : mClassInfos) {
                    if (mc.getClassid().equals(cid)) {
                        mClassInfos.remove(mc);
                        break;
                    }
                }
                updateUI();
                dismissLoadingDlg();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.shortShow(MyClassActivity.this, errorMessage);
                } else {
                    ToastUtil.shortShow(MyClassActivity.this, "删除失败");
                }
            }
        });
    }

    private void updateUI() {
        // Switches between the list and the blank placeholder, depending on whether any class is
        // left.
        if (mClassInfos.size() > 0) {
            mSetClass.setVisibility(View.VISIBLE);
            mSetClassBlank.setVisibility(View.GONE);
        } else {
            mSetClass.setVisibility(View.GONE);
            mSetClassBlank.setVisibility(View.VISIBLE);
        }
        // n is how many more rows are needed: 3 classes and 2 rows gives n 1, so one row is
        // created; 3 classes and 5 rows gives n -2, so none are created, rows 0 to 2 are filled
        // and rows 3 and 4 are hidden.
        int n = mClassInfos.size() - mMyClassViews.size();
        for (int i = 0; i < n; i++) {
            MyClassView view = new MyClassView(this);
            view.setListener(this);
            mMyClassViews.add(view);
            classItems.addView(view);
        }
        for (int i = 0; i < mMyClassViews.size(); i++) {
            MyClassView view = mMyClassViews.get(i);
            if (mClassInfos.size() > i) {
                view.setVisibility(View.VISIBLE);
                view.setLineDisplayed(true);
                view.setDeletable(true);
                view.setData(mClassInfos.get(i));
            } else {
                view.setVisibility(View.GONE);
            }
        }
        // The first row can never be deleted, and the last pooled row loses its divider line.
        if (mMyClassViews.size() > 0) {
            mMyClassViews.get(0).setDeletable(false);
            mMyClassViews.get(mMyClassViews.size() - 1).setLineDisplayed(false);
        }
    }

    @Override
    public void onErrorReLoadData() {
        getClasses();
    }
}
