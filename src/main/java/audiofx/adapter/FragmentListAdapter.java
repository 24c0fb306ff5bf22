package audiofx.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Adapter over a caller-supplied list of fragments. Each element must be a Fragment, or the cast
 * in getItem throws.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    private List fragments;

    /**
     * The list is stored by reference, so later changes to it affect this adapter.
     */
    public FragmentListAdapter(FragmentManager fragmentManager, List fragments) {
        super(fragmentManager);
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment) this.fragments.get(i);
    }

    // Always report the item position as changed so pages are rebuilt on refresh
    @Override
    public int getItemPosition(Object obj) {
        return POSITION_NONE;
    }

    /**
     * Left empty, so the superclass version never runs here.
     */
    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
        // Any exception from the superclass call is dropped without logging.
        try {
            super.setPrimaryItem(viewGroup, i, obj);
        } catch (Exception unused) {
        }
    }
}
