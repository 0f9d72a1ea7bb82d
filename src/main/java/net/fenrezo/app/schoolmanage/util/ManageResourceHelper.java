/*
 * Turns resource-overview data and filter lists into ready-to-show models: key/value option lists
 * for area, grade, school, source, month, type and subject pickers, bar-row models grouped by
 * grade or by subject, colour-coded chart entries by resource type, per-item icons and a screen
 * title. The methods are stateless statics; several take the same areaType/scope pair, matched
 * against the constants below, and isSelfOrgResource decides from that pair both whether the
 * subject picker gets an "all" entry and what isFilterSubjectByRole returns.
 */
package net.fenrezo.app.schoolmanage.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.DoubleTextIconModel;
import net.fenrezo.app.schoolmanage.model.GradeDTO;
import net.fenrezo.app.schoolmanage.model.IdNameModel;
import net.fenrezo.app.schoolmanage.model.M_ResourceOverviewModel;
import net.fenrezo.app.schoolmanage.model.re.RE_ResourceFilterList;

public class ManageResourceHelper {

    /**
     * Scope values compared with the scope argument of the role checks and of
     * getResourceOverviewTitle.
     */
    public static final int SCOPE_ORG = 1;//机构
    public static final int SCOPE_SCHOOL = 2;//学校
    public static final int SCOPE_TEACHER = 3;//教师
    public static final int SCOPE_ORG_PREFECTURE = 4;//本级机构

    /**
     * Area levels compared with the areaType argument; AREA_PREFECTURE_SELF is matched by no
     * branch here, so getResourceOverviewTitle returns "" for it.
     */
    public static final int AREA_PREFECTURE_SELF = 2;//市本级
    public static final int AREA_PREFECTURE = 3;//市
    public static final int AREA_COUNTY = 4;//区县
    public static final int AREA_SCHOOL = 5;//学校

    /**
     * Number of subject rows per page in getResourceModelBySubject.
     */
    private static final int LEN_SUBJECT_PAGE = 7;

    /**
     * Ten colours; getResourceModelByType picks one per type by position, modulo this length.
     */
    public static final int[] CHART_COLORS = new int[]{Color.parseColor("#7C52F3"),
            Color.parseColor("#1952D3"),
            Color.parseColor("#0E85E0"),
            Color.parseColor("#0EB7B5"),
            Color.parseColor("#50D166"),
            Color.parseColor("#FEC400"),
            Color.parseColor("#FE8F00"),
            Color.parseColor("#F34E0C"),
            Color.parseColor("#C95020"),
            Color.parseColor("#954322"),};

    /**
     * Ten values, the same count as CHART_COLORS and CHART_TEXT, so index i lines up across all
     * three arrays.
     */
    public static final int[] CHART_VALUE = new int[]{25, 18, 15, 12, 9, 6, 5, 4, 3, 3};

    public static final String[] CHART_TEXT = new String[]{"AIclass", "教案", "习题", "课件", "课程素材", "学案", "试卷", "公开课", "微课", "其他"};

    //    全部区县
    public static ArrayList<KeyValuePair> getAreaFilter(List<RE_ResourceFilterList.AreaListBean> list) {
        // Every filter list built this way starts with an "all" entry whose key is the empty
        // string, so position 0 always means no filtering.
        ArrayList<KeyValuePair> area = new ArrayList<>();
        area.add(new KeyValuePair("", "全部区县"));

        // An empty list still yields the single "all" entry rather than an empty list.
        if (CommonUtil.isEmpty(list)) {
            return area;
        }
        for (RE_ResourceFilterList.AreaListBean item : list) {
            area.add(new KeyValuePair(item.areaCode, item.areaName));
        }
        return area;
    }

    //    全部年级
    public static ArrayList<KeyValuePair> getGradeFilter(List<GradeDTO> list, int areaType, int scope) {
        ArrayList<KeyValuePair> grade = new ArrayList<>();
        grade.add(new KeyValuePair("", "全部年级"));

        if (CommonUtil.isEmpty(list)) {
            return grade;
        }
        for (GradeDTO gradeDTO : list) {
            grade.add(new KeyValuePair(gradeDTO.getGradeId(), gradeDTO.getGradeName()));
        }
        return grade;
    }

