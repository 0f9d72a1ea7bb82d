/*
 * Downloads a user's contacts and mirrors them into the local IM store. The constructor fixes
 * userid, token and listener, doInBackground only calls APIs.getContacts, and onPostExecute
 * classifies the response with CheckResultState on the UI thread. On success it clears groups and
 * relatives, rewrites groups, users and relatives from the two-level contact tree, stores the
 * update time and calls onSuccess. Any other outcome calls onError.
 */
package net.fenrezo.xuelets.asynctask;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.activity.im.IMContext;
import net.fenrezo.xuelets.activity.im.model.ContactGroup;
import net.fenrezo.xuelets.activity.im.model.RelativeInfo;
import net.fenrezo.xuelets.activity.im.model.UserInfo;
import net.fenrezo.xuelets.model.M_Contact;
import net.fenrezo.xuelets.model.re.RE_GetContacts;
import net.fenrezo.xuelets.utils.APIs;
import net.fenrezo.xuelets.utils.SharedPref;

/**
 * 获取联系人列表并写入本地缓存
 */
public class Task_GetContacts extends AsyncTask<String, String, RE_GetContacts> {
    /**
     * onPostExecute calls this on every outcome, so the constructor must receive a non-null
     * listener.
     */
    protected GetContactsListener listener = null;
    /**
     * Sent with the request, and also used as the owner id for groups, first-level relatives and
     * the update-time key.
     */
    protected String userid;
    protected String token;

    public interface GetContactsListener {

        public void onSuccess(RE_GetContacts data);

        public void onError(RE_GetContacts result, String errormsg);
    }

    public Task_GetContacts(String userid, String token, GetContactsListener callBack) {
        super();
        this.userid = userid;
        this.token = token;
        this.listener = callBack;
    }

    /**
     * Null gives -2 and state "1" gives 1. Otherwise a non-empty message gives 0 and an empty one
     * gives -1; for example, state "0" with message "x" gives 0.
     */
    public int CheckResultState(RE_Result resp) {
        if (resp != null) {
            //服务器应该是1为true
            if ("1".equals(resp.getState())) {
                return 1;
            } else if (!TextUtils.isEmpty(resp.getMessage())) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return -2;
        }
    }

