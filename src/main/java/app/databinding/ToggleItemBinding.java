/*
 * Binds a layout rooted in a relative layout with a toggle button, a status text and a status
 * image, and no variables. mapBindings fills a four-slot array, root in slot 0 and the three
 * children where the id map puts them; the private constructor passes them up, keeps the root,
 * clears its tag, attaches the binding and marks it dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrorio.author.igla.R;

public class ToggleItemBinding extends AbstractToggleBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1;
    private final RelativeLayout rootLayout;

    static {
        viewIdMap.put(R.id.imageButton, 1);
        viewIdMap.put(R.id.statusImage, 2);
        viewIdMap.put(R.id.status, 3);
    }

    public ToggleItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }

    private ToggleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order is toggle, text, image, so the slots go 1, 3, 2; the status image sits in
        // slot 2 by the id map.
        super(bindingComponent, root, 0, (ToggleButton) bindings[1], (TextView) bindings[3], (ImageView) bindings[2]);
        this.rootLayout = (RelativeLayout) bindings[0];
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
