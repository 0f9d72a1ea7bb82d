/*
 * Shows a full-screen upload progress page that uploads one or two caller-supplied resource lists
 * as a single batch and returns the uploaded items split back into the same two lists. Callers
 * build the launching intent through SimpleActivityCreator. initParams reads the lists, appends
 * the second to the first and wraps the result in a FileUploadManager with this activity as its
 * listener, and initViews binds the two labels and starts it. Listener callbacks update the
 * labels, offer a retry on failure, and on success put both lists and the extra string into the
 * result before finishing with a fade.
 */
package net.fenrezo.android.common.upload.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.ActivityStarterCreator;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.FileUploadManager;
import net.fenrezo.android.common.upload.IUploadListener;
import net.fenrezo.android.core.common.XLApp;

public class SimpleUploadActivity extends XLBaseActivity implements IUploadListener {
    /**
     * The same keys are used for the launching intent and for the result intent, so the static
     * getters below read results with them.
     */
    public static final String PARAM_FIRST_ATTACH_LIST = "PARAM_FIRST_ATTACH_LIST";
    public static final String PARAM_SECOND_ATTACH_LIST = "PARAM_SECOND_ATTACH_LIST";
    public static final String PARAM_EXTRA = "PARAM_EXTRA";

    private TextView mPercentTextView;
    private TextView mNumTextView;
    private FileUploadManager mUploadManager;
    /**
     * The two emptiness flags are fixed in initParams and later decide how onUploadSuccess splits
     * the uploaded list back.
     */
    private boolean mIsLandScape, mIsFirstAttachEmpty, mIsSecondAttachEmpty;
    private String mExtra;
    /**
     * Kept only so onUploadSuccess can match uploaded items back to the second list.
     */
    private List<M_Resource> mSecondAttachList;

    @Override
    public void alert(String msg) {
        ToastUtil.toastBottom(this, msg);
    }

    /**
     * Replaces the default close transition with a fade; used on every exit path here.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    /**
     * Reads the caller's extra string back out of a result intent; a null intent gives null.
     */
    public static String getExtra(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getStringExtra(PARAM_EXTRA);
    }

    /**
     * Returns the first list from a result intent, or null when the intent is null or the key was
     * not put.
     */
    public static List<M_Resource> getFirstList(Intent data) {
        if (data == null) {
            return null;
        }
        return (List<M_Resource>) data.getSerializableExtra(PARAM_FIRST_ATTACH_LIST);
    }

    public static List<M_Resource> getSecondList(Intent data) {
        if (data == null) {
            return null;
        }
        return (List<M_Resource>) data.getSerializableExtra(PARAM_SECOND_ATTACH_LIST);
    }

    /**
     * When both lists are empty the page cancels and finishes at once without creating a manager,
     * so initViews has nothing to start.
     */
    @Override
    protected void initParams() {
        if (getIntent() == null) {
            return;
        }
        List<M_Resource> firstAttachList = (List<M_Resource>) getIntent().getSerializableExtra(PARAM_FIRST_ATTACH_LIST);
        mSecondAttachList = (List<M_Resource>) getIntent().getSerializableExtra(PARAM_SECOND_ATTACH_LIST);
        mExtra = getIntent().getStringExtra(PARAM_EXTRA);
        mIsLandScape = getIntent().getBooleanExtra("PARAM_IS_LANDSCAPE", false);

        mIsFirstAttachEmpty = CommonUtil.isEmpty(firstAttachList);
        mIsSecondAttachEmpty = CommonUtil.isEmpty(mSecondAttachList);

        if (mIsFirstAttachEmpty && mIsSecondAttachEmpty) {
            setResult(RESULT_CANCELED);
            finishActivity();
            return;
        }

        // With only the second list given, a fresh list sized to it is created so the addAll below
        // has a target.
        if (mIsFirstAttachEmpty) {
            firstAttachList = new ArrayList<>(mSecondAttachList.size());
        }

        // Second-list items are appended after the first-list items, so one manager uploads both
        // lists in a single pass.
        if (!mIsSecondAttachEmpty) {
            firstAttachList.addAll(mSecondAttachList);
        }
        mUploadManager = new FileUploadManager(firstAttachList, this);
    }


