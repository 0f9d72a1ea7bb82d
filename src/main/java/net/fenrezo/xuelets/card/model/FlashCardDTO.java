package net.fenrezo.xuelets.card.model;

import java.io.Serializable;

/**
 * A flash card as the card views show it: front and back (picture and text), where it comes from, its small
 * title (the progress) and the ids of its task and card.
 */
public class FlashCardDTO implements Serializable {
    public final String frontImageUrl;
    public final String frontTxt;
    public final String backImageUrl;
    public final String backTxt;
    public final String fromTxt;
    public final String titleSmall;
    public final String taskId;
    public final String cardId;

    public FlashCardDTO(String frontImageUrl, String frontTxt, String backImageUrl, String backTxt, String fromTxt,
                        String titleSmall, String taskId, String cardId) {
        this.frontImageUrl = frontImageUrl;
        this.frontTxt = frontTxt;
        this.backImageUrl = backImageUrl;
        this.backTxt = backTxt;
        this.fromTxt = fromTxt;
        this.titleSmall = titleSmall;
        this.taskId = taskId;
        this.cardId = cardId;
    }
}
