/*
 * Result holder for a list of M_Word entries; getWords returns the stored list reference, or null
 * before setWords.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Word;

public class RE_GetSpokenEnglishWords extends RE_Result {
    private List<M_Word> words;

    public List<M_Word> getWords() {
        return words;
    }

    public void setWords(List<M_Word> words) {
        this.words = words;
    }
}
