/*
 * Runs the phone pairing flow inside one container, moving from the prepare screen to search and
 * then to finished as the hosted fragments call onPrepareConfirmed and onDeviceBonded. A local
 * broadcast receiver, registered in onCreate for the "BLEPeripheralObservable" action, restarts
 * the flow at the prepare screen with an error toast. The receiver is unregistered on back, on the
 * Up button and in onDestroy.
 */
package com.alrorio.author.igla.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrorio.author.igla.R;

import app.pairing.AddPhoneFinishedFragment;
import app.pairing.AddPhonePrepareFragment;
import app.pairing.AddPhoneSearchFragment;

/*
 * Activity for pairing a phone with the device.
 */
public class AddPhoneActivity extends AppCompatActivity implements AddPhonePrepareFragment.Listener,
    AddPhoneSearchFragment.Listener {

  private final BroadcastReceiver returnToPreviousReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The extra defaults to true, so a broadcast without it also resets the flow; only an
      // explicit false is ignored.
      boolean returnToPrevious = intent.getBooleanExtra("returnToPreviousCondition", true);
      if (returnToPrevious) {
        showFragment(new AddPhonePrepareFragment());
        Toast.makeText(context, getResources().getString(R.string.pair_error), Toast.LENGTH_SHORT)
            .show();
      }
    }
  };

  public void showFragment(Fragment fragment) {
    // Each screen is pushed on the back stack, but onBackPressed does not pop it, so back leaves
    // the whole activity.
    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
  }

  @Override
  public void onDeviceBonded() {
    showFragment(new AddPhoneFinishedFragment());
  }

  @Override
  public void onBackPressed() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(returnToPreviousReceiver);

    // Back always reports RESULT_CANCELED, even after the finished screen.
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.fragment_container);

    setTitle(null);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Registered before the first fragment is shown, so a broadcast that arrives while the prepare
    // screen is up is already caught.
    LocalBroadcastManager.getInstance(this).registerReceiver(returnToPreviousReceiver,
        new IntentFilter("BLEPeripheralObservable")
    );

    showFragment(new AddPhonePrepareFragment());
  }

  @Override
  protected void onDestroy() {
    // Also covers rotation and finishing from a fragment; unregistering twice is harmless.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(returnToPreviousReceiver);
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        LocalBroadcastManager.getInstance(this).unregisterReceiver(returnToPreviousReceiver);
        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPrepareConfirmed() {
    showFragment(new AddPhoneSearchFragment());
  }
}
