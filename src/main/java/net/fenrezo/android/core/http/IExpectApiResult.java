/*
 * Empty marker interface declaring no methods for implementers to provide.
 */
package net.fenrezo.android.core.http;

public interface IExpectApiResult {
}
