/*
 * Holds a list of graduated-class records under wrapper, one GraduateClassDTO each. Every field is
 * a public String that callers read directly, and no method here checks or converts a value.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The sample in the doc comment repeats entries with the same name and year, so nothing here makes
 * the list unique.
 */
public class RE_GraduateClass extends RE_Result {

    /**
     * wrapper : [{"mImage":"","name":"毕四","year":"2018","classType":"","gradeNum":"四"},{"mImage":"","name":"毕六","year":"2016","classType":"","gradeNum":"六"},{"aliasName":"毕业测试","mImage":"","name":"11510","year":"2019","classType":"","gradeNum":"六"},{"mImage":"","name":"毕一","year":"2019","classType":"","gradeNum":"一"},{"mImage":"","name":"毕八","year":"2020","classType":"","gradeNum":"八"},{"mImage":"","name":"毕八","year":"2020","classType":"","gradeNum":"八"},{"mImage":"","name":"毕十二","year":"2016","classType":"","gradeNum":"十二"},{"mImage":"","name":"毕十二","year":"2016","classType":"","gradeNum":"十二"},{"mImage":"","name":"毕三","year":"2019","classType":"","gradeNum":"三"},{"mImage":"","name":"毕三班","year":"2016","classType":"","gradeNum":"三"},{"mImage":"","name":"毕九","year":"2019","classType":"","gradeNum":"九"},{"mImage":"","name":"毕二","year":"2019","classType":"","gradeNum":"二"},{"classId":"5c79563cb47813248e3b3be4","mImage":"","name":"毕十一","year":"2018","classType":"1","gradeNum":"十一"},{"mImage":"","name":"毕七","year":"2019","classType":"","gradeNum":"七"},{"mImage":"","name":"毕七","year":"2019","classType":"","gradeNum":"七"},{"mImage":"","name":"毕七","year":"2019","classType":"","gradeNum":"七"},{"mImage":"","name":"毕七","year":"2019","classType":"","gradeNum":"七"},{"mImage":"","name":"毕七","year":"2019","classType":"","gradeNum":"七"},{"mImage":"","name":"毕七","year":"2019","classType":"","gradeNum":"七"},{"mImage":"","name":"毕七","year":"2019","classType":"","gradeNum":"七"},{"mImage":"","name":"毕七","year":"2019","classType":"","gradeNum":"七"},{"mImage":"","name":"毕七","year":"2019","classType":"","gradeNum":"七"},{"mImage":"","name":"毕七","year":"2019","classType":"","gradeNum":"七"}]
     */

    public List<GraduateClassDTO> wrapper;

    /**
     * A field missing from an entry stays null. In the sample only one entry carries classId and
     * only one carries aliasName.
     */
    public static class GraduateClassDTO {


        /**
         * aliasName : 毕业测试
         * mImage :
         * name : 11510
         * year : 2019
         * classType :
         * gradeNum : 六
         * classId : 5c79563cb47813248e3b3be4
         * classType : 1  是否为转停办专用班级(1是0否)
         * studentNumber : 0   当前班级学生总人数
         * applicationNumber : 0  报名成功学生数
         * teacherNumber : 0            总教职工人数
         */

        public String aliasName;
        public String mImage;
        public String name;
        public String year;
        /**
         * Holds text, in the sample a Chinese numeral such as 六 rather than a digit, so it cannot
         * be parsed as an int.
         */
        public String gradeNum;

        public String classId;
        /**
         * Sample values are "" and "1", so an empty string has to be handled alongside the 1/0
         * flag.
         */
        public String classType;
        /**
         * The three counts are Strings although the doc comment shows 0. Arithmetic or sorting
         * needs parsing first, and a missing key leaves null.
         */
        public String studentNumber;//当前班级学生总人数
        public String applicationNumber;//报名成功学生数
        public String teacherNumber;//总教职工人数

    }
}
