/*
 * Collects a feedback text, an optional phone number and a grid of attached images, then posts
 * them through Api.ready.addFeedback. Images chosen from the adapter's add tile come back through
 * onActivityResult with request code 18. processRes copies them into mPublishResource and rebuilds
 * the adapter. On submit, any attachments are first sent to SimpleUploadActivity, whose result
 * replaces mPublishResource before the request goes out; with no attachments the request is sent
 * at once. mPublishResource is state shared by selection, the adapter's delete callback, the
 * upload step and the request.
 */
package net.fenrezo.xuelets.app.user.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.feedback.adapter.FeedBackPostAdapter;
import net.fenrezo.xuelets.app.user.util.Api;

public class FeedBackActivity extends XLBaseActivity {
    /**
     * The button enables for any non-blank text, but onClick still rejects trimmed text shorter
     * than this; for example, "abc" enables the button, yet tapping it only shows a toast.
     */
    private static final int MIN_CONTENT_LEN = 5;
    /**
     * Matched in onActivityResult to know that the attachment upload has finished.
     */
    private static final int REQUEST_CODE_UPLOAD = 1001;

    private RecyclerView mRecyclerView;
    /**
     * mPostResources is handed to the adapter; mPublishResource is the list that is uploaded and
     * sent, and after an upload it is replaced by the uploaded list.
     */
    private List<M_Resource> mPostResources, mPublishResource;
    private FeedBackPostAdapter mAdapter;

    private EditText mEtText, mEtPhone;
    private TextView mTvSubmit;

    /**
     * The text check is not trimmed, so whitespace-only input still asks for confirmation; only a
     * positive click finishes, and cancelling leaves the screen open.
     */
    private void exit() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        if (!TextUtils.isEmpty(mEtText.getText())) {
            new XLAlertPopup.Builder(this, mEtText)
                    .setContent("放弃输入的内容？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositiveClick) {
                            if (isPositiveClick) {
                                finish();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Uploading comes first so that the request is sent with the uploaded resources, through the
     * REQUEST_CODE_UPLOAD branch of onActivityResult.
     */
    private void onSubmit() {
        if (mPublishResource.size() > 0) {
            SimpleUploadActivity.from(this)
                    .firstList(mPublishResource)
                    .requestCode(REQUEST_CODE_UPLOAD)
                    .go();
        } else {
            requestFeedbackCall();
        }
    }

    /**
     * The selection replaces both lists rather than appending to them; a null result from the
     * selector leaves everything unchanged.
     */
    private void processRes(Intent data, String fileType) {
        List<M_Resource> resourceList;

        if (!TextUtils.isEmpty(fileType)) {
            resourceList = ResourceSelectUtils.processResourceSelect(data, fileType);
        } else {
            resourceList = ResourceSelectUtils.processResourceSelect(data);
        }

        if (resourceList == null) {
            return;
        }

        mPublishResource.clear();
        mPublishResource.addAll(resourceList);

        // Only the "6" type rebuilds the adapter's items; any other type updates mPublishResource
        // alone before the notify below.
        if ("6".equals(fileType)) {
            mAdapter.clear();
            for (M_Resource resource : resourceList) {
                mAdapter.add(resource);
            }
        }

        // Needed because the adapter is built with setNotifyOnChange(false), so its add and clear
        // calls do not redraw by themselves.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Both callbacks dismiss the loading dialog; success closes the screen, while failure keeps it
     * open with the input intact so the user can retry.
     */
    private void requestFeedbackCall() {
        displayLoadingDlg();
        String feedContent = mEtText.getText().toString().trim();
        String feedPhone = mEtPhone.getText().toString().trim();

        Api.ready.addFeedback(feedContent, mPublishResource, feedPhone)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("提交成功，非常感谢您的反馈！");
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_feedback_post_image);
        mTvSubmit = bindViewWithClick(R.id.tv_feedback_submit);
        mEtText = bindView(R.id.et_feedback_post_text);
        mEtPhone = bindView(R.id.et_feedback_post_phone);

        // Stays disabled until the watcher below sees non-blank text.
        mTvSubmit.setEnabled(false);

        mPostResources = new ArrayList<>();
        mPublishResource = new ArrayList<>();

        mEtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so text made only of spaces or newlines keeps the button disabled.
                mTvSubmit.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final ScrollView scrollView = bindView(R.id.sv_feedback_view);
        // Stops the ScrollView from taking over drags on the text field so the field can scroll
        // its own content, and hands control back on ACTION_UP. Returning false lets the EditText
        // still handle the event.
        mEtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // Three columns; the adapter sizes each cell from the screen width.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new FeedBackPostAdapter(this, mPostResources, true);
        mAdapter.setResourceSelectListener(new FeedBackPostAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                // Removes the same position from mPublishResource so that it stays in step with
                // the grid after a delete.
                mPublishResource.remove(position);
            }
        });

        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of the image selection started by the adapter
            case 18:
                if (resultCode == RESULT_OK) {
                    processRes(data, "6");
                }
                break;
            case REQUEST_CODE_UPLOAD:
                if (resultCode == RESULT_OK) {
                    // The uploaded list replaces the local one before sending; on any other result
                    // code nothing is sent.
                    mPublishResource = SimpleUploadActivity.getFirstList(data);
                    requestFeedbackCall();
                }
                break;
        }
    }

    /**
     * Routes back presses through the same discard confirmation as the title back button.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            exit();
        } else if (id == R.id.tv_feedback_submit) {
            if (mEtText.getText().toString().trim().length() < MIN_CONTENT_LEN) {
                ToastUtil.xToast("字数不得低于5个字！");
            } else {
                onSubmit();
            }
        }

    }
}
