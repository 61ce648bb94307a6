/*
 * Binds a layout whose only mapped view is its root linear layout, with no variables. Lacking an
 * id map, mapBindings returns a one-slot array holding the root, which the base class stores as
 * linearLayout; the constructor clears that view's tag, attaches the binding to the root and marks
 * it dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LinearBinding extends AbstractLinearBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = null;
    private long dirtyFlags = -1;

    public LinearBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewIdMap));
    }

    private LinearBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0]);
        this.linearLayout.setTag(null);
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

    /**
     * Overrides the base method, so invalidateAll from the base class sets this class's flag, the
     * one hasPendingBindings reads.
     */
    public void setDirtyAndRequestRebind() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
}