    //    获取年级数据
    public static List<DoubleTextIconModel> getResourceModelByGrade(List<M_ResourceOverviewModel.M_ResourceGradeModel> list, int maxCount) {
        List<DoubleTextIconModel> modelList = null;
        // maxCount only gates the call here; a value of zero or less gives null, and the rows are
        // scaled by max below, not by maxCount.
        if (CommonUtil.isEmpty(list) || maxCount <= 0) {
            return null;
        }
        // Finds the largest resourceCount; for counts 30, 12 and 0 max becomes 30 and each row is
        // built with (name, 30, own count).
        int max = 0;
        for (int i = 0; i < list.size(); i++) {
            M_ResourceOverviewModel.M_ResourceGradeModel gradeModel = list.get(i);
            if (gradeModel.resourceCount > max) {
                max = gradeModel.resourceCount;
            }
        }
        // If no count is above zero, max stays 0 and null is returned instead of a list of empty
        // rows.
        if (max == 0) {
            return null;
        }
        modelList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            M_ResourceOverviewModel.M_ResourceGradeModel gradeModel = list.get(i);
            int total = gradeModel.resourceCount;
            modelList.add(new DoubleTextIconModel(gradeModel.gradeName, max, total, getResourceRightText(total, gradeModel.percent)));
        }
        return modelList;
    }

    //    获取科目数据
    public static List<List<DoubleTextIconModel>> getResourceModelBySubject(List<M_ResourceOverviewModel.M_ResourceSubjectModel> list, int maxCount) {
        List<List<DoubleTextIconModel>> modelList = null;
        // Besides an empty list or a non-positive maxCount, a first entry with no resources also
        // gives null, since that first count serves as the maximum.
        if (CommonUtil.isEmpty(list) || list.get(0).resourceCount <= 0 || maxCount <= 0) {
            return null;
        }
        // Every row is built with the first entry's count as its maximum; no scan for the largest
        // value is made here, unlike the grade version.
        int max = list.get(0).resourceCount;
        modelList = new ArrayList<>();
        // Ceiling division of the list size by the page size: 16 subjects give 16 % 7 = 2, so 16 /
        // 7 + 1 = 3 pages holding 7, 7 and 2 rows.
        int pageNum = list.size() % LEN_SUBJECT_PAGE == 0 ? list.size() / LEN_SUBJECT_PAGE : list.size() / LEN_SUBJECT_PAGE + 1;
        List<DoubleTextIconModel> subList;
        for (int i = 0; i < pageNum; i++) {
            subList = new ArrayList<>();
            for (int j = 0; j < LEN_SUBJECT_PAGE; j++) {
                int index = i * LEN_SUBJECT_PAGE + j;
                // Stops filling the last, partial page once the flat index passes the end of the
                // list.
                if (index >= list.size()) {
                    break;
                }
                M_ResourceOverviewModel.M_ResourceSubjectModel subjectModel = list.get(index);
                int total = subjectModel.resourceCount;
                subList.add(new DoubleTextIconModel(subjectModel.subjectName, max, total, getResourceRightText(total, subjectModel.percent)));
            }

            modelList.add(subList);
        }
        return modelList;
    }

    //    资源分类分布数据
    public static List<BaseChartDataModel> getResourceModelByType(List<M_ResourceOverviewModel.M_ResourceTypeModel> list) {
        List<BaseChartDataModel> modelList = null;
        // Returns null, not an empty list, when there are no types.
        if (CommonUtil.isEmpty(list)) {
            return null;
        }
        modelList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Colours are taken by position from the 10 available, starting again from the first
            // colour after the tenth type.
            modelList.add(new BaseChartDataModel(list.get(i).resourceTypeName, CHART_COLORS[i % CHART_COLORS.length], list.get(i).resourceCount));
        }
        return modelList;
    }

    //    获取右侧文字
    private static String getResourceRightText(int total, String percent) {
        // Only the count is shown, formatted as a plain integer (42 gives "42"); the percent
        // argument plays no part in the result.
        return String.format("%d", total);
    }

    //    学校筛选列表
    public static ArrayList<KeyValuePair> getSchoolFilter(List<RE_ResourceFilterList.SchoolListBean> list, String areaCode) {
        ArrayList<KeyValuePair> school = new ArrayList<>();
        school.add(new KeyValuePair("", "全部学校"));
        // No empty check is made on list here, unlike the sibling filter builders.
        for (RE_ResourceFilterList.SchoolListBean item : list) {
            // An empty areaCode keeps every school; otherwise only schools whose areaCode equals
            // it exactly are added.
            if (TextUtils.isEmpty(areaCode) || areaCode.equals(item.areaCode)) {//过滤条件
                school.add(new KeyValuePair(item.schoolId, item.schoolName));
            }
        }
        return school;
    }

    //    机构筛选列表
    public static ArrayList<KeyValuePair> getSourceFilter(List<RE_ResourceFilterList.SourceListBean> list) {
        ArrayList<KeyValuePair> sources = new ArrayList<>();
        sources.add(new KeyValuePair("", "全部机构"));
        if (CommonUtil.isEmpty(list)) {
            return sources;
        }
        RE_ResourceFilterList.SourceListBean source;
        for (int i = 0; i < list.size(); i++) {
            source = list.get(i);
            sources.add(new KeyValuePair(source.sourceId, source.sourceName));
        }
        return sources;
    }

    //    最近6个月
    public static ArrayList<KeyValuePair> getTimeFilter() {
        // Starts from the current month; each pass adds that month with a "yyyy-MM" key and a
        // "yyyy年MM月" label, then steps one month back.
        Calendar calendar = Calendar.getInstance();
        ArrayList<KeyValuePair> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            items.add(new KeyValuePair(DateTimeUtil.dateToString(calendar.getTime(), "yyyy-MM"),
                    DateTimeUtil.dateToString(calendar.getTime(), "yyyy年MM月")));
            // Calendar is lenient by default, so day -1 means two days before the first of the
            // month, which lands in the previous month: from 15 March the next date is the day
            // before the last day of February. Six passes give the current month and the five
            // before it, newest first.
            calendar.set(Calendar.DAY_OF_MONTH, -1);
        }
        return items;
    }

    //    资源类型筛选列表
    public static ArrayList<IdNameModel> getTypeFilter(List<RE_ResourceFilterList.ResourceTypeListBean> list) {
        ArrayList<IdNameModel> type = new ArrayList<>();
        // Unlike the other filter builders, this one adds no "all" entry and returns an empty list
        // for empty input.
        if (CommonUtil.isEmpty(list)) {
            return type;
        }
        for (RE_ResourceFilterList.ResourceTypeListBean typeListBean : list) {
            type.add(new IdNameModel(typeListBean.resourceType, typeListBean.resourceTypeName));
        }
        return type;
    }


    /**
     * Encodes isSelfOrgResource as an int: 1 when it holds, otherwise 0.
     */
    public static int isFilterSubjectByRole(int areaType, int scope) {
        return isSelfOrgResource(areaType, scope) ? 1 : 0;
    }

    //    按区县和范围过滤科目id
    public static ArrayList<KeyValuePair> getSubjectFilter(List<M_Subject> list, int areaType, int scope) {
        ArrayList<KeyValuePair> subjects = new ArrayList<>();
        // Roles that see only their own organisation's resources get no "全部科目" entry, so the first
        // subject in the list becomes the first choice.
        if (!isSelfOrgResource(areaType, scope)) {
            subjects.add(new KeyValuePair("", "全部科目"));
        }
        if (CommonUtil.isEmpty(list)) {
            return subjects;
        }
        for (M_Subject subjectInfo : list) {
            subjects.add(new KeyValuePair(subjectInfo.getSubjectId(), subjectInfo.getSubjectName()));
        }
        return subjects;
    }

    /**
     * True for exactly three area/scope pairs: county with SCOPE_ORG, prefecture with
     * SCOPE_ORG_PREFECTURE, and school with SCOPE_SCHOOL; any other pair gives false.
     */
    public static boolean isSelfOrgResource(int areaType, int scope) {
        if (areaType == AREA_COUNTY && scope == SCOPE_ORG) {
            return true;
        }
        if (isAreaTypePrefectureSelf(areaType, scope)) {
            return true;
        }
        if (areaType == AREA_SCHOOL && scope == SCOPE_SCHOOL) {
            return true;
        }
        return false;
    }

    public static boolean isAreaTypePrefectureSelf(int areaType, int scope) {
        return areaType == AREA_PREFECTURE && scope == SCOPE_ORG_PREFECTURE;
    }

    /**
     * Matches the label of the "all" entry added by getSubjectFilter; null gives false.
     */
    public static boolean isAllSubject(String subjectName) {
        return "全部科目".equals(subjectName);
    }

    //     资源类型对应ICON
    public static void setResourceFileIcon(ImageView imageView, int resourceType, String fileName, String imageUrl) {
        // Resource types 7 and 12 get a fixed bundled icon, whatever the file name, and skip the
        // file-type lookup below.
        if (resourceType == 7) {
            imageView.setImageResource(R.mipmap.file_restype_aiclass);
            return;
        }
        if (resourceType == 12) {
            imageView.setImageResource(R.mipmap.file_restype_jiaoan);
            return;
        }
        // The file type comes back as a string code derived from the file name; codes "6" and "4"
        // load imageUrl with the round or video image option, and any other code shows the icon
        // mapped from that code.
        String fileType = XLFileExtension.getFileType(fileName);
        if ("6".equals(fileType)) {
            ImageManager.bindImage(imageView, imageUrl, ImageManager.getCommonProvider().getRoundOption());
        } else if ("4".equals(fileType)) {
            ImageManager.bindImage(imageView, imageUrl, ImageManager.getCommonProvider().getVideoOption());
        } else {
            ImageManager.loadImageWithTag(imageView.getContext(), XLFileIcon.getManageResourceIcons(fileType), imageView);
        }
    }

    //    获取标题
    public static String getResourceOverviewTitle(int areaType, int scope, int resourceFilterType) {
        // resourceFilterType 1, 2 and 3 select the type, subject and grade distribution titles;
        // any other value, or an area type not handled here, ends in the empty string at the
        // bottom.
        if (areaType == AREA_PREFECTURE) {
            if (scope == SCOPE_ORG) {
                if (resourceFilterType == 1) {
                    return "本市区县机构资源类型分布";
                } else if (resourceFilterType == 2) {
                    return "本市区县机构资源学科分布";
                } else if (resourceFilterType == 3) {
                    return "本市区县机构资源年级分布";
                }
            } else if (scope == SCOPE_SCHOOL) {
                if (resourceFilterType == 1) {
                    return "本市学校资源类型分布";
                } else if (resourceFilterType == 2) {
                    return "本市学校资源学科分布";
                } else if (resourceFilterType == 3) {
                    return "本市学校资源年级分布";
                }
            } else if (scope == SCOPE_ORG_PREFECTURE) {
                if (resourceFilterType == 1) {
                    return "本机构资源类型分布";
                } else if (resourceFilterType == 2) {
                    return "本机构资源学科分布";
                } else if (resourceFilterType == 3) {
                    return "本机构资源年级分布";
                }
            } else {
                if (resourceFilterType == 1) {
                    return "本市教师资源类型分布";
                } else if (resourceFilterType == 2) {
                    return "本市教师资源学科分布";
                } else if (resourceFilterType == 3) {
                    return "本市教师资源年级分布";
                }
            }
        } else if (areaType == AREA_COUNTY) {
            if (scope == SCOPE_ORG) {
                if (resourceFilterType == 1) {
                    return "本机构资源类型分布";
                } else if (resourceFilterType == 2) {
                    return "本机构资源学科分布";
                } else if (resourceFilterType == 3) {
                    return "本机构资源年级分布";
                }
            } else if (scope == SCOPE_SCHOOL) {
                if (resourceFilterType == 1) {
                    return "本区县学校资源类型分布";
                } else if (resourceFilterType == 2) {
                    return "本区县学校资源学科分布";
                } else if (resourceFilterType == 3) {
                    return "本区县学校资源年级分布";
                }
            } else {
                if (resourceFilterType == 1) {
                    return "本区县教师资源类型分布";
                } else if (resourceFilterType == 2) {
                    return "本区县教师资源学科分布";
                } else if (resourceFilterType == 3) {
                    return "本区县教师资源年级分布";
                }
            }
        } else if (areaType == AREA_SCHOOL) {
            if (scope == SCOPE_SCHOOL) {
                if (resourceFilterType == 1) {
                    return "本校资源类型分布";
                } else if (resourceFilterType == 2) {
                    return "本校资源学科分布";
                } else if (resourceFilterType == 3) {
                    return "本校资源年级分布";
                }
            } else {
                if (resourceFilterType == 1) {
                    return "本校教师资源类型分布";
                } else if (resourceFilterType == 2) {
                    return "本校教师资源学科分布";
                } else if (resourceFilterType == 3) {
                    return "本校教师资源年级分布";
                }
            }
        }
        return "";
    }
}
