/*
 * Pairs one image reference with one piece of text, read-only.
 */
package com.wellebex.ticket.object;

/**
 * 图文项
 */
public class TextImageData {

	private String image;
	private String text;

	public String getImage() {
		return image;
	}

	public String getText() {
		return text;
	}
}
