/*
 * Learn record model that bundles a list of learning actions and a list of people actions, and
 * gives itself type code 126 on construction.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class ActionDTO extends LearnRecordBaseModel {

    private List<ActionLearnDTO> mActionLearn;
    private List<ActionPeopleDTO> mActionPeople;

    /**
     * The lists are stored as given, not copied, so later changes made by the caller show through
     * the getters.
     */
    public ActionDTO(List<ActionLearnDTO> actionLearn, List<ActionPeopleDTO> actionPeople) {
        setType(126);
        mActionLearn = actionLearn;
        mActionPeople = actionPeople;
    }

    public List<ActionLearnDTO> getActionLearn() {
        return mActionLearn;
    }

    public List<ActionPeopleDTO> getActionPeople() {
        return mActionPeople;
    }

    public void setActionLearn(List<ActionLearnDTO> actionLearn) {
        mActionLearn = actionLearn;
    }

    public void setActionPeople(List<ActionPeopleDTO> actionPeople) {
        mActionPeople = actionPeople;
    }
}
