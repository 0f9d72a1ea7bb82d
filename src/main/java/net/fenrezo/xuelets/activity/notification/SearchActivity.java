/*
 * Searches users by name and returns the checked users to the caller. The finish button's text
 * chooses its action. While it reads 搜索, a tap runs searchUserByName with search type "3". Once
 * the adapter reports at least one checked user, the button reads 完成, and a tap returns the
 * checked list as the searchUserList extra with result code 1 and closes the activity.
 */
package net.fenrezo.xuelets.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.xuelets.adapters.SearchAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.model.re.RE_SearchUserByName;
import net.fenrezo.xuelets.view.AutoSearchClearEditText;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {
    /**
     * Result code sent back to the launching activity together with the selected users.
     */
    private static final int RESULT_CODE = 1;
    ListView mSearch_list;
    TextView mTv_finish;
    List<M_User> searchUserList;
    private AutoSearchClearEditText mSearchEditText;

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mSearch_list = (ListView) findViewById(R.id.elv_group);
        mTv_finish = (TextView) findViewById(R.id.tv_finish);
        mSearchEditText = (AutoSearchClearEditText) findViewById(R.id.et_search);
        bindViewWithClick(R.id.tv_finish);
        // Empty until the adapter's check callback replaces it with the adapter's own list.
        searchUserList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish:

                // The button label acts as the mode flag, so these literals must match the ones
                // set in the check listener below.
                if ("搜索".equals(mTv_finish.getText().toString())) {
                    searchUserByName(mSearchEditText.getText().toString(), "3");
                } else if ("完成".equals(mTv_finish.getText().toString())) {
                    Intent intent = new Intent(SearchActivity.this, MainActivity.class);
                    // putExtra needs a Serializable here, so the cast fails at runtime if the list
                    // the adapter hands back is not Serializable.
                    intent.putExtra("searchUserList", (Serializable) searchUserList);
                    setResult(RESULT_CODE, intent);
                    SearchActivity.this.finish();
                }
                break;
        }
    }

    private void searchUserByName(String userName, String searchType) {
        XLApiHelper.getInstance(this).searchUserByName(userName, searchType, new ReqCallBack<RE_SearchUserByName>() {

            @Override
            public void onReqFailed(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_SearchUserByName result) {
                // Each successful search builds a new adapter over the returned users and attaches
                // a fresh check listener to it.
                List<M_User> userNames = result.getUsers();
                final SearchAdapter mSearchAdapter = new SearchAdapter(userNames, SearchActivity.this);
                mSearch_list.setAdapter(mSearchAdapter);
                mSearchAdapter.setOnCheckUserListener(new SearchAdapter.OnCheckUserListener() {
                    @Override
                    public void onCheckChange(M_User checkedUser, int mPosition, List<M_User> Data) {
                        // The adapter's list replaces searchUserList outright; the label switches
                        // to 完成 when it has at least one user and back to 搜索 when it is empty.
                        searchUserList = Data;
                        if (searchUserList.size() > 0) {
                            mTv_finish.setText("完成");
                        } else {
                            mTv_finish.setText("搜索");
                        }
                    }
                });

            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }
}
