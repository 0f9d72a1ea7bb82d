/*
 * Turns several server-side space shapes into one display model. Each constructor copies its
 * source's fields, turns 0/1 flags into booleans and formats post, follower and member counts into
 * ready-made Chinese labels. The ServerSpaceInfo path also derives the member-count label, the
 * teacher label and the class flag from the space type. After construction, changeFocus and
 * changeFocusWithoutServer move attentionStatus between paired codes, and changeFocus also records
 * each step in a two-slot FixedSizeArray. setSearchKey builds a highlighted copy of the name,
 * which getSpannableName returns.
 */
package net.fenrezo.space.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import net.fenrezo.android.common.component.FixedSizeArray;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.MapSet;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.Re_FavoriteSpace;
import net.fenrezo.space.util.SpaceUtils;

public class SpaceInfo implements MapSet.MapSetModel {

    private String attentionStatus;
    private String banner;
    /**
     * Holds a formatted label such as "3 教师 | 40学生", "12 空间" or "25 成员", not a bare number; it
     * stays null for the sources and types that do not set it.
     */
    private String classMemberCount;
    private String classTeacherName;
    private String dcount;
    private String dutyName;
    /**
     * Also a label: normally a follower count with a 粉丝 suffix, but replaced by a 成员 label for
     * self-created spaces.
     */
    private String foucnt;
    private String graduateIcon;
    private String icon;
    private String id;
    private String isGraduate;
    /**
     * Set only through setHistory; no constructor touches it.
     */
    private boolean isHistory;
    private String name;
    private String orgId;
    private String smallIcon;
    private int source;
    private SpannableString mSpannableName;
    private String subjectName;
    private String type;
    /**
     * Capacity 2. changeFocus adds true on moves to 1 or 2 and false on moves to 0 or 3.
     */
    private FixedSizeArray<Boolean> mBooleanFixedSizeArray = new FixedSizeArray<>(2);
    private String unit;
    private String weightcount;
    private boolean isCert;
    private boolean isClass = false;
    private boolean isDefault;
    public boolean isEmpty;
    private boolean isManager;
    private boolean isAggregationSpace;
    private boolean isCanApply;
    private boolean canCreateFamous;
    private int applyCount;
    private int sCount;

    public SpaceInfo() {
        isClass = false;
    }

    /**
     * Passes checkFlow true and no famous-teacher permission, so a SchoolSpace gets its principal
     * and count labels only when it is the default space.
     */
    public SpaceInfo(ServerSpaceInfo ServerSpaceInfo) {
        this(ServerSpaceInfo, true, false);
    }


    /**
     * checkFlow gates the SchoolSpace labels in initCountAndName; canCreateFamousTeacherSpace is
     * stored as given for isCanCreateFamous.
     */
    public SpaceInfo(ServerSpaceInfo serverSpaceInfo, boolean checkFlow, boolean canCreateFamousTeacherSpace) {

        this.id = serverSpaceInfo.getId();
        this.attentionStatus = serverSpaceInfo.getAttentionStatus();

        this.name = serverSpaceInfo.getName();
        this.banner = serverSpaceInfo.getBanner1();
        this.icon = serverSpaceInfo.getIcon();

        // dcount goes through ConvertUtil.toMillionCount and gets a 动态 suffix. foucnt does the
        // same with 粉丝, except that a null fCount gives "0 粉丝" directly.
        this.dcount = ConvertUtil.toMillionCount(serverSpaceInfo.getDcount()) + " 动态";
        this.foucnt = serverSpaceInfo.getfCount() == null ? "0 粉丝" : ConvertUtil.toMillionCount(serverSpaceInfo.getfCount()) + " 粉丝";
        this.weightcount = serverSpaceInfo.getWeightcount();

        this.isGraduate = serverSpaceInfo.getIsGraduate();
        this.graduateIcon = serverSpaceInfo.getGraduateIcon();

        // A null or empty dutyName falls back to userDescribe; unit and type below follow the same
        // rule, with orgName and type as their fallbacks.
        if (TextUtils.isEmpty(serverSpaceInfo.getDutyName())) {
            this.dutyName = serverSpaceInfo.getUserDescribe();
        } else {
            this.dutyName = serverSpaceInfo.getDutyName();
        }
        if (TextUtils.isEmpty(serverSpaceInfo.getUnit())) {
            this.unit = serverSpaceInfo.getOrgName();
        } else {
            this.unit = serverSpaceInfo.getUnit();
        }
        this.smallIcon = serverSpaceInfo.getSmallIcon();
        if (TextUtils.isEmpty(serverSpaceInfo.getSpaceType())) {
            this.type = serverSpaceInfo.getType();
        } else {
            this.type = serverSpaceInfo.getSpaceType();
        }
        // Only the int 1 makes the space default, while isCert is true for any value that
        // CommonUtil.isZero does not report as zero.
        this.isDefault = serverSpaceInfo.getIsDefault() == 1;
        this.isCert = !CommonUtil.isZero(serverSpaceInfo.getIsCert());

        this.canCreateFamous = canCreateFamousTeacherSpace;
        this.source = serverSpaceInfo.getSource();
        this.isManager = CommonUtil.isOne(serverSpaceInfo.getIsManager());
        this.isAggregationSpace = CommonUtil.isOne(serverSpaceInfo.getIsAggregationSpace());
        this.applyCount = serverSpaceInfo.getApplyCount();
        this.isCanApply = CommonUtil.isOne(serverSpaceInfo.getIsCanApply());
        this.sCount = serverSpaceInfo.getsCount();
        // Must run after type, isDefault and foucnt are assigned, because it reads type and
        // isDefault and may overwrite foucnt for self-created spaces.
        initCountAndName(serverSpaceInfo, checkFlow);
        this.orgId = serverSpaceInfo.getOrgId();
    }

