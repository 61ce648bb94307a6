/*
 * Exposes the enable button of a binding as a public final field, set once in the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

public abstract class AbstractEnableBinding extends BaseBinding {
    public final Button enableButton;

    protected AbstractEnableBinding(Object bindingComponent, View root, int localFieldCount, Button buttonEnable) {
        super(bindingComponent, root, localFieldCount);
        this.enableButton = buttonEnable;
    }
}
