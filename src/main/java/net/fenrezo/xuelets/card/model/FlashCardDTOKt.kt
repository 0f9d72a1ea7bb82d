/*
 * Maps a server card to a FlashCardDTO, reducing each optional image to its URL (null when absent)
 * and copying the other fields in order.
 */
@file:JvmName("FlashCardDTOKt")

package net.fenrezo.xuelets.card.model

fun mapFlashCardDTO(server: M_Card): FlashCardDTO {
    return FlashCardDTO(
            server.rectoImage?.fileUrl,
            server.recto,
            server.versoImage?.fileUrl,
            server.verso,
            server.source,
            server.progress,
            server.taskId,
            server.cardId
    )
}
