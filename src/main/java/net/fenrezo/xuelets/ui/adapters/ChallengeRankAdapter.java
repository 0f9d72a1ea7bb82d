/*
 * Declares an empty adapter class with no fields or methods.
 */
package net.fenrezo.xuelets.ui.adapters;

public class ChallengeRankAdapter {}
