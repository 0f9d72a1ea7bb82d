package net.fenrezo.app.schoolmanage.util;

/**
 * The filter of one kind of teaching record; teacherId narrows it to one teacher's records.
 */
public class BlackBoardFilterHelper extends ThingFilterHelper {

    private String teacherId;

    public BlackBoardFilterHelper() {
    }

    public BlackBoardFilterHelper(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    /**
     * A copy of the given filter's values (and its teacher, when it is one of this kind).
     */
    public static BlackBoardFilterHelper convertToBlackBoardFilterHelper(ThingFilterHelper filterHelper) {
        BlackBoardFilterHelper result = new BlackBoardFilterHelper();
        result.setFilterHelper(filterHelper);
        if (filterHelper instanceof BlackBoardFilterHelper) {
            result.teacherId = ((BlackBoardFilterHelper) filterHelper).teacherId;
        }
        return result;
    }
}
