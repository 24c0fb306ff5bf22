package com.torviria.widget.button;

public class VButton extends android.widget.FrameLayout { public VButton(android.content.Context c){super(c);} }