    /**
     * Aggregation spaces take the first branch whatever their type and label sCount, so 12 gives
     * "12 空间". Otherwise self-created types get 成员 labels and Class or WalkingClass get a
     * head-teacher line plus a teacher/student label, while other types leave classMemberCount
     * null. String.format prints a null count as "null".
     */
    private void initCountAndName(ServerSpaceInfo serverSpaceInfo, boolean checkFlow) {

        if (CommonUtil.isOne(serverSpaceInfo.getIsAggregationSpace())) {
            this.classMemberCount = String.format("%s 空间", serverSpaceInfo.getsCount());
        } else {
            if (SpaceUtils.isCreateSelfSpace(type)) {
                // classMemberCount shows the raw fCount, while foucnt shows its toMillionCount
                // form.
                this.classMemberCount = String.format("%s 成员", serverSpaceInfo.getfCount());
                this.foucnt = String.format("%s 成员", ConvertUtil.toMillionCount(serverSpaceInfo.getfCount()));
            } else if ("Class".equals(type) || "WalkingClass".equals(type)) {
                this.isClass = true;
                // An empty personName yields an empty label rather than "班主任：" with nothing after
                // it.
                if (TextUtils.isEmpty(serverSpaceInfo.getPersonName())) {
                    this.classTeacherName = "";
                } else {
                    this.classTeacherName = String.format("班主任：%s", serverSpaceInfo.getPersonName());
                }
                // Example: teacherCount "3" and studentCount "40" give "3 教师 | 40学生".
                this.classMemberCount = String.format("%s 教师 | %s学生", serverSpaceInfo.getTeacherCount(), serverSpaceInfo.getStudentCount());
            }
        }

        // With checkFlow true, non-default spaces stop here; passing false applies the SchoolSpace
        // block to every space of that type.
        if (!this.isDefault && checkFlow) {
            return;
        }
        // SchoolSpace is not handled above, so this block sets its labels; for an aggregation
        // SchoolSpace it overwrites the 空间 label set earlier.
        if ("SchoolSpace".equals(type)) {
            this.isClass = true;
            if (TextUtils.isEmpty(serverSpaceInfo.getPersonName())) {
                this.classTeacherName = "";
            } else {
                this.classTeacherName = String.format("校  长：%s", serverSpaceInfo.getPersonName());
            }
            this.classMemberCount = String.format("%s 教师 | %s学生", serverSpaceInfo.getTeacherCount(), serverSpaceInfo.getStudentCount());
        }
    }

