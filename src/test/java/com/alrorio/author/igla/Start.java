/*
 * Launches the app the way the platform does: it reads the launcher activity from the package
 * manager and builds it under Robolectric. It then prints the Application class, the activity
 * class, each tab title and the class names inside the first page. It asserts nothing, so it fails
 * only when a step throws.
 */
package com.alrorio.author.igla;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, as Android does it: the manifest's Application, then the launcher activity that the
 * manifest names. Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry; if there is none, this is null and the next
        // line throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Runs work still posted to the main looper after setup, so the fragment pages exist
        // before they are read.
        ShadowLooper.idleMainLooper();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Activity: " + activity.getClass().getName());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        // Takes the first fragment as the auth page; the cast fails unless the launcher is a
        // FragmentActivity.
        Fragment auth = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        for (Fragment child : auth.getChildFragmentManager().getFragments()) {
            System.out.println("Auth tab shows: " + child.getClass().getSimpleName());
        }
    }
}
