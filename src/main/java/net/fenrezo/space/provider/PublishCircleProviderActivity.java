/*
 * Screenless activity that publishes a share post from the parameters of the notification that
 * started it, then finishes. onCreate calls initParams, reads spaceId, spaceName, content and
 * resList, and parses the resources. It then passes everything to generatePost and hands the
 * result to postShare. Every path ends in finish(): RESULT_OK only after a successful publish,
 * RESULT_CANCELED on a parse or request failure or when the activity was not opened from a
 * notification.
 */
package net.fenrezo.space.provider;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.util.Api;

public class PublishCircleProviderActivity extends XLBaseNotifyActivity {

    /**
     * Fills a post with fixed text, evaluation, vote and type fields. It targets a one-entry space
     * list built from spaceId and spaceName. Its share section uses content both as source and as
     * text and takes its school id from LoginManager. resources may be null, and the post then
     * carries none.
     */
    private M_PostInfo generatePost(String spaceId, String spaceName, String content, List<M_Resource> resources) {
        M_PostInfo postInfo = new M_PostInfo();

        postInfo.setTextContent("");
        postInfo.setAllowEvaluation("1");
        postInfo.setVoteEndTime("");
        postInfo.setResources(resources);
        postInfo.setPostType("5");

        ArrayList<M_ShareCircle> spaces = new ArrayList<>(1);
        M_ShareCircle shareCircle = new M_ShareCircle();
        shareCircle.setSpaceId(spaceId);
        shareCircle.setSpaceName(spaceName);
        spaces.add(shareCircle);
        postInfo.setSpace(spaces);

        M_PostShare postShare = new M_PostShare();
        postShare.setSourceLoad(content);
        postShare.setType("3");
        postShare.setShareSchoolId(LoginManager.getInstance().getSchoolId());
        postShare.setContent(content);
        postInfo.setPostShare(postShare);
        return postInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before mIsFromNotification is checked and before any getNotifyParam call.
        super.initParams();


        if (mIsFromNotification) {
            String spaceId = getNotifyParam("spaceId");
            String spaceName = getNotifyParam("spaceName");
            String content = getNotifyParam("content");
            String resourceJson = getNotifyParam("resList");
            // Stays null when resList is missing, and the post is then published without
            // resources. A resList that fails to parse cancels the publish.
            List<M_Resource> lResources = null;
            if (!TextUtils.isEmpty(resourceJson)) {
                try {
                    lResources = JsonUtil.jsonToArray(resourceJson, M_Resource.class);
                } catch (Exception e) {
                    //ignore
                }
                // jsonToArray returns null instead of throwing when resList fails to parse.
                if (lResources == null) {
                    showOpenApiErrorToast("发布失败");
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
            }
            // Reached only with resources either absent or parsed to a non-null list.
            M_PostInfo postInfo = generatePost(spaceId, spaceName, content, lResources);
            postShare(postInfo);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    /**
     * Sends the post through Api.ready.publishPost. For a parent account, the id from getIdByRole
     * is passed as replaceParent; for any other account it stays null. Both callbacks set a result
     * and finish, so the activity closes as soon as the request resolves.
     */
    public void postShare(M_PostInfo postInfo) {
        String replaceParent = null;
        if (LoginManager.getInstance().isParent()) {
            replaceParent = LoginManager.getInstance().getIdByRole();
        }
        Api.ready.publishPost(postInfo, replaceParent).request(new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {
                ToastUtil.toastBottom(PublishCircleProviderActivity.this, "发布成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // An empty server message is replaced by the fixed failure text, so the toast is
                // never blank.
                errorMsg = TextUtils.isEmpty(errorMsg) ? "发布失败" : errorMsg;
                showOpenApiErrorToast(errorMsg);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Has no body because the activity shows no views of its own.
     */
    @Override
    protected void initViews() {

    }

}
