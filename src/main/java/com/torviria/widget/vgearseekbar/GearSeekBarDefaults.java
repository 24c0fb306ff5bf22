/*
 * Empty abstract class with no members, fields or methods declared.
 */
package com.torviria.widget.vgearseekbar;

public abstract class GearSeekBarDefaults {
}
