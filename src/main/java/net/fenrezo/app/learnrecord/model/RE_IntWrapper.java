/*
 * Result type carrying one int. When never assigned it reads 0, which cannot be told apart from a
 * real zero.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_IntWrapper extends RE_Result {
    public int wrapper;
}
