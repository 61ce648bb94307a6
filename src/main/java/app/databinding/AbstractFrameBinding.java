/*
 * Exposes a binding's frame layout as a public final field, set once right after the base binding
 * is built.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

public abstract class AbstractFrameBinding extends BaseBinding {

    public final FrameLayout frameLayout;

    protected AbstractFrameBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout frameLayout) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
    }
}
