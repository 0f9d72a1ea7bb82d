/*
 * Lets a teacher pick one student from one of their classes and returns that student's id and name
 * to the caller. bindDatas loads classes from ContactManagerV2, keeps only those whose chargeId is
 * the logged-in user's id, and makes the first one current. fetchData then requests that class's
 * students. decorateList tags and sorts the response into mUsers, and SearchHelper.search filters
 * mUsers by the search text before passing it to mHelper. Picking from the title-right popup
 * changes mCurrentClassId and refetches, and tapping a row ends the screen with RESULT_OK.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.RE_GetClassList;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PinyinUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.SelectSingleUserAdapter;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.model.RE_GetStudentInClass;
import net.fenrezo.im.util.Api;

/**
 * Error reload, pull-to-refresh and the class popup all lead into fetchData, and row clicks lead
 * to the result intent.
 */
@Route("im/selectSingleStudentUser")
public class SelectSingleUserActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {
    private TextView mTvTitleRight;
    private XLRecyclerView mXLRecyclerView;
    private SearchHelper mSearchHelper;
    private XLRecyclerViewHelper mHelper;
    private SelectSingleUserAdapter mAdapter;
    /**
     * Null or empty means no class is chosen yet: fetchData then reloads classes instead of
     * querying, and search returns without touching the list.
     */
    private  String mCurrentClassId;
    /**
     * Holds the sorted roster of the current class; each successful fetch replaces it rather than
     * merging into it.
     */
    private ArrayList<RE_GetStudentInClass.UserBean> mUsers;
    /**
     * Holds pairs of class id and class name, in the order ContactManagerV2 returns them; this is
     * what the title popup offers.
     */
    private ArrayList<KeyValuePair> mClassPairs;

    /**
     * The chosen student comes back in onActivityResult under this requestCode, as the extras
     * PARAM_USER_ID and PARAM_USER_NAME.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectSingleUserActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindDatas() {
        fetchClasses();
    }

    @Override
    protected void initParams() {
        mUsers = new ArrayList<>();
        mClassPairs = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mTvTitleRight = bindViewWithClick(R.id.title_right_text);
        // The down-arrow drawable sits to the right of the class name to mark it as a dropdown.
        mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ui_triangle_white_down, 0);
        mTvTitleRight.setCompoundDrawablePadding(20);

        mXLRecyclerView = bindView(R.id.rv_select_single_student);
        mAdapter = new SelectSingleUserAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // mHelper is the single path by which query results and failures reach the recycler view's
        // list and indicator states.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);


        // SearchHelper.search reads mAdapter and mHelper, so both must exist before any text event
        // can reach it.
        mSearchHelper = new SearchHelper((ClearEditText)bindView(R.id.et_select_single_student_search));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            XLMenuPopup popup = new XLMenuPopup.Builder(this, mTvTitleRight)
                    .setOptionList(mClassPairs)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            // The key of the chosen pair is the class id, and the value is the
                            // name shown in the title.
                            mCurrentClassId = key;
                            mTvTitleRight.setText(value);
                            fetchData();
                        }
                    }).build();

            popup.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_select_single_user);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    /**
     * Clearing first keeps repeated calls from stacking duplicate pairs; null or empty input
     * leaves the list empty.
     */
    private void setClassPairs(@Nullable List<RE_GetClassList.WrapperBean> classes) {
        mClassPairs.clear();
        if (CommonUtil.isEmpty(classes)) {
            return;
        }
        String userId = LoginManager.getInstance().getUserId();
        for (RE_GetClassList.WrapperBean aClass : classes) {
            if (CommonUtil.equals(aClass.chargeId, userId)) {
                mClassPairs.add(new KeyValuePair(aClass.classId, aClass.className));
            }
        }
    }


    private void fetchClasses() {
        List<RE_GetClassList.WrapperBean> wrappers = ContactManagerV2.getInstance().getTeacherClass();
        setClassPairs(wrappers);

        // When the user is in charge of no class, the list ends its loading state and shows the
        // empty indicator, and no student request is made.
        if(CommonUtil.isEmpty(mClassPairs)){
            mXLRecyclerView.indicatorSuccess();
            mXLRecyclerView.indicatorEmpty();
        }else{
            // The first class the user is in charge of becomes the default selection.
            mCurrentClassId = mClassPairs.get(0).getKey();
            mTvTitleRight.setVisibility(View.VISIBLE);
            mTvTitleRight.setText(mClassPairs.get(0).getValue());

            fetchData();
        }
    }

