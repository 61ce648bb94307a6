/*
 * Exposes a binding's web view as a public final field; the extra view passed to the constructor
 * is not stored.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

public abstract class AbstractWebBinding extends BaseBinding {
    public final WebView webView;

    protected AbstractWebBinding(Object bindingComponent, View root, int localFieldCount, View view2, WebView web) {
        super(bindingComponent, root, localFieldCount);
        this.webView = web;
    }
}
