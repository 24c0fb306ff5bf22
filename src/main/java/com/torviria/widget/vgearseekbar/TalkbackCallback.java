/*
 * Marker interface with no methods, passed through the wrappers to the seekbar's talkback setter.
 */
package com.torviria.widget.vgearseekbar;

public interface TalkbackCallback {
}
