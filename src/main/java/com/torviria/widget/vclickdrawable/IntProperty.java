package com.torviria.widget.vclickdrawable;

import android.util.Property;

/**
 * A Property <code>IntProperty</code> for properties that have <code>int</code> values.
 */
public abstract class IntProperty extends Property<Object, Integer> {

    public IntProperty(String name) {
        super(Integer.class, name);
    }

    /**
     * A type-specific variant of {@link #set(Object, Object)} taking an <code>int</code>.
     */
    public abstract void setIntValue(Object object, int value);

    /**
     * Boxed values go through setValue to setIntValue. Unboxing a null Integer throws
     * NullPointerException.
     */
    @Override
    public void set(Object object, Integer value) {
        setValue(object, value);
    }

    public final void setValue(Object object, Integer value) {
        setIntValue(object, value);
    }
}
