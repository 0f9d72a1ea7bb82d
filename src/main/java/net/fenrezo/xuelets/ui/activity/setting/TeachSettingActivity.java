/*
 * Lets a teacher see and change their main subject book and the classes they teach. initViews sets
 * up the list, loads the subject when none is known and always loads the classes. loadClass feeds
 * bindRealClass, which flattens grades into one model per class, sorts them, inserts extra
 * non-class models and hands the list to XLRecyclerViewHelper. Taps on a class or an add button
 * open UserInitAddClassActivity for a result; a non-cancel return reloads the list and sets
 * hasAddClass, so finish() reports RESULT_OK. The subject screen sends the chosen book back
 * through onActivityResult.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddClassActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitSetSubjectActivity;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_Grade;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetClasses;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.homework.model.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.ui.adapters.TeachSettingAdapter;

@Route("userInfo/teacherSetting")
public class TeachSettingActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener, OnRefreshListener {
    private XLRecyclerView mRecyclerView;
    private TeachSettingAdapter mTeachSettingAdapter;

    private XLRecyclerViewHelper mHelper;
    /**
     * Row list shared by the bind methods; every class load clears and rebuilds it and then passes
     * it to mHelper.
     */
    private List<InitClassModel> mInitClassModels = new ArrayList<>();
    /**
     * Main subject book. It stays null until loadSubject or a subject-screen result sets it.
     */
    private M_Book mM_book;

    private TextView mTvSubjectPre;
    private TextView mTvSubjectName;
    private TextView mTvSubjectManager;
    /**
     * Request code for the subject screen; the class screen uses 112.
     */
    public static final int MODIFY_SUBJECT = 110;

    /**
     * Class row last tapped, passed to the add-class screen so that screen can work on it.
     */
    private InitClassModel mCurrentClass;

    /**
     * Set once a class screen returns a non-cancel result, so finish() can report RESULT_OK to its
     * caller.
     */
    private boolean hasAddClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_teach_setting);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mTvSubjectPre = (TextView) bindViewWithClick(R.id.tv_settingSubject);
        mTvSubjectName = (TextView) bindViewWithClick(R.id.tv_settingSubject_Name);

        mTvSubjectManager = (TextView) bindViewWithClick(R.id.tv_subjectManager);
        UIUtils.trySetRippleBg(mTvSubjectManager);

        mRecyclerView = (XLRecyclerView) bindView(R.id.rc_teachSetting);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mTeachSettingAdapter = new TeachSettingAdapter();
        mTeachSettingAdapter.setOnItemChildClickListener(this);
        mTeachSettingAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mTeachSettingAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mTeachSettingAdapter, this);
        if (mM_book == null) {
            loadSubject();
        } else {
            bindSubject();
        }
        loadClass();
    }

    /**
     * Used when there are no class rows: the list then holds only a model built with 2, followed
     * by one built with 1.
     */
    private void addHeaderAndComplete() {
        mInitClassModels.add(new InitClassModel(2));
        mInitClassModels.add(new InitClassModel(1));
        mHelper.handleDataSuccess(mInitClassModels);
    }

    /**
     * Flattens each grade's classes into one model per class and skips grades without classes; for
     * example, grades with 2, 0 and 1 classes give 3 rows. If no rows remain, addHeaderAndComplete
     * is used instead of handleData.
     */
    private void bindRealClass(List<M_Grade> data) {
        mInitClassModels.clear();
        if (CommonUtil.isEmpty(data)) {
            addHeaderAndComplete();
            return;
        }

        for (M_Grade mGrade : data) {
            if (CommonUtil.isEmpty(mGrade.getClasses())) {
                continue;
            }
            for (M_Class mClass : mGrade.getClasses()) {
                mInitClassModels.add(new InitClassModel(mGrade, mClass));
            }
        }

        if (CommonUtil.isEmpty(mInitClassModels)) {
            addHeaderAndComplete();
            return;
        }

        handleData(mInitClassModels);
        mHelper.handleDataSuccess(mInitClassModels);
    }

    private void bindSubject() {
        // Shows only the first character of the subject name, next to the full book name.
        mTvSubjectPre.setText(mM_book.getSubjectname().substring(0, 1));
        mTvSubjectName.setText(mM_book.getBookname());
    }

    /**
     * Sorts the class rows by getIsWalk ascending, then inserts a model built with 1 before the
     * first row whose isWalk() is true, or at the end when there is none, and puts a model built
     * with 2 at the top. Example: getIsWalk values 1, 0, 0 sort to 0, 0, 1. If that last row
     * reports isWalk(), the 1-model goes in at index 2, and the list becomes 2-model, 0, 0,
     * 1-model, 1.
     */
    private void handleData(List<InitClassModel> initClassModels) {
        if (CommonUtil.isEmpty(initClassModels)) {
            return;
        }
        // Collections.sort is stable, so rows with equal getIsWalk keep the grade and class order
        // from bindRealClass.
        Collections.sort(initClassModels, new Comparator<InitClassModel>() {
            @Override
            public int compare(InitClassModel o1, InitClassModel o2) {
                if (null != o1 && null != o2) {
                    if (o1.getIsWalk() < o2.getIsWalk()) {
                        return -1;
                    } else if (o1.getIsWalk() > o2.getIsWalk()) {
                        return 1;
                    }
                }
                return 0;
            }
        });
        int index = initClassModels.size();
        for (InitClassModel model : initClassModels) {
            if (model.isWalk()) {
                // The index is looked up in mInitClassModels, which is the same list as the
                // parameter when bindRealClass is the caller.
                index = mInitClassModels.indexOf(model);
                break;
            }
        }
        initClassModels.add(index, new InitClassModel(1));
        // Added last, so the index found above is not shifted.
        mInitClassModels.add(0, new InitClassModel(2));
    }

    /**
     * Opens the add-class screen with add type 114 for the virtual case and 112 otherwise, adding
     * the tapped class when hasClassId is set. Both cases use request code 112, which
     * onActivityResult checks.
     */
    private void jumpToAdd(boolean isVirtual, boolean hasClassId) {
        Intent intent = new Intent();
        intent.setClass(this, UserInitAddClassActivity.class);
        if (isVirtual) {
            intent.putExtra("PARAM_ADD_TYPE", 114);
        } else {
            intent.putExtra("PARAM_ADD_TYPE", 112);
        }
        if (hasClassId) {
            intent.putExtra("INIT_CLASS_MODE", mCurrentClass);
        }
        startActivityForResult(intent, 112);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112) {
            // Any result other than cancel counts as a change: the list reloads and finish() will
            // report it.
            if (resultCode != RESULT_CANCELED) {
                mRecyclerView.refresh();
                hasAddClass = true;
            }
        }else if (requestCode == MODIFY_SUBJECT && resultCode == RESULT_OK){
            if(mM_book == null){
                mM_book = new M_Book();
            }
            // Reached only with RESULT_OK. The three extras replace the book's id, name and
            // subject name before the labels are redrawn.
            mM_book.setBookid(data.getStringExtra("bookId"));
            mM_book.setBookname(data.getStringExtra("bookName"));
            mM_book.setSubjectname(data.getStringExtra("subjectName"));
            bindSubject();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.tv_addClass) {
            // The row holding the add button decides the flow: a virtual title row opens the
            // virtual add type, and any other row opens the regular one.
            if (!mTeachSettingAdapter.getData().get(position).isVirtualTitleModel()) {
                jumpToAdd(false, false);
            } else {
                jumpToAdd(true, false);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Title rows ignore taps. A class row becomes mCurrentClass and opens the class screen in
        // virtual mode when CommonUtil.isOne accepts its getIsWalk value as text.
        if (!mTeachSettingAdapter.getData().get(position).isTitleModel()) {
            mCurrentClass = mTeachSettingAdapter.getData().get(position);
            jumpToAdd(CommonUtil.isOne(mCurrentClass.getIsWalk() + ""), true);
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadClass();
    }

    @Override
    public void onErrorReLoadData() {
        loadClass();
    }

    private void loadClass() {
        // Queries the class tree through mHelper and reports success or failure back to it. The
        // same call serves the first load, pull-to-refresh and error reload.
        mHelper.query(Api.ready.getClassesSync("0"), new ReqCallBackV2<RE_GetClasses>() {
            @Override
            public void onReqSuccess(RE_GetClasses result) {
                bindRealClass(result.getGrades());
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mHelper.handleDataFail(errorMessage, errorCode);
            }
        });
    }

    private void loadSubject() {
        net.fenrezo.xuelets.utils.Api.ready.getMajorBook(LoginManager.getInstance().getUserId()).requestV2(this, new ReqCallBackV2<RE_GetMaterialsByUserid>() {
            @Override
            public void onReqSuccess(RE_GetMaterialsByUserid result) {
                // With no book on record, the user is sent to pick a subject. Otherwise the first
                // book returned is taken as the main one.
                if (CommonUtil.isEmpty(result.getBooks())) {
                    UserInitSetSubjectActivity.start(TeachSettingActivity.this);
                }else {
                    mM_book = result.getBooks().get(0);
                    if(mM_book!=null) {
                        bindSubject();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                ToastUtil.xToast(errorMessage);
            }
        });
    }


    @Override
    public void finish() {
        if (hasAddClass) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for shared handling, then the subject-manager and back views
        // are handled here.
        super.onClick(v);
        if(v.getId()==R.id.tv_subjectManager){
            Intent intent = new Intent(this, UserInitSetSubjectActivity.class);
            startActivityForResult(intent,MODIFY_SUBJECT);
        }else if(v.getId()==R.id.title_left_image){
            finish();
        }
    }
}
