package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.attrs.AppAttrs;

/** 
 * Wraps a context with the theme overlay given by the view attributes
 * and applies the view's theme attribute on top of it.
 */
public class ThemeWrapper {
	/**
	 * Theme attributes we want to query
	 */
	private final static int[] themeAttrs = {
		android.R.attr.theme, AppAttrs.theme};
	/**
	 * Theme overlay attribute we want to query
	 */
	private final static int[] styleAttrs = {
		AppAttrs.themeOverlay};

	/**
	 * Returns the android:theme id, or the app theme id if the former is not set.
	 */
	private static int resolveThemeStyle(Context ctx, AttributeSet attrs) {
		//get theme attrs
		TypedArray attrsAr = ctx.obtainStyledAttributes(attrs, themeAttrs);
		//get theme attribute and style attribute
		int attrAndroidThemeId = attrsAr.getResourceId(0, 0);
		// A value of 0 means the attribute is not set, for either entry.
		int attrThemeId = attrsAr.getResourceId(1, 0);
		// Both ids are read before recycle, because the array must not be used after it is
		// returned to the pool.
		attrsAr.recycle();
		//resolve theme id and return
		int resolvedThemeStyle = attrAndroidThemeId != 0 ? attrAndroidThemeId : attrThemeId;
		// android:theme wins when both are set. A result of 0 means neither is set.
		return resolvedThemeStyle;
	}
	
	/**
	 * Returns the theme overlay resource id from the attributes and default style.
	 */
	private static int readStyleResId(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		//get style attributes
		TypedArray stAttrs = ctx.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
		//get style resource id
		int styleResId = stAttrs.getResourceId(0, 0);
		stAttrs.recycle();
		return styleResId;		
	}
	
	/**
	 * Wraps the given context with the theme overlay unless it is already wrapped with it.
	 */
	public static Context wrapContext(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		//read the theme overlay resource id
		int styleResId = readStyleResId(ctx, attrs, defStyleAttr, defStyleRes);
		//is this context already wrapped with the style?
		boolean contains = ctx instanceof ContextThemeWrapper && ((ContextThemeWrapper)ctx).getThemeResId() == styleResId;
		//wrap base context
		if (styleResId != 0 && !contains)  {
			// Stacking the same overlay again on nested views is avoided by the contains check
			// above.
			Context wrappedCtx = new ContextThemeWrapper(ctx, styleResId);
			// The theme attributes are resolved against the caller's context, not the new wrapper.
			int resolvedThemeStyle = resolveThemeStyle(ctx, attrs);
			//apply theme over the wrapped context
			if (resolvedThemeStyle != 0)
				wrappedCtx.getTheme().applyStyle(resolvedThemeStyle, true);
			//return
			return wrappedCtx;
		}
		// The caller's context comes back unchanged when no overlay is set or it already carries
		// this one.
		return ctx;
	}
}
