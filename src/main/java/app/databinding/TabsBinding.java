/*
 * Binds a layout rooted in a coordinator layout with an app bar, toolbar, tabs, view pager and
 * other children, and no variables. mapBindings fills an eight-slot array, root in slot 0 and the
 * seven children in slots 1 to 7 as the id map assigns them. The private constructor passes those
 * children up in the base constructor's order, keeps the root, clears its tag, attaches the
 * binding and marks it dirty so one binding pass runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.alrorio.author.igla.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class TabsBinding extends AbstractTabsBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1;
    private final CoordinatorLayout rootLayout;

    static {
        viewIdMap.put(R.id.view, 1);
        viewIdMap.put(R.id.viewpager, 2);
        viewIdMap.put(R.id.abl, 3);
        viewIdMap.put(R.id.RL, 4);
        viewIdMap.put(R.id.toolbar, 5);
        viewIdMap.put(R.id.imageView, 6);
        viewIdMap.put(R.id.tabs, 7);
    }

    public TabsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIdMap));
    }

    private TabsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the order 4, 3, 6, 7, 5, 1, 2 to match the base parameters: relative layout,
        // app bar, image, tabs, toolbar, view and pager.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[4], (AppBarLayout) bindings[3], (ImageView) bindings[6], (TabLayout) bindings[7], (Toolbar) bindings[5], (View) bindings[1], (ViewPager) bindings[2]);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        setDirtyAndRequestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void setDirtyAndRequestRebind() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
}
