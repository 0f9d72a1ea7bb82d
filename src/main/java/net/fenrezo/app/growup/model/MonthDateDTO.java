/*
 * A result wrapper that carries a list of date strings in data.
 */
package net.fenrezo.app.growup.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class MonthDateDTO extends RE_Result {

    public List<String> data;

}
