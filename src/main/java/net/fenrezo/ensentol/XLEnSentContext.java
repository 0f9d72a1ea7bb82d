/*
 * Holds a process-wide context for the English sentence module, together with an in-memory history
 * of tested words and an optional listener that supplies the token, user id and role. init creates
 * the single instance only in the app's main process, so getInstance and getApplication return
 * null in other processes or before init.
 */
package net.fenrezo.ensentol;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.ensentol.model.M_TagWord;

public class XLEnSentContext extends ContextWrapper {

    public static final int GUIDE_TIME = 1;

    private static XLEnSentContext sContext;

    private XLEnSentInfoListener xlEnSentInfoListener;

    public XLEnSentContext(Context base) {
        super(base);
    }

    public static Context getApplication() {
        return sContext == null ? null : sContext.getApplicationContext();
    }

    public static XLEnSentContext getInstance() {
        return sContext;
    }

    /**
     * The instance is created once; later calls in the main process reuse it but still run
     * initRegister.
     */
    public static XLEnSentContext init(Context application) {
        String packageName = DeviceUtil.getCurProcessName();
        if (application.getPackageName().equals(packageName)) {
            if (sContext == null) {
                sContext = new XLEnSentContext(application);
            }
            sContext.initRegister();
        }
        return sContext;
    }

    private void initRegister() {
    }

    private final List<M_TagWord> testedWords = new LinkedList<>();

    public void addTestedWord(M_TagWord arModel) {
        testedWords.add(arModel);
    }

    public void addTestedWords(M_TagWord... models) {
        testedWords.addAll(Arrays.asList(models).subList(0, models.length));
    }

    public void addTestedWords(Collection<M_TagWord> models) {
        testedWords.addAll(models);
    }

    public void clearTestedWords() {
        testedWords.clear();
    }

    /**
     * Scans from the newest entry backward and returns the latest tested word whose enId equals
     * cur's, or null if none matches.
     */
    public M_TagWord getLastTested(M_TagWord cur) {
        for (int i = testedWords.size() - 1; i >= 0; i--) {
            if (testedWords.get(i).getEnId().equals(cur.getEnId())) {
                return testedWords.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made by callers affect the stored history.
     */
    public List<M_TagWord> getTestedWords() {
        return testedWords;
    }

    /**
     * Gives an empty string when no listener is set.
     */
    public String getToken() {
        return xlEnSentInfoListener == null ? "" : xlEnSentInfoListener.getToken();
    }

    public String getUserId_2() {
        return xlEnSentInfoListener == null ? "" : xlEnSentInfoListener.getUserId();
    }

    public void setXlEnSentInfoListener(XLEnSentInfoListener xlEnSentInfoListener) {
        this.xlEnSentInfoListener = xlEnSentInfoListener;
    }

    /**
     * With no listener set, both isParent and isChild report true.
     */
    public boolean isParent() {
        return xlEnSentInfoListener == null || xlEnSentInfoListener.isParent();
    }

    public boolean isChild() {
        return xlEnSentInfoListener == null || xlEnSentInfoListener.isChild();
    }

    public interface XLEnSentInfoListener {

        String getToken();

        String getUserId();

        boolean isParent();

        boolean isChild();
    }
}
