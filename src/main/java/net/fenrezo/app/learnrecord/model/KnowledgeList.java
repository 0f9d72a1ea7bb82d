/*
 * One knowledge module in a tree of units. The module keeps its id and name plus a subLevel list
 * of SubLevel units, and each unit in the sample carries its own knowledgeList and star. The
 * module-level star that the sample shows has no field in this class. Both ids are Strings, so the
 * long numeric ids in the sample are kept as text.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

public class KnowledgeList {

    /**
     * unitGroupId : 640764977174991513
     * unitGroupName : 知识模块1
     * subLevel : [{"unitId":"640771829930835632","unitName":"单元1","knowledgeList":[{"knowledgeId":"640770158299119689","knowledgeName":"知识点1","star":"3"},{"knowledgeId":"640770158299119612","knowledgeName":"知识点2","star":"4"},{"knowledgeId":"640770158299119612","knowledgeName":"知识点3","star":"3"}],"star":"4.0"},{"unitId":"640771829930837581","unitName":"单元2","knowledgeList":[{"knowledgeId":"640770158299119689","knowledgeName":"知识点11111","star":"3"},{"knowledgeId":"640770158299119612","knowledgeName":"知识点2","star":"4"},{"knowledgeId":"640770158299119612","knowledgeName":"知识点3","star":"3"}],"star":"3.0"},{"unitId":"640771829930842695","unitName":"单元3","knowledgeList":[{"knowledgeId":"640770158299119689","knowledgeName":"知识点1","star":"5"},{"knowledgeId":"640770158299119612","knowledgeName":"知识点2","star":"2"},{"knowledgeId":"640770158299119612","knowledgeName":"知识点3","star":"5"}],"star":"4.3"}],"star":"4.0"}
     */

    public String unitGroupId;
    public String unitGroupName;
    /**
     * Declared as ArrayList, so an assigned value must be an ArrayList.
     */
    public ArrayList<SubLevel> subLevel;

}
