/*
 * Collects the progress bar and message into slots but keeps neither, so nothing in this layout is
 * reachable through fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrorio.author.igla.R;

/**
 * Binding of fragment_remove_process: the root, its progress bar and message, with no views kept.
 */
public class RemoveProcessBinding extends BaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * progress_remove takes slot 1 and text_process takes slot 2, after the root in slot 0.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.progress_remove, 1);
        viewIdMap.put(R.id.text_process, 2);
    }

    public RemoveProcessBinding(DataBindingComponent bindingComponent, View root) {
        // The count 3 is one more than the highest slot in viewIdMap, so both ids fit.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private RemoveProcessBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        // Records this binding on the root view, so a later lookup from the root finds it.
        setRootTag(root);
        setDirtyAndRequestRebind();
    }
}
