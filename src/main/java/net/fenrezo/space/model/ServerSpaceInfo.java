/*
 * Holds the raw fields of one space in string and int form. SpaceInfo's constructor consumes it,
 * turning flags into booleans, formatting counts into labels and choosing between overlapping
 * fields. toFansUserInfo is the other way out, copying a subset of the fields into a FansUserInfo.
 * Apart from that conversion the class is plain getters and setters with no checks, so any field
 * may be null or 0 until it is set.
 */
package net.fenrezo.space.model;

public class ServerSpaceInfo {


    /**
     * applyCount and sCount are the only counts stored as int; dcount, studentCount, teacherCount,
     * weightcount and fCount are strings that SpaceInfo formats into labels.
     */
    private int applyCount;
    /**
     * attentionStatus is a string code that SpaceInfo later toggles within the pairs 0/1 and 2/3.
     */
    private String attentionStatus;
    private String attentionTime;
    /**
     * SpaceInfo copies banner1 into its own banner field.
     */
    private String banner1;
    private String createUserId;
    private String dcount;
    private String desc;
    /**
     * When dutyName is null or empty, SpaceInfo uses userDescribe for its duty line instead.
     */
    private String dutyName;
    private String graduateIcon;
    private String icon;
    private String id;
    /**
     * The flags are split by type: isAggregationSpace, isCanApply, isDefault and isManager are
     * ints that SpaceInfo treats as true only at 1, while isCert and isGraduate are strings, and
     * isCert counts as true unless CommonUtil.isZero reports it as zero.
     */
    private int isAggregationSpace;
    private int isCanApply;
    private String isCert;
    private int isDefault;
    private String isGraduate;
    private int isManager;
    private String name;
    private String orgId;
    /**
     * orgName only fills SpaceInfo's unit when unit is null or empty.
     */
    private String orgName;
    private int pageIndex;
    /**
     * personName feeds SpaceInfo's head-teacher label for class spaces and its principal label for
     * school spaces.
     */
    private String personName;
    private String smallIcon;
    private int source;

    /**
     * spaceType wins over type; SpaceInfo falls back to type only when spaceType is null or empty.
     */
    private String spaceType;

    /**
     * studentCount and teacherCount appear only in SpaceInfo's labels for the Class, WalkingClass
     * and SchoolSpace types.
     */
    private String studentCount;

    private String teacherCount;
    private String type;
    private String unit;
    private String userDescribe;
    private String userIcon;
    private String userName;
    private String weightcount;

    /**
     * The accessors keep the lowercase letter after get and set, so they are named getfCount,
     * setfCount, getsCount and setsCount.
     */
    private String fCount;
    private int sCount;

    public int getApplyCount() {
        return applyCount;
    }

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public String getAttentionTime() {
        return attentionTime;
    }

    public String getBanner1() {
        return banner1;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getDcount() {
        return dcount;
    }

    public String getDesc() {
        return desc;
    }

    public String getDutyName() {
        return dutyName;
    }

    public String getGraduateIcon() {
        return graduateIcon;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getIsAggregationSpace() {
        return isAggregationSpace;
    }

    public int getIsCanApply() {
        return isCanApply;
    }

    public String getIsCert() {
        return isCert;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getIsGraduate() {
        return isGraduate;
    }

    public int getIsManager() {
        return isManager;
    }

    public String getName() {
        return name;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getPersonName() {
        return personName;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public int getSource() {
        return source;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public String getTeacherCount() {
        return teacherCount;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getUserDescribe() {
        return userDescribe;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getWeightcount() {
        return weightcount;
    }

    public String getfCount() {
        return fCount;
    }

    public int getsCount() {
        return sCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public void setAttentionTime(String attentionTime) {
        this.attentionTime = attentionTime;
    }

    public void setBanner1(String banner1) {
        this.banner1 = banner1;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setDcount(String dcount) {
        this.dcount = dcount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setGraduateIcon(String graduateIcon) {
        this.graduateIcon = graduateIcon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAggregationSpace(int isAggregationSpace) {
        this.isAggregationSpace = isAggregationSpace;
    }

    public void setIsCanApply(int isCanApply) {
        this.isCanApply = isCanApply;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsGraduate(String isGraduate) {
        this.isGraduate = isGraduate;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    public void setTeacherCount(String teacherCount) {
        this.teacherCount = teacherCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserDescribe(String userDescribe) {
        this.userDescribe = userDescribe;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWeightcount(String weightcount) {
        this.weightcount = weightcount;
    }

    public void setfCount(String fCount) {
        this.fCount = fCount;
    }

    public void setsCount(int sCount) {
        this.sCount = sCount;
    }

    /**
     * Builds a new FansUserInfo on each call by copying twelve fields. Several land under other
     * names: the space name goes to userName, userDescribe goes to dutyName rather than this
     * object's own dutyName, and attentionTime goes to attendTime. isDefault passes through as the
     * raw int. Mixing getter calls with direct field reads gives the same values, because the
     * getters only return fields.
     */
    public FansUserInfo toFansUserInfo()
    {
        FansUserInfo fansUserInfo = new FansUserInfo();
        fansUserInfo.setUserName(getName());
        fansUserInfo.setDutyName(getUserDescribe());
        fansUserInfo.setAttentionStatus(attentionStatus);
        fansUserInfo.setIcon(getIcon());
        fansUserInfo.setAttendTime(attentionTime);
        fansUserInfo.setId(id);
        fansUserInfo.setSmallIcon(smallIcon);
        fansUserInfo.setIsDefault(isDefault);
        fansUserInfo.setIsCert(isCert);
        fansUserInfo.setIsGraduate(isGraduate);
        fansUserInfo.setGraduateIcon(graduateIcon);
        fansUserInfo.setSpaceType(spaceType);

        return fansUserInfo;
    }
}
