/*
 * Static checks that all start from the adapter of the BLUETOOTH_SERVICE manager, plus one intent
 * that hands the decision to the system.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Questions about the phone's Bluetooth, and the request to turn it on.
 */
public final class BluetoothHelper {
    /**
     * Package-private so IglaDeviceFinder can share it. Returns null when there is no Bluetooth
     * manager or the manager has no adapter, and every caller here checks for that.
     */
    static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        // A phone without an adapter gives false, not an error.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean hasBleFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean supportsBleAdvertising(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        // Also false without an adapter; a true hasBleFeature does not show that advertising is
        // possible.
        return adapter != null && adapter.isMultipleAdvertisementSupported();
    }

    /**
     * Asks the system to turn Bluetooth on; the system shows its own dialog.
     */
    public static void enableBluetooth(Context context) {
        context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }
}
