/*
 * Two Robolectric checks on helpers. SuppressionHelper must attach an exception as suppressed to a
 * cause and reject a null cause. ThemeWrapper.wrapContext must build a themed context from view
 * attributes and hand back the given context when there is nothing to add.
 */
package app.exception;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;

import com.alrorio.author.igla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.theme.ThemeWrapper;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void addSuppressedAttachesTheExceptionAndRejectsANullCause() {
        SuppressionHelper helper = new SuppressionHelper();
        Exception cause = new Exception("cause");
        Exception exception = new Exception("exception");

        helper.addSuppressed(cause, exception);
        // The cause ends up with exactly this one suppressed exception.
        assertArrayEquals(new Throwable[]{exception}, cause.getSuppressed());

        try {
            helper.addSuppressed(null, exception);
            fail();
        } catch (NullPointerException e) {
            // The NullPointerException's message must name the null argument, cause.
            assertTrue(e.getMessage().contains("cause"));
        }
    }

    @Test
    public void wrapContextAppliesTheOverlayAndThenTheViewTheme() {
        Application app = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@style/ThemeOverlay.AppCompat.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Light")
                .build();

        Context wrapped = ThemeWrapper.wrapContext(app, attrs, 0, 0);
        // The wrapper's own theme id is the overlay, Dark.
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        TypedValue background = new TypedValue();
        wrapped.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // Yet colorBackground resolves to the Light value, so the view theme is applied after the
        // overlay and wins wherever both set an attribute.
        assertEquals(app.getColor(R.color.background_material_light), background.data);

        // With the same attributes, an already wrapped context comes back as is, so wrapping twice
        // adds no second layer.
        assertSame(wrapped, ThemeWrapper.wrapContext(wrapped, attrs, 0, 0));
        // Without either attribute the original context is returned, not a wrapper.
        assertSame(app, ThemeWrapper.wrapContext(app, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
