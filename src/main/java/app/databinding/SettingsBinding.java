/*
 * Maps a single id to a slot and exposes that view as a final field, set once in the private
 * constructor.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrorio.author.igla.R;

/**
 * Binding of fragment_settings: keeps the list view, which SettingsFragment fills.
 */
public class SettingsBinding extends BaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    public final ListView listView;

    static {
        // list_view takes slot 1, after the root in slot 0.
        viewIdMap.put(R.id.list_view, 1);
    }

    public SettingsBinding(DataBindingComponent bindingComponent, View root) {
        // The count 2 covers the root and the one mapped id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewIdMap));
    }

    private SettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // In FlowsTest this list's adapter is a CompositeAdapter, with header rows at 0 and 3.
        this.listView = (ListView) bindings[1];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        setDirtyAndRequestRebind();
    }
}
