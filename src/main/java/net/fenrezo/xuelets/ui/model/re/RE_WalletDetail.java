/*
 * Carries a wallet view: accountDTO is the account and walletDetailsDTOList holds its detail rows
 * as M_WalletDetail. Both are public fields with no accessors.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_WalletAccount;
import net.fenrezo.xuelets.ui.model.M_WalletDetail;

public class RE_WalletDetail extends RE_Result {
    /**
     * code : 1
     * accountDTO : {"id":"2","updateTime":"2016-04-20 12:00:53","userId":null,"withdrawTimeBegin":null,"accountMoney":"57289","appType":"1"}
     * walletDetailsDTOList : [{"id":"36","updateTime":"0","accountId":"2","methodName":null,"targetUserId":null,"orderId":null,"traderType":"7","examUserId":null,"examId":null,"updateMoney":"0","orderName":null,"userId":null,"createTime":"2016-04-20 12:00:53","flowType":"0"}]
     * msg : 调用成功
     * data : {}
     * bad : 0
     */

    public M_WalletAccount accountDTO;

    /**
     * Typed as ArrayList rather than List, so any code assigning it must supply that concrete
     * type. It stays null when unset.
     */
    public ArrayList<M_WalletDetail> walletDetailsDTOList;

}
