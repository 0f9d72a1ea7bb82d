/*
 * Shows the students who have not viewed one guidance resource for a chosen class, and lets the
 * user switch class from a drop-down. The resource id, current class, class list and file key
 * arrive as intent extras packed by start and read back in initParams, and initViews needs them.
 * initViews builds the list and, as its last step, the recycler helper, which fetchData uses.
 * fetchData therefore runs only after initViews. Each fetch asks the server for that class and
 * resource, fills the list from the reply and puts the count in the title.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.MaxHeightLinearLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceNotSeeUserListAdapter;
import net.fenrezo.space.model.re.RE_GuidanceSeeSituation;
import net.fenrezo.space.util.Api;

public class GuidanceNotSeeUserListActivity extends XLBaseActivity {

    /**
     * Intent extra keys shared by start and initParams, so both sides must use the same constants.
     */
    private static final String PARAM_RESOURCE_ID = "PARAM_RESOURCE_ID";
    private static final String PARAM_CUR_CLASS = "PARAM_CUR_CLASS";
    private static final String PARAM_CLASS_LIST = "PARAM_CLASS_LIST";
    private static final String PARAM_FILE_KEY = "PARAM_FILE_KEY";
    private XLRecyclerView mRecyclerView;

    private XLRecyclerViewHelper mRecyclerViewHelper;
    private XLBaseAdapter mXLBaseAdapter;

    private String mResourceId;
    /**
     * The class now shown; picking another class overwrites its key and value in place instead of
     * replacing the object.
     */
    private KeyValuePair mClassDTO;
    private List<KeyValuePair> mClassDTOS;
    private String mFileKey;

    private TextView mTvTitle;

    private void initAdatper() {
        mXLBaseAdapter = new GuidanceNotSeeUserListAdapter();
        mRecyclerView.setAdapter(mXLBaseAdapter);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mXLBaseAdapter, this);
    }

    /**
     * The class list is cast to Serializable for the extra, so callers must pass a serializable
     * list such as an ArrayList, or the cast throws.
     */
    public static void start(@NonNull Context context, String resourceId, KeyValuePair classDTO, List<KeyValuePair> classDTOList, String fileKey) {
        Intent intent = new Intent(context, GuidanceNotSeeUserListActivity.class);
        intent.putExtra(PARAM_RESOURCE_ID, resourceId);
        intent.putExtra(PARAM_CUR_CLASS, classDTO);
        intent.putExtra(PARAM_CLASS_LIST, (Serializable) classDTOList);
        intent.putExtra(PARAM_FILE_KEY, fileKey);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    /**
     * The query uses the current class key, so after a class change it returns that class's data
     * without any other state being reset.
     */
    protected void fetchData() {

        mRecyclerViewHelper.query(Api.ready.guidanceSeeSituation(mClassDTO.getKey(), mResourceId, 2, mFileKey), new ReqCallBackV2<RE_GuidanceSeeSituation>() {

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mRecyclerViewHelper.handCacheDataFail(errCode, errMessage);

            }

            @Override
            public void onReqSuccess(RE_GuidanceSeeSituation result) {
                // An absent wrapper yields an empty list, so the helper gets an empty result and
                // the title reads zero students.
                List list = new ArrayList<>();
                RE_GuidanceSeeSituation.WrapperBean wrapper = result.wrapper;
                if (wrapper != null) {
                    list.addAll(wrapper.notSee);
                }
                mRecyclerViewHelper.handleDataSuccess(list);

                // The count comes from the list just handed to the helper, so the title always
                // matches the rows shown for this fetch.
                mTvTitle.setText(String.format("未看学生%d人", list.size()));

            }
        });
    }

    @Override
    protected void initParams() {
        Intent intentGet = getIntent();
        mResourceId = intentGet.getStringExtra(PARAM_RESOURCE_ID);
        mClassDTO = (KeyValuePair) intentGet.getSerializableExtra(PARAM_CUR_CLASS);
        mClassDTOS = (List<KeyValuePair>) intentGet.getSerializableExtra(PARAM_CLASS_LIST);
        mFileKey = intentGet.getStringExtra(PARAM_FILE_KEY);
    }


    @Override
    protected void initViews() {

        mRecyclerView = bindView(R.id.recycler_NotSee_list);

        bindViewWithClick(R.id.btn_NotSee_ok);

        TextView tvNotSeeClass = bindView(R.id.tv_notSee_class);

        MaxHeightLinearLayout llContainer = bindView(R.id.ll_notSee_container);
        // Caps the container at the height XLDialog suggests, so a long student list scrolls
        // inside it rather than growing past that limit.
        llContainer.setMaxHeight(XLDialog.getSuggestMaxHeight());

        mTvTitle = findViewById(R.id.tv_notSee_title);
        // A placeholder title without a count, replaced once the first fetch succeeds.
        mTvTitle.setText("未看学生");

        PopWindowTextHelper popWrapper = new PopWindowTextHelper.Builder(
                tvNotSeeClass,
                mClassDTOS,
                R.mipmap.sp_ic_arrow_down_blue,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        // Changes the selected class in place and fetches again, so the list and
                        // title follow the new choice.
                        mClassDTO.setKey(key);
                        mClassDTO.setValue(value);
                        fetchData();
                    }
                }
        )
                .build();
        popWrapper.go();

        // Labels the selector with the class passed in, since no menu item has been clicked yet.
        tvNotSeeClass.setText(mClassDTO.getValue());

        // Refresh and load-more are turned off, so the list only reloads when a class is picked.
        mRecyclerView.setOnRefreshLoadMoreListener(null);
        mRecyclerView.setEnableRefresh(false);
        initAdatper();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The confirm button just closes the screen.
        if (id == R.id.btn_NotSee_ok) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout this activity uses.
        setContentView(R.layout.activity_guidance_not_see_user_list);
    }

}
