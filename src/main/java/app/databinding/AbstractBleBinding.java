/*
 * Holds the two image views of a binding as public final fields, set once right after the base
 * binding is constructed.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

public abstract class AbstractBleBinding extends BaseBinding {
    public final ImageView bleImage;

    public final ImageView peripheralImage;

    protected AbstractBleBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageBle, ImageView imagePeripheral) {
        super(bindingComponent, root, localFieldCount);
        this.bleImage = imageBle;
        this.peripheralImage = imagePeripheral;
    }
}
