/*
 * Provides an inline search panel over a caller-supplied list of ContactUser entries. Each text
 * change, and the IME Done action, runs a substring match on user names and shows the hits in a
 * recycler list. bindData or changeData set the source list, and the display flags are pushed into
 * the adapter on every search. The adapter is created lazily on the first search that finds a
 * non-empty source list. Showing the view clears the query and opens the keyboard, hiding it with
 * GONE closes the keyboard, and clicks go to one cancel listener.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.model.contact.ContactUser;

public class SearchView extends LinearLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    ClearEditText mEtSearchText;
    TextView mBtSearchCancel;
    XRecyclerView mRecyclerViewSearchResult;
    ContactUserAdapter mContactUserAdapter;

    /**
     * Matches for the current query; created on the first search and afterwards cleared in place,
     * so the instance given to the adapter stays the one being filled.
     */
    List<ContactUser> mSearchResultList;
    List<ContactUser> mSearchDstList;

    private boolean isShowCheck;
    private boolean isShowParent;
    private boolean isShowRole;

    private int maxCount = -1;
    private boolean hideUserIcon;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_search, this);
        initView();
    }

    private void initView() {
        mEtSearchText = (ClearEditText) findViewById(R.id.et_search_text);
        mBtSearchCancel = (TextView) findViewById(R.id.bt_search_cancel);
        mRecyclerViewSearchResult = (XRecyclerView) findViewById(R.id.recycler_view_search_result);

        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);
        // The root view also listens for clicks, so a click that reaches it is forwarded like a
        // cancel tap.
        setOnClickListener(this);
        mBtSearchCancel.setOnClickListener(this);
    }

    public void bindData(List<ContactUser> list, boolean isShowCheck, boolean isShowParent, boolean isShowRole) {
        mSearchDstList = list;
        // Clearing the text fires afterTextChanged, so a search runs here against the new list but
        // with the flags still at their earlier values; they reach the adapter on the next search.
        mEtSearchText.setText("");
        this.isShowParent = isShowParent;
        this.isShowCheck = isShowCheck;
        this.isShowRole = isShowRole;
    }

    public void changeData(List<ContactUser> list) {
        mSearchDstList = list;
        searchKey(mEtSearchText.getText().toString());
    }

    public void bindData(List<ContactUser> list, boolean isShowCheck, boolean isShowParent, boolean isShowRole, int maxCount, boolean hideUserIcon) {
        // The four-flag overload clears the query first, so maxCount and hideUserIcon are assigned
        // after that search has already run.
        bindData(list, isShowCheck, isShowParent, isShowRole);
        this.maxCount = maxCount;
        this.hideUserIcon = hideUserIcon;
    }

    public void clear() {
        mEtSearchText.setText("");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Each time the view is shown the query starts empty, which through the watcher leaves
            // an empty result list.
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
            if (mContactUserAdapter != null) {
                mContactUserAdapter.notifyDataSetChanged();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(mEtSearchText, 0);
        } else if (visibility == GONE) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void searchKey(String key) {

        if (mSearchResultList == null) {
            mSearchResultList = new ArrayList<>();
        } else {
            mSearchResultList.clear();
        }

        // With no source list, the method returns before the adapter is created; an existing adapter
        // is only refreshed.
        if (CommonUtil.isEmpty(mSearchDstList)) {
            if (mContactUserAdapter != null) {
                mContactUserAdapter.notifyDataSetChanged();
            }
            return;
        }

        // An empty key adds nothing, so the adapter is still refreshed but shows no rows. Matching
        // is a case-sensitive substring test: key "an" matches "Ryan" but not "Anna"; null entries
        // and null names are skipped.
        if (!TextUtils.isEmpty(key)) {
            for (ContactUser contactUser : mSearchDstList) {
                String userName;
                if (contactUser != null && (userName = contactUser.getUserName()) != null) {
                    if (userName.contains(key)) {
                        mSearchResultList.add(contactUser);
                    }
                }
            }
        }

        updateAdapter();
    }

    private void updateAdapter() {
        // The adapter is built once, on the first search with a non-empty source, from the result
        // list and the source list; later calls only reapply the flags and refresh.
        if (mContactUserAdapter == null) {
            mRecyclerViewSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
            mContactUserAdapter = new ContactUserAdapter(mSearchResultList, mSearchDstList, 200);
            mContactUserAdapter.setShowFirstChar(false);
            mRecyclerViewSearchResult.setItemAnimator(new DefaultItemAnimator());
            mRecyclerViewSearchResult.setAdapter(mContactUserAdapter);
        }
        mContactUserAdapter.setShowCheck(isShowCheck);
        mContactUserAdapter.setShowParent(isShowParent);
        mContactUserAdapter.setShowRole(isShowRole);
        mContactUserAdapter.setHideUserIcon(hideUserIcon);
        mContactUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including the setText calls made by bindData, clear and setVisibility,
        // reruns the search.
        searchKey(s.toString());
    }

    private View.OnClickListener mOnClickListener;

    public void setCancelOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            // The cancel button is always passed as the clicked view, whether the click came from
            // it or from the root.
            mOnClickListener.onClick(mBtSearchCancel);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done repeats the search the watcher already ran; returning false leaves the action
        // unconsumed so the default editor handling still applies.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            searchKey(mEtSearchText.getText().toString());
        }
        return false;
    }

}
