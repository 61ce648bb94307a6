/*
 * Holds two static copies of R.attr ids, read when the class loads, and keeps no other state.
 */
package app.attrs;

import com.alrorio.author.igla.R;

/**
 * The app's attribute ids that ThemeWrapper reads from a view's attributes.
 */
public final class AppAttrs {
    public static final int theme = R.attr.theme;

    public static final int themeOverlay = R.attr.themeOverlay;
}