    /**
     * isClass is forced true for every education space, and isDefault stays false. Unlike the
     * ServerSpaceInfo path, dcount is copied raw and foucnt gets no 粉丝 suffix, while
     * classMemberCount uses the raw fcount, e.g. "25 成员".
     */
    public SpaceInfo(ServerEducationSpace educationSpace) {
        this.id = educationSpace.getId();
        this.name = educationSpace.getName();
        this.banner = educationSpace.getBanner();
        this.icon = educationSpace.getIcon();

        this.dcount = educationSpace.getDcount();
        this.foucnt = ConvertUtil.toMillionCount(educationSpace.getFcount());
        this.classMemberCount = String.format("%s 成员", educationSpace.getFcount());
        this.weightcount = educationSpace.getWeightcount();

        this.subjectName = educationSpace.getSubjectName();
        this.isCert = !CommonUtil.isZero(educationSpace.getIsCert());
        this.smallIcon = educationSpace.getSmallIcon();
        this.type = educationSpace.getType();
        this.isAggregationSpace = CommonUtil.isOne(educationSpace.getIsAggregationSpace());
        this.applyCount = educationSpace.getApplyCount();
        this.isCanApply = CommonUtil.isOne(educationSpace.getIsCanApply());
        this.attentionStatus = educationSpace.getAttentionStatus();
        this.isManager = CommonUtil.isOne(educationSpace.getIsManager());

        this.isClass = true;
    }

    /**
     * dcount stays raw here, classMemberCount and the teacher line stay null, and isDefault and
     * isClass stay false.
     */
    public SpaceInfo(RE_InterestedSpaces.InterestedSpace interestedSpace) {
        this.id = interestedSpace.id;
        this.name = interestedSpace.name;
        this.dutyName = interestedSpace.dutyName;
        this.banner = interestedSpace.banner;
        this.icon = interestedSpace.icon;

        this.dcount = interestedSpace.dcount;
        this.foucnt = interestedSpace.fcount == null ? "0 粉丝" : ConvertUtil.toMillionCount(interestedSpace.fcount) + " 粉丝";
        this.weightcount = interestedSpace.weightcount;

        this.isCert = !CommonUtil.isZero(interestedSpace.isCert);
        this.smallIcon = interestedSpace.smallIcon;
        this.type = interestedSpace.type;
        this.attentionStatus = interestedSpace.attentionStatus;

        this.isGraduate = interestedSpace.isGraduate;
        this.graduateIcon = interestedSpace.graduateIcon;
    }

    /**
     * Same mapping as the interested-space constructor, except that isDefault is also read: it is
     * true unless CommonUtil.isZero reports zero.
     */
    public SpaceInfo(Re_FavoriteSpace.FavoriteSpace favoriteSpace) {
        this.id = favoriteSpace.id;
        this.name = favoriteSpace.name;
        this.dutyName = favoriteSpace.dutyName;
        this.banner = favoriteSpace.banner;
        this.icon = favoriteSpace.icon;

        this.dcount = favoriteSpace.dcount;
        this.foucnt = favoriteSpace.fcount == null ? "0 粉丝" : ConvertUtil.toMillionCount(favoriteSpace.fcount) + " 粉丝";
        this.weightcount = favoriteSpace.weightcount;

        this.isCert = !CommonUtil.isZero(favoriteSpace.isCert);
        this.type = favoriteSpace.type;
        this.isDefault = !CommonUtil.isZero(favoriteSpace.isDefault);
        this.attentionStatus = favoriteSpace.attentionStatus;

        this.smallIcon = favoriteSpace.smallIcon;
        this.isGraduate = favoriteSpace.isGraduate;
        this.graduateIcon = favoriteSpace.graduateIcon;
    }

    /**
     * attentionStatus must be non-null, because a switch on a null String throws
     * NullPointerException; getAttentionStatus's "0" default does not apply here. "1" becomes "0",
     * "2" becomes "3", "0" becomes "1" and "3" becomes "2", so the 2/3 distinction is kept. Other
     * values change nothing and record nothing.
     */
    public void changeFocus() {
        switch (attentionStatus) {
            case "1":
                this.attentionStatus = "0";
                // Records the direction of this change in the two-slot array.
                this.mBooleanFixedSizeArray.add(false);
                break;
            case "2":
                this.attentionStatus = "3";
                this.mBooleanFixedSizeArray.add(false);
                break;
            case "0":
                this.attentionStatus = "1";
                this.mBooleanFixedSizeArray.add(true);
                break;
            case "3":
                this.attentionStatus = "2";
                this.mBooleanFixedSizeArray.add(true);
                break;
        }
    }


