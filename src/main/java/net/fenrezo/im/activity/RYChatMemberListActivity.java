/*
 * Shows the members of a group chat passed in through the launching Intent, filters them by name
 * as the user types, and opens a private chat with a tapped member. Two lists are kept.
 * mMemberListBeen is the full list as received and is not changed after initParams.
 * mMemberListBeans is the filtered copy the adapter draws from. Each keystroke rebuilds the
 * filtered list from the full one and refreshes the adapter, and a row tap reads the member at the
 * same position in the filtered list.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.GroupChatDetail;
import net.fenrezo.im.util.helper.XLRongYunHelper;

public class RYChatMemberListActivity extends XLBaseActivity {
    private static String PARAM_LIST = "PARAM_LIST";
    private static String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    /**
     * Unfiltered members read from the Intent; search always filters from this list, and the title
     * count uses its size.
     */
    private List<GroupChatDetail.MemberListBean> mMemberListBeen;

    private ListView mListView;
    private XLActionbarLayout mXLActionbarLayout;
    private CommonAdapter mCommonAdapter;
    private EditText mEditText;
    //群id
    private String mGroupId;
    /**
     * Backing list handed to the adapter; it starts as a copy of all members and is cleared and
     * refilled in place by getSearchResult, so it must remain the same instance the adapter was
     * built with.
     */
    private List<GroupChatDetail.MemberListBean> mMemberListBeans = new ArrayList<>();

    /**
     * Only the member list goes into the Intent, as a Serializable ArrayList.
     */
    public static void show(Activity activity, ArrayList<GroupChatDetail.MemberListBean> memberListBeen) {
        Intent intent = new Intent(activity, RYChatMemberListActivity.class);
        intent.putExtra(PARAM_LIST, memberListBeen);
        activity.startActivity(intent);
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
            mMemberListBeen = (List<GroupChatDetail.MemberListBean>) getIntent().getSerializableExtra(PARAM_LIST);
            // Copies the elements rather than sharing the list, so clearing the filtered list
            // never empties the source.
            mMemberListBeans.addAll(mMemberListBeen);
        }
    }

    @Override
    protected void initViews() {
        mEditText = bindView(R.id.et_search);
        mListView = bindView(R.id.lv_members);
        mXLActionbarLayout = bindView(R.id.action_bar_member_list);
        // Title shows the total member count, e.g. 12 members gives the label, a tab, then (12);
        // it is not updated while filtering.
        mXLActionbarLayout.setTitle(String.format("群成员\t(%d)", mMemberListBeen.size()));
        mCommonAdapter = new CommonAdapter<GroupChatDetail.MemberListBean>(this, mMemberListBeans, R.layout.item_read_user) {
            @Override
            public void convert(ViewHolder holder, GroupChatDetail.MemberListBean groupInfoMemberBean) {
                // Icon and name are bound only when non-empty, while the role label is hidden on
                // every row.
                if (!TextUtils.isEmpty(groupInfoMemberBean.getUserIcon())) {
                    ImageManager.bindImage((ImageView) holder.getView(R.id.iv_user_head), groupInfoMemberBean.getUserIcon(),
                            ImageManager.getCommonProvider().getCircleAvatarOption());
                }

                if (!TextUtils.isEmpty(groupInfoMemberBean.getUserName())) {
                    holder.setText(R.id.tv_username, groupInfoMemberBean.getUserName());
                }
                holder.setVisible(R.id.tv_user_role, false);
            }
        };
        mListView.setAdapter(mCommonAdapter);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change, with the trimmed text as the search key.
                getSearchResult(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is checked against the filtered list, since that is the list the rows
                // show.
                if (position < mMemberListBeans.size()) {
                    GroupChatDetail.MemberListBean memberInfo = mMemberListBeans.get(position);
                    XLRongYunHelper.startPrivateChat(RYChatMemberListActivity.this, memberInfo.getUserId(), memberInfo.getUserName());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_member_list);
    }

    /**
     * Plain case-sensitive substring match on the user name: key "an" keeps "Dan" but not "Anna".
     * An empty key matches every name, so clearing the search box restores the full list. The
     * contains check skips a member equal to one already added.
     */
    private void getSearchResult(String searchKey) {
        mMemberListBeans.clear();
        for (GroupChatDetail.MemberListBean bean : mMemberListBeen) {
            if (bean.getUserName().contains(searchKey)) {
                if (!mMemberListBeans.contains(bean)) {
                    mMemberListBeans.add(bean);
                }
            }
        }
        mCommonAdapter.notifyDataSetChanged();
    }

    //群用户Ids
    private String getIds() {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.isEmpty(mMemberListBeen)) {
            for (int i = 0; i < mMemberListBeen.size(); i++) {
                sb.append(mMemberListBeen.get(i).getUserId());
                if (i != mMemberListBeen.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }
}
