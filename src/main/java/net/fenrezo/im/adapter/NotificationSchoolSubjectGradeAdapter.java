/*
 * Drives a mixed list of title headers and subject or grade entries for one school send type, and
 * edits that send type's selection lists directly. The SendType passed to setSendType is shared
 * state. isSelect reads its selected subjects and grades, while reverseSelect and the select-all
 * methods create those lists when null, change them, and refresh the whole list. Titles are
 * TitleHolder instances that define their own select-all action. Until setSendType is called,
 * every entry shows as unselected and every editing method returns without effect.
 */
package net.fenrezo.im.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationSendTypeActivity;
import net.fenrezo.im.model.RE_UserAuthority;

public class NotificationSchoolSubjectGradeAdapter extends XLBaseAdapter<Object, XLBaseViewHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Held by reference, so the changes made here land in the caller's SendType object; null until
     * setSendType is called.
     */
    @Nullable
    private NotificationSendTypeActivity.SendType mSendType;

    public NotificationSchoolSubjectGradeAdapter() {
        registerMultiItem(TYPE_TITLE, R.layout.im_item_notification_school_send_type_subject_title);
        registerMultiItem(TYPE_ITEM, R.layout.im_item_notification_school_send_type_subject_normal);
    }

    /**
     * Membership uses List.contains, so it depends on the DTOs' equals. Any object that is neither
     * a subject nor a grade counts as unselected.
     */
    private boolean isSelect(Object t) {
        if (mSendType != null) {
            if (t instanceof RE_UserAuthority.SubjectDTO) {
                return !CommonUtil.isEmpty(mSendType.mSelectedSubjects) && mSendType.mSelectedSubjects.contains(t);
            } else if (t instanceof RE_UserAuthority.GradeDTO) {
                return !CommonUtil.isEmpty(mSendType.mSelectedGrades) && mSendType.mSelectedGrades.contains(t);
            }
        }
        return false;
    }

    /**
     * Any object that is not a TitleHolder, whatever its class, is laid out as an entry.
     */
    @Override
    protected int getItemType(Object item) {
        if (item instanceof TitleHolder) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    /**
     * Forwards the tap to the title's own select-all action; a null title is ignored.
     */
    public void onSelectAllClick(TitleHolder helper) {
        if (helper != null) {
            helper.onSelectAllClick(this);
        }
    }

    /**
     * Toggles membership: the item is removed if present, otherwise added, with the list created
     * first if it is null. For example, tapping an unselected grade while mSelectedGrades is null
     * creates the list and adds the grade; tapping it again removes it, leaving an empty list
     * rather than null.
     */
    public void reverseSelect(Object t) {
        if (mSendType == null) {
            return;
        }
        if (t instanceof RE_UserAuthority.SubjectDTO) {
            if (!CommonUtil.isEmpty(mSendType.mSelectedSubjects) && mSendType.mSelectedSubjects.contains(t)) {
                mSendType.mSelectedSubjects.remove(t);
            } else {
                if (mSendType.mSelectedSubjects == null) {
                    mSendType.mSelectedSubjects = new ArrayList<>();
                }
                mSendType.mSelectedSubjects.add((RE_UserAuthority.SubjectDTO) t);
            }
        } else if (t instanceof RE_UserAuthority.GradeDTO) {
            if (!CommonUtil.isEmpty(mSendType.mSelectedGrades) && mSendType.mSelectedGrades.contains(t)) {
                mSendType.mSelectedGrades.remove(t);
            } else {
                if (mSendType.mSelectedGrades == null) {
                    mSendType.mSelectedGrades = new ArrayList<>();
                }
                mSendType.mSelectedGrades.add((RE_UserAuthority.GradeDTO) t);
            }
        }
        notifyDataSetChanged();
    }

    public void selectAllGrades() {
        if (mSendType == null) {
            return;
        }
        // The selection is cleared or created, then every available grade is copied in, so
        // repeated calls never duplicate entries. With no grades, the selection ends empty but
        // non-null.
        if (mSendType.mSelectedGrades == null) {
            mSendType.mSelectedGrades = new ArrayList<>();
        } else {
            mSendType.mSelectedGrades.clear();
        }
        if (!CommonUtil.isEmpty(mSendType.mGrades)) {
            mSendType.mSelectedGrades.addAll(mSendType.mGrades);
        }
        notifyDataSetChanged();
    }

    public void selectAllSubject() {
        if (mSendType == null) {
            return;
        }
        // Same steps as selectAllGrades, applied to subjects.
        if (mSendType.mSelectedSubjects == null) {
            mSendType.mSelectedSubjects = new ArrayList<>();
        } else {
            mSendType.mSelectedSubjects.clear();
        }
        if (!CommonUtil.isEmpty(mSendType.mSubjects)) {
            mSendType.mSelectedSubjects.addAll(mSendType.mSubjects);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so rows already bound keep their old selection state until the
     * list is redrawn.
     */
    public void setSendType(@NonNull NotificationSendTypeActivity.SendType sendType) {
        mSendType = sendType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, Object item) {
        int type = getItemType(item);
        if (type == TYPE_TITLE) {
            // The select-all text reports its clicks through the adapter's child-click listener.
            helper.addOnClickListener(R.id.tv_select_all);
            TextView titleView = (TextView) helper.getView(R.id.tv_title);
            titleView.setText(String.valueOf(item));
            // indexOf uses TitleHolder's inherited equals (identity). The first item (index 0) and
            // an item not found (-1) get 18dp top padding; later titles get 43dp.
            if (getData().indexOf(item) <= 0) {
                titleView.setPadding(titleView.getPaddingLeft(), DisplayUtil.dip2px(18),
                        titleView.getPaddingRight(), titleView.getPaddingBottom());
            } else {
                titleView.setPadding(titleView.getPaddingLeft(), DisplayUtil.dip2px(43),
                        titleView.getPaddingRight(), titleView.getPaddingBottom());
            }
        } else {
            TextView contentView = (TextView) helper.getView(R.id.tv_content);
            // The entry text comes from toString of the subject or grade object; setSelected
            // carries the selection state to the view.
            contentView.setText(String.valueOf(item));
            contentView.setSelected(isSelect(item));
        }
    }

    /**
     * A header item whose toString is its title; each subclass supplies the select-all action that
     * onSelectAllClick invokes with this adapter.
     */
    public abstract static class TitleHolder {
        public final String title;

        public TitleHolder(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }

        public abstract void onSelectAllClick(@NonNull NotificationSchoolSubjectGradeAdapter adapter);
    }

}
