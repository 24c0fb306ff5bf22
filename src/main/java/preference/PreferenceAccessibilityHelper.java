package preference;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

/**
 * A helper class to provide accessibility support for a RecyclerView containing Preference views.
 */
public class PreferenceAccessibilityHelper extends RecyclerViewAccessibilityDelegate {
    final androidx.core.view.AccessibilityDelegateCompat defaultDelegate;
    final androidx.core.view.AccessibilityDelegateCompat accessibilityDelegate;
    final RecyclerView recyclerView;

    public PreferenceAccessibilityHelper(RecyclerView recyclerView) {
        super(recyclerView);
        // super.getItemDelegate() yields the parent's delegate, not the one this class returns from getItemDelegate(). It is
        // stored before the item delegate below is built, because that delegate forwards to it.
        this.defaultDelegate = super.getItemDelegate();
        this.accessibilityDelegate = new androidx.core.view.AccessibilityDelegateCompat() {
            @Override // androidx.core.view.AccessibilityDelegateCompat
            public boolean performAccessibilityAction(View view, int action, Bundle bundle) {
                return defaultDelegate.performAccessibilityAction(view, action, bundle);
            }

            @Override // androidx.core.view.AccessibilityDelegateCompat
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                // The parent delegate fills info first. The preference at the view's adapter
                // position then adds to it, only when the adapter is a PreferenceGroupAdapter that holds a preference
                // there.
                defaultDelegate.onInitializeAccessibilityNodeInfo(view, info);
                int position = recyclerView.getChildAdapterPosition(view);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (!(adapter instanceof androidx.preference.PreferenceGroupAdapter)) {
                    return;
                }
                Preference preference = ((androidx.preference.PreferenceGroupAdapter) adapter).getItem(position);
                if (preference == null) {
                    return;
                }
                preference.onInitializeAccessibilityNodeInfo(info);
            }
        };
        this.recyclerView = recyclerView;
    }

    // Delegate used for each item view, adding the item's preference info.
    @Override
    public androidx.core.view.AccessibilityDelegateCompat getItemDelegate() {
        return this.accessibilityDelegate;
    }
}
