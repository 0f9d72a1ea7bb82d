/*
 * Reports tracking dots through CommonApi.ready.bjDot(...).requestV2(null). Source dots work in
 * two steps: a value is first stored in BJDotServiceCluster under an action id, then one of the
 * dot*PreviousPage / dotOrderSource methods consumes it and startDot sends it with a productType.
 * The solution dot needs a SubjectDotEntity that writeSubjectDotEntity stores as JSON in temporary
 * data and readSubjectDotEntity reads back.
 */
package net.fenrezo.android.common.dot;

import android.text.TextUtils;

import java.util.HashMap;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;

/**
 * 上报会员购买和广告点击
 * 统计逻辑中的产品类型取值, 和用户身份是一个
 */
public class BJDotServiceHelper {

    private static final String SUBJECT_DOT_ENTITY = "SUBJECT_DOT_ENTITY";

    public static final String PARAM_KEY_ORDER_SOURCE = "orderSource";
    public static final String PARAM_KEY_PRODUCT_TYPE = "productType";
    public static final String PARAM_KEY_MEMBER_PREVIOUS_PAGE = "memberPreviousPage";
    public static final String PARAM_KEY_SERVICE_PREVIOUS_PAGE = "servicePreviousPage";

    /**
     * An absent flag means false. A present value must be a non-null Boolean, or the cast and
     * unboxing throw.
     */
    public static boolean IsInterceptor() {
        if (!XLGlobalManager.getInstance().containsKey(BJDotServiceConfig.PARAM_IS_EDUCATION_USER)) {
            return false;
        }

        return (Boolean) XLGlobalManager.getInstance().getTempVariable(BJDotServiceConfig.PARAM_IS_EDUCATION_USER);
    }

    /**
     * 解题打点
     */
    public static void dotMagicSolution(String challengeId, String unitId, String questionId, String questionUrl, boolean isCorrect) {
        // Only students are reported, and only when there is a challenge id and a stored subject
        // entity with both a book id and a subject id; the other fields are sent even when empty.
        if (!LoginManager.getInstance().isStudent()) {
            return;
        }
        SubjectDotEntity subjectDotEntity = readSubjectDotEntity();// 有书籍id和学科id时才打点
        if (TextUtils.isEmpty(challengeId) || subjectDotEntity == null
                || TextUtils.isEmpty(subjectDotEntity.bookId) || TextUtils.isEmpty(subjectDotEntity.subjectId)) {
            return;
        }

        //魔法视频预览打点
        HashMap<String, Object> param = new HashMap<>();
        param.put("challengeId", challengeId);
        param.put("bookId", subjectDotEntity.bookId);
        param.put("subjectId", subjectDotEntity.subjectId);
        param.put("subjectName", subjectDotEntity.subjectName);
        param.put("unitId", unitId);
        param.put("questionId", questionId);
        param.put("fileKey", ResourceUtils.getFileKeyFromUrl(questionUrl));
        // A correct answer sends "1" and a wrong one sends "0".
        param.put("questionResult", isCorrect ? "1" : "0");
        CommonApi.ready.bjDot(BJDotServiceCluster.ACTION_MAGIC_VIDEO_PREVIEW, param).requestV2(null);
    }

    /**
     * Example: after writeDotCluster(ACTION_VIP_CENTER, MEMBER_PREVIOUS_VIP_CENTER_MAIN_PAGE),
     * this call sends productType plus memberPreviousPage 1 under action "3100004". A second call
     * sends nothing because the value was consumed.
     */
    public static void dotMemberPreviousPage(String actionId) {
        String previousPage = BJDotServiceCluster.getInstance().consumeCluster(actionId);
        if (TextUtils.isEmpty(previousPage)) {
            return;
        }
        startDot(actionId, PARAM_KEY_MEMBER_PREVIOUS_PAGE, ConvertUtil.toInt(previousPage));
    }

    public static void dotOrderSource(String actionId) {
        String orderSource = BJDotServiceCluster.getInstance().consumeCluster(actionId);
        if (TextUtils.isEmpty(orderSource)) {
            return;
        }
        startDot(actionId, PARAM_KEY_ORDER_SOURCE, ConvertUtil.toInt(orderSource));

    }

    public static void dotServicePreviousPage(String actionId) {
        String previousPage = BJDotServiceCluster.getInstance().consumeCluster(actionId);
        if (TextUtils.isEmpty(previousPage)) {
            return;
        }
        startDot(actionId, PARAM_KEY_SERVICE_PREVIOUS_PAGE, ConvertUtil.toInt(previousPage));

    }

    private static int getDotAppType() {
        // appType "2" -> 99, "3" -> 3, 其余 -> 2
        String appType = ConfigManager.getAppType();
        // Checked first because a switch on a null String throws NullPointerException.
        if (TextUtils.isEmpty(appType)) {
            return BJDotServiceConfig.VALUE_PRODUCT_TYPE_TEACHER_STUDENT;
        }
        switch (appType) {
            case "2":
                return BJDotServiceConfig.VALUE_PRODUCT_TYPE_MANAGER;
            case "3":
                return BJDotServiceConfig.VALUE_PRODUCT_TYPE_PARENT;
            default:
                return BJDotServiceConfig.VALUE_PRODUCT_TYPE_TEACHER_STUDENT;
        }
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static SubjectDotEntity readSubjectDotEntity() {
        String result = XLDataManager.getAsString(XLDataType.Temp, SUBJECT_DOT_ENTITY);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        return JsonUtil.jsonToObject(result, SubjectDotEntity.class);
    }

    /**
     * After this, dotMagicSolution returns early until writeSubjectDotEntity runs again.
     */
    public static void removeSubjectDotEntity() {
        XLDataManager.remove(XLDataType.Temp, SUBJECT_DOT_ENTITY);
    }

    /**
     * Sends productType plus one key/value pair; nothing is sent while intercepted.
     */
    public static void startDot(String actionId, String key, int value) {
        if (IsInterceptor()) {
            return;
        }

        int productType = getDotAppType();
        HashMap<String, Object> param = new HashMap<>(2);
        param.put(PARAM_KEY_PRODUCT_TYPE, productType);
        param.put(key, value);
        CommonApi.ready.bjDot(actionId, param).requestV2(null);
    }

    public static void writeSubjectDotEntity(String subId, String subName, String bookId) {
        SubjectDotEntity subjectDotEntity = new SubjectDotEntity(subId, subName, bookId);
        // Overwrites any earlier entity, so the subject and book written last are the ones
        // reported.
        XLDataManager.put(XLDataType.Temp, SUBJECT_DOT_ENTITY, JsonUtil.objectToJson(subjectDotEntity));
    }

}
