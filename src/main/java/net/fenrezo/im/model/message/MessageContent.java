/*
 * Holds one styled text fragment of a list title or preview. It keeps the text, colour, font size,
 * background and bold flag, all as strings, and the message list model builds lists of these.
 */
package net.fenrezo.im.model.message;

import android.text.TextUtils;

import java.io.Serializable;

public class MessageContent implements Serializable {
	private String backgroundColor;
	private String color;
	private String context;
	private String fontSize;
	private String isBold;

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getColor() {
		return color;
	}

	public String getContext() {
		return context;
	}

	public String getFontSize() {
		return fontSize;
	}

	public String getIsBold() {
		return isBold;
	}

	public void setBackgroundColor(final String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setColor(final String color) {
		this.color = color;
	}

	public void setContext(String context) {
		// Null or empty text is stored as an empty string, so getContext returns null only if this
		// setter was never called.
		context = TextUtils.isEmpty(context) ? "" : context;
		this.context = context;
	}

	public void setFontSize(final String fontSize) {
		this.fontSize = fontSize;
	}

	public void setIsBold(final String isBold) {
		this.isBold = isBold;
	}
}
