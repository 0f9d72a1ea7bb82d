/*
 * Binds subject-centre entries into challenge views. The layout is chosen by one app type shared
 * by the whole list, not by each item. The owner sets the app type, H5 URL and challenge listener
 * before items are bound. convert then rewrites each item's appType code from that shared type and
 * passes the listener, URL and item to the view.
 */
package net.fenrezo.xuelets.magicwork.v3.adapter;

import android.text.TextUtils;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;
import net.fenrezo.xuelets.magicwork.view.BaseChallengeView;

public class AppCenterAdapter extends XLBaseAdapter<RE_GetSubCenterList.WrapperDTO, XLBaseViewHolder> {

    public static final int TYPE_STUDENT_COMPETITION = 1;
    public static final int TYPE_TEACHER_COMPETITION = 2;
    public static final int TYPE_STUDENT_MAGIC = 3;
    public static final int TYPE_TEACHER_MAGIC = 4;
    public static final int TYPE_STUDENT_SYNC = 5;
    public static final int TYPE_TEACHER_SYNC = 6;

    private BaseChallengeView.ILChallenge mILChallenge;

    private String mH5Url;
    /**
     * Defaults to TYPE_STUDENT_COMPETITION, so without setAppType every row uses the challenge
     * layout.
     */
    private int mAppType = 1;

    /**
     * Student magic and sync share one layout, and all three teacher types share another. The root
     * of each registered layout must be a BaseChallengeView for the cast in convert.
     */
    public AppCenterAdapter() {
        registerMultiItem(TYPE_STUDENT_COMPETITION, R.layout.item_app_center_challenge);
        registerMultiItem(TYPE_STUDENT_MAGIC, R.layout.item_app_center_student_magic);
        registerMultiItem(TYPE_STUDENT_SYNC, R.layout.item_app_center_student_magic);
        registerMultiItem(TYPE_TEACHER_COMPETITION, R.layout.item_app_center_teacher_magic);
        registerMultiItem(TYPE_TEACHER_MAGIC, R.layout.item_app_center_teacher_magic);
        registerMultiItem(TYPE_TEACHER_SYNC, R.layout.item_app_center_teacher_magic);
    }

    public void setAppType(int appType) {
        mAppType = appType;
    }

    public void setH5Url(String h5Url) {
        mH5Url = h5Url;
    }

    public void setILChallenge(BaseChallengeView.ILChallenge ILChallenge) {
        mILChallenge = ILChallenge;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetSubCenterList.WrapperDTO item) {
        // Writes into the model item itself, so the code stays on it after binding. Example: with
        // TYPE_TEACHER_SYNC any appType becomes "C". With TYPE_STUDENT_MAGIC an empty one becomes
        // "T" and a non-empty one is kept.
        switch (mAppType) {
            case TYPE_TEACHER_COMPETITION:
            case TYPE_STUDENT_COMPETITION:
                item.appType = "TO";
                break;
            case TYPE_STUDENT_SYNC:
            case TYPE_TEACHER_SYNC:
                item.appType = "C";
                break;
            default:
                if (TextUtils.isEmpty(item.appType)) {
                    item.appType = "T";
                }
                break;
        }

        BaseChallengeView view = (BaseChallengeView) helper.itemView;
        view.setILChallenge(mILChallenge);
        view.setH5Url(mH5Url);
        view.bindData(item);

    }

    @Override
    protected int getItemType(RE_GetSubCenterList.WrapperDTO wrapperDTO) {
        return mAppType;
    }
}
