/*
 * Shows a report dialog for whatever item a CircleReportEvent names and sends the chosen reason to
 * the server. prepare() fetches the reason list once, caches it in a static array shared by every
 * instance, and builds the dialog. onResume() subscribes to report events; each event stores the
 * target id and type and shows that dialog, and the report button then uploads the adapter's
 * selection plus the typed text. Callers must call prepare() before events arrive, because an
 * event received while the dialog is still null is dropped, and must pair onResume() with
 * onPause() so the bus subscription is released.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.ReportBaseAdapter;
import net.fenrezo.space.events.CircleReportEvent;
import net.fenrezo.space.model.re.ReGetArgument;

public class ReportHelper {

    /**
     * Reason options from the server, static so the first successful fetch serves every later
     * helper; it stays null after a failed fetch, so the next prepare() asks again.
     */
    private static String[] mArgument;

    private final Context mContext;

    private Observable<CircleReportEvent> mDataEventObservable;

    private String mReportId;
    private int mReportType;

    private XLDialog mXLDialog;

    public ReportHelper(Context context) {
        mContext = context;
    }

    /**
     * Builds the dialog only once options exist, either at once from the cache or inside the
     * success callback, so a failed request leaves no dialog and later report events are ignored.
     */
    private void getArgument() {
        if (mArgument == null) {
            Api.ready
                    .getArgument()
                    .request(new ReqCallBack<ReGetArgument>() {
                        @Override
                        public void onReqFailed(String errorMsg) {
                            ToastUtil.xToast(errorMsg);
                        }

                        @Override
                        public void onReqSuccess(ReGetArgument response) {
                            mArgument = response.getWrapper();
                            initPopWindow();
                        }
                    });
        } else {
            initPopWindow();
        }
    }

    /**
     * Creates a new dialog on each call and replaces mXLDialog; the grid adapter keeps the tapped
     * position so the report button can read the chosen option.
     */
    private void initPopWindow() {
        final ReportBaseAdapter reportBaseAdapter = new ReportBaseAdapter(mContext, mArgument);

        mXLDialog = new XLDialog(mContext);
        mXLDialog.setContentView(R.layout.pop_window_report);
        mXLDialog.setCanceledOnTouchOutside(false);


        final EditText mEditText = (EditText) mXLDialog.findViewById(R.id.et_report_reason);
        TextView reportButton = (TextView) mXLDialog.findViewById(R.id.tv_report);
        TextView cancelButton = (TextView) mXLDialog.findViewById(R.id.tv_cancel);
        GridView gridView = (GridView) mXLDialog.findViewById(R.id.gv_report);

        gridView.setAdapter(reportBaseAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reportBaseAdapter.setPosition(position);
                reportBaseAdapter.notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXLDialog.dismiss();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before uploading, so it closes even if the request later
                // fails; the reason text is sent exactly as typed, even when empty.
                mXLDialog.dismiss();
                uploadReport(reportBaseAdapter.getReportString(), mEditText.getText().toString());
            }
        });
    }

    /**
     * Uses the id and type stored by the last received event; key is whatever the adapter reports
     * as selected.
     */
    private void uploadReport(final String key, String reason) {
        Api.ready
                .setReport(mReportType, mReportId, key, reason)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        ToastUtil.xToast(errorMsg, "举报失败");
                    }

                    @Override
                    public void onReqSuccess(RE_Result response) {
                        ToastUtil.xToastGreen("举报成功");
                    }
                });
    }

    public void onPause() {
        RxBusManager.getInstance()
                .unregister(CircleReportEvent.class, mDataEventObservable);
    }

    /**
     * Registers a fresh observable on each resume, replacing the one onPause() unregisters; events
     * are handled on the main thread because they touch the dialog.
     */
    public void onResume() {
        mDataEventObservable = RxBusManager.getInstance()
                .register(CircleReportEvent.class);
        mDataEventObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleReportEvent>() {
                    @Override
                    public void call(CircleReportEvent circleReportEvent) {
                        if (mXLDialog == null) {
                            return;
                        }
                        mReportId = circleReportEvent.getReportId();
                        mReportType = circleReportEvent.getReportType();
                        // A second event while the dialog is open only retargets the report and
                        // does not show the dialog again.
                        if (!mXLDialog.isShowing()) {
                            mXLDialog.show();
                        }
                    }
                });
    }

    public void prepare() {
        getArgument();
    }
}
