/*
 * Models the evaluation navigation response as a list of units with done flags. Its static helpers
 * turn the units into circle number grid cells and find a unit's index by id.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.QuestionState;

public class RE_EvalItemNavi extends RE_Result {

    public List<EvalUnitItem> unitList;

    /**
     * Builds one grid cell per unit, in list order, labelled with the unit name. A cell is
     * Selected when CommonUtil.isOne accepts isDone and Empty otherwise, so units with isDone 1
     * and 0 give Selected and Empty. Returns null rather than an empty list when
     * CommonUtil.isEmpty reports the input empty.
     */
    public static List<M_CircleNumberGrid> trans2NumberGrid(List<EvalUnitItem> unitList) {
        if (CommonUtil.isEmpty(unitList)) {
            return null;
        }
        List<M_CircleNumberGrid> numberGridList = new ArrayList<>(unitList.size());
        for (EvalUnitItem item : unitList) {
            M_CircleNumberGrid grid = new M_CircleNumberGrid();
            grid.setText(item.name);
            grid.setOptionStateEnum(CommonUtil.isOne(item.isDone) ? QuestionState.OptionStateEnum.Selected : QuestionState.OptionStateEnum.Empty);
            numberGridList.add(grid);
        }

        return numberGridList;
    }

    /**
     * Scans from the start and returns the index of the first unit whose id
     * CommonUtil.equalsIgnoreCase matches, or -1 when none does. unitList must not be null, since
     * size() is called on it directly.
     */
    public static int searchById(List<EvalUnitItem> unitList, String id) {
        for (int i = 0; i < unitList.size(); i++) {
            EvalUnitItem unitItem = unitList.get(i);
            if (CommonUtil.equalsIgnoreCase(unitItem.id, id)) {
                return i;
            }
        }
        return -1;
    }


    public static class EvalUnitItem {
        /**
         * 0未做,1已做
         */
        public int isDone;
        public String icon;
        public String name;
        public String id;
    }
}
