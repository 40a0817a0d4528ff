/*
 * Stand-in for the EZVIZ (videogo) SDK's TitleMenuItem: one row of a title-bar menu.
 */
package com.videogo.widget;

import android.graphics.drawable.Drawable;

public class TitleMenuItem {

	private final String type;
	private final Drawable icon;
	private final String text;

	public TitleMenuItem(String type, Drawable icon, Drawable selectedIcon, String text) {
		this.type = type;
		this.icon = icon;
		this.text = text;
	}

	public String getType() {
		return type;
	}

	Drawable getIcon() {
		return icon;
	}

	String getText() {
		return text;
	}
}
