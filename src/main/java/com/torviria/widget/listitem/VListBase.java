/*
 * Builds a list row in a RelativeLayout: an icon at the start, a widget slot at the end, a summary
 * just before the slot and a title-subtitle block filling the space between. Setters update a view
 * and hide it when it has nothing to show, except the title, which keeps its visibility. XML icon,
 * title and summary go through the same setters, so they follow the same rules.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A list row: an optional icon, the title with a subtitle below it, a summary at the end and a
 * trailing widget slot. android:title, android:summary and android:icon may be set in XML.
 */
public class VListBase extends RelativeLayout {
    protected final ImageView iconView;
    protected final TextView titleView;
    protected final TextView subtitleView;
    protected final TextView summaryView;
    protected final FrameLayout widgetLayout;

    public VListBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad = dp(16);
        setPaddingRelative(pad, dp(8), pad, dp(8));
        setMinimumHeight(dp(56));
        iconView = new ImageView(context);
        // Each view gets its id before any rule names it, since addRule takes the id at that
        // moment.
        iconView.setId(View.generateViewId());
        iconView.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(dp(24), dp(24));
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        lp.setMarginEnd(pad);
        addView(iconView, lp);
        widgetLayout = new FrameLayout(context);
        widgetLayout.setId(View.generateViewId());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(widgetLayout, lp);
        summaryView = newText(context, 14, android.R.attr.textColorSecondary);
        summaryView.setId(View.generateViewId());
        summaryView.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The summary sits against the widget slot; an empty slot wraps to zero width, leaving the
        // summary at the end.
        lp.addRule(START_OF, widgetLayout.getId());
        lp.addRule(CENTER_VERTICAL);
        lp.setMarginEnd(dp(8));
        addView(summaryView, lp);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = newText(context, 16, android.R.attr.textColorPrimary);
        subtitleView = newText(context, 13, android.R.attr.textColorSecondary);
        subtitleView.setVisibility(GONE);
        texts.addView(titleView);
        texts.addView(subtitleView);
        // Bounded on both sides by rules, so the block fills the width left between icon and
        // summary.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(END_OF, iconView.getId());
        lp.addRule(START_OF, summaryView.getId());
        lp.addRule(CENTER_VERTICAL);
        addView(texts, lp);
        // Indices 0, 1 and 2 below follow this array's order.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.icon, android.R.attr.title, android.R.attr.summary});
        // An absent icon leaves the icon view hidden; title and summary are set even when absent,
        // so a missing summary stays hidden.
        if (a.hasValue(0)) {
            setIcon(a.getDrawable(0));
        }
        setTitle(a.getText(1));
        setSummary(a.getText(2));
        a.recycle();
    }

    private TextView newText(Context context, int sp, int colorAttr) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        TypedArray a = context.obtainStyledAttributes(new int[]{colorAttr});
        // Keeps the TextView's default colour when the theme does not resolve the attribute.
        if (a.getColorStateList(0) != null) {
            view.setTextColor(a.getColorStateList(0));
        }
        a.recycle();
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        return view;
    }

    protected int dp(float value) {
        // Rounds to whole pixels, e.g. 16 dp at density 2.75 gives 44 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Null and empty text both hide the view, so an unused line takes no space.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setSubtitle(CharSequence subtitle) {
        setText(subtitleView, subtitle);
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public void setSummary(CharSequence summary) {
        setText(summaryView, summary);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
    }

    /** Icon size in dp. */
    public void setIconSize(int size) {
        iconView.getLayoutParams().width = dp(size);
        iconView.getLayoutParams().height = dp(size);
        // Changing fields of the existing layout params does not trigger layout by itself, hence
        // requestLayout.
        iconView.requestLayout();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Dims the whole row and passes the state to the direct children of the widget slot, such
        // as a switch, which then ignores clicks; the text views keep their own enabled state.
        setAlpha(enabled ? 1f : 0.4f);
        for (int i = 0; i < widgetLayout.getChildCount(); i++) {
            widgetLayout.getChildAt(i).setEnabled(enabled);
        }
    }
}
