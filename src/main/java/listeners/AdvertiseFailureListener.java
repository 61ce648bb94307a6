/*
 * A no-argument callback, so implementers receive no reason for the failure.
 */
package listeners;

/**
 * Told by BlePeripheral when advertising cannot start.
 */
public interface AdvertiseFailureListener {
    void onAdvertisingFailed();
}
