/*
 * The binding collects two ids into slots, and the constructor keeps one of them as a field for
 * the fragment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrorio.author.igla.R;

/**
 * Binding of fragment_remove_prepare: keeps the remove button, which the fragment wires.
 */
public class RemovePrepareBinding extends BaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * text_remove takes slot 1 and button_remove takes slot 2; only slot 2 is kept as a field.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    public final Button removeButton;

    static {
        viewIdMap.put(R.id.text_remove, 1);
        viewIdMap.put(R.id.button_remove, 2);
    }

    public RemovePrepareBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root and the two mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private RemovePrepareBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The cast requires button_remove to be a Button in the layout. FlowsTest clicks this id
        // to move from prepare to process.
        this.removeButton = (Button) bindings[2];
        ((View) bindings[0]).setTag(null);
        // Records this binding on the root view, so a later lookup from the root finds it.
        setRootTag(root);
        setDirtyAndRequestRebind();
    }
}
