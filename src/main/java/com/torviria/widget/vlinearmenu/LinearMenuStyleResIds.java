package com.torviria.widget.vlinearmenu;

public abstract class LinearMenuStyleResIds {
	/**
	 * A literal style resource id, valid only against the resource table it matches.
	 */
	public static final int menuStyleId = 2131821448;
}
