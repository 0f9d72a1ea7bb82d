/*
 * Keeps the in-memory growth-record list for a paged screen, plus a time cursor and a list of
 * option pairs. refreshComplete replaces the list and loadMoreGrowComplete appends to it. After
 * either adds records, mTimeLine takes the createTime of the last record, and refresh resets it to
 * -1. Removal and update find a record by id and do nothing when none matches.
 */
package net.fenrezo.app.growup.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.growup.model.GrowRecordDTO;

public class IndexGroupUpDataHelper {
    private List<GrowRecordDTO> mGrowRecordDTOs = new ArrayList<>();
    /**
     * -1 means no cursor yet; a refresh or load that brings no records leaves the value unchanged.
     */
    private long mTimeLine = -1;
    private List<KeyValuePair> optionList = new ArrayList<>();

    /**
     * id must be non-null because it is the receiver of equals; the first record with a matching
     * id is then looked up with indexOf to get its position.
     */
    private int getIndex(String id) {
        if (CommonUtil.isEmpty(mGrowRecordDTOs)) {
            return -1;
        }
        for (GrowRecordDTO growRecordDTO : mGrowRecordDTOs) {
            if (id.equals(growRecordDTO.id)) {
                return mGrowRecordDTOs.indexOf(growRecordDTO);
            }
        }
        return -1;
    }


    public List<GrowRecordDTO> getGrowRecordDTOs() {
        return mGrowRecordDTOs;
    }

    public String getMonthText() {
        Calendar instance = Calendar.getInstance();
        if (!CommonUtil.isEmpty(mGrowRecordDTOs)) {//显示最上面那条数据的月份
            instance.setTimeInMillis(mGrowRecordDTOs.get(0).createTime);
        } else {
            instance.setTimeInMillis(mTimeLine);
        }
        // Calendar.MONTH is zero-based, so a createTime in March gives 2, which is formatted as 3
        // with the month suffix.
        return String.format("%d月", instance.get(Calendar.MONTH) + 1);
    }

    public List<KeyValuePair> getOptionList() {
        return optionList;
    }

    public long getTimeLine() {
        return mTimeLine;
    }

    public boolean isHaveGrowRecord() {
        return !CommonUtil.isEmpty(mGrowRecordDTOs);
    }

    public void loadMoreGrowComplete(List<GrowRecordDTO> data) {
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        mGrowRecordDTOs.addAll(data);
        if (mGrowRecordDTOs.size() > 0) {
            mTimeLine = mGrowRecordDTOs.get(mGrowRecordDTOs.size() - 1).createTime;
        }
    }

    public void refresh() {
        mTimeLine = -1;
    }

    public void refreshComplete(List<GrowRecordDTO> data) {
        mGrowRecordDTOs.clear();
        if (!CommonUtil.isEmpty(data)) {
            mGrowRecordDTOs.addAll(data);
        }
        if (mGrowRecordDTOs.size() > 0) {
            mTimeLine = mGrowRecordDTOs.get(mGrowRecordDTOs.size() - 1).createTime;
        }
    }

    public void removeGrowRecordById(String id) {
        int index = getIndex(id);
        if (index == -1) {
            return;
        }
        mGrowRecordDTOs.remove(index);
    }

    /**
     * The same list object is cleared and refilled, so earlier references from getOptionList see
     * the new contents; data must be non-null for addAll.
     */
    public List<KeyValuePair> setOptionList(ArrayList<KeyValuePair> data) {
        if (!CommonUtil.isEmpty(optionList)) {
            optionList.clear();
        }
        optionList.addAll(data);
        return optionList;
    }

    public void setTimeLine(long timeLine) {
        mTimeLine = timeLine;
    }

    public void updateGrowRecordById(GrowRecordDTO data) {
        if (data == null) {
            return;
        }
        int index = getIndex(data.id);
        if (index == -1) {
            return;
        }
        mGrowRecordDTOs.set(index, data);
    }
}