    @Override
    protected void initViews() {
        mPercentTextView = bindView(R.id.tv_simpleUpload_percent);
        mNumTextView = bindView(R.id.tv_simpleUpload_text);

        // The manager is null when initParams returned early.
        if (mUploadManager != null) {
            mUploadManager.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the page directly: only the positive button stops the upload and
        // returns RESULT_CANCELED, and the negative button leaves the upload running.
        new XLAlertPopup.Builder(this, rootView)
                .setTitle("提醒")
                .setContent("正在上传中，确定离开吗")
                .setPositiveText("确认")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View target, boolean isPositive) {
                        if (isPositive) {
                            if (mUploadManager != null) {
                                mUploadManager.stop();
                            }
                            setResult(RESULT_CANCELED);
                            finishActivity();
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_upload);
        StatusBarUtil.setTransparent(this);

        // mIsLandScape is only set by initParams, so the orientation lock takes effect only if
        // that has run before this point.
        if (mIsLandScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    @Override
    public void onUploadFail() {
        // When the activity is no longer alive, no popup is built on its window; a toast is shown
        // through the application context instead.
        if (!isAlive()) {
            ToastUtil.toastBottom(XLApp.get(), "上传失败");
            return;
        }
        new XLAlertPopup.Builder(this, rootView)
                .setTitle("提醒")
                .setContent("上传失败，是否重试")
                .setPositiveText("确认")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View target, boolean isPositive) {
                        if (isPositive) {
                            if (mUploadManager != null) {
                                // Retry restarts the same manager with the same merged list.
                                mUploadManager.start();
                            }
                        } else {
                            setResult(RESULT_CANCELED);
                            finishActivity();
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onUploadProgress(float progress, int current, int total, boolean isUploading, long totalSize, long completeSize) {
        // Progress is scaled by 100 and truncated, e.g. 0.456 gives (int) 45.6 = 45 and shows
        // "45%".
        mPercentTextView.setText(String.format("%d%%", (int) (progress * 100)));
        mNumTextView.setText(String.format("正在上传中... %d/%d", current, total));
    }

    @Override
    public void onUploadStart() {
        // Runs at each start, including a retry, so the labels reset from a previous attempt.
        mPercentTextView.setText("0%");
        mNumTextView.setText("上传准备中...");
    }

    @Override
    public void onUploadSuccess(List<M_Resource> resourceList) {
        Intent intent = new Intent();
        // With only one input list, the whole uploaded list goes back under that list's key.
        if (mIsSecondAttachEmpty) {
            intent.putExtra(PARAM_FIRST_ATTACH_LIST, (Serializable) resourceList);
        } else if (mIsFirstAttachEmpty) {
            intent.putExtra(PARAM_SECOND_ATTACH_LIST, (Serializable) resourceList);
        } else {
            // With both lists, each second-list item takes the first uploaded item whose path or
            // url equals its own; that item is moved out of resourceList. E.g. first [a], second
            // [b, c], uploaded [a', b', c'] gives second [b', c'] and leaves first [a']. The break
            // after remove stops the inner loop before the shifted indices matter.
            ArrayList<M_Resource> secondList = new ArrayList<>(mSecondAttachList.size());
            for (int i = 0; i < mSecondAttachList.size(); i++) {
                M_Resource secondRes = mSecondAttachList.get(i);
                for (int j = 0; j < resourceList.size(); j++) {
                    M_Resource uploadedRes = resourceList.get(j);
                    boolean isSamePath = CommonUtil.equals(secondRes.getPath(), uploadedRes.getPath());
                    boolean isSameUrl = CommonUtil.equals(secondRes.getUrl(), uploadedRes.getUrl());
                    if (isSamePath || isSameUrl) {
                        secondList.add(uploadedRes);
                        resourceList.remove(j);
                        break;
                    }
                }
            }
            intent.putExtra(PARAM_FIRST_ATTACH_LIST, (Serializable) resourceList);
            intent.putExtra(PARAM_SECOND_ATTACH_LIST, secondList);
        }
        // The caller's extra string is echoed back unchanged so the result can be told apart.
        intent.putExtra(PARAM_EXTRA, mExtra);
        setResult(RESULT_OK, intent);
        finishActivity();
    }

    public static SimpleActivityCreator from(Activity activity) {
        return new SimpleActivityCreator(activity);
    }

    public static SimpleActivityCreator from(Fragment fragment) {
        return new SimpleActivityCreator(fragment);
    }

    /**
     * Builder for the launch intent: it collects the lists and the extra, and initIntent writes
     * them under the activity's keys.
     */
    public static class SimpleActivityCreator extends ActivityStarterCreator {


        private List<M_Resource> mFirstList, mSecondList;
        private String mExtra;

        public SimpleActivityCreator(Activity activity) {
            super(activity);
        }

        public SimpleActivityCreator(Fragment fragment) {
            super(fragment);
        }

        /**
         * Wraps a single resource in a one-element list; null clears any list set earlier.
         */
        public SimpleActivityCreator firstList(M_Resource resource) {
            if (resource == null) {
                mFirstList = null;
            } else {
                mFirstList = new ArrayList<>(1);
                mFirstList.add(resource);
            }
            return this;
        }

        /**
         * The list is stored as given and later cast to ArrayList in initIntent, so it must be an
         * ArrayList.
         */
        public SimpleActivityCreator firstList(List<M_Resource> firstList) {
            mFirstList = firstList;
            return this;
        }

        public SimpleActivityCreator secondList(M_Resource resource) {
            if (resource == null) {
                mSecondList = null;
            } else {
                mSecondList = new ArrayList<>(1);
                mSecondList.add(resource);
            }
            return this;
        }


        public SimpleActivityCreator secondList(List<M_Resource> secondList) {
            mSecondList = secondList;
            return this;
        }

        public SimpleActivityCreator extra(String extra) {
            mExtra = extra;
            return this;
        }

        @Override
        protected Class<? extends Activity> getIntentClass() {
            return SimpleUploadActivity.class;
        }

        @Override
        protected void initIntent(@NonNull Intent intent) {
            super.initIntent(intent);

            // Empty or null lists are left out of the intent, which the activity reads the same as
            // empty.
            if (!CommonUtil.isEmpty(mFirstList)) {
                intent.putExtra(PARAM_FIRST_ATTACH_LIST, (ArrayList<M_Resource>) mFirstList);
            }

            if (!CommonUtil.isEmpty(mSecondList)) {
                intent.putExtra(PARAM_SECOND_ATTACH_LIST, (ArrayList<M_Resource>) mSecondList);
            }

            // The extra is always put, even when null.
            intent.putExtra(PARAM_EXTRA, mExtra);
        }
    }
}
