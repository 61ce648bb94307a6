/*
 * Runs the phone removal flow in one container: prepare first, then process once onRemoveConfirmed
 * is called, then done on onRemoveFinished. Back and the Up button both finish the activity with
 * RESULT_CANCELED instead of stepping back through the stacked fragments.
 */
package com.alrorio.author.igla.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alrorio.author.igla.R;

import app.pairing.RemoveDoneFragment;
import app.pairing.RemovePrepareFragment;
import app.pairing.RemoveProcessFragment;

/*
 * Activity for unpairing a phone from the device.
 */
public class RemovePhoneActivity extends AppCompatActivity implements RemovePrepareFragment.Listener,
    RemoveProcessFragment.Listener {

  public void showFragment(Fragment fragment) {
    // Replaces the container and records a back stack entry; because onBackPressed finishes
    // directly, the back key never pops those entries.
    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
  }

  @Override
  public void onRemoveFinished() {
    showFragment(new RemoveDoneFragment());
  }

  @Override
  public void onRemoveConfirmed() {
    showFragment(new RemoveProcessFragment());
  }

  @Override
  public void onBackPressed() {
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_container);

    setTitle(null);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The first screen is added on every onCreate, including after recreation, since
    // savedInstanceState is not checked.
    showFragment(new RemovePrepareFragment());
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
