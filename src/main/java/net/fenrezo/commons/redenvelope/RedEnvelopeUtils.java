/*
 * Helpers that tie red envelopes to user actions. putRedEnvelope marks an action type for teachers
 * in XLGlobalManager, and showRedEnvelope later asks getRedEnvelope to fetch the envelope from
 * BaseApi. On success it JSON-encodes the envelope and opens route "xl_3301" with it.
 * registerObservable and unRegisterObservable pair up around an RxBus subscription that shows a
 * wallet Snackbar whenever a RedEnvelopeEvent is posted. share builds title and content from the
 * action type and passes them to UMengShareHelper.
 */
package net.fenrezo.commons.redenvelope;

import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;

import android.app.Activity;
import android.content.Context;
import com.google.android.material.snackbar.Snackbar;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.commons.R;
import net.fenrezo.commons.common.BaseApi;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.router.XLRouteHelper;
import net.fenrezo.commons.share.UMengShareHelper;
import net.fenrezo.commons.tools.common.JsonUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RedEnvelopeUtils {

    /**
     * Route parameter key; its value is the JSON form of the M_RedEnvelope, not the object.
     */
    public static final String PARAM_MONEY_DTO = "bonusDTO";

    /**
     * The action type is sent as its decimal string, e.g. 13 becomes "13", and the same string
     * keys the marker set by putRedEnvelope.
     */
    public static void getRedEnvelope(final Activity activity, int actionType) {
        BaseApi.getInstance().getSingleRedEnvelope(actionType + "", new ReqCallBack<RE_OpenRedEnvelope>() {

            @Override
            public void onReqSuccess(RE_OpenRedEnvelope result) {
                // Nothing opens unless the reply holds an envelope with a non-empty id; failures
                // are ignored silently.
                if (result != null
                        && result.bonusDTO != null
                        && !TextUtils.isEmpty(result.bonusDTO.redEnvelopeId)) {
                    String json = JsonUtil.encodeObjectToJson(result.bonusDTO);
                    // Capacity 1 because exactly one parameter is put.
                    Map<String, String> routeParams = new HashMap<>(1);
                    routeParams.put(PARAM_MONEY_DTO, json);
                    XLRouteHelper.openRoute(activity, "xl_3301", XLRouteHelper.generateParams(routeParams));
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
        // Runs right after the request is issued, not inside the callback, so the marker is
        // cleared whether the request succeeds or fails and a later showRedEnvelope will not fetch
        // again.
        XLGlobalManager.getInstance().removeVariable(String.valueOf(actionType));
    }

    /**
     * The first text is the default; only actionType equal to RED_TYPE_FIRST (2) with isMine false
     * gets the second. For example (2, false) gives the second text, while (2, true) and (13,
     * false) give the first.
     */
    public static String getShareContent(int actionType, boolean isMine) {

        String content = "鸿运当头，天降祥瑞";
        if (actionType == RedEnvelopeConstant.RED_TYPE_FIRST && !isMine) {
            content = "紫气东来，气势如虹";
        }
        return content;

    }

    /**
     * When isMine is false, the title template is filled with a module name and an action phrase
     * picked by actionType. For example ACTION_TYPE_ASSIGN (13) fills the homework module and the
     * assign-homework phrase. Any type not in the switch, such as ACTION_TYPE_NOTIFICATION (15),
     * leaves both fillers as empty strings. When isMine is true, a fixed title is used regardless
     * of actionType.
     */
    public static String getShareTitle(int actionType, boolean isMine) {
        String title;
        if (!isMine) {
            String modelName = "";
            String string = "";
            switch (actionType) {
                case RedEnvelopeConstant.ACTION_TYPE_COURSEWARE:
                    modelName = "课件";
                    string = "上传课件";
                    break;
                case RedEnvelopeConstant.ACTION_TYPE_TEACHING:
                    modelName = "授课";
                    string = "授课";
                    break;
                case RedEnvelopeConstant.ACTION_TYPE_ASSIGN:
                    modelName = "作业";
                    string = "发作业";
                    break;
                case RedEnvelopeConstant.ACTION_TYPE_TAKE:
                    modelName = "作业";
                    string = "收作业";
                    break;
                case RedEnvelopeConstant.ACTION_TYPE_POST_DYNAMIC:
                    modelName = "圈子";
                    string = "发动态";
                    break;
                case RedEnvelopeConstant.ACTION_TYPE_COMMENT_DYNAMIC:
                    modelName = "圈子";
                    string = "评论动态";
                    break;
                case RedEnvelopeConstant.ACTION_TYPE_UPLOAD_MATERIAL:
                    modelName = "上传素材";
                    string = "上传素材";
                    break;
                default:
                    break;
            }
            title = String.format("云教学平台%s功能好棒，今天%s的时候鸿运当头", modelName, string);
        } else {
            title = "今天我的鸿运趋势，祝福大家好运连连，更上一层楼";
        }
        return title;
    }

    /**
     * A null observable is ignored, so this can be called even if registerObservable never ran.
     */
    public static void unRegisterObservable(Observable<RedEnvelopeEvent> observable) {
        if (observable != null)
            RxBusManager.getInstance().unregister(RedEnvelopeEvent.class.getName(), observable);
    }

    /**
     * Returns the registered observable; the caller must keep it and pass it to
     * unRegisterObservable, or the subscription keeps the activity referenced by the bus.
     */
    public static Observable<RedEnvelopeEvent> registerObservable(final Activity activity) {
        final Observable<RedEnvelopeEvent> observable = RxBusManager.getInstance()
                .register(RedEnvelopeEvent.class.getName(), RedEnvelopeEvent.class);

        // Events are handled on the main thread because the handler builds and shows a Snackbar.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RedEnvelopeEvent>() {
                    @Override
                    public void call(RedEnvelopeEvent redEnvelopeEvent) {
                        // The Snackbar is anchored to the activity's content view, so the activity
                        // must still have a window when an event arrives.
                        Snackbar snackbar = Snackbar
                                .make(activity.getWindow().getDecorView()
                                                .findViewById(android.R.id.content),
                                        "请到“我的”—“钱包”中点击鸿运及时领取",
                                        Snackbar.LENGTH_LONG);
                        // Tapping anywhere on the Snackbar opens the wallet page through the
                        // router.
                        snackbar.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                XLRouteHelper.want("money/myWallet").by(activity).go();
                            }
                        });
                        snackbar.show();
                    }
                });

        return observable;
    }

    /**
     * Only teachers get the marker; for other users nothing is stored, so showRedEnvelope does
     * nothing later.
     */
    public static void putRedEnvelope(Context context, int actionType) {

        if (LoginManager.getInstance().isTeacher())
            XLGlobalManager.getInstance().putTempVariable(String.valueOf(actionType), true);

    }

    public static void showRedEnvelope(final Activity activity, int actionType) {
        // Both checks must pass: the user is a teacher and putRedEnvelope stored a marker for this
        // action type that has not yet been removed.
        if (LoginManager.getInstance().isTeacher() && XLGlobalManager.getInstance().getTempVariable(String.valueOf(actionType)) != null) {
            getRedEnvelope(activity, actionType);
        }
    }

    /**
     * Title and content come from getShareTitle and getShareContent with the same arguments; the
     * square app icon is the share image.
     */
    public static void share(final Activity activity, int actionType, String shareUrl, boolean isMine) {
        String title = getShareTitle(actionType, isMine);
        String content = getShareContent(actionType, isMine);
        UMengShareHelper.shareAll(activity, title, content, shareUrl, R.mipmap.app_icon_square);
    }
}
