/*
 * Subclasses ViewPager with only the layout-inflation constructor and no added behaviour, so it is
 * built from XML and works as a plain ViewPager.
 */
package com.vivo.audiofx.vafxhp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager that hosts the effect pages.
 */
public class MusicViewPager extends ViewPager {
    public MusicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
