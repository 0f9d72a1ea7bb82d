/*
 * Feedback entry pairing a type code string with its text.
 */
package net.fenrezo.xuelets.homework.model;

public class FeedbackModel {
	public String fbType;
	public String context;
}
