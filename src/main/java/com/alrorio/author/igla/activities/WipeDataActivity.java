package com.alrorio.author.igla.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.alrorio.author.igla.R;
import com.alrorio.author.igla.core.AppSettings;
import com.alrorio.author.igla.core.QueryManager;

import app.protocol.commands.UnsupportedCommand;
import app.databinding.AbstractDeleteBinding;

/*
 * Clears the stored bond and queues a command for the device.
 */

public class WipeDataActivity extends AppCompatActivity {

  /**
   * The paired flag is cleared first, even when no address is stored or unbonding fails. The
   * stored address is cleared only if the reflective call returns normally. Any exception is
   * printed and the address kept.
   */
  private void removeBond() {
    AppSettings.getInstance().setPaired(false);
    String address = AppSettings.getInstance().getDeviceAddress();
    // An empty address means no device is stored, so Bluetooth is not touched.
    if (!address.isEmpty()) {
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      // getDefaultAdapter returns null on hardware without Bluetooth.
      if (bluetoothAdapter != null) {
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device != null) {
          try {
            // removeBond is hidden API, so it is called through reflection
            device.getClass().getMethod("removeBond", (Class[]) null)
                .invoke(device, (Object[]) null);
            AppSettings.getInstance().saveDeviceAddress("");
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * The bond is removed before the command is queued. The activity finishes even when QueryManager
   * is null, and then no command is queued.
   */
  public void wipeData() {
    removeBond();

    QueryManager queryManager = QueryManager.getInstance();
    if (queryManager != null) {
      queryManager.enqueue(new UnsupportedCommand());
    }
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final AbstractDeleteBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_wipe_data);

    setTitle(null);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    binding.deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        wipeData();
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
