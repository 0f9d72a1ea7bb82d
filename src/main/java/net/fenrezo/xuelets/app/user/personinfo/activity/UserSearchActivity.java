/*
 * Searches users by real name. Pressing the keyboard's search action sends the trimmed text to
 * queryUserDetails, and each reply replaces the adapter's rows. Errors are shown as toasts, and
 * the rows from the last successful search stay.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.adapter.UserSearchAdapter;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_QueryUserDetails;
import net.fenrezo.xuelets.app.user.util.Api;

/** The main screen's user search: users found by real name, one row each. */
public class UserSearchActivity extends XLBaseActivity {
    private EditText mSearchEditText;
    private UserSearchAdapter mAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_user_search);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mSearchEditText = (EditText) bindView(R.id.et_userSearch_input);
        RecyclerView recyclerView = (RecyclerView) bindView(R.id.rv_userSearch_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new UserSearchAdapter();
        recyclerView.setAdapter(mAdapter);
        // Searching starts only from the keyboard action; there is no search button.
        mSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false for other actions lets the system handle them.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            // Empty text after trimming is still sent; nothing here checks it.
            search(mSearchEditText.getText().toString().trim());
            return true;
        });
    }

    private void search(String realName) {
        // The first argument is passed as null, so the search uses only the real name.
        Api.ready.queryUserDetails(null, realName).requestV2(this, new ReqCallBackV2<RE_QueryUserDetails>() {
            @Override
            public void onReqSuccess(RE_QueryUserDetails result) {
                // Each reply replaces all rows, so results never mix between searches.
                mAdapter.clearAndAddAll(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorMessage);
            }
        });
    }
}
