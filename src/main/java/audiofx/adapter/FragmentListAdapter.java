package audiofx.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.l_2;
import androidx.fragment.app.s_2;

import java.util.List;

/**
 * Adapter over a caller-supplied list of fragments. Each element must be a Fragment, or the cast
 * in q throws.
 */
public class FragmentListAdapter extends s_2 {
    private List fragments;

    /**
     * The list is stored by reference, so later changes to it affect this adapter.
     */
    public FragmentListAdapter(l_2 fragmentManager, List fragments) {
        super(fragmentManager);
        this.fragments = fragments;
        i();
    }

    @Override
    public int c() {
        return this.fragments.size();
    }

    @Override
    public Fragment q(int i) {
        return (Fragment) this.fragments.get(i);
    }

    // Always report the item position as changed so pages are rebuilt on refresh
    @Override
    public int d(Object obj) {
        return -2;
    }

    /**
     * Left empty, so the superclass version never runs here.
     */
    @Override
    public void a(ViewGroup viewGroup, int i, Object obj) {
    }

    @Override
    public void m(ViewGroup viewGroup, int i, Object obj) {
        // Any exception from the superclass call is dropped without logging.
        try {
            super.m(viewGroup, i, obj);
        } catch (Exception unused) {
        }
    }
}
