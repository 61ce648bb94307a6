/*
 * Chooses which child screen fills the frame. The checks run in order: runtime permissions (only
 * on Android 12 and later), Bluetooth on, BLE advertising support. The first failing check shows
 * its screen, and passing all of them shows ConnectedFragment. setMenuVisibility runs the check
 * and registers a receiver, so Bluetooth turning on or off runs it again. onHidden unregisters
 * that receiver.
 */
package app.pairing;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alrorio.author.igla.R;

import app.base.LocalizedFragment;
import app.bluetooth.BluetoothHelper;
import app.databinding.AbstractFrameBinding;
import app.permissions.PermissionManager;

public class ContainerFragment extends LocalizedFragment {

    private AbstractFrameBinding binding;
    /**
     * Remembers the shown child, so a repeated check replaces it only when the required screen
     * type changes.
     */
    private Fragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_container, container,
                false);
        return binding.getRoot();
    }

    /**
     * commit is asynchronous, so currentFragment points at the new child before the transaction
     * attaches it.
     */
    private void showFragment(Fragment next) {
        currentFragment = next;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(binding.frameLayout.getId(), next);
        ft.commit();
    }

    /**
     * With tryShow true, an already shown ConnectedFragment is left alone. The receiver passes
     * false, so a Bluetooth change calls refreshState on it. While permissions are missing, the
     * permissions screen stays and only its buttons are refreshed.
     */
    private void updateForState(boolean tryShow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionManager permissionManager = new PermissionManager(getContext());
            if (!permissionManager.hasAllPermissions(getContext())) {
                if (!(currentFragment instanceof PermissionsFragment)) {
                    showFragment(new PermissionsFragment());
                } else {
                    ((PermissionsFragment) currentFragment).refreshPermissionViews();
                }
                return;
            }
        }

        if (!BluetoothHelper.isBluetoothEnabled(this.getActivity())) {
            if (!(currentFragment instanceof EnableBluetoothFragment)) {
                showFragment(new EnableBluetoothFragment());
            }

            return;
        }

        if (!BluetoothHelper.supportsBleAdvertising(this.getActivity())) {
            if (!(currentFragment instanceof NoSupportFragment)) {
                showFragment(new NoSupportFragment());
            }

            return;
        }

        if (!(currentFragment instanceof ConnectedFragment)) {
            showFragment(new ConnectedFragment());
        } else if (!tryShow) {
            ((ConnectedFragment) currentFragment).refreshState();
        }
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ERROR is the default for an intent without the extra. The intermediate turning-on
            // and turning-off states are ignored, so only settled on or off states trigger a
            // check.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                updateForState(false);
            }
        }
    };

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The pager calls this before the view exists; LocalizedFragment applies it again on resume.
        if (getView() == null) return;
        // Registration happens on every call that finds a view, whether menuVisible is true or
        // false.
        this.getActivity().registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        updateForState(menuVisible);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // Pairs with the registration in setMenuVisibility; onHidden is the LocalizedFragment
        // hook.
        this.getActivity().unregisterReceiver(stateReceiver);
    }
}
