package net.fenrezo.app.schoolmanage.util;

/**
 * The filter of one kind of teaching record; teacherId narrows it to one teacher's records.
 */
public class TeachingPlanFilterHelper extends ThingFilterHelper {

    private String teacherId;

    public TeachingPlanFilterHelper() {
    }

    public TeachingPlanFilterHelper(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    /**
     * A copy of the given filter's values (and its teacher, when it is one of this kind).
     */
    public static TeachingPlanFilterHelper convertToTeachingPlanFilterHelper(ThingFilterHelper filterHelper) {
        TeachingPlanFilterHelper result = new TeachingPlanFilterHelper();
        result.setFilterHelper(filterHelper);
        if (filterHelper instanceof TeachingPlanFilterHelper) {
            result.teacherId = ((TeachingPlanFilterHelper) filterHelper).teacherId;
        }
        return result;
    }
}
