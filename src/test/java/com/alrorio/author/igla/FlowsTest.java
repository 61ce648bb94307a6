/*
 * Drives the app end to end under Robolectric. setUp fakes a phone with BLE, granted permissions
 * and one bonded LE unit, and resets the shared AppSettings singleton. Tests build activities,
 * click through them, and play both the system and the unit: createService builds the service and
 * pulls its GATT server out by reflection, reply writes a framed answer into the write
 * characteristic, and sent counts the frames logged under the Gatt tag. Because the service polls
 * on its own thread, waitFor idles the main looper until a condition holds.
 */
package com.alrorio.author.igla;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alrorio.author.igla.activities.*;
import com.alrorio.author.igla.core.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import app.codec.ByteEscapeCodec;
import app.pairing.*;

@RunWith(RobolectricTestRunner.class)
public class FlowsTest {
    /**
     * The bonded unit's address; removePhone expects the service to store it once the unit
     * connects.
     */
    static final String ADDR = "00:11:22:33:44:55";
    /**
     * The tail shared by the two characteristic UUIDs below.
     */
    static final String NUS = "-B5A3-F393-E0A9-E50E24DCCA9E";
    /**
     * The unit's answers go into WRITE, and the app's frames come back as NOTIFY values.
     */
    static final UUID WRITE = UUID.fromString("6E400002" + NUS), NOTIFY = UUID.fromString("6E400003" + NUS);
    /**
     * The descriptor that createService writes ENABLE_NOTIFICATION_VALUE to.
     */
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    Application app = RuntimeEnvironment.getApplication();
    /**
     * A singleton, so flags left by one test would carry into the next; setUp overwrites them.
     */
    AppSettings settings = AppSettings.getInstance();
    BluetoothDevice unit;
    /**
     * Set by createService; characteristic and reply need it, so they work only after that call.
     */
    BluetoothGattServer server;

    /** A phone with BLE, Bluetooth on, permissions granted, and the unit bonded as an LE device. */
    @Before
    public void setUp() {
        // Covers both PermissionType groups on the newest APIs, so every flow sees all permissions
        // granted.
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT, BLUETOOTH_ADVERTISE, POST_NOTIFICATIONS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        unit = adapter.getRemoteDevice(ADDR);
        // The LE type lets IglaDeviceFinder keep this unit among the bonded devices.
        shadowOf(unit).setType(BluetoothDevice.DEVICE_TYPE_LE);
        bond();
        shadowOf(adapter).setBondedDevices(Collections.singleton(unit));
        // init runs before the setters, and the three calls after it overwrite whatever an earlier
        // test stored.
        settings.init(app);
        settings.setPaired(false);
        settings.setEnabled(false);
        settings.saveDeviceAddress("");
    }

    void bond() { // removeBond() of the shadow unbonds only a device with a created bond
        // wipe calls this again to restore the bond that its first run removed.
        shadowOf(unit).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(unit).setCreatedBond(true);
    }

