/*
 * Adds a choice of trailing widget to VListBase: setWidgetType clears the widget slot and installs
 * an arrow or the row's switch. The switch is created once and kept, so its state and listener
 * survive type changes. The click feedback methods only set the row background.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.vclickdrawable.VClickDrawable;

/** A list row whose trailing widget is chosen with setWidgetType. */
public class VListContent extends VListBase {
    public static final int WIDGET_TYPE_NONE = 1;
    public static final int WIDGET_TYPE_ARROW = 2;
    public static final int WIDGET_TYPE_SWITCH = 3;

    private int widgetType = WIDGET_TYPE_NONE;
    private VLoadingMoveBoolButton switchView;

    public VListContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1 none, 2 arrow, 3 switch; 4 takes the view given to setCustomWidget. */
    public void setWidgetType(int type) {
        widgetType = type;
        widgetLayout.removeAllViews();
        if (type == WIDGET_TYPE_ARROW) {
            TextView arrow = new TextView(getContext());
            arrow.setText("\u203A");
            arrow.setTextSize(20);
            widgetLayout.addView(arrow);
        } else if (type == WIDGET_TYPE_SWITCH) {
            if (switchView == null) {
                switchView = new VLoadingMoveBoolButton(getContext());
            }
            // The switch copies the row's enabled state only when installed; later changes arrive
            // through setEnabled.
            switchView.setEnabled(isEnabled());
            widgetLayout.addView(switchView);
        }
    }

    /** Installs a custom trailing widget (type 4). */
    public void setCustomWidget(int type, View widget) {
        // Any type other than 2 or 3 clears the slot and adds nothing, so only the custom widget
        // remains; with 2 or 3 the widget is added after the arrow or switch.
        setWidgetType(type);
        if (widget != null) {
            widgetLayout.addView(widget);
        }
    }

    /** The row's switch; asking for it makes this a switch row. */
    public VLoadingMoveBoolButton getSwitchView() {
        // Replaces any other widget, a custom one included.
        if (widgetType != WIDGET_TYPE_SWITCH) {
            setWidgetType(WIDGET_TYPE_SWITCH);
        }
        return switchView;
    }

    /** Gives the whole row a press feedback, for rows that take clicks. */
    public void enableClickFeedback() {
        setBackground(new VClickDrawable(getContext()));
    }

    /** A selectable row (one of a list to pick from) shows the press feedback; the list takes the click. */
    public void setSelectable(boolean selectable) {
        // false removes any background, including one set by enableClickFeedback.
        setBackground(selectable ? new VClickDrawable(getContext()) : null);
    }
}
