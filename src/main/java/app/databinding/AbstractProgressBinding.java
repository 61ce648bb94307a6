package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stores none of the two text views or the progress bar passed to it.
 */
public abstract class AbstractProgressBinding extends BaseBinding {

    protected AbstractProgressBinding(Object bindingComponent, View root, int localFieldCount, TextView fap_text, TextView fap_title, ProgressBar progress) {
        super(bindingComponent, root, localFieldCount);
    }
}
