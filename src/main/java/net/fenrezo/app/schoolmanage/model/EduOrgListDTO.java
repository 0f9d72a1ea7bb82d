/*
 * Holds an eduId and eduName together with the list of organization entries under them.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.List;

public class EduOrgListDTO {

    /**
     * eduId : 1000
     * eduOrgDTOList : [{"id":10000001,"institutionName":"测试部门-0110","institutionId":"2546535","name":"测试部门-0110","orgType":1},{"id":10000002,"institutionName":"测试部门-0111","institutionId":"10000624","name":"测试部门-0111","orgType":1},{"id":10000003,"institutionName":"测试部门-2365","institutionId":"10000625","name":"测试部门-2365","orgType":1},{"id":10000004,"institutionName":"测试部门-0114","institutionId":"10000626","name":"测试部门-0114","orgType":1},{"id":10000005,"institutionName":"测试部门-0115","institutionId":"10000627","name":"测试部门-0115","orgType":1}]
     */

    public String eduId;
    public String eduName;
    public List<EduOrgDTO> eduOrgDTOList;

    /**
     * One organization entry. id is an int while institutionId is a String, so comparing the two
     * needs a conversion.
     */
    public static class EduOrgDTO {
        /**
         * id : 10000001
         * institutionName : 测试部门-0110
         * institutionId : 2546535
         * name : 测试部门-0110
         * orgType : 1
         */

        public int id;
        public String institutionName;
        public String institutionId;
        public String name;
        /**
         * An integer type code; the sample data shows 1 for each entry.
         */
        public int orgType;
    }
}
