/*
 * Manages the signed-in user's profile data: masking phone numbers and emails for display,
 * fetching contact info, uploading an avatar file and sending single-field profile updates. Every
 * modify method funnels into one positional update request with only its own field set. The avatar
 * and name updates wrap the caller's callback so that, after a successful response, the value is
 * stored in LoginManager and change events are posted before the caller is notified. An avatar is
 * changed in two calls: uploadAvatar first, then modifyAvatar with the key the upload returns.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import android.text.TextUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.HeadEvent;
import net.fenrezo.android.common.event.UserNameChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInfoModel {
    public static final String GENDER_MALE = "0";
    public static final String GENDER_FEMALE = "1";
    /**
     * These email status codes are not part of the Gender string set below.
     */
    public static final String EMAIL_BIND="2";
    public static final String EMAIL_INCHECK="3";
    @StringDef({GENDER_MALE,
            GENDER_FEMALE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gender {
    }

    /**
     * Keeps the first three characters and everything from index 7 on, and replaces indexes 3 to 6
     * with four stars: "13812345678" becomes "138****5678". Exactly seven characters gives
     * "abc****". Null or shorter input returns an empty string, not null.
     */
    public static String hidePhone(String phoneNumber) {
        String safeNumber = "";
        if (phoneNumber != null && phoneNumber.length() >= 7) {
            String header = phoneNumber.substring(0, 3);
            String footer = phoneNumber.substring(7);
            safeNumber = header + "****" + footer;
        }
        return safeNumber;
    }
    //EMAIL
    public static String hideEmail(String email) {
        String safeEmail=null;
        if(email!=null && email.contains("@")) {
            String buffer = email.substring(0, email.indexOf("@"));
            char[] temp=new char[buffer.length()];
            for(int i=0;i<buffer.length();i++){
                if(i==0) {
                    temp[i]=buffer.charAt(i);
                }else if(i==buffer.length()-1) {
                    temp[i]=buffer.charAt(i);
                }else {
                    temp[i]='*';
                }
            }
            safeEmail=String.valueOf(temp)+email.substring(email.indexOf("@"),email.length());
        }

        return safeEmail;
    }

    public void getUserInfo(ReqCallBack<RE_UserContactInfo> callback) {
        Api.ready.getUserContactInfo().request(callback);
    }

    public void uploadAvatar(@NonNull final File uploadFile, final ReqUploadCallBack<ResultJson> back) {
        // The request carries the file's MD5 digest, byte length, detected file type and the
        // current time along with the file itself.
        CommonApi.ready.uploadHead(MD5.encode(uploadFile),
                uploadFile.length(), uploadFile,
                XLFileExtension.getFileType(uploadFile.getName()),
                System.currentTimeMillis()).request(back);
    }

    public void modifyAvatar(@NonNull final String avatarUrl, final ReqCallBack<RE_UpdateUserContactInfo> reqCallBack) {
        // The callback is wrapped so that shared login state and event listeners are updated
        // before the caller's callback runs.
        updateUserInfo(null, null, avatarUrl, null, null, null, null, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                // A response without a head value is treated as a failure. It goes to this
                // wrapper's own onReqFailed, so the caller still gets exactly one callback.
                if (TextUtils.isEmpty(result.userHead)) {
                    onReqFailed("修改头像失败 ");
                } else {
                    String userHead = result.userHead;
                    LoginManager.getInstance().setUserHead(userHead);
                    HeadEvent headEvent = new HeadEvent(userHead);
                    // The same head event goes to both RxBus and EventBus subscribers.
                    // ChangeIconEvent is likewise posted to both.
                    RxBusManager.getInstance().post(headEvent);
                    EventBusManager.post(headEvent);
                    ChangeIconEvent changeIconEvent = new ChangeIconEvent();
                    RxBusManager.getInstance().post(changeIconEvent);
                    EventBusManager.post(changeIconEvent);
                    if (reqCallBack != null) {
                        reqCallBack.onReqSuccess(result);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (reqCallBack != null) {
                    reqCallBack.onReqFailed(errorMsg);
                }
            }
        });
    }

    public void modifyGender(String gender, final ReqCallBack<RE_UpdateUserContactInfo> back) {
        updateUserInfo(null, null, null, null, null, gender, null, back);
    }

    public void modifyBirthday(@NonNull String birthday, final ReqCallBack<RE_UpdateUserContactInfo> back) {
        updateUserInfo(null, birthday, null, null, null, null, null, back);
    }

    public void modifySign(@NonNull String sign, final ReqCallBack<RE_UpdateUserContactInfo> back) {
        updateUserInfo(null, null, null, null, null, null, sign, back);
    }

    public void modifyQQ(@NonNull String qq, final ReqCallBack<RE_UpdateUserContactInfo> back) {
        updateUserInfo(null, null, null, qq, null, null, null, back);
    }

    public void modifyAddr(@NonNull String addr, final ReqCallBack<RE_UpdateUserContactInfo> back) {
        updateUserInfo(addr, null, null, null, null, null, null, back);
    }



    public void modifyName(@NonNull final String name, final ReqCallBack<RE_UpdateUserContactInfo> reqCallBack) {
        updateUserInfo(null, null, null, null, name, null, null, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                // Stores the name that was sent, not a value read from the response, and posts the
                // change only on EventBus before notifying the caller.
                LoginManager.getInstance().setUserName(name);
                EventBusManager.post(new UserNameChangeEvent(name));
                if (reqCallBack != null) {
                    reqCallBack.onReqSuccess(result);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (reqCallBack != null) {
                    reqCallBack.onReqFailed(errorMsg);
                }
            }
        });
    }

    /**
     * Arguments are positional: address, birthday, head, QQ, name, sex, intro. Each modify method
     * in this class fills exactly one slot and passes null for the rest.
     */
    private void updateUserInfo(String homeAssress, String birthday, String userHead, String qqNumber, String userName, String userSex, String intro, final ReqCallBack<RE_UpdateUserContactInfo> back) {
        Api.ready.updateUserContactInfo(homeAssress, birthday, userHead, qqNumber, userName, userSex, intro).request(back);
    }


}
