/*
 * Shows one section of experience entries as a titled vertical list of item rows, followed by an
 * add row. bindData sets the section's texts from a numeric type and appends a row for each entry.
 * addExperience, updateExperience and deleteExperience then edit the rows in place, matching
 * entries by sortId, and each one hides the add row once MAX_COUNT is reached. Clicking the add
 * row or an entry starts ExperienceEditActivity from the view's context, which must therefore be
 * an Activity, using request code 105 for a new entry and 106 for an edit.
 */
package net.fenrezo.im.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.ExperienceEditActivity;
import net.fenrezo.im.model.userDetail.ExperienceDTO;

public class UserDetailExperienceView extends LinearLayout implements View.OnClickListener {

    /**
     * Row limit: with 10 rows the add row is hidden, and deleting one shows it again.
     */
    private static final int MAX_COUNT = 10;
    /**
     * Kept so the editor is opened for the same section that bindData set up.
     */
    private int mType;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlAdd;
    private LinearLayout mLlContainer;

    public UserDetailExperienceView(Context context) {
        super(context);
        initView(context);
    }

    public UserDetailExperienceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.im_view_user_detail_experience, this);
        setOrientation(LinearLayout.VERTICAL);
        mTvTitle = (TextView) findViewById(R.id.tv_experience_main_title);
        mTvAdd = (TextView) findViewById(R.id.tv_experience_add);
        mLlAdd = (LinearLayout) findViewById(R.id.ll_experience_add);
        mLlAdd.setOnClickListener(this);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_experience_container);
    }

    /**
     * Types 1, 2 and 3 set the titles for the education, work and training sections; any other
     * value leaves the layout's texts. Rows are appended without clearing the container first.
     */
    public void bindData(int type, List<ExperienceDTO> list) {
        mType = type;
        if (type == 1) {
            mTvTitle.setText("教育背景");
            mTvAdd.setText("添加教育经历");
        } else if (type == 2) {
            mTvTitle.setText("工作经历");
            mTvAdd.setText("添加工作经历");
        } else if (type == 3) {
            mTvTitle.setText("学习培训经历");
            mTvAdd.setText("添加学习培训经历");
        }
        // A null or empty list shows just the add row.
        if (CommonUtil.isEmpty(list)) {
            mLlAdd.setVisibility(View.VISIBLE);
            return;
        }
        for (ExperienceDTO item : list) {
            UserDetailExperienceItemView itemView = new UserDetailExperienceItemView(getContext());
            itemView.bindData(item);
            itemView.setOnClickListener(this);
            mLlContainer.addView(itemView);
        }
        // This uses the list size, not the child count: 10 entries hide the add row, and 9 leave
        // it visible.
        mLlAdd.setVisibility(list.size() >= MAX_COUNT ? View.GONE : View.VISIBLE);
    }

    /**
     * Appends a single row and recomputes the add row from the container's current child count.
     */
    public void addExperience(ExperienceDTO data) {
        UserDetailExperienceItemView itemView = new UserDetailExperienceItemView(getContext());
        itemView.bindData(data);
        itemView.setOnClickListener(this);
        mLlContainer.addView(itemView);
        mLlAdd.setVisibility(mLlContainer.getChildCount() >= MAX_COUNT ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebinds the first row whose stored sortId equals the given one; if nothing matches, nothing
     * changes.
     */
    public void updateExperience(ExperienceDTO data) {
        for (int i = 0; i < mLlContainer.getChildCount(); i++) {
            UserDetailExperienceItemView itemView = (UserDetailExperienceItemView) mLlContainer.getChildAt(i);
            if (itemView.getData().sortId.equals(data.sortId)) {
                itemView.bindData(data);
                break;
            }
        }
    }

    /**
     * Removes the first row whose sortId equals id, comparing by Long equality, then rechecks the
     * limit.
     */
    public void deleteExperience(Long id) {
        for (int i = 0; i < mLlContainer.getChildCount(); i++) {
            UserDetailExperienceItemView itemView = (UserDetailExperienceItemView) mLlContainer.getChildAt(i);
            if (itemView.getData().sortId.equals(id)) {
                mLlContainer.removeViewAt(i);
                break;
            }
        }
        mLlAdd.setVisibility(mLlContainer.getChildCount() >= MAX_COUNT ? View.GONE : View.VISIBLE);
    }

    /**
     * The add row opens the editor with null data; an entry row opens it with that row's DTO.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_experience_add) {
            ExperienceEditActivity.starter((Activity) getContext(), mType, null, 105);
        } else if (v instanceof UserDetailExperienceItemView) {
            UserDetailExperienceItemView itemView = (UserDetailExperienceItemView) v;
            ExperienceDTO data = itemView.getData();
            ExperienceEditActivity.starter((Activity) getContext(), mType, data, 106);

        }
    }

}
