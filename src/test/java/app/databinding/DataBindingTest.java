/*
 * Under Robolectric, inflates a mapped layout through an inflater whose factory builds every
 * element as a LinearLayout with another layout's tag. It expects DataBindingUtil to refuse this
 * with an IllegalArgumentException that names the requested layout.
 */
package app.databinding;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.alrorio.author.igla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    @Test
    public void mappedLayoutWithAnotherTagOnItsRootIsRejected() {
        Application app = RuntimeEnvironment.getApplication();
        // Cloning keeps the factory off the inflater that LayoutInflater.from returns for the
        // application, since setFactory2 fails on an inflater that already has a factory.
        LayoutInflater inflater = LayoutInflater.from(app).cloneInContext(app);
        // Builds the layout's root itself, with a tag of another layout.
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Answers for every element, not just the root, so every view carries the foreign
                // tag.
                LinearLayout root = new LinearLayout(context, attrs);
                root.setTag("layout/fragment_info_0");
                return root;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // The older overload delegates with no parent.
                return onCreateView(null, name, context, attrs);
            }
        });

        try {
            DataBindingUtil.inflate(inflater, R.layout.fragment_add_phone_finished, null, false);
            // fail throws an AssertionError, which the catch below does not take, so a missing
            // exception fails the test.
            fail();
        } catch (IllegalArgumentException e) {
            // The message is passed as the failure text, so a mismatch shows what the mapper
            // reported.
            assertTrue(e.getMessage(), e.getMessage().contains("fragment_add_phone_finished"));
        }
    }
}
