package net.fenrezo.xuelets.app.user.transfer.model;

import java.util.ArrayList;

/**
 * transferMenuDTOs stays null until it is assigned, so readers must allow for null.
 */
public class TransferPageDTO {

    public boolean isCanOrder = false;
    public int bgSmallRes;// future use
    public int bgBigRes;// future use
    public String titleStr;// future use
    public String describStr;// future use
    public ArrayList<TransferMenuDTO> transferMenuDTOs;

}
