/*
 * Static helpers that map the numeric evaluation status to editable, cancelled and finished
 * checks, pick an indicator drawable, and locate leaf entries in a flattened list of index levels.
 */
package net.fenrezo.app.eval.util.helper;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.schoolmanage.R;

public class TeacherEvalHelper {

    /**
     * Green marks any non-first position when showCurrIndex is set and the status is not finished;
     * otherwise the stroke colour follows selectedFlag.
     */
    public static int getCircleResImage(int index, int evalStatus, boolean selectedFlag, boolean showCurrIndex) {
        if (index != 0 && showCurrIndex && !TeacherEvalHelper.isFinished(evalStatus)) {
            return R.drawable.sm_circle_green;
        }
        return selectedFlag ? R.drawable.sm_circle_white_stroke_blue : R.drawable.sm_circle_white_stroke_gray;
    }

    /**
     * Returns the first leaf's score, or an empty string when the list is empty or holds no leaf.
     */
    public static String getIndexQuesScore(List<EvalIndexDTO> dtoList) {
        if (!CommonUtil.isEmpty(dtoList)) {
            for (EvalIndexDTO indexDTO : dtoList) {
                if (indexDTO.isLeaf) {
                    return indexDTO.score;
                }
            }
        }
        return "";
    }

    /**
     * Counts leaves from zero and returns the currPos-th leaf. For [leaf A, branch B, leaf C] and
     * currPos 1, index is 0 at A and B and reaches 1 at C, so C is returned; null means no such
     * leaf exists.
     */
    public static EvalIndexDTO getLeafDTO(List<EvalIndexDTO> multiLevel, int currPos) {
        int index = -1;
        for (EvalIndexDTO indexDTO : multiLevel) {
            if (indexDTO.isLeaf) {
                index++;
            }
            if (currPos == index) {
                return indexDTO;
            }
        }
        return null;
    }

    public static Pair<Integer, List<String>> getLeafTocIdPair(List<EvalIndexDTO> multiLevel, String tocId) {
        List<String> tocIdList = new ArrayList<>();
        for (int i = 0; i < multiLevel.size(); i++) {
            EvalIndexDTO dto = multiLevel.get(i);
            if (dto.isLeaf) {
                tocIdList.add(dto.tocId);
            }
        }
        //获取当前叶子项位置
        int currPos = 0;
        for (int i = 0; i < tocIdList.size(); i++) {
            if (CommonUtil.equals(tocId, tocIdList.get(i))) {
                currPos = i;
                break;
            }
        }
        return new Pair<>(currPos, tocIdList);
    }

    public static boolean isNotEditable(int evalStatus) {
        return evalStatus == 4 || isCanceled(evalStatus);
    }

    public static boolean isCanceled(int evalStatus) {
        return evalStatus == 5 || evalStatus == 6;
    }

    public static boolean isFinished(int evalStatus) {
        return evalStatus == 4 || evalStatus == 6;
    }

    /**
     * Only operatorType 2 changes the status: 4 becomes 6 and any other value becomes 5, both
     * codes that isCanceled accepts.
     */
    public static int processEvalStatus(int currEvalStatus, int operatorType) {
        if (operatorType != 2) {
            return currEvalStatus;
        }

        return currEvalStatus == 4 ? 6 : 5;
    }
}