    @Override
    protected RE_GetContacts doInBackground(String... params) {
        // Runs on the worker thread; all storage writes wait for onPostExecute on the UI thread.
        return APIs.getInstance().getContacts(userid, token);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(RE_GetContacts re_getContacts) {
        super.onPostExecute(re_getContacts);
        // Codes -1 and -2 fall to default, so null responses also reach onError.
        switch (CheckResultState(re_getContacts)) {
            case 0:
                listener.onError(re_getContacts, re_getContacts.getMessage());
                break;
            case 1:

                // Users are not cleared, but groups and relatives are, so entries the server no
                // longer returns do not remain.
                IMContext.getInstance().clearGroups();//清空所有的群组
                IMContext.getInstance().clearRelatives();//清空所有的relative

                // The top level holds groups, getContactsDetail holds first-level contacts and
                // getLeaf holds the second level.
                for (M_Contact item : re_getContacts.getContacts()) {//插入第一层

                    //将联系人组插入表中
                    ContactGroup contactGroup = new ContactGroup(item.getGroupId(), item.getGroupName(), item.getRequestFlag(), userid);
                    IMContext.getInstance().insertOrReplaceContactGroup(contactGroup);
                    for (M_Contact subItem : item.getContactsDetail()) {//插入联系人列表

                        // An existing user is updated in place, so its other stored fields are
                        // kept.
                        UserInfo u_temp = IMContext.getInstance().getUserInfoById(subItem.getUserId());
                        if (u_temp != null) {//存在了就修改
                            u_temp.setUserhead(subItem.getIcon());//设置头像
                            u_temp.setSubject(subItem.getSubject());//设置科目
                            u_temp.setDuty(subItem.getDuty()); //设置职务
                            u_temp.setLastchattime(subItem.getLastChatTime());//设置最后聊天时间
                            u_temp.setName(subItem.getRealName());//设置昵称
                            u_temp.setPortraitUri(Uri.parse(subItem.getIcon()));
                        } else {
                            u_temp = new UserInfo(subItem.getUserId(), subItem.getRealName(), Uri.parse(subItem.getIcon()), "1", subItem.getIcon()
                                    , subItem.getLastChatTime(), subItem.getDuty(), subItem.getSubject());
                        }

                        IMContext.getInstance().insertOrReplaceUserInfo(u_temp);//修补UserInfo表

                        //将relative详情插入relative表
                        RelativeInfo r_temp = new RelativeInfo(subItem.getUserId(), subItem.getRealName(), userid,
                                item.getGroupId(), subItem.getRelation());
                        // First-level relatives are owned by userid and keep the server relation
                        // as is.
                        IMContext.getInstance().insertOrReplaceRelative(r_temp);


                        //将第二层级联的人插入user表
                        if (subItem.getLeaf() != null)
                            for (M_Contact subSubItem : subItem.getLeaf()) {

                                // Second-level users are always built new rather than merged with
                                // a stored record.
                                UserInfo us_temp = new UserInfo(subSubItem.getUserId(), subSubItem.getRealName(), Uri.parse(subSubItem.getIcon()), "1", subSubItem.getIcon()
                                        , subSubItem.getLastChatTime(), subSubItem.getDuty(), subSubItem.getSubject());
                                IMContext.getInstance().insertOrReplaceUserInfo(us_temp);//修补UserInfo



                                //将relative详情插入relative表
                                RelativeInfo rs_temp = new RelativeInfo(subSubItem.getUserId(), subSubItem.getRealName(), subItem.getUserId(),
                                        item.getGroupId(), subSubItem.getRelation());

                                // Second-level relatives are owned by the first-level contact. An
                                // empty relation name is derived from that contact's name and the
                                // group flag, and stays empty for flags other than the three
                                // below.
                                if (TextUtils.isEmpty(rs_temp.getRelationname())) {
                                    //教师群
                                    if ("TEACHER_1".equals(item.getRequestFlag())) {
                                        rs_temp.setRelationname(subItem.getName() + "的家人");
                                    } else if ("PARENT_0".equals(item.getRequestFlag())) {
                                        rs_temp.setRelationname(subItem.getName() + "的家人");
                                    } else if ("PARENT_1".equals(item.getRequestFlag())) {
                                        // In "PARENT_1" groups duty wins, then subject with a
                                        // teacher suffix, then the suffix alone. For example,
                                        // contact X with no duty and subject Math gives X, joiner,
                                        // Math, suffix.
                                        if (!TextUtils.isEmpty(subSubItem.getDuty())) {
                                            rs_temp.setRelationname(subItem.getName() + "的" + subSubItem.getDuty());
                                        } else {
                                            if (!TextUtils.isEmpty(subSubItem.getSubject())) {
                                                rs_temp.setRelationname(subItem.getName() + "的" + subSubItem.getSubject() + "老师");
                                            } else {
                                                rs_temp.setRelationname(subItem.getName() + "的老师");
                                            }
                                        }
                                    }
                                }
                                IMContext.getInstance().insertOrReplaceRelative(rs_temp);

                            }
                    }
                }
                //记录当前联系人的更新时间
                SharedPref.getInstance().setSharedPreferenceAsLong(userid + "_im_update", System.currentTimeMillis());
                // The time in milliseconds was just saved under userid + "_im_update", for example
                // "42_im_update".
                listener.onSuccess(re_getContacts);
                break;
            default:
                // Covers -1 and -2 with an empty message; for -2 the response itself is null.
                listener.onError(re_getContacts, "");
                break;
        }

    }
}
