/*
 * Response type that Api's getSpokenEnglishWords call returns, adding to RE_Result an ArrayList of
 * Parcelable M_Word entries.
 */
package net.fenrezo.ensentol.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSpokenEnglishWords extends RE_Result{


    private ArrayList<M_Word> words;

    public ArrayList<M_Word> getWords() {
        return words;
    }

    public void setWords(ArrayList<M_Word> words) {
        this.words = words;
    }
}
