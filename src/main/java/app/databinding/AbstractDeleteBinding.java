/*
 * Exposes the delete button of a binding as a public final field; the two text views passed to the
 * constructor are not kept.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public abstract class AbstractDeleteBinding extends BaseBinding {
    public final Button deleteButton;

    protected AbstractDeleteBinding(Object bindingComponent, View root, int localFieldCount, Button buttonDelete, TextView textView, TextView textViewWipe) {
        super(bindingComponent, root, localFieldCount);
        this.deleteButton = buttonDelete;
    }
}
