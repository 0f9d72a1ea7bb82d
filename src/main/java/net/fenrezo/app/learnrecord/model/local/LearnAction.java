/*
 * Wraps two optional DTO lists for binding by position. Function entries supply a left and a right
 * text for each row, and interaction entries supply an avatar URL and a user name for each person.
 * Every accessor checks its list before indexing. A null list or a position past the end gives
 * null for function rows and an empty string for people, and the count methods report 0 for a null
 * or empty list.
 */
package net.fenrezo.app.learnrecord.model.local;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.learnrecord.model.dto.HpBottomFunctionDTO;
import net.fenrezo.app.learnrecord.model.dto.HpBottomInteractDTO;

public class LearnAction extends LearnRecordBaseModel {
    private List<HpBottomFunctionDTO> mHpBottomFunctionDTOs;
    private List<HpBottomInteractDTO> mHpBottomInteractDTOs;

    public LearnAction(List<HpBottomFunctionDTO> hpBottomFunctionDTOs, List<HpBottomInteractDTO> hpBottomInteractDTOs) {
        // Passes the fixed type 0 to the base model.
        super(0);
        this.mHpBottomFunctionDTOs = hpBottomFunctionDTOs;
        this.mHpBottomInteractDTOs = hpBottomInteractDTOs;
    }

    public String actionDetailLeft(int position) {
        HpBottomFunctionDTO hpBottomFunctionDTO = getHpBottomFunctionDTO(position);
        return hpBottomFunctionDTO == null ? null : hpBottomFunctionDTO.getFunctionName();
    }

    public String actionDetailRight(int position) {
        HpBottomFunctionDTO hpBottomFunctionDTO = getHpBottomFunctionDTO(position);
        return hpBottomFunctionDTO == null ? null : hpBottomFunctionDTO.getFunctionDesc();
    }

    public HpBottomFunctionDTO getHpBottomFunctionDTO(int position) {
        return haveFunctionDTO(position) ? mHpBottomFunctionDTOs.get(position) : null;
    }

    /**
     * True only for a non-empty list whose size exceeds position. getHpBottomFunctionDTO relies on
     * this test, so position 3 on a 3-item list yields null instead of an exception.
     */
    public boolean haveFunctionDTO(int position) {
        return !CommonUtil.isEmpty(mHpBottomFunctionDTOs) && mHpBottomFunctionDTOs.size() > position;
    }

    public int functionCount() {
        return CommonUtil.isEmpty(mHpBottomFunctionDTOs) ? 0 : mHpBottomFunctionDTOs.size();
    }

    public String getHeadUrl(int pos) {
        String url = "";
        // Unlike getPersonSize, this only checks for null. An empty list still fails the size
        // test, so the result stays the empty string.
        if (mHpBottomInteractDTOs != null && mHpBottomInteractDTOs.size() > pos) {
            url = mHpBottomInteractDTOs.get(pos).getAvatar();
        }
        return url;
    }

    public String getName(int pos) {
        String name = "";
        if (mHpBottomInteractDTOs != null && mHpBottomInteractDTOs.size() > pos) {
            name = mHpBottomInteractDTOs.get(pos).getUserName();
        }
        return name;
    }

    public int getPersonSize() {
        return CommonUtil.isEmpty(mHpBottomInteractDTOs) ? 0 : mHpBottomInteractDTOs.size();
    }
}
