package preference;

import accessibility.span.AccessibilityActionIds;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.p_2;

/**
 * A helper class to provide accessibility support for a RecyclerView containing Preference views.
 */
public class PreferenceAccessibilityHelper extends p_2 {
    final androidx.core.view.a_2 defaultDelegate;
    final androidx.core.view.a_2 accessibilityDelegate;
    final RecyclerView recyclerView;

    public PreferenceAccessibilityHelper(RecyclerView recyclerView) {
        super(recyclerView);
        // super.n() yields the parent's delegate, not the one this class returns from n(). It is
        // stored before the item delegate below is built, because that delegate forwards to it.
        this.defaultDelegate = super.n();
        this.accessibilityDelegate = new androidx.core.view.a_2() {
            @Override // androidx.core.view.a_2
            public boolean j(View view, int action, Bundle bundle) {
                return defaultDelegate.j(view, action, bundle);
            }

            @Override // androidx.core.view.a_2
            public void g(View view, AccessibilityActionIds info) {
                // The parent delegate fills info first. The preference at the view's adapter
                // position then adds to it, only when the adapter is a b_2 that holds a preference
                // there.
                defaultDelegate.g(view, info);
                int position = recyclerView.f0(view);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (!(adapter instanceof androidx.preference.b_2)) {
                    return;
                }
                Preference preference = ((androidx.preference.b_2) adapter).E(position);
                if (preference == null) {
                    return;
                }
                preference.L(info);
            }
        };
        this.recyclerView = recyclerView;
    }

    // Delegate used for each item view, adding the item's preference info.
    @Override
    public androidx.core.view.a_2 n() {
        return this.accessibilityDelegate;
    }
}
