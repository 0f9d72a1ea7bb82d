/*
 * Keeps a one-shot in-memory record, keyed by action id, of where a tracked action came from. A
 * caller stores a source value with writeDotCluster, and BJDotServiceHelper later reads and
 * removes it with consumeCluster to report it. Both paths do nothing while
 * BJDotServiceHelper.IsInterceptor() is true.
 */
package net.fenrezo.android.common.dot;

import java.util.HashMap;

/**
 * 打点来源暂存，按打点编号存取
 */
public class BJDotServiceCluster {

    public static final String ACTION_VIP_CENTER = "3100004";//VIP中心数据
    public static final String ACTION_VIP_SELECT_PRODUCT = "3100005";//VIP中心数据

    public static final String ACTION_SMART_COACH_AD = "3100001";//智能教练广告
    public static final String ACTION_KNOWLEDGE_ANALYZE_AD = "3100002"; //知识点广告
    public static final String ACTION_QUESTION_ANALYZE_WINDOW_AD = "3100003";//新题分析弹窗广告
    public static final String ACTION_WINDOW_BUY_VIP_BOOK = "3100010";//合作教辅弹窗广告
    public static final String ACTION_IMPROVE_SCORE_LIST_APP = "3100011";//提分榜弹窗
    public static final String ACTION_WRONG_COACH_AD_WINDOW = "3100012";//错题教练弹窗广告

    public static final String ACTION_MAGIC_VIDEO_PREVIEW = "1701009";//魔法视频预览打点

    /**
     * One shared instance, created when the class loads.
     */
    private static BJDotServiceCluster mInstance = new BJDotServiceCluster();

    private HashMap<String, String> mClusterMap = new HashMap<>();

    private static String generateKey(String dotPoint) {
        return "BJ_DOT_" + dotPoint;
    }

    public static BJDotServiceCluster getInstance() {
        return mInstance;
    }

    public void clear() {
        mClusterMap.clear();
    }

    /**
     * Removes the value as it reads it, so each stored value is reported once. For example, after
     * writeDotCluster("3100004", 1) the first call returns "1" and the next returns null. It also
     * returns null while intercepted.
     */
    public String consumeCluster(String dotPoint) {
        if (BJDotServiceHelper.IsInterceptor()) {
            return null;
        }

        String key = generateKey(dotPoint);
        return mClusterMap.remove(key);
    }

    public void writeDotCluster(String dotPoint, int value) {
        writeDotCluster(dotPoint, String.valueOf(value));
    }

    public void writeDotCluster(String dotPoint, String value) {
        if (BJDotServiceHelper.IsInterceptor()) {
            return;
        }

        String key = generateKey(dotPoint);
        mClusterMap.put(key, String.valueOf(value));
    }
}