    /** Waits for the polling thread; the short settle keeps a reply clear of a tick in progress. */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        // Polls every 20 ms for up to 5 seconds, about 250 passes, and fails with the given
        // description on timeout. Each pass runs main-thread work posted in the meantime, such as
        // fragment changes reported from the polling thread.
        for (long end = System.currentTimeMillis() + 5000; !cond.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /** Plays the system (creates the requested service) and the unit (connects, subscribes). */
    IglaService createService(Intent intent, boolean unitConnects) throws Exception {
        // create runs only onCreate and never onStartCommand, so the intent only has to name the
        // service.
        IglaService service = Robolectric.buildService(IglaService.class, intent).create().get();
        // Reaches the private fields blePeripheral and gattServer; renaming either makes
        // getDeclaredField throw.
        server = (BluetoothGattServer) field(field(service, "blePeripheral"), "gattServer");
        BluetoothGattServerCallback cb = shadowOf(server).getGattServerCallback();
        if (unitConnects) {
            // Connects and then subscribes to NOTIFY, both with success codes, so frames from the
            // service reach that characteristic.
            cb.onConnectionStateChange(unit, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            cb.onDescriptorWriteRequest(unit, 1, characteristic(NOTIFY).getDescriptor(CCCD), false, true, 0,
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        // Clearing the log here makes sent count only frames notified after the unit is in place.
        ShadowLog.clear();
        return service;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only the runtime class's own fields, so a field declared in a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    BluetoothGattCharacteristic characteristic(UUID uuid) {
        // Takes the server's first service and looks up both characteristics there.
        return server.getServices().get(0).getCharacteristic(uuid);
    }

    /** The unit answers: 00 encode(06 02 code) 00 written to the write characteristic. */
    void reply(int code) {
        // Java zero-fills the new array, so the frame begins and ends with a zero byte around the
        // encoded body; an n-byte body gives an n + 2 byte frame.
        byte[] body = ByteEscapeCodec.encode(new byte[]{6, 2, (byte) code}), frame = new byte[body.length + 2];
        System.arraycopy(body, 0, frame, 1, body.length);
        // Delivered as a write request with request id 2 and offset 0.
        shadowOf(server).getGattServerCallback().onCharacteristicWriteRequest(unit, 2, characteristic(WRITE),
                false, true, 0, frame);
    }

    static String hex(int... packet) {
        byte[] p = new byte[packet.length];
        for (int i = 0; i < p.length; i++)
            p[i] = (byte) packet[i];
        // Builds the text that a log line for this frame starts with, the zero bytes included, so
        // sent can match it.
        return "00 " + BlePeripheral.toHexString(ByteEscapeCodec.encode(p)) + "00 ";
    }

    /** How many frames with this packet were notified to the unit (BlePeripheral logs each). */
    static long sent(int... packet) {
        // Counts log lines since the last ShadowLog.clear by prefix, so a resent frame counts once
        // for each send.
        return ShadowLog.getLogsForTag("Gatt").stream().filter(l -> l.msg.startsWith("Send data " + hex(packet))).count();
    }

    static void click(Activity a, int id) {
        // Idling after the click lets fragment transactions and posted work finish before the next
        // assertion.
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Fragment shown(AppCompatActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    void assertTitle(int header, AppCompatActivity a) {
        assertEquals(app.getString(header), a.getSupportActionBar().getTitle());
    }

    @Test
    public void settingsTab() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        // Position 2 is the settings tab; idling lets the pager create and lay out that page.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        ListView list = pager.findViewById(R.id.list_view);
        CompositeAdapter sections = (CompositeAdapter) list.getAdapter();
        // Five rows in all: headers at 0 and 3 and items at 1, 2 and 4.
        assertEquals("Pairing", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Service", ((TextView) list.getChildAt(3)).getText().toString());
        // {paired, unit connected, the one enabled row}
        int[][] states = {{0, 0, 1}, {1, 1, 2}, {1, 0, 4}};
        Class<?>[] opens = {AddPhoneActivity.class, RemovePhoneActivity.class, WipeDataActivity.class};
        // Trace of the second state: paired and connected leave only row 2 enabled, and clicking
        // it opens RemovePhoneActivity.
        for (int i = 0; i < states.length; i++) {
            settings.setPaired(states[i][0] == 1);
            settings.setEnabled(states[i][1] == 1);
            for (int pos = 0; pos < 5; pos++) {
                // Each state must enable exactly one row. Headers are never enabled but keep full
                // alpha, while disabled items drop to 0.5.
                boolean enabled = sections.isEnabled(pos), header = pos == 0 || pos == 3;
                assertEquals("state " + i + " row " + pos, pos == states[i][2], enabled);
                // The alpha is read right after the flags change, with no looper idle in between.
                assertEquals(enabled || header ? 1f : 0.5f, list.getChildAt(pos).getAlpha(), 0f);
            }
            int pos = states[i][2];
            list.performItemClick(list.getChildAt(pos), pos, sections.getItemId(pos));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start from its own click.
            assertEquals(opens[i].getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        }

        // Without Bluetooth hardware the tab still opens, with every row disabled.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // A fresh activity, so its adapter is built while Bluetooth is reported as unsupported.
        pager = Robolectric.buildActivity(TabActivity.class).setup().get().findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertFalse(((ListView) pager.findViewById(R.id.list_view)).getAdapter().isEnabled(1));
    }

    Intent bondBroadcast() {
        // A separate device instance with the unit's address, typed LE like the bonded unit.
        BluetoothDevice bonded = ShadowBluetoothDevice.newInstance(ADDR);
        shadowOf(bonded).setType(BluetoothDevice.DEVICE_TYPE_LE);
        // The tests send this through the application's global broadcast, not
        // LocalBroadcastManager.
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bonded)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
    }

    /** Records whether the fragment reports to its activity on the main thread. */
    static boolean[] reportsOnMain(Fragment f, Object activity, Class<?> listener) {
        // An array, so the lambda can write the result.
        boolean[] onMain = {false};
        // Swaps the fragment's private listener field for a proxy that forwards every call to the
        // activity, which must implement the listener.
        ReflectionHelpers.setField(f, "listener", Proxy.newProxyInstance(listener.getClassLoader(),
                new Class<?>[]{listener}, (proxy, method, args) -> {
                    // Overwritten on each call, so the flag reflects only the last report.
                    onMain[0] = Looper.getMainLooper().isCurrentThread();
                    return method.invoke(activity, args);
                }));
        return onMain;
    }

    @Test
    public void addPhone() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AddPhoneActivity.class).setup().get();
        assertTrue(shown(a) instanceof AddPhonePrepareFragment);
        assertTitle(R.string.fragment_add_phone_prepare_header, a);
        click(a, R.id.button_next);
        assertTrue(shown(a) instanceof AddPhoneSearchFragment);
        assertTitle(R.string.fragment_add_phone_search_header, a);
        // The search step starts the service, and getNextStartedService hands back that intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(IglaService.class.getName(), start.getComponent().getClassName());
        // The unit connects and subscribes, so frames reach NOTIFY.
        createService(start, true);
        boolean[] onMain = reportsOnMain(shown(a), a, AddPhoneSearchFragment.Listener.class);
        // Two or more frames show that GetCarId is resent while it goes unanswered.
        waitFor("GetCarId frames", () -> sent(6, 2, 0x62) >= 2);
        // No ChangeMode(0) frame, 06 03 22 00, may go out before GetCarId is answered.
        assertEquals(0, sent(6, 3, 0x22, 0));
        reply(0x62);
        long carIds = sent(6, 2, 0x62);
        // The GetCarId reply handling has already set paired.
        assertTrue(settings.getStateCopy().paired);
        // After pairing, ChangeMode(0) is resent until the unit answers it.
        waitFor("ChangeMode(0) frames", () -> sent(6, 3, 0x22, 0) >= 2);
        reply(0x22);
        waitFor("finished", () -> shown(a) instanceof AddPhoneFinishedFragment);
        assertTitle(R.string.fragment_add_phone_finished_header, a);
        // The count taken right after the reply still holds, so GetCarId stopped once it was
        // answered.
        assertEquals(carIds, sent(6, 2, 0x62));
        assertTrue("reported on the main thread", onMain[0]);

        // The peripheral's failure broadcast returns to prepare; an LE bond ends the next search.
        settings.setPaired(false);
        AppCompatActivity b = Robolectric.buildActivity(AddPhoneActivity.class).setup().get();
        click(b, R.id.button_next);
        // A local broadcast with returnToPreviousCondition set to true sends the search back to
        // prepare and shows pair_error.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("BLEPeripheralObservable").putExtra("returnToPreviousCondition", true));
        ShadowLooper.idleMainLooper();
        assertTrue(shown(b) instanceof AddPhonePrepareFragment);
        assertEquals(app.getString(R.string.pair_error), ShadowToast.getTextOfLatestToast());
        click(b, R.id.button_next);
        // No service replies here at all; the bond broadcast alone finishes the search and sets
        // paired.
        app.sendBroadcast(bondBroadcast());
        ShadowLooper.idleMainLooper();
        assertTrue(shown(b) instanceof AddPhoneFinishedFragment);
        assertTrue(settings.getStateCopy().paired);

        // Leaving by the home item on b and by back on a both finish the activity with
        // RESULT_CANCELED.
        shadowOf(b).clickMenuItem(android.R.id.home);
        a.onBackPressed();
        for (Activity x : new Activity[]{a, b}) {
            assertTrue(x.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(x).getResultCode());
        }
    }

    /** A bond may come before the service exists; a destroyed flow ignores the peripheral. */
    @Test
    public void addPhoneWithoutServiceAndAfterDestroy() {
        // Clears the QueryManager singleton, so the flow runs with no instance created yet.
        ReflectionHelpers.setStaticField(QueryManager.class, "instance", null);
        ActivityController<AddPhoneActivity> c = Robolectric.buildActivity(AddPhoneActivity.class).setup();
        click(c.get(), R.id.button_next);
        app.sendBroadcast(bondBroadcast());
        ShadowLooper.idleMainLooper();
        assertTrue(shown(c.get()) instanceof AddPhoneFinishedFragment);
        assertTrue(settings.getStateCopy().paired);

        // After destroy the broadcast must show nothing, and no toast appears at any point in this
        // test.
        c.destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BLEPeripheralObservable"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void removePhone() throws Exception {
        // The service runs, and the unit is connected and subscribed, before the flow starts.
        IglaService service = createService(new Intent(app, IglaService.class), true);
        settings.setPaired(true);
        // The connection stored the unit's address and set enabled.
        assertEquals(ADDR, settings.getDeviceAddress());
        assertTrue(settings.getStateCopy().enabled);
        AppCompatActivity a = Robolectric.buildActivity(RemovePhoneActivity.class).setup().get();
        assertTrue(shown(a) instanceof RemovePrepareFragment);
        click(a, R.id.button_remove);
        assertTrue(shown(a) instanceof RemoveProcessFragment);
        boolean[] onMain = reportsOnMain(shown(a), a, RemoveProcessFragment.Listener.class);
        // RemoveAllPhones, 06 02 23, is resent until it is answered.
        waitFor("RemoveAllPhones frames", () -> sent(6, 2, 0x23) >= 2);
        reply(0x23);
        long removes = sent(6, 2, 0x23);
        waitFor("done", () -> shown(a) instanceof RemoveDoneFragment);
        // The count keeps its value from the reply, so resending stopped.
        assertEquals(removes, sent(6, 2, 0x23));
        // Exactly one 06 02 57 frame, the UnsupportedCommand, follows the removal.
        assertEquals(1, sent(6, 2, 0x57));
        assertTrue("reported on the main thread", onMain[0]);
        // The service stopped itself after that frame, and the pairing flag, the bond and the
        // stored address are all cleared.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(settings.getStateCopy().paired);
        assertEquals(BluetoothDevice.BOND_NONE, unit.getBondState());
        assertEquals("", settings.getDeviceAddress());
    }

    @Test
    public void wipe() throws Exception {
        // No unit connects in this part, so nothing subscribes to NOTIFY.
        IglaService service = createService(new Intent(app, IglaService.class), false);
        settings.setPaired(true);
        settings.saveDeviceAddress(ADDR);
        Activity a = Robolectric.buildActivity(WipeDataActivity.class).setup().get();
        // No waitFor is needed, because the whole wipe completes within the click.
        click(a, R.id.button_delete);
        assertFalse(settings.getStateCopy().paired);
        assertEquals(BluetoothDevice.BOND_NONE, unit.getBondState());
        assertEquals("", settings.getDeviceAddress());
        // The 06 02 57 frame is set as NOTIFY's value even though nothing is subscribed.
        assertEquals(hex(6, 2, 0x57), BlePeripheral.toHexString(characteristic(NOTIFY).getValue()));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(a.isFinishing());

        // Without a stored address Bluetooth is not touched: the bond stays.
        bond();
        settings.setPaired(true);
        Activity b = Robolectric.buildActivity(WipeDataActivity.class).setup().get();
        click(b, R.id.button_delete);
        assertFalse(settings.getStateCopy().paired);
        assertEquals(BluetoothDevice.BOND_BONDED, unit.getBondState());
        assertTrue(b.isFinishing());
    }

    @Test
    public void settingsSurviveInit() {
        settings.setPaired(true);
        settings.saveDeviceAddress(ADDR);
        // A fresh instance rather than the singleton, so only persisted values can show up after
        // init.
        AppSettings fresh = new AppSettings();
        fresh.init(app);
        assertTrue(fresh.getStateCopy().paired);
        assertEquals(ADDR, fresh.getDeviceAddress());
    }
}
