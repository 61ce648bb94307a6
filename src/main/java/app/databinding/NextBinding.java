/*
 * Binds a layout rooted in a linear layout holding a next button, with no variables. mapBindings
 * fills a two-slot array, root in slot 0 and button in slot 1; the private constructor passes both
 * up, then clears the root's tag, attaches the binding and marks it dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrorio.author.igla.R;

public class NextBinding extends AbstractNextBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.button_next, 1);
    }

    public NextBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewIdMap));
    }

    private NextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[1], (LinearLayout) bindings[0]);
        // rootLayout is the base class field, already set by the super call, which is why this
        // class keeps no root field of its own.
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
