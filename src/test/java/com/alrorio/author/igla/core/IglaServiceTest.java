/*
 * Runs the foreground BLE service under Robolectric with a BLE-capable, powered adapter and
 * reaches it through the GATT server it opens. The server is read by reflection and its callbacks
 * are invoked directly, as if a unit sent them. Results are read back from characteristic values,
 * AppSettings and QueryManager. frame() builds escaped byte frames with zero bytes at both ends,
 * so notifications can be compared byte for byte. The tests cover advertising by pairing state,
 * subscription, split and interrupted writes, an unsupported command, advertising failure and
 * shutdown on memory trim.
 */
package com.alrorio.author.igla.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.*;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.codec.ByteEscapeCodec;
import app.protocol.commands.UnsupportedCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IglaServiceTest {
    static final UUID UNPAIRED = UUID.fromString("6E400004-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID PAIRED = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID WRITE = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID NOTIFY = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * Client configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it is how a client
     * subscribes to the notify characteristic.
     */
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    Application app;
    BluetoothAdapter adapter;
    BluetoothDevice unit = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with BLE declared and the adapter on, and with pairing and enable flags
        // reset on the shared AppSettings instance so no test inherits them.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        AppSettings.getInstance().init(app);
        AppSettings.getInstance().setPaired(false);
        AppSettings.getInstance().setEnabled(false);
    }

    ServiceController<IglaService> start() {
        return Robolectric.buildService(IglaService.class, new Intent(app, IglaService.class)).create();
    }

    /** The service keeps its GATT server private; Robolectric offers no getter for an opened one. */
    static BluetoothGattServer server(IglaService s) {
        // Reads blePeripheral and then gattServer by name, so renaming either field breaks these
        // tests; after destroy it returns null, as the first test checks.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(s, "blePeripheral"), "gattServer");
    }

    static byte[] frame(int... packet) {
        byte[] p = new byte[packet.length];
        // Each int keeps only its low eight bits, so callers can pass values above 0x7F as plain
        // ints.
        for (int i = 0; i < p.length; i++) p[i] = (byte) packet[i];
        byte[] e = ByteEscapeCodec.encode(p), f = new byte[e.length + 2];
        // The escaped bytes go in at offset 1, leaving the first and last bytes zero; for a
        // three-byte encoding, f has five bytes and f[0] and f[4] are 0.
        System.arraycopy(e, 0, f, 1, e.length);
        return f;
    }

    List<ParcelUuid> advertised() {
        ShadowBluetoothLeAdvertiser a = Shadow.extract(adapter.getBluetoothLeAdvertiser());
        // Takes the service UUIDs from the most recent advertising start, so after a re-advertise
        // only the latest set is seen.
        return a.getLastAdvertisingData().getServiceUuids();
    }

    @Test
    public void foregroundServiceAdvertisesByPairingAndShutsDown() {
        ServiceController<IglaService> c = start();
        BluetoothGattServer server = server(c.get());
        assertTrue(IglaService.isRunning());
        assertNotNull(shadowOf(c.get()).getLastForegroundNotification());
        assertNotNull(server.getService(UNPAIRED));
        assertEquals(List.of(new ParcelUuid(UNPAIRED)), advertised());

        AppSettings.getInstance().setPaired(true);
        // After idling, the broadcast makes the service switch to the paired state: exactly one
        // service remains, so the unpaired one is replaced, not joined.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper();
        assertEquals(1, server.getServices().size());
        assertNotNull(server.getService(PAIRED));
        assertEquals(List.of(new ParcelUuid(PAIRED)), advertised());

        c.destroy();
        assertFalse(IglaService.isRunning());
        assertTrue(shadowOf(c.get()).isForegroundStopped());
        assertTrue(shadowOf(server).isClosed());
        assertNull(server(c.get()));
    }

    @Test
    public void subscribedBondedUnitIsNotifiedAndItsConnectionEnables() {
        shadowOf(unit).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(adapter).setBondedDevices(Set.of(unit));
        BluetoothGattServer server = server(start().get());
        BluetoothGattServerCallback cb = shadowOf(server).getGattServerCallback();
        BluetoothGattCharacteristic notify = server.getService(UNPAIRED).getCharacteristic(NOTIFY);

        // Calling the callback directly acts as the bonded unit subscribing; the service answers
        // by setting a zero-bounded frame on the notify characteristic.
        cb.onDescriptorWriteRequest(unit, 1, notify.getDescriptor(CCCD), false, true, 0,
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        assertArrayEquals(new byte[] {0, 6, 2, 0x62, 0}, notify.getValue());

        cb.onConnectionStateChange(unit, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // A connection from the bonded unit turns the enabled flag on and stores the unit's
        // address.
        assertTrue(AppSettings.getInstance().getStateCopy().enabled);
        assertEquals("00:11:22:33:44:55", AppSettings.getInstance().getDeviceAddress());
    }

    @Test
    public void splitRepliesAreParsedAndCarIdPairs() {
        BluetoothGattServer server = server(start().get());
        BluetoothGattServerCallback cb = shadowOf(server).getGattServerCallback();
        BluetoothGattCharacteristic write = server.getService(UNPAIRED).getCharacteristic(WRITE);
        byte[] f = frame(0x06, 0x02, 0x23);

        // Only the leading zero and the first escaped byte arrive, so the status for command 0x23,
        // which is 35, stays unknown until the second write completes the frame.
        cb.onCharacteristicWriteRequest(unit, 1, write, false, true, 0, Arrays.copyOf(f, 2));
        assertEquals(QueryManager.CommandStatus.Cmd_Unknown, QueryManager.getInstance().getStatus((byte) 35));
        cb.onCharacteristicWriteRequest(unit, 2, write, false, true, 0, Arrays.copyOfRange(f, 2, f.length));
        assertEquals(QueryManager.CommandStatus.Cmd_Success, QueryManager.getInstance().getStatus((byte) 35));

        cb.onCharacteristicWriteRequest(unit, 3, write, false, true, 0, frame(0x06, 0x02, 0x62));
        // One whole write of this reply is enough to mark the state paired.
        assertTrue(AppSettings.getInstance().getStateCopy().paired);

        // The link drops inside a frame; after the reconnect the next whole frame still parses.
        cb.onCharacteristicWriteRequest(unit, 4, write, false, true, 0, Arrays.copyOf(frame(0x06, 0x02, 0x22), 3));
        cb.onConnectionStateChange(unit, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        cb.onConnectionStateChange(unit, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        cb.onCharacteristicWriteRequest(unit, 5, write, false, true, 0, frame(0x06, 0x02, 0x22));
        assertEquals(QueryManager.CommandStatus.Cmd_Success, QueryManager.getInstance().getStatus((byte) 0x22));
    }

    @Test
    public void unsupportedCommandIsSentThenServiceStops() {
        IglaService s = start().get();
        // Enqueueing is enough to send the command: its frame lands on the notify characteristic
        // of the unpaired service, and the service then stops itself.
        QueryManager.getInstance().enqueue(new UnsupportedCommand());
        assertArrayEquals(frame(0x06, 0x02, 0x57),
                server(s).getService(UNPAIRED).getCharacteristic(NOTIFY).getValue());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void advertisingFailureStopsBleAndTellsTheFlow() {
        ServiceController<IglaService> c = start();
        BluetoothGattServer server = server(c.get());
        List<Intent> told = new ArrayList<>();
        // The receiver is registered before the failure so the local broadcast is caught; idling
        // the main looper lets LocalBroadcastManager deliver it.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter("BLEPeripheralObservable"));

        c.get().onAdvertisingFailed();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(c.get()).isForegroundStopped());
        assertTrue(shadowOf(server).isClosed());
        // The default of false makes the check fail if the first broadcast lacks
        // returnToPreviousCondition.
        assertTrue(told.get(0).getBooleanExtra("returnToPreviousCondition", false));
    }

    @Test
    public void trimMemoryCompleteShutsDownOnceBeforeDestroy() {
        ServiceController<IglaService> c = start();
        BluetoothGattServer server = server(c.get());
        // TRIM_MEMORY_COMPLETE shuts the service down before onDestroy; the later destroy() must
        // not fail after that earlier shutdown.
        c.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertFalse(IglaService.isRunning());
        assertTrue(shadowOf(server).isClosed());
        c.destroy();
    }

    @Test
    public void hexStringSpacesUppercaseBytes() {
        // Each byte becomes two uppercase hex digits plus a trailing space, so 0x0A, 0xFF gives
        // "0A FF "; an empty array gives an empty string.
        assertEquals("0A FF ", BlePeripheral.toHexString(new byte[] {0x0A, (byte) 0xFF}));
        assertEquals("", BlePeripheral.toHexString(new byte[0]));
    }
}
