/*
 * Lets the user pick group chat members to remove and returns the picks to the caller. The caller
 * passes the full member list and a group id. A search box filters the list by user name, and
 * tapping a row toggles that member's isChecked flag. Checked members are also kept in
 * mCheckBeans, whose size appears as "删除(n)" in the action bar. Tapping the right text finishes
 * with RESULT_OK and the checked members in PARAM_CHECKED_LIST, but only when at least one member
 * is checked.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.GroupChatDetail.MemberListBean;
import net.fenrezo.im.util.Api;

public class RYChatDeleteMemberActivity extends XLBaseActivity {

    private XLActionbarLayout mXLActionbarLayout;
    private ListView mListView;
    private EditText mEditText;

    /**
     * List shown by the adapter; getSearchResult clears and rebuilds it from mMemberListBeen on
     * each text change.
     */
    private List<MemberListBean> mMemberListBeans = new ArrayList<>();
    /**
     * Checked members in the order they were tapped; this is what the caller receives.
     */
    private ArrayList<MemberListBean> mCheckBeans = new ArrayList<>();
    private CommonAdapter mCommonAdapter;

    private static String PARAM_LIST = "PARAM_LIST";
    private static String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    public static String PARAM_CHECKED_LIST = "PARAM_CHECKED_LIST";


    private String mGroupId;

    /**
     * Unfiltered member list from the intent; getSearchResult always filters from this list and
     * never modifies it.
     */
    private List<MemberListBean> mMemberListBeen;


    /**
     * Started for a result, so the caller reads PARAM_CHECKED_LIST from onActivityResult under
     * requestCode.
     */
    public static void show(Activity activity, ArrayList<MemberListBean> list, String id, int requestCode) {
        Intent intent = new Intent(activity, RYChatDeleteMemberActivity.class);
        intent.putExtra(PARAM_LIST, list);
        intent.putExtra(PARAM_GROUP_ID, id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_member_list);
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
            mMemberListBeen = (List<MemberListBean>) getIntent().getSerializableExtra(PARAM_LIST);
            // A copy fills the display list, so filtering can clear the display list without
            // losing members.
            mMemberListBeans.addAll(mMemberListBeen);
        }
    }

    @Override
    protected void initViews() {

        mEditText = bindView(R.id.et_search);
        mListView = bindView(R.id.lv_members);
        mXLActionbarLayout = bindView(R.id.action_bar_member_list);

        mXLActionbarLayout.setTitle("删除成员");
        // The right text starts empty, and getIds fills it in once a member is checked.
        mXLActionbarLayout.setRightText("");

        mCommonAdapter = new CommonAdapter<MemberListBean>(this, mMemberListBeans, R.layout.item_delete_user) {
            @Override
            public void convert(ViewHolder holder, MemberListBean bean) {
                if (!TextUtils.isEmpty(bean.getUserIcon())) {
                    ImageManager.bindImage((ImageView) holder.getView(R.id.iv_delete_head), bean.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                }
                if (!TextUtils.isEmpty(bean.getUserName())) {
                    holder.setText(R.id.tv_delete_username, bean.getUserName());
                }
                CheckBox checkBox = holder.getView(R.id.cb_delete_user);
                // The checkbox reflects the bean's own flag, so a member's checked state survives
                // filtering because the same objects are shown again.
                checkBox.setChecked(bean.isChecked);
            }
        };

        mListView.setAdapter(mCommonAdapter);


        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The query is trimmed, so input made only of spaces counts as empty and shows
                // every member.
                getSearchResult(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard ignores taps at positions past the current filtered list, such as a
                // header or footer.
                if (position < mMemberListBeans.size()) {
                    MemberListBean bean = mMemberListBeans.get(position);
                    if (bean.isChecked) {
                        if (mCheckBeans.contains(bean)) {
                            mCheckBeans.remove(bean);
                        }
                    } else {
                        if (!mCheckBeans.contains(bean)) {
                            mCheckBeans.add(bean);
                        }
                    }

                    // The flag is flipped after mCheckBeans is updated, because the branch above
                    // reads its old value to decide whether to add or remove.
                    bean.isChecked = !bean.isChecked;
                    mCommonAdapter.notifyDataSetChanged();
                    // This call to getIds is what refreshes the action bar's "删除(n)" text after
                    // each toggle, not just the log output.
                    LogManager.e("memberListBean", "getIds" + getIds());
                }
            }
        });
    }


    // 拼接选中成员的 id，同时刷新标题栏右侧的删除数量
    private String getIds() {
        // Example: checked users with ids a, b and c give "a,b,c" and a right text of "删除(3)";
        // with none checked, the result is "" and the right text is cleared.
        StringBuilder builder = new StringBuilder();
        if (!CommonUtil.isEmpty(mCheckBeans)) {
            mXLActionbarLayout.setRightText(String.format("删除(%d)", mCheckBeans.size()));
            for (int i = 0; i < mCheckBeans.size(); i++) {
                builder.append(mCheckBeans.get(i).getUserId());
                if (i != mCheckBeans.size() - 1) {
                    builder.append(",");
                }
            }
        } else {
            mXLActionbarLayout.setRightText("");
        }

        return builder.toString();
    }

    private void getSearchResult(String content) {
        mMemberListBeans.clear();
        for (MemberListBean bean : mMemberListBeen) {
            // An empty query keeps every member, otherwise only names containing the query
            // (case-sensitive) are kept. Members with a null name are dropped from any non-empty
            // search, and the contains check skips duplicates that are equal.
            if ((TextUtils.isEmpty(content) || (bean.getUserName() != null && bean.getUserName().contains(content))) && !mMemberListBeans.contains(bean)) {
                mMemberListBeans.add(bean);
            }
        }
        mCommonAdapter.notifyDataSetChanged();
    }


    private void deleteUser() {
        // Sends the group id and the comma-joined ids from getIds; both callbacks ignore the
        // response.
        Api.ready.deleteChatMembers(mGroupId, getIds()).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
            }

            @Override
            public void onReqFailed(String errorMessage) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // With nothing checked, the activity finishes without setting a result, so the caller
            // gets the default RESULT_CANCELED.
            if (!CommonUtil.isEmpty(mCheckBeans)) {
                Intent intent = new Intent();
                intent.putExtra(PARAM_CHECKED_LIST, mCheckBeans);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }
}
