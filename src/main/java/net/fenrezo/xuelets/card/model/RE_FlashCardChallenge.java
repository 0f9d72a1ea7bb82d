/*
 * Response whose wrapper is a plain list of M_Card entries.
 */
package net.fenrezo.xuelets.card.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_FlashCardChallenge extends RE_Result {

    public List<M_Card> wrapper;

}
