/*
 * Forwards the base binding arguments only; the toggle button, status text and status image it
 * receives are not kept.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

public abstract class AbstractToggleBinding extends BaseBinding {

    protected AbstractToggleBinding(Object bindingComponent, View root, int localFieldCount, ToggleButton imageButton, TextView status, ImageView statusImage) {
        super(bindingComponent, root, localFieldCount);
    }
}
