/*
 * Flags red-envelope actions and later requests the envelope for them. putRedEnvelope stores a
 * temporary flag keyed by the action code, for teachers only. getRedEnvelope requests only when
 * that flag exists, and requestRedEnvelope removes it. A response with an envelope id is turned
 * into JSON and handed to a routed page. Separately, a bus subscription shows a wallet prompt per
 * RedEnvelopeEvent, and unRegisterObservable hands that observable back to RxBusManager.
 */
package net.fenrezo.android.common.redenvelope;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class RedEnvelopeUtils {

    /**
     * Route parameter key under which the envelope DTO is passed as JSON.
     */
    public static final String PARAM_MONEY_DTO = "bonusDTO";

    public static void getRedEnvelope(Activity activity, int actionType) {
        // The flag key is the action code in decimal, so 13 is looked up as "13", the same key
        // putRedEnvelope writes.
        if (XLGlobalManager.getInstance().getTempVariable(String.valueOf(actionType)) != null) {
            requestRedEnvelope(activity, actionType);
        }
    }

    public static void putRedEnvelope(Context context, int actionType) {
        // Non-teachers set no flag, so a later getRedEnvelope for them requests nothing.
        if (LoginManager.getInstance().isTeacher()) {
            XLGlobalManager.getInstance().putTempVariable(String.valueOf(actionType), true);
        }
    }

    public static Observable<RedEnvelopeEvent> registerObservable(final Activity activity) {
        //观察者
        Observable observable = RxBusManager.getInstance().register(RedEnvelopeEvent.class);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RedEnvelopeEvent>() {
                    @Override
                    public void call(RedEnvelopeEvent event) {
                        // The Snackbar is anchored to the activity's content view, and tapping
                        // anywhere on it routes to "user/myWallet".
                        Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
                                "请到“我的”—“钱包”中点击鸿运及时领取", Snackbar.LENGTH_LONG);
                        snackbar.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                XLRouteHelper.want("user/myWallet").by(activity).go();
                            }
                        });
                        snackbar.show();
                    }
                });
        return observable;
    }

    public static void requestRedEnvelope(final Activity activity, int actionType) {
        // The operation type may be null for action codes that getOperationType does not map, and
        // it is passed on as is.
        CommonApi.ready
                .getSingleRedEnvelope(actionType, RedEnvelopeConstant.getOperationType(actionType))
                .requestV2(ContextUtil.getLifeCircleOwner(activity), new ReqCallBackV2<RE_OpenRedEnvelope>() {
                    @Override
                    public void onReqSuccess(RE_OpenRedEnvelope reOpenRedEnvelope) {
                        if (reOpenRedEnvelope != null) {
                            M_RedEnvelope redEnvelope = reOpenRedEnvelope.bonusDTO;
                            // Navigation happens only when the DTO exists and has a non-empty
                            // redEnvelopeId, so an empty response shows nothing.
                            if (redEnvelope != null && !TextUtils.isEmpty(redEnvelope.redEnvelopeId)) {
                                Map<String, String> map = new HashMap<>(1);
                                map.put(PARAM_MONEY_DTO, JsonUtil.objectToJson(reOpenRedEnvelope.bonusDTO));
                                XLRouteHelper.want(
                                        XLRouteConfig.getPath("xl_3301"), map).go(activity);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });
        //清除标识
        XLGlobalManager.getInstance().removeVariable(String.valueOf(actionType));
    }

    public static void unRegisterObservable(Observable<RedEnvelopeEvent> observable) {
        // A null observable is ignored, so this is callable even if registerObservable was never
        // called.
        if (observable != null) {
            RxBusManager.getInstance().unregister(RedEnvelopeEvent.class, observable);
        }
    }

}
