/*
 * Runs the phone as a Bluetooth LE peripheral: it advertises one of two service ids and hosts a
 * GATT server with a write characteristic for incoming bytes and a notify characteristic for
 * outgoing bytes. initialize must return 0 before startAdvertising or stopAdvertising do anything,
 * since both check the state it sets. Bytes written by the central go to the DataReceiver, and
 * connection changes reach the ConnectionStateListener only for devices in the IglaDeviceFinder
 * list. A subscription to the notify characteristic sets the subscribed flag that sendData needs
 * before it notifies. Subscription changes are also broadcast locally, and advertising failures go
 * to the AdvertiseFailureListener.
 */
package com.alrorio.author.igla.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bluetooth.IglaDeviceFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import listeners.AdvertiseFailureListener;

public class BlePeripheral {
    //region Fields
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeAdvertiser advertiser;
    private AdvertiseSettings advertiseSettings;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattServer gattServer;
    /**
     * Static, so it is shared by every instance; it holds the last device that enabled
     * notifications and is the target of sendData.
     */
    private static BluetoothDevice subscribedDevice;

    private Context context;
    /**
     * Changed only through broadcastSubscribeState; sendData notifies only while it is true.
     */
    private boolean subscribed = false;

    /**
     * Address of the most recent device to connect; it is also written to AppSettings on each
     * connection.
     */
    private String connectedAddress = "";
    /**
     * Recomputed in onConnectionStateChange, and decides whether a disconnect broadcasts an
     * unsubscribe.
     */
    boolean devicePaired;
    //endregion

    //region DataReceiver
    public interface DataReceiver {
        void onDataReceived(byte[] packet);
    }

    /**
     * Receives the raw bytes of every characteristic write; when it is null, writes are answered
     * and then dropped.
     */
    DataReceiver dataListener;
    //endregion

    private void setupGattService(UUID uuid) {
        // Both advertised services are removed before the new one is added, so switching between
        // pairing and normal mode leaves only one of the two ids on the server.
        BluetoothGattService service;

        service = gattServer.getService (UUID.fromString ("6E400001-B5A3-F393-E0A9-E50E24DCCA9E"));
        if (service != null) {
            gattServer.removeService(service);
        }

        service = gattServer.getService (UUID.fromString ("6E400004-B5A3-F393-E0A9-E50E24DCCA9E"));
        if (service != null) {
            gattServer.removeService (service);
        }

        // The new service gets two characteristics: one the central writes to and one it reads or
        // subscribes to.
        service = new BluetoothGattService(uuid,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writeCharacteristic = new BluetoothGattCharacteristic(
                UUID.fromString ("6E400002-B5A3-F393-E0A9-E50E24DCCA9E"),
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);

        notifyCharacteristic = new BluetoothGattCharacteristic(
                UUID.fromString ("6E400003-B5A3-F393-E0A9-E50E24DCCA9E"),
                BluetoothGattCharacteristic.PROPERTY_READ
                        | BluetoothGattCharacteristic.FORMAT_UINT16
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        // The standard client characteristic configuration descriptor; the central writes it to
        // turn notifications on or off, and onDescriptorWriteRequest watches for that.
        BluetoothGattDescriptor gattDescriptor = new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);

        // Starts as two zero bytes, meaning neither notifications nor indications are enabled.
        gattDescriptor.setValue(new byte[] {0x0, 0x0});
        notifyCharacteristic.addDescriptor(gattDescriptor);

        // Ten zero bytes answer reads until sendData stores a value.
        notifyCharacteristic.setValue(new byte[10]);

        service.addCharacteristic(writeCharacteristic);
        service.addCharacteristic(notifyCharacteristic);

        // addService completes asynchronously; its result arrives in onServiceAdded.
        gattServer.addService(service);
    }

    /**
     * Formats each byte as two upper-case hex digits and a space, treating the byte as unsigned;
     * {0x0A, (byte) 0xFF} gives "0A FF ", and an empty array gives "".
     */
    public static String toHexString ( byte[] data) {
        StringBuilder buf = new StringBuilder();

        for (byte b : data) {
            buf.append (String.format ("%02X ", b));
        }

        return buf.toString();
    }

    //region GattServer setup
    //region AdvertiseCallback
    private AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        // IglaService registers itself as the advertise listener, so a start failure ends in its
        // onAdvertisingFailed.
        @Override
        public void onStartFailure(int errorCode) {
            Log.e("advertise", "onStartFailure");
            notifyAdvertiseListener();
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            Log.e("advertise", "onStartSuccess");
        }
    };
    //endregion