    private void fetchData(){
        // Hides the keyboard and drops focus from the search box before each load.
        mSearchHelper.hideIm();

        if(TextUtils.isEmpty(mCurrentClassId)){
            // fetchClasses calls back into fetchData only after it has set an id from a non-empty
            // class list.
            fetchClasses();
        }else{
            mHelper.query(Api.ready.getStudentByClassId(mCurrentClassId)
                    , new ReqCallBackV2<RE_GetStudentInClass>() {
                        @Override
                        public void onReqFailed(String errorMessage, String errorCode) {
                            mHelper.handCacheDataFail(errorMessage, errorCode);
                        }

                        @Override
                        public void onReqSuccess(RE_GetStudentInClass result) {
                            // decorateList stores the sorted list in mUsers. search filters that
                            // list by the current term without going back to the server.
                            decorateList(result.users);
                            mSearchHelper.search();
                        }
                    });
        }
    }

    /**
     * Works in place: it sets firstLetter on each bean, sorts the same list, and stores that list
     * as mUsers. Rows are ordered by first letter, then by full name. For example, a name with
     * letter "A" comes before any name with "B", and two "L" names are ordered by String.compareTo
     * on userName.
     */
    private void decorateList(ArrayList<RE_GetStudentInClass.UserBean> users){
        for (RE_GetStudentInClass.UserBean user : users) {
            user.firstLetter = PinyinUtil.getFirstCharUpper(user.userName);
        }

        Collections.sort(users, new Comparator<RE_GetStudentInClass.UserBean>() {
            @Override
            public int compare(RE_GetStudentInClass.UserBean o1, RE_GetStudentInClass.UserBean o2) {
                if (o1.firstLetter.equals(o2.firstLetter)){
                    return o1.userName.compareTo(o2.userName);
                }else{
                    return o1.firstLetter.compareTo(o2.firstLetter);
                }
            }
        });

        mUsers = users;
    }

    /**
     * An empty key returns sourceList itself, not a copy. Otherwise it builds a new list of users
     * whose name contains the key as a case-sensitive substring, skipping null entries and null
     * names. A null or empty source gives an empty list. For example, key "Li" matches "Li Ming"
     * but not "li ming".
     */
    private ArrayList<RE_GetStudentInClass.UserBean> searchContactListByKey(ArrayList<RE_GetStudentInClass.UserBean> sourceList, String key) {
        if (TextUtils.isEmpty(key)) {
            return sourceList;
        } else {
            ArrayList<RE_GetStudentInClass.UserBean> targetList = new ArrayList<>();
            if (CommonUtil.isEmpty(sourceList)) {
                return targetList;
            }
            for (RE_GetStudentInClass.UserBean userBean : sourceList) {
                if (userBean != null && userBean.userName != null && userBean.userName.contains(key))
                    targetList.add(userBean);
            }
            return targetList;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only clicks on the row's main container produce a result; other child views are ignored.
        if(view.getId() == R.id.ll_user_main_item){
            Intent intent = new Intent();
            RE_GetStudentInClass.UserBean userBean = mAdapter.getItem(position);
            intent.putExtra("PARAM_USER_ID", userBean.userId);
            intent.putExtra("PARAM_USER_NAME", userBean.userName);

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    /**
     * Filters locally over mUsers, without a network call, on every text change and on the
     * keyboard's search action.
     */
    class SearchHelper implements TextView.OnEditorActionListener, TextWatcher {

        ClearEditText etText;

        SearchHelper(ClearEditText editText) {
            etText = editText;
            etText.setOnEditorActionListener(this);
            etText.addTextChangedListener(this);

            // Focus moves to the title view so the search field does not start out focused when
            // the screen opens.
            View focusViewParent = findViewById(R.id.title_text);
            if (focusViewParent != null) {
                focusViewParent.setFocusable(true);
                focusViewParent.setFocusableInTouchMode(true);
                etText.clearFocus();
                focusViewParent.requestFocus();
            }

        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SoftKeyboardUtil.hideSoftKeyboard(etText.getContext(), etText);
                search();
            }
            // Returning false leaves the editor's default action handling in place after
            // filtering.
            return false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both onTextChanged and afterTextChanged call search, so each edit filters twice over
            // the same text and gives the same result.
            search();
        }

        @Override
        public void afterTextChanged(Editable s) {
            search();
        }

        void hideIm(){
            SoftKeyboardUtil.hideSoftKeyboard(etText.getContext(), etText);
            etText.clearFocus();
        }

        private void search() {
            if(TextUtils.isEmpty(mCurrentClassId)){
                return;
            }

            // The text is trimmed, so a blank entry shows the full roster with letter headers, and
            // "  Li " searches for "Li" with headers hidden.
            if (TextUtils.isEmpty(etText.getText().toString().trim())){
                mAdapter.setShowFirstChar(true);
                mHelper.handleDataSuccess(mUsers);
            }else {
                mAdapter.setShowFirstChar(false);
                ArrayList<RE_GetStudentInClass.UserBean> studentList = searchContactListByKey(mUsers, etText.getText().toString().trim());
                mHelper.handleDataSuccess(studentList);
            }
        }


    }
}
