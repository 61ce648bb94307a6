/*
 * Foreground service that keeps the phone advertising as a BLE peripheral and wires the protocol
 * layers together. Its field initializers build the BlePeripheral, then a FrameProcessor that
 * becomes that peripheral's connection and data listener, then a QueryManager that becomes the
 * static instance. Incoming frames flow from the peripheral through the frame processor to the
 * query manager, and outgoing commands take the reverse path. onCreate posts the notification,
 * watches the adapter's on and off broadcasts, initializes the peripheral and advertises the
 * pairing or normal service according to the paired flag. Bluetooth turning off, an advertising
 * failure or shutdown stops the peripheral and marks the settings disabled.
 */
package com.alrorio.author.igla.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrorio.author.igla.R;
import com.alrorio.author.igla.activities.TabActivity;

import listeners.AdvertiseFailureListener;

public class IglaService extends Service implements AdvertiseFailureListener {
    /**
     * One fixed ID for the foreground notification, so each update replaces it.
     */
    private static final int NOTIFICATION_ID = 27016;

    public class ServiceBinder extends Binder {
    }

    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the fully on and fully off states act; the turning states and the -1 default
            // fall through.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    updateNotification(false, false);
                    stopBle();
                    break;
                case BluetoothAdapter.STATE_ON:
                    // The paired flag is re-read on each state change, so toggling it while the
                    // adapter was off takes effect here.
                    boolean paired = AppSettings.getInstance().getStateCopy().paired;
                    updateNotification(true, paired);
                    updateAdvertising();
                    break;
            }
        }
    };

    private Notification buildNotification(boolean enabled, boolean paired) {
        Intent notificationIntent = new Intent(this, TabActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Android 12 and later require an explicit mutability flag; the intent reopens the tab
        // activity in a fresh task.
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, flags);

        NotificationCompat.Builder builder;
        String tipText;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationChannel channel;
            // Creating a channel whose id already exists only updates it, so building the
            // notification again does not add a second channel.
            channel = new NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(this, channel.getId());
        } else {
            // Before Android 8 the channel id is ignored.
            builder = new NotificationCompat.Builder(this, "");
        }

        // Only used when Bluetooth is on; with it off, the text below reads as off whatever paired
        // is.
        if (paired) {
            tipText = getString(R.string.igla_service_notification_bluetooth_on);
        } else {
            tipText = getString(R.string.igla_service_notification_bluetooth_in_pairing_state);
        }

        return builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.new_logo))
                .setSmallIcon(enabled ? R.mipmap.ic_notification_on : R.mipmap.ic_notification_off)
                .setContentTitle(getString(R.string.igla_service_notification_title))
                .setContentText(enabled ? tipText : getString(R.string.igla_service_notification_bluetooth_off))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    private boolean isBluetoothEnabled() {
        // Null on devices without Bluetooth, which counts as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private BlePeripheral blePeripheral = new BlePeripheral();
    /**
     * Must come after blePeripheral, because its constructor registers listeners on it and field
     * initializers run in order.
     */
    private FrameProcessor frameProcessor = new FrameProcessor(this, blePeripheral);
    private QueryManager queryManager = new QueryManager(this);

    /**
     * Static, so isRunning works without a bound instance; true from onCreate until shutdown.
     */
    private static boolean running = false;

    ServiceBinder binder = new ServiceBinder();

    /**
     * Keeps onDestroy from running shutdown again after onTrimMemory has already done so.
     */
    boolean destroyed = false;
    /**
     * unregisterReceiver throws for a receiver that is not registered, so this flag gates the
     * call.
     */
    boolean receiverRegistered = false;

    public static boolean isRunning() {
        return running;
    }

    private void broadcastPeripheralState(Context context) {
        Intent intent = new Intent("BLEPeripheralObservable");

        intent.putExtra("returnToPreviousCondition", true);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void updateAdvertising() {
        boolean paired = AppSettings.getInstance().getStateCopy().paired;
        
        // Until the phone is paired, the pairing service 6E400004 is advertised.
        blePeripheral.startAdvertising (this, !paired);
    }

    /**
     * Stops advertising and closes the GATT server, then clears the enabled setting that a
     * connection may have set.
     */
    private void stopBle() {
        blePeripheral.stopAdvertising();
        AppSettings.getInstance().setEnabled(false);
    }

    private void shutdown() {
        running = false;

        // Cleared first, so a start failure reported after this point no longer reaches
        // onAdvertisingFailed.
        blePeripheral.clearAdvertiseListener();

        // Removes the notification as well as leaving the foreground state.
        stopForeground(true);

        if (receiverRegistered) {
            unregisterReceiver(bluetoothStateReceiver);
            receiverRegistered = false;
        }

        stopBle();
    }

    private void updateNotification(boolean bluetoothIsOn, boolean paired) {
        Notification notification = buildNotification(bluetoothIsOn, paired);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onAdvertisingFailed() {
        // The service itself keeps running; only the notification and BLE are dropped, and
        // listeners learn of it through the local broadcast.
        stopForeground(true);

        stopBle();
        this.broadcastPeripheralState(this);
    }

    public QueryManager getQueryManager() {
        return this.queryManager;
    }

    public FrameProcessor getFrameProcessor() {
        return this.frameProcessor;
    }

    boolean needsForegroundNotification() {
        // Always true on Android 8 and later; before that only while paired.
        return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) || (AppSettings.getInstance().getStateCopy().paired));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        running = true;

        boolean paired = AppSettings.getInstance().getStateCopy().paired;

        Notification notification = this.buildNotification(this.isBluetoothEnabled(), paired);
        startForeground(NOTIFICATION_ID, notification);

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, filter);
        receiverRegistered = true;

        if (this.needsForegroundNotification()) {
            // Replaces the notification just posted under the same ID.
            this.updateNotification(this.isBluetoothEnabled(), paired);
        }

        // The return value is not checked; when it is not 0, updateAdvertising below returns
        // without advertising because startAdvertising tests the peripheral state.
        blePeripheral.initialize(this);

        blePeripheral.setAdvertiseListener (this);

        this.updateAdvertising();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: if the system kills the process, it recreates the service and onCreate sets
        // everything up again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (!destroyed) {
            shutdown();
            destroyed = true;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // At the most severe trim level the service shuts down at once, and destroyed then keeps
        // onDestroy from repeating it.
        if (TRIM_MEMORY_COMPLETE == level) {
            shutdown();
            destroyed = true;
        }
    }
}