    /**
     * Moves attentionStatus to match attentionFlag within its pair, 0/1 or 2/3, and leaves it
     * unchanged when it already matches. For example, "2" with false becomes "3", but "2" with
     * true stays "2". It adds nothing to the boolean array, and like changeFocus it needs a
     * non-null status.
     */
    public void changeFocusWithoutServer(boolean attentionFlag) {
        switch (attentionStatus) {
            case "0":
                if (attentionFlag) {
                    this.attentionStatus = "1";
                }
                break;
            case "1":
                if (!attentionFlag) {
                    this.attentionStatus = "0";
                }
                break;
            case "2":
                if (!attentionFlag) {
                    this.attentionStatus = "3";
                }
                break;
            case "3":
                if (attentionFlag) {
                    this.attentionStatus = "2";
                }
                break;
        }
    }

    public int getApplyCount() {
        return applyCount;
    }

    /**
     * Null or empty reads back as "0" only here; the field itself stays null, and both switch
     * methods read the field directly.
     */
    public String getAttentionStatus() {
        if (TextUtils.isEmpty(attentionStatus)) {
            return "0";
        }
        return attentionStatus;
    }

    public String getBanner() {
        return banner;
    }

    /**
     * Returns the field itself, so callers see entries that later changeFocus calls add.
     */
    public FixedSizeArray<Boolean> getBooleanFixedSizeArray() {
        return mBooleanFixedSizeArray;
    }

    public String getClassMemberCount() {
        return classMemberCount;
    }

    public String getClassTeacherName() {
        return classTeacherName;
    }

    public String getDcount() {
        return dcount;
    }

    public String getDutyName() {
        return dutyName;
    }

    public String getFoucnt() {
        return foucnt;
    }

    public String getGraduateIcon() {
        return graduateIcon;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getIsGraduate() {
        return isGraduate;
    }

    public String getName() {
        return name;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public int getSource() {
        return source;
    }

    /**
     * Null until setSearchKey has run at least once.
     */
    public SpannableString getSpannableName() {
        return mSpannableName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getWeightcount() {
        return weightcount;
    }

    public int getsCount() {
        return sCount;
    }

    public boolean isAggregationSpace() {
        return isAggregationSpace;
    }

    public boolean isCanApply() {
        return isCanApply;
    }

    public boolean isCanCreateFamous() {
        return canCreateFamous;
    }

    public boolean isCert() {
        return isCert;
    }

    public boolean isClass() {
        return isClass;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setCanCreateFamous(boolean canCreateFamous) {
        this.canCreateFamous = canCreateFamous;
    }

    public void setCert(boolean cert) {
        isCert = cert;
    }

    public void setClass(boolean aClass) {
        isClass = aClass;
    }

    public void setClassMemberCount(String classMemberCount) {
        this.classMemberCount = classMemberCount;
    }

    public void setClassTeacherName(String classTeacherName) {
        this.classTeacherName = classTeacherName;
    }

    public void setDcount(String dcount) {
        this.dcount = dcount;
    }

    /**
     * Changing this after construction does not redo the SchoolSpace labels that initCountAndName
     * chose.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setFoucnt(String foucnt) {
        this.foucnt = foucnt;
    }

    public void setGraduateIcon(String graduateIcon) {
        this.graduateIcon = graduateIcon;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsGraduate(String isGraduate) {
        this.isGraduate = isGraduate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Rebuilds the span from the current name on each call, which drops any earlier highlight, and
     * colours only the first match that indexOf finds. Example: name "Math Club" with key "Club"
     * gives index 5 and a span over 5 to 9. No match leaves a plain copy, an empty key gives a
     * zero-length span at 0, and a null key throws from indexOf.
     */
    public void setSearchKey(String searchKey) {
        mSpannableName = new SpannableString(name);
        int index = name.indexOf(searchKey);
        if (index == -1) {
            return;
        }
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins the highlight and
        // text inserted at its end does not; the colour is a fixed opaque ARGB value.
        mSpannableName.setSpan(new ForegroundColorSpan(0xff4285f4), index, index + searchKey.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWeightcount(String weightcount) {
        this.weightcount = weightcount;
    }
}
