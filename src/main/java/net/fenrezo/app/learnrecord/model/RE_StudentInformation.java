/*
 * Result type carrying an experience value and level, a scale of Integer steps and a list of
 * per-day experience entries.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_StudentInformation extends RE_Result{

    public StudentInformationDTO wrapper;

    public static class StudentInformationDTO {
        public long experienceValue;
        public int experienceLevel;
        /**
         * The elements are boxed Integers and may be null; unboxing a null element into an int
         * throws NullPointerException.
         */
        public List<Integer> experienceScale;
        public List<SevenDayExpDTO> sevenDayExp;
    }

    public static class SevenDayExpDTO {
        public long date;
        public int experienceValue;
    }
}
