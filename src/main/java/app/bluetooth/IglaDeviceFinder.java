/*
 * Filters the adapter's bonded set by device type and returns a new list that the caller owns.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

/**
 * Finds the units this phone is bonded with: the adapter's bonded LE devices.
 */
public class IglaDeviceFinder {
    private final Context context;

    public IglaDeviceFinder(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the phone has no Bluetooth adapter.
     */
    public ArrayList<BluetoothDevice> findIglaDevices() {
        // Null and an empty list mean different things: null means there is no adapter, and an
        // empty list means there is no bonded LE device.
        BluetoothAdapter adapter = BluetoothHelper.getAdapter(context);
        if (adapter == null) {
            return null;
        }

        ArrayList<BluetoothDevice> devices = new ArrayList<>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            // Only DEVICE_TYPE_LE passes, so a dual-mode or classic bond is skipped; FlowsTest
            // marks its unit LE for this reason.
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                devices.add(device);
            }
        }
        return devices;
    }
}
