/*
 * Wraps a context in ContextBridge unless it already is one, and reads styled attributes straight
 * from the context it is given.
 */
package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.resmap.bridge.ContextBridge;

/**
 * Gives widgets the context whose resources fit the ROM version or the device type. This host has one
 * resource set for all of them, so both map to a bridge over the caller's context.
 */
public class ResMapManager {
    public static Context byRomVer(Context context) {
        // The instanceof check stops wrappers from nesting when an already bridged context comes
        // in again.
        return context instanceof ContextBridge ? context : new ContextBridge(context);
    }

    public static ContextBridge byDeviceType(Context context) {
        return context instanceof ContextBridge ? (ContextBridge) context : new ContextBridge(context);
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        // The context is used exactly as passed, with no bridging.
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }
}
