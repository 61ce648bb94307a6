/*
 * Subclasses override onHidden, an empty hook, and have it called on every pause before the base
 * Fragment pauses.
 */
package app.base;

import androidx.fragment.app.Fragment;

/**
 * A tab page. The pager sets a page's menu visibility before its view exists, so it is applied
 * again once the page is resumed; onHidden tells the page that it has left the screen.
 */
public class LocalizedFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        // Feeds the current flag back through setMenuVisibility, so its effects apply now that the
        // page is resumed.
        setMenuVisibility(isMenuVisible());
    }

    @Override
    public void onPause() {
        onHidden();
        super.onPause();
    }

    public void onHidden() {
    }
}
