/*
 * Forwards the base binding arguments only; the two text views and the progress bar it receives
 * are not stored.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class AbstractProgressBinding extends BaseBinding {

    protected AbstractProgressBinding(Object bindingComponent, View root, int localFieldCount, TextView fapText, TextView fapTitle, ProgressBar progress) {
        super(bindingComponent, root, localFieldCount);
    }
}
