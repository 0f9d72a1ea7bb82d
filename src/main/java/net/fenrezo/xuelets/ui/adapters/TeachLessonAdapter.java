/*
 * Shows a teacher's lesson tasks as rows of item_teach_lesson, each with an optional date heading,
 * course abbreviation, task type, uploader line, lesson name, classes, text, audio and up to nine
 * resources. The adapter registers itself as both the row click and the child click handler, then
 * forwards each click to the one OnItemClickActionListener given through setListener; while none
 * is set, clicks are dropped. onCreateDefViewHolder always builds a NormalViewHolder, and convert
 * hands each section to a holder setter that hides its view when the data is empty. Whether the
 * date heading shows depends on the previous item in the data list, so a row's look depends on its
 * neighbour.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;
import net.fenrezo.xuelets.ui.model.M_ResourceStudent;
import net.fenrezo.xuelets.ui.model.M_TaskItem;
import net.fenrezo.xuelets.ui.widget.custom.TeachResourceViewLayout;
import net.fenrezo.xuelets.utils.helper.SubjectUtils;

public class TeachLessonAdapter extends XLBaseAdapter<M_TaskItem, XLBaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private Context mContext;
    private OnItemClickActionListener mListener;

    /**
     * Registering this adapter as both listeners routes row taps to onItemClick and child taps to
     * onItemChildClick. Child taps only arrive for the ids that NormalViewHolder passes to
     * addOnClickListener.
     */
    public TeachLessonAdapter(List<M_TaskItem> data, Context context) {
        super(R.layout.item_teach_lesson, data);
        mContext = context;
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mListener == null) {
            return;
        }
        M_TaskItem item = (M_TaskItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (view.getId() == R.id.iv_more_teach_lesson) {
            mListener.onItemDeleteClick(view, item, position);
        } else if (view.getId() == R.id.tv_class_teach_lesson) {
            mListener.onItemClassClick(item.getClasses());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mListener == null) {
            return;
        }
        M_TaskItem item = (M_TaskItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // 任务类型 11 不响应条目点击
        if (!String.valueOf(11).equals(item.getTaskType())) {
            // Only the view and position are passed here, so the listener must look the item up
            // itself.
            mListener.onItemClick(view, position);
        }
    }

    public void setListener(OnItemClickActionListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_TaskItem item) {
        // Holders that are not NormalViewHolder, such as header or footer holders, are left
        // untouched.
        if (!(helper instanceof NormalViewHolder)) {
            return;
        }
        NormalViewHolder viewHolder = (NormalViewHolder) helper;
        // Subtracting the header count turns the layout position into a data index; with one
        // header, layout position 3 becomes index 2. The neighbour comparison in setShowDate would
        // use the wrong items without it.
        viewHolder.setShowDate(getData(), viewHolder.getLayoutPosition() - getHeaderLayoutCount());
        viewHolder.tvTaskTypeIcon.setText(SubjectUtils.getCourseAbbr(item.getCourseName()));
        viewHolder.tvTaskType.setText(item.getTaskTypeText());

        String name = String.format("%s老师   于%s上传", item.getUserName(), item.getPublishTimeText());
        viewHolder.tvUsername.setText(name);
        viewHolder.tvLessonName.setText(item.getLessonName());

        viewHolder.setClasses(item.getClasses());
        viewHolder.setContent(item.getContent());

        viewHolder.setAudio(item.getAudioTime(), item.getAudio());

        // Task type 9 is the only one that shows student names in place of file names; the type
        // string is converted to an int before comparing.
        viewHolder.setMultiResource(item.getResources(), ConvertUtil.toInt(item.getTaskType()) == 9);
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(getItemView(mLayoutResId, parent));
    }

    /**
     * Caches the row's views once in the constructor; each private setter below fills one section
     * and hides it when the data is empty.
     */
    static class NormalViewHolder extends XLBaseViewHolder {

        View llDate;
        TextView tvWeek;
        TextView tvDate;
        TextView tvTaskTypeIcon;
        TextView tvTaskType;
        TextView tvUsername;
        TextView tvLessonName;
        TextView tvContent;
        TextView tvClasses;
        TapePlayView tpvAudio;
        TeachResourceViewLayout mResourceViewLayout;

        private void setAudio(String time, String url) {
            // TextUtils.isEmpty treats both null and "" as empty, so either hides the player.
            if (TextUtils.isEmpty(url)) {
                tpvAudio.setVisibility(View.GONE);
            } else {
                tpvAudio.setVisibility(View.VISIBLE);
                tpvAudio.bindData(time, url);
            }
        }

        private void setClasses(List<M_Class> classList) {
            // Only the first class's decorated name is shown, with "..." added when there is more
            // than one; three classes show the first name followed by "...".
            if (CommonUtil.isEmpty(classList)) {
                tvClasses.setVisibility(View.GONE);
            } else {
                tvClasses.setVisibility(View.VISIBLE);
                if (classList.size() == 1) {
                    tvClasses.setText(classList.get(0).getDecorateClassName());
                } else {
                    tvClasses.setText(classList.get(0).getDecorateClassName() + "...");
                }
            }
        }

        private void setContent(String content) {
            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            }
        }

        /**
         * Binds at most nine resources, so a list of 12 shows the first 9. When student names are
         * requested, setFileName is called on the item's own resource objects, so the new name
         * stays in the data for later binds.
         */
        private void setMultiResource(List<M_ResourceStudent> resourceList, boolean showStudentName) {
            if (CommonUtil.isEmpty(resourceList)) {
                mResourceViewLayout.setVisibility(View.GONE);
            } else {
                mResourceViewLayout.setVisibility(View.VISIBLE);
                int contentSize = Math.min(resourceList.size(), 9);
                List<M_Resource> resourceArrayList = new ArrayList<>(contentSize);
                for (int i = 0; i < contentSize; i++) {
                    M_ResourceStudent mResource = resourceList.get(i);
                    if (showStudentName && !TextUtils.isEmpty(mResource.studentName)) {
                        mResource.setFileName(mResource.studentName);
                    }
                    resourceArrayList.add(mResource);
                }
                mResourceViewLayout.bindData(resourceArrayList);
            }
        }

        /**
         * The heading shows for the first row and for any row published on a different day than
         * the row above. When hidden it is INVISIBLE, not GONE, so it keeps its space in the
         * layout and the row height stays the same.
         */
        private void setShowDate(List<M_TaskItem> data, int position) {
            M_TaskItem item = data.get(position);
            if (position != 0) {
                M_TaskItem lastItem = data.get(position - 1);
                if (DateUtil.isSameDay(lastItem.getPublishTime(), item.getPublishTime())) {
                    llDate.setVisibility(View.INVISIBLE);
                    return;
                }
            }
            // Week day and date text both come from the same parsed Calendar of the publish time.
            Calendar calendar = DateUtil.parseFrom(item.getPublishTime());
            llDate.setVisibility(View.VISIBLE);
            tvWeek.setText(DateUtil.getWeekDayName(calendar));
            tvDate.setText(DateUtil.getDateName(calendar));
        }

        /**
         * tvClasses is read through getView, which caches it in the holder, while the others use
         * findViewById directly.
         */
        private NormalViewHolder(View view) {
            super(view);
            llDate = view.findViewById(R.id.ll_date_teach_lesson);
            tvWeek = view.findViewById(R.id.tv_week_teach_lesson);
            tvDate = view.findViewById(R.id.tv_date_teach_lesson);
            tvTaskTypeIcon = view.findViewById(R.id.tv_taskType_icon_teach_lesson);
            tvTaskType = view.findViewById(R.id.tv_taskType_teach_lesson);
            tvUsername = view.findViewById(R.id.tv_userName_teach_lesson);
            tvContent = view.findViewById(R.id.tv_content_teach_lesson);
            tvLessonName = view.findViewById(R.id.tv_lesson_name_teach_lesson);
            tvClasses = getView(R.id.tv_class_teach_lesson);
            tpvAudio = view.findViewById(R.id.tpv_audio_teach_lesson);
            mResourceViewLayout = view.findViewById(R.id.fl_teachResource_list);
            // The resource grid gets the screen width minus 90dp; on a 1080px screen at density 3,
            // that is 1080 - 270 = 810px.
            mResourceViewLayout.setContainerWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(90.0F));
            // These two ids are the only children whose taps reach onItemChildClick.
            addOnClickListener(R.id.iv_more_teach_lesson);
            addOnClickListener(R.id.tv_class_teach_lesson);
        }
    }

    /**
     * Callbacks the adapter forwards to: a row tap (not sent for task type "11"), a tap on the
     * more icon reported as a delete, and a tap on the class label.
     */
    public interface OnItemClickActionListener {

        void onItemClick(View view, int position);

        void onItemDeleteClick(View view, M_TaskItem item, int position);

        void onItemClassClick(List<M_Class> classList);
    }

}
