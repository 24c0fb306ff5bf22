/*
 * Holds a single fixed integer resource ID constant, menuIconId.
 */
package com.torviria.widget.vlinearmenu;

public abstract class LinearMenuIconResIds {
	public static final int menuIconId = 2131231344;
}
