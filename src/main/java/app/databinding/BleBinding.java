/*
 * Binds a layout rooted in a linear layout with two image views and no variables. The public
 * constructor has ViewDataBinding.mapBindings collect the views into a three-slot array, root in
 * slot 0, images in the slots the id map names; the private one passes them up, keeps the root and
 * marks the binding dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrorio.author.igla.R;

public class BleBinding extends AbstractBleBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts at -1, is set to 1 by the constructor and to 0 by executeBindings; any nonzero value
     * means a pass is pending.
     */
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        viewIdMap.put(R.id.image_ble, 1);
        viewIdMap.put(R.id.image_peripheral, 2);
    }

    public BleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private BleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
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
