/*
 * One-way conversion from a value of type F to a value of type T.
 */
package net.fenrezo.android.core.http.converter;

public interface Converter<F, T> {

    T convert(F from);

}
