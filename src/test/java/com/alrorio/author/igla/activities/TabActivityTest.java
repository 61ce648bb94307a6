/*
 * Drives the launcher activity under Robolectric and checks its three tabs: titles and the
 * restored selection, the auth tab's choice of inner screen, the permission and enable buttons,
 * the service toggle with its status text, and the info page's HTML. Every test builds the
 * activity through launch() and reads screens through page() and authScreen(). Permissions and
 * adapter state are set on Robolectric shadows before or after a launch. AppSettings is reset to
 * disabled before each test so the toggle starts off.
 */
package com.alrorio.author.igla.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alrorio.author.igla.R;
import com.alrorio.author.igla.core.AppSettings;
import com.alrorio.author.igla.core.IglaService;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.pairing.ConnectedFragment;
import app.pairing.ContainerFragment;
import app.pairing.EnableBluetoothFragment;
import app.pairing.InfoFragment;
import app.pairing.NoSupportFragment;
import app.pairing.PermissionsFragment;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {
    private static final String[] ALL_PERMISSIONS = {Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.POST_NOTIFICATIONS};

    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // AppSettings is reached through getInstance(), so it is initialised with this test's
        // Application and its enabled flag is set explicitly rather than taken from an earlier
        // test.
        AppSettings.getInstance().init(app);
        AppSettings.getInstance().setEnabled(false);
    }

    private ActivityController<TabActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails fast if the manifest stops naming TabActivity as the launcher, since every test
        // depends on it.
        assertEquals(TabActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class, launcher).setup();
        // setup() brings the activity to resumed; idling then runs work still posted to the main
        // looper, such as pending fragment transactions.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static <T extends Fragment> T page(TabActivity activity, Class<T> type) {
        // The pager's pages sit in the activity's own fragment manager, and the first one of the
        // requested class is returned; the AssertionError names a missing class so the failure is
        // clear.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static Fragment authScreen(TabActivity activity) {
        ShadowLooper.idleMainLooper();
        // Idles first so that a screen swap caused by a broadcast or click has run, then takes the
        // container's first child as the visible screen.
        return page(activity, ContainerFragment.class).getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void startsWithThreeTabsAndKeepsTheSelectedOneOnRecreation() {
        ActivityController<TabActivity> controller = launch();
        TabLayout tabs = controller.get().findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(app.getString(R.string.activity_tab_header_auth), tabs.getTabAt(0).getText());
        assertEquals(app.getString(R.string.activity_tab_header_info), tabs.getTabAt(1).getText());
        assertEquals(app.getString(R.string.activity_tab_header_settings), tabs.getTabAt(2).getText());

        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The selected page is saved under currentTab; recreate() saves and restores state the
        // same way, so page 2, the settings tab, must be selected again.
        assertEquals(2, saved.getInt("currentTab"));
        controller.recreate();
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void authTabChoosesItsScreenFromPermissionsBluetoothAndAdvertising() {
        assertTrue(authScreen(launch().get()) instanceof PermissionsFragment);

        shadowOf(app).grantPermissions(ALL_PERMISSIONS);
        TabActivity activity = launch().get();
        // A fresh launch picks up the granted permissions; the adapter is still off, so the enable
        // screen shows.
        assertTrue(authScreen(activity) instanceof EnableBluetoothFragment);

        shadowOf(adapter).setEnabled(true);
        // The same activity, with no relaunch, moves to the connected screen on receiving the
        // state-change broadcast; authScreen idles so the change has run.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertTrue(authScreen(activity) instanceof ConnectedFragment);

        shadowOf(adapter).setIsMultipleAdvertisementSupported(false);
        // Advertising support is checked on a new launch; without it the no-support screen shows,
        // with its peripheral icon built from the fail drawable.
        Fragment noSupport = authScreen(launch().get());
        assertTrue(noSupport instanceof NoSupportFragment);
        ImageView advertising = noSupport.getView().findViewById(R.id.image_peripheral);
        assertEquals(R.drawable.fail, shadowOf(advertising.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bluetoothRowRequestsItsPermissionsThenOpensTheAppSettings() {
        TabActivity activity = launch().get();
        PermissionsFragment screen = (PermissionsFragment) authScreen(activity);
        ViewGroup row = screen.getView().findViewById(R.id.bluetooth_permission_view);
        // The row's second child is taken as its action button, so reordering the row's views
        // breaks this cast.
        Button action = (Button) row.getChildAt(1);

        action.performClick();
        // The first click asks for both Bluetooth permissions together, in this order;
        // notifications are not part of this row.
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Asked before and no rationale: the system would not show its dialog again.
        action.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        // The screen is refreshed by hand after granting; once both permissions are granted, the
        // row's button is disabled.
        screen.refreshPermissionViews();
        assertFalse(action.isEnabled());
    }

    @Test
    public void enableButtonAsksTheSystemToTurnBluetoothOn() {
        shadowOf(app).grantPermissions(ALL_PERMISSIONS);
        TabActivity activity = launch().get();
        // With all permissions granted and the adapter off, the auth screen is the enable screen,
        // which holds button_enable.
        authScreen(activity).getView().findViewById(R.id.button_enable).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void toggleStartsAndStopsTheServiceAndStatusShowsTheUnit() {
        shadowOf(app).grantPermissions(ALL_PERMISSIONS);
        // Granted permissions and an enabled adapter before launch put the connected screen, which
        // holds the toggle, on the auth tab.
        shadowOf(adapter).setEnabled(true);
        View screen = authScreen(launch().get()).getView();
        View toggle = screen.findViewById(R.id.imageButton);
        TextView status = screen.findViewById(R.id.status);
        assertEquals(app.getString(R.string.fragment_tag_status_off), status.getText().toString());

        toggle.performClick();
        assertEquals(app.getString(R.string.fragment_tag_status_advertising), status.getText().toString());
        // Robolectric only records the start request, so the service is built here from the
        // recorded intent and acts as the running one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IglaService.class.getName(), started.getComponent().getClassName());
        ServiceController<IglaService> service = Robolectric.buildService(IglaService.class, started).create();

        AppSettings.getInstance().setEnabled(true);
        // With the enabled flag set, the local BLESubscribeEvent broadcast moves the status to
        // connected; the idle lets LocalBroadcastManager deliver it on the main looper.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BLESubscribeEvent"));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.fragment_tag_status_connected), status.getText().toString());

        toggle.performClick();
        assertEquals(app.getString(R.string.fragment_tag_status_off), status.getText().toString());
        // The second click also asks to stop the same service class; the service built above is
        // then destroyed by hand.
        assertEquals(IglaService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void infoTabShowsTheHelpText() {
        TabActivity activity = launch().get();
        WebView web = page(activity, InfoFragment.class).getView().findViewById(R.id.web);
        // The shadow records the loadData call, so the page's content can be compared with the
        // fragment_info_html string.
        assertEquals(app.getString(R.string.fragment_info_html), shadowOf(web).getLastLoadData().data);
    }
}
