/*
 * Class-wide averages of study duration, mastered count and not-mastered count, each held as an
 * int.
 */
package net.fenrezo.app.learnrecord.model;

public class ClassMasteredQuestionHistoryDTO {

    /**
     * durationAvgClass : -1.0
     * masteredCountAvgClass : -1.0
     * notMasteredCountAvgClass : -1.0
     */

    public int durationAvgClass;
    public int masteredCountAvgClass;
    public int notMasteredCountAvgClass;

}
