/*
 * Displays a homework's requirements: the text, an optional audio clip with its length, and
 * attached files, all passed in through the intent by show(). initParams reads the extras back by
 * the same keys, and initViews hands them to a RequireView, using a default text when none was
 * given. No request is made here; the loading indicator is only given the RequireView as its
 * hooked content view.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.view.RequireView;

public class HomeWorkRequireActivity extends XLBaseActivity {


    private RequireView mRequireView;
    private LoadingIndicatorView mLoadingIndicatorView;

    private String mContent;
    private String mAudioUrl;
    private String mTotalTime;
    private List<FileReSourceDTO> mFileReSourceDTOs;

    private static final String PARAM_CONTENT = "param_content";
    private static final String PARAM_URL = "param_url";
    private static final String PARAM_TIME = "param_time";
    private static final String PARAM_RESOURCE = "param_resource";


    public static void show(Context context,
                            String content,
                            String audioUrl,
                            String audioTime,
                            List<FileReSourceDTO> fileReSourceDTOs) {
        Intent intent = new Intent();
        intent.putExtra(HomeWorkRequireActivity.PARAM_CONTENT, content);
        intent.putExtra(HomeWorkRequireActivity.PARAM_URL, audioUrl);
        intent.putExtra(HomeWorkRequireActivity.PARAM_TIME, audioTime);
        // The attachments are copied into an ArrayList so they can go in as a Serializable extra,
        // and only when there are some; otherwise the extra is absent and mFileReSourceDTOs stays
        // null.
        if (!CommonUtil.isEmpty(fileReSourceDTOs)) {
            intent.putExtra(HomeWorkRequireActivity.PARAM_RESOURCE, new ArrayList<>(fileReSourceDTOs));
        }
        intent.setClass(context, HomeWorkRequireActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_require);
        StatusBarUtil.setTransparent(this);
    }


    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mContent = getIntent().getStringExtra(HomeWorkRequireActivity.PARAM_CONTENT);
            mAudioUrl = getIntent().getStringExtra(HomeWorkRequireActivity.PARAM_URL);
            mTotalTime = getIntent().getStringExtra(HomeWorkRequireActivity.PARAM_TIME);
            // Unchecked cast of the Serializable extra; null when show() got no attachments.
            mFileReSourceDTOs = (List<FileReSourceDTO>) getIntent().getSerializableExtra(HomeWorkRequireActivity.PARAM_RESOURCE);
        }
    }

    @Override
    protected void initViews() {
        mRequireView = (RequireView) bindView(R.id.require_view);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_require);
        mLoadingIndicatorView.addHookContentView(mRequireView);
        // Null or empty content falls back to R.string.default_require_content; the audio URL,
        // time and attachments are passed on as they are, even when null.
        String content = TextUtils.isEmpty(mContent) ? getString(R.string.default_require_content) : mContent;
        mRequireView.bindDataRes("", content, mAudioUrl, mTotalTime, "作业附件", mFileReSourceDTOs);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }


}
