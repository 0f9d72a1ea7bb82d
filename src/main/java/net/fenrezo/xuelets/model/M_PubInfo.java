/*
 * Declares an empty public class with no fields or methods.
 */
package net.fenrezo.xuelets.model;

public class M_PubInfo {
}
