/*
 * Exposes a binding's linear layout as a public final field, set once right after the base binding
 * is built.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

public abstract class AbstractLinearBinding extends BaseBinding {

    public final LinearLayout linearLayout;

    protected AbstractLinearBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout linearLayout) {
        super(bindingComponent, root, localFieldCount);
        this.linearLayout = linearLayout;
    }
}