    //region GattServerCallback
    private final BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback() {
        // Answers every read with the characteristic's current value, which is whatever sendData
        // last stored.
        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
            Log.e("GattServer", "Our gatt characteristic was read.");
            super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, characteristic.getValue());
        }

        // Acknowledges the write with the characteristic's stored value, then hands the written
        // bytes to the data listener; this code does not store them in the characteristic.
        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            Log.e("GattServer", "We have received a write request for one of our hosted characteristics: " + characteristic.getUuid().toString());
            Log.e("GattServer", "data = " + toHexString(value));

            super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, characteristic.getValue());

            // Copied to a local first, so a listener cleared between the check and the call cannot
            // be dereferenced as null.
            DataReceiver listener = dataListener;
            if (listener != null) {
                listener.onDataReceived (value);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            Log.e("GattServer", "Our gatt server connection state changed, new state ");
            Log.e("GattServer", Integer.toString (newState));

            // The paired check runs only when a listener is set and the status is success;
            // otherwise devicePaired keeps its value from the previous event.
            if ((connectionListener != null) && (status == BluetoothGatt.GATT_SUCCESS)) {
                ArrayList<BluetoothDevice> deviceList = pairedDevices.findIglaDevices();

                // Reset first, so a null device list counts as not paired.
                devicePaired = false;

                if (deviceList != null) {
                    devicePaired = deviceList.contains(device);
                }

                if (devicePaired) {
                    connectionListener.onConnectionStateChanged(newState);
                }
            }

            // The address of any connecting device is saved, whether it passed the paired check or
            // not.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectedAddress = device.getAddress();
                AppSettings.getInstance().saveDeviceAddress(connectedAddress);
            }

            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only a disconnect from a device that passed the paired check clears the
                // subscription and broadcasts it.
                if (devicePaired) {
                    broadcastSubscribeState(false);
                    devicePaired = false;
                }
            }

            super.onConnectionStateChange(device, status, newState);
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
            Log.e("GattServer", "Our gatt server descriptor was read.");
            super.onDescriptorReadRequest(device, requestId, offset, descriptor);
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, descriptor.getValue());
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            Log.e("GattServer", "Our gatt server descriptor was written.");

            super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);

            // Only writes to the configuration descriptor change the subscription; any other
            // descriptor write is still answered below.
            if (descriptor.getUuid().equals (UUID.fromString ("00002902-0000-1000-8000-00805F9B34FB"))) {
                if (Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    Log.e("GattServer", "SUBSCRIBE !!!");

                    // The subscribed flag is set inside broadcastSubscribeState before sendData
                    // runs, and sendData skips the notify while it is false; in this order the
                    // fixed packet reaches the new subscriber at once.
                    subscribedDevice = device;
                    broadcastSubscribeState(true);
                    sendData(new byte[]{0x0, 0x6, 0x2, 0x62, 0x00});
                }

                if (Arrays.equals(value, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                    Log.e("GattServer", "UNSUBSCRIBE !!!");

                    broadcastSubscribeState(false);
                }
            }

            // Unlike characteristic writes, a response is sent only when the central asked for
            // one, and it echoes the written value.
            if (responseNeeded) {
                gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
            }
        }

        @Override
        public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
            Log.e("GattServer", "Our gatt server on execute write.");
            super.onExecuteWrite(device, requestId, execute);
            // Execute-write requests are always answered with success and no data.
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
        }

        @Override
        public void onNotificationSent(BluetoothDevice device, int status) {
            Log.e("GattServer", "onNotificationSent");
            super.onNotificationSent(device, status);
        }

        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            Log.e("GattServer", "Our gatt server service was added.");
            super.onServiceAdded(status, service);
        }
    };
    //endregion
    //endregion

    //region Connection Listener
    public interface ConnectionStateListener {
        void onConnectionStateChanged(int newState);
    }

    ConnectionStateListener connectionListener;

    IglaDeviceFinder pairedDevices;
    //endregion

    //region Advertise Listener
    AdvertiseFailureListener advertiseListener;

    public void setAdvertiseListener(AdvertiseFailureListener listener) {
        advertiseListener = listener;
    }

    /**
     * Result of the last initialize: 0 ready, -1 no Bluetooth manager, -2 no LE feature, -3
     * adapter off, -4 no multiple-advertisement support. It starts at -1, so nothing advertises
     * before initialize succeeds.
     */
    int state = -1;

    public int initialize(Context context) {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager == null) {
            this.state = -1;
            return -1;
        }

        // Check if all features are supported
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            this.state = -2;
            return -2;
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        // Each check returns at the first failure and leaves the later fields unset, which is why
        // startAdvertising and stopAdvertising test state before using them.
        if (!bluetoothAdapter.isEnabled()) {
            this.state = -3;
            return -3;
        }

        if (!bluetoothAdapter.isMultipleAdvertisementSupported()) {
            this.state = -4;
            return -4;
        }

        // Balanced, medium-power, connectable advertising; a timeout of 0 keeps it running until
        // stopAdvertising.
        advertiseSettings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
                .setConnectable(true)
                .setTimeout(0)
                .build();

        advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();

        // Stored only on success; broadcastSubscribeState needs it for the local broadcast
        // manager.
        this.context = context;

        pairedDevices = new IglaDeviceFinder(context);

        this.state = 0;

        return 0;
    }

    public void notifyAdvertiseListener () {
        if (advertiseListener != null) advertiseListener.onAdvertisingFailed();
    }

    public void clearAdvertiseListener () {
        advertiseListener = null;
    }
    //endregion

    public void sendData (byte[] data) {
        // A null server means advertising was never started or stopAdvertising has closed it.
        if (gattServer == null) {
            return;
        }

        // The value is stored even when no notification goes out, so a later read returns it.
        notifyCharacteristic.setValue(data);

        String result = "";

        // Notifies only if the adapter has at least one bonded device and a central has
        // subscribed; the false argument sends a notification rather than an indication. Each
        // outcome is logged.
        if (bluetoothAdapter.getBondedDevices().isEmpty()) {
            result = "No devices paired...";
        } else if (!subscribed) {
            result = "Not subscribed...";
        } else {
            gattServer.notifyCharacteristicChanged(subscribedDevice,
                    notifyCharacteristic, false);

            result = "Send data " + toHexString(data) + ", MAC: " + subscribedDevice.getAddress();
        }

        Log.e("Gatt", result);
    }

    public void setConnectionListener (ConnectionStateListener listener) {
        connectionListener = listener;
    }

    public void setDataListener (DataReceiver listener) {
        dataListener = listener;
    }

    public void startAdvertising (Context context, boolean pairingMode) {
        // Does nothing unless initialize returned 0.
        if (state != 0) {
            return;
        }

        UUID uuid;

        // Pairing mode advertises the 6E400004 service, else the 6E400001 service.
        if (pairingMode) {
            uuid = UUID.fromString ("6E400004-B5A3-F393-E0A9-E50E24DCCA9E");
        } else {
            uuid = UUID.fromString ("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
        }

        ParcelUuid parcelUuid = new ParcelUuid(uuid);

        AdvertiseData advertiseData = new AdvertiseData.Builder().addServiceUuid(parcelUuid).build();
        // An open server is reused; setupGattService only swaps its service, and a running
        // advertisement is stopped so the new one carries the new service id.
        if (gattServer == null) {
            gattServer = bluetoothManager.openGattServer (context, gattServerCallback);
        }

        if (gattServer != null) {
            setupGattService(uuid);
            advertiser.stopAdvertising(advertiseCallback);
            advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);
        } else {
            // openGattServer returned null, so any advertising is stopped and the failure is
            // reported the same way as a failed start.
            this.stopAdvertising();
            this.notifyAdvertiseListener();
        }
    }

    public void stopAdvertising () {
        if (state != 0) {
            return;
        }

        // stopAdvertising can throw IllegalStateException, for example while the adapter is off;
        // it is ignored so that the server below is still closed.
        try {
            advertiser.stopAdvertising(advertiseCallback);
        } catch (IllegalStateException e) {
        }

        if (gattServer != null) {
            try {
                gattServer.clearServices();
                gattServer.close();
            } catch (Throwable e) {

            }

            // Nulled so the next startAdvertising opens a fresh server, and sendData returns early
            // until then.
            gattServer = null;
        }
    }

    private void broadcastSubscribeState(boolean state) {
        // Broadcasts only on a change, so repeated enable or disable writes, or a disconnect after
        // an unsubscribe, produce a single event.
        if (state == subscribed) return;

        subscribed = state;

        // Receivers in this process registered for this action get the new value under the boolean
        // extra.
        Intent intent = new Intent("BLESubscribeEvent");

        intent.putExtra("SubscribeValue", state);

        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }
}
