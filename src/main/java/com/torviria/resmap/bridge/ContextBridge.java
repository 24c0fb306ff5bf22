/*
 * Adds nothing to ContextWrapper; its type alone marks a context as already wrapped by
 * ResMapManager.
 */
package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/** A context whose resources are the mapped ones (see ResMapManager). */
public class ContextBridge extends ContextWrapper {
    public ContextBridge(Context base) {
        super(base);
    }
}
