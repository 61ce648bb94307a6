/*
 * A click on the toggle starts or stops the service and shows the result at once. After that,
 * every resume and every local broadcast on the two observed actions re-reads
 * IglaService.isRunning and the settings' enabled flag through refreshState. Views are found with
 * findViewById in onCreateView and kept in fields, which refreshState checks before use. The
 * receiver is registered only between onResume and onPause, so changes made while paused show up
 * through the refresh on the next resume.
 */
package app.pairing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrorio.author.igla.R;
import com.alrorio.author.igla.core.AppSettings;
import com.alrorio.author.igla.core.IglaService;

import app.databinding.AbstractToggleBinding;

/**
 * Shown when permissions, Bluetooth and advertising are all there: a toggle that starts and stops
 * IglaService, and the link state: service off, advertising, or unit connected.
 */
public class ConnectedFragment extends Fragment {
    private ToggleButton toggle;
    private TextView status;
    private ImageView statusImage;

    /**
     * Ignores the intent's action and extras; any matching broadcast causes a full refresh.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshState();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // fragment_tag is inflated as an AbstractToggleBinding; if the mapper returns another type
        // for this layout, the assignment throws a ClassCastException.
        AbstractToggleBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_tag,
                container,
                false);

        // The binding keeps none of its views, so they are looked up in its root.
        View root = binding.getRoot();
        toggle = root.findViewById(R.id.imageButton);
        status = root.findViewById(R.id.status);
        statusImage = root.findViewById(R.id.statusImage);

        toggle.setOnClickListener(v -> onToggleClicked());

        return root;
    }

    private void onToggleClicked() {
        Intent serviceIntent = new Intent(requireContext(), IglaService.class);
        // A ToggleButton flips its checked state before it calls the click listener, so isChecked
        // is the state the user asked for.
        if (toggle.isChecked()) {
            // On API 26 and up ContextCompat uses the foreground-service call, and below that
            // plain startService.
            ContextCompat.startForegroundService(requireContext(), serviceIntent);
        } else {
            requireContext().stopService(serviceIntent);
        }
        // Shows the requested state without asking the service, which may not have started or
        // stopped yet.
        showState(toggle.isChecked());
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("BLESubscribeEvent");
        filter.addAction("BLEPeripheralObservable");
        // LocalBroadcastManager delivers only broadcasts that are sent in-process through the same
        // manager.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(stateReceiver, filter);
        // Refreshes once now, because broadcasts sent while the page was paused were not received.
        refreshState();
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, matching the registration in onResume, so no refresh
        // runs on a paused page.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(stateReceiver);
        super.onPause();
    }

    public void refreshState() {
        // refreshState is public and may be called before onCreateView, when the view fields are
        // still null.
        if (toggle == null) {
            return;
        }

        showState(IglaService.isRunning());
    }

    private void showState(boolean running) {
        toggle.setChecked(running);

        // Three states: not running shows off, running and enabled shows connected, and running
        // but not enabled shows advertising. Example: running with enabled false gives the
        // advertising text and ic_notification_on.
        if (!running) {
            status.setText(R.string.fragment_tag_status_off);
            statusImage.setImageResource(R.mipmap.ic_notification_off);
        } else if (AppSettings.getInstance().getStateCopy().enabled) {
            status.setText(R.string.fragment_tag_status_connected);
            statusImage.setImageResource(R.drawable.success);
        } else {
            status.setText(R.string.fragment_tag_status_advertising);
            statusImage.setImageResource(R.mipmap.ic_notification_on);
        }
    }
}
