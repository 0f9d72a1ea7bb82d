package net.fenrezo.app.schoolmanage.util;

/**
 * The filter of one kind of teaching record; teacherId narrows it to one teacher's records.
 */
public class ThinksFilterHelper extends ThingFilterHelper {

    private String teacherId;

    public ThinksFilterHelper() {
    }

    public ThinksFilterHelper(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    /**
     * A copy of the given filter's values (and its teacher, when it is one of this kind).
     */
    public static ThinksFilterHelper convertToThinksFilterHelper(ThingFilterHelper filterHelper) {
        ThinksFilterHelper result = new ThinksFilterHelper();
        result.setFilterHelper(filterHelper);
        if (filterHelper instanceof ThinksFilterHelper) {
            result.teacherId = ((ThinksFilterHelper) filterHelper).teacherId;
        }
        return result;
    }
}
