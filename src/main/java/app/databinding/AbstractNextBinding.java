/*
 * Exposes a binding's next button and root linear layout as public final fields, both given by the
 * subclass and set once after the base binding is built.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public abstract class AbstractNextBinding extends BaseBinding {
    public final Button nextButton;

    public final LinearLayout rootLayout;

    protected AbstractNextBinding(Object bindingComponent, View root, int localFieldCount, Button nextButton, LinearLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.nextButton = nextButton;
        this.rootLayout = rootLayout;
    }
}
