/*
 * mapBindings walks the inflated tree once and collects views into slots, and the private
 * constructor takes the slot array it found.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrorio.author.igla.R;

/**
 * Binding of fragment_remove_done: the root and its message, with no views kept.
 */
public class RemoveDoneBinding extends BaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to binding slots; bindings[0] is the root view, so text_done gets slot 1.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.text_done, 1);
    }

    public RemoveDoneBinding(DataBindingComponent bindingComponent, View root) {
        // The count 2 must exceed every slot in viewIdMap, or the array is too short for
        // text_done's slot 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewIdMap));
    }

    private RemoveDoneBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        // Records this binding on the root view, so a later lookup from the root finds it.
        setRootTag(root);
        setDirtyAndRequestRebind();
    }
}
