/*
 * List model of type 126 that bundles a list of ActionLearnDTOV3 and a list of ActionPeopleDTOV3;
 * the constructor stores the given list references and the setters replace them.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class ActionDTOV3 extends LearnRecordBaseModel {
    private List<ActionLearnDTOV3> mActionLearn;
    private List<ActionPeopleDTOV3> mActionPeople;

    public ActionDTOV3(List<ActionLearnDTOV3> actionLearn, List<ActionPeopleDTOV3> actionPeople) {
        // The type is fixed at construction; the setters change only the lists.
        setType(126);
        mActionLearn = actionLearn;
        mActionPeople = actionPeople;
    }

    public List<ActionLearnDTOV3> getActionLearn() {
        return mActionLearn;
    }

    public void setActionLearn(List<ActionLearnDTOV3> actionLearn) {
        mActionLearn = actionLearn;
    }

    public List<ActionPeopleDTOV3> getActionPeople() {
        return mActionPeople;
    }

    public void setActionPeople(List<ActionPeopleDTOV3> actionPeople) {
        mActionPeople = actionPeople;
    }
}
