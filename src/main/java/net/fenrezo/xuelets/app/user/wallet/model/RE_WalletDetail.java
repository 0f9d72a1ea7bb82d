/*
 * Response pairing one M_WalletAccount summary with an ArrayList of M_WalletDetail entries.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WalletDetail extends RE_Result {

    public M_WalletAccount accountDTO;
    public ArrayList<M_WalletDetail> walletDetailsDTOList;


}
