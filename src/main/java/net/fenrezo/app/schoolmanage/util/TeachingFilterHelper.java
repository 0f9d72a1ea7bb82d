package net.fenrezo.app.schoolmanage.util;

/**
 * The filter of one kind of teaching record; teacherId narrows it to one teacher's records.
 */
public class TeachingFilterHelper extends ThingFilterHelper {

    private String teacherId;

    public TeachingFilterHelper() {
    }

    public TeachingFilterHelper(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    /**
     * A copy of the given filter's values (and its teacher, when it is one of this kind).
     */
    public static TeachingFilterHelper convertToTeachingFilterHelper(ThingFilterHelper filterHelper) {
        TeachingFilterHelper result = new TeachingFilterHelper();
        result.setFilterHelper(filterHelper);
        if (filterHelper instanceof TeachingFilterHelper) {
            result.teacherId = ((TeachingFilterHelper) filterHelper).teacherId;
        }
        return result;
    }
}
