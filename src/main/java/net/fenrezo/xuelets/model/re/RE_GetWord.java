/*
 * Does not extend RE_Result; its list field, resources, is reached through getWords and setWords.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.xuelets.model.M_Word;

public class RE_GetWord {
	private List<M_Word> resources;

	public List<M_Word> getWords() {
		return resources;
	}

	public void setWords(List<M_Word> resources) {
		this.resources = resources;
	}
}
