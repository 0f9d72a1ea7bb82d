/*
 * Builds a list of SpaceInfo rows, some of which carry a section header above them.
 * notifyTitleDataChange picks a title builder by the logged-in user's role. Each builder reads
 * getData() and records TitleHolder entries, each with left text, right action text, row index and
 * type. convert then looks up the holder for the row's index and sets or clears the title on the
 * PersonalSpaceInfoView. The HOT and MAY_INTERESTED from-types never show titles. The from-type
 * set by setFromType also changes which labels are chosen, so it should be set before titles are
 * built.
 */
package net.fenrezo.space.adapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalSpaceInfoAdapterV2 extends XLBaseAdapter<SpaceInfo, XLBaseViewHolder> {
    /**
     * Defaults to SPACE. The title builders and convert read it on each build and bind.
     */
    private PersonalSpaceInfoView.SpaceFromType mFromType = PersonalSpaceInfoView.SpaceFromType.SPACE;
    /**
     * Either setTitle overload replaces this list outright, and notifyTitleDataChange clears and
     * refills it. Each entry's position is an index into getData().
     */
    private List<TitleHolder> mTitleHolders = new ArrayList<>();

    public PersonalSpaceInfoAdapterV2() {
        super(R.layout.adapter_personal_space);
    }

    public PersonalSpaceInfoAdapterV2(List<SpaceInfo> mList) {
        super(R.layout.adapter_personal_space, mList);
    }

    private void createTitle(String leftTitle, String rightTitle, int position, int titleType) {
        mTitleHolders.add(new TitleHolder(leftTitle, rightTitle, position, titleType));
    }

    /**
     * For an empty list, a placeholder SpaceInfo with isEmpty set is appended so that row 0 exists
     * to carry the header. The header is always a single type-2 entry at row 0.
     */
    private void educationManagerTitle() {
        List<SpaceInfo> spaceInfoList = getData();
        if (CommonUtil.isEmpty(spaceInfoList)) {
            SpaceInfo spaceInfo = new SpaceInfo();
            spaceInfo.isEmpty = true;
            spaceInfoList.add(spaceInfo);
        }
        createTitle("", "+ 激活自创空间", 0, 2);
    }

    /**
     * Maps a source code to the left header text. Sources 1, 3 and 4 have their own labels, and
     * any other value falls through to the default label.
     */
    private String getTeacherStudentParentLeftTitle(SpaceInfo spaceInfo) {
        switch (spaceInfo.getSource()) {
            case 1:
                return "默认空间";
            case 3:
                return "学校空间";
            case 4:
                return "教育局自创空间";
            default:
                return "关注的空间";

        }
    }

    /**
     * Walks the holders in order. Each holder for a different row clears the title; the first
     * holder for this row sets it and returns, so a match always overrides earlier clears. With no
     * holders, the title is cleared.
     */
    private void isShowTitle(PersonalSpaceInfoView view, int position) {
        if (!CommonUtil.isEmpty(mTitleHolders)) {
            for (TitleHolder holder : mTitleHolders) {
                if (holder.position == position) {
                    view.setTitle(holder.leftTitle, holder.rightTitle, holder.titleType);
                    return;
                } else {
                    view.clearTitle();
                }
            }
        } else {
            view.clearTitle();
        }
    }

    /**
     * Starts a new header wherever the source differs from the previous row. For sources [1, 1, 3,
     * 4], headers go at rows 0, 2 and 3. An empty list gets a placeholder with source 1, so one
     * header still appears at row 0. When the from-type is CREATE_SELF, the left text is blank.
     */
    private void parentTitle() {
        List<SpaceInfo> spaceInfoList = getData();
        if (CommonUtil.isEmpty(spaceInfoList)) {
            SpaceInfo spaceInfo = new SpaceInfo();
            spaceInfo.isEmpty = true;
            spaceInfo.setSource(1);
            spaceInfoList.add(spaceInfo);
        }
        for (int i = 0; i < spaceInfoList.size(); i++) {
            SpaceInfo spaceInfo = spaceInfoList.get(i);
            if (i == 0 || (i > 0 && spaceInfo.getSource() != spaceInfoList.get(i - 1).getSource())) {
                createTitle(mFromType == PersonalSpaceInfoView.SpaceFromType.CREATE_SELF ? "" : getTeacherStudentParentLeftTitle(spaceInfo), "", i, -1);
            }
        }
    }

    /**
     * Works like educationManagerTitle, except the left text is the school label unless the
     * from-type is CREATE_SELF.
     */
    private void schoolTitle() {
        List<SpaceInfo> spaceInfoList = getData();
        if (CommonUtil.isEmpty(spaceInfoList)) {
            SpaceInfo spaceInfo = new SpaceInfo();
            spaceInfo.isEmpty = true;
            spaceInfoList.add(spaceInfo);
        }
        if (mFromType == PersonalSpaceInfoView.SpaceFromType.CREATE_SELF) {
            createTitle("", "+ 激活自创空间", 0, 2);
        } else {
            createTitle("学校空间", "+ 激活自创空间", 0, 2);

        }
    }

    /**
     * Groups runs of equal source as parentTitle does, but an empty list gets no placeholder and
     * no titles. Only the first run that starts with source 3 gets the join action and type 1;
     * every other run gets a plain type -1 header.
     */
    private void studentTitle() {
        if (mTitleHolders == null) {
            mTitleHolders = new ArrayList<>();
        } else {
            mTitleHolders.clear();
        }
        List<SpaceInfo> spaceInfoList = getData();
        if (CommonUtil.isEmpty(spaceInfoList)) {
            return;
        }
        boolean hasCreateTitle = false;
        for (int i = 0; i < spaceInfoList.size(); i++) {
            SpaceInfo spaceInfo = spaceInfoList.get(i);
            if (i == 0 || (i > 0 && spaceInfo.getSource() != spaceInfoList.get(i - 1).getSource())) {
                String titleLeft = getTeacherStudentParentLeftTitle(spaceInfo);
                if (!hasCreateTitle && spaceInfo.getSource() == 3) {
                    createTitle(titleLeft, "+ 加入新的学校或者班级", i, 1);
                    hasCreateTitle = true;
                } else {
                    createTitle(titleLeft, "", i, -1);
                }
            }
        }
    }

    /**
     * Uses the same grouping. The first run whose leading item reports isCanCreateFamous gets the
     * create action and type 2, and later runs get plain headers. An empty list yields no headers
     * and no placeholder.
     */
    private void teacherTitle() {
        List<SpaceInfo> spaceInfoList = getData();
        if (CommonUtil.isEmpty(spaceInfoList)) {
            return;
        }
        boolean hasCreateTitle = false;
        for (int i = 0; i < spaceInfoList.size(); i++) {
            SpaceInfo spaceInfo = spaceInfoList.get(i);
            if (i == 0 || (i > 0 && spaceInfo.getSource() != spaceInfoList.get(i - 1).getSource())) {
                String titleLeft = getTeacherStudentParentLeftTitle(spaceInfo);
                if (spaceInfo.isCanCreateFamous() && !hasCreateTitle) {
                    createTitle(titleLeft, "+ 创建名师空间", i, 2);
                    hasCreateTitle = true;
                } else {
                    createTitle(titleLeft, "", i, -1);
                }
            }
        }
    }

    /**
     * The order of checks matters: teacher or education staff is tested before the other roles,
     * and a user matching none of them falls to parentTitle. Only the title list is rebuilt here;
     * rows pick up the new titles the next time they are bound.
     */
    public void notifyTitleDataChange() {
        if (mTitleHolders == null) {
            mTitleHolders = new ArrayList<>();
        } else {
            mTitleHolders.clear();
        }
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isEducationStaff()) {
            teacherTitle();
        } else if (LoginManager.getInstance().isEducationManager()) {
            educationManagerTitle();
        } else if (LoginManager.getInstance().isStudent()) {
            studentTitle();
        } else if (LoginManager.getInstance().isSchoolManager()) {
            schoolTitle();
        } else {
            parentTitle();
        }

    }

    public void setFromType(PersonalSpaceInfoView.SpaceFromType fromType) {
        mFromType = fromType;
    }

    /**
     * Keeps the caller's list object instead of copying it, then rebinds all rows.
     */
    public void setTitle(List<TitleHolder> titleHolders) {
        mTitleHolders = titleHolders;
        notifyDataSetChanged();
    }

    /**
     * The position comes from indexOf, so it is the first index whose element equals the item.
     */
    @Override
    protected void convert(XLBaseViewHolder holder, SpaceInfo item) {
        PersonalSpaceInfoView view = (PersonalSpaceInfoView) holder.itemView;
        if (mFromType == PersonalSpaceInfoView.SpaceFromType.HOT || mFromType == PersonalSpaceInfoView.SpaceFromType.MAY_INTERESTED) {
            view.clearTitle();
        } else {
            isShowTitle(view, getData().indexOf(item));
        }
        view.setSpaceInfo(item, mFromType, holder);
    }

    /**
     * Replaces all headers with one plain header above row 0. The search view uses this to label
     * its list.
     */
    public void setTitle(String title) {
        mTitleHolders = new ArrayList<>();
        mTitleHolders.add(new TitleHolder(title, "", 0, -1));
        notifyDataSetChanged();
    }

    /**
     * Holds one header. titleType is passed unchanged to PersonalSpaceInfoView.setTitle; this
     * adapter uses -1 for plain headers.
     */
    public class TitleHolder {
        String leftTitle;
        String rightTitle;
        int position;
        int titleType;

        public TitleHolder(String leftTitle, String rightTitle, int position, int titleType) {
            this.leftTitle = leftTitle;
            this.rightTitle = rightTitle;
            this.position = position;
            this.titleType = titleType;
        }
    }

}
