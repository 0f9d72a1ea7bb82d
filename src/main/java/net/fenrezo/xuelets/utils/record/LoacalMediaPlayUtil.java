/*
 * Declares a class with no fields or methods.
 */
package net.fenrezo.xuelets.utils.record;

public class LoacalMediaPlayUtil {
}
