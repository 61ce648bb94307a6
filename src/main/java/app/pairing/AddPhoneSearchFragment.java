/*
 * Waits for a phone to finish pairing. onCreate registers a receiver for Bluetooth bond changes,
 * starts the app's foreground service and schedules a poll every second. Until paired is set, each
 * poll enqueues GetCarIdCommand. Once paired, it enqueues ChangeModeCommand(0) until status 34
 * leaves Cmd_Unknown. The search ends on whichever comes first: the poll seeing that status, or
 * the receiver seeing an LE device bonded. Both stop the scheduler and call onDeviceBonded on the
 * host activity. onDestroy unregisters the receiver and stops the service and the poll.
 */
package app.pairing;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.AbstractProgressBinding;
import app.protocol.commands.ChangeModeCommand;
import app.protocol.commands.GetCarIdCommand;

import com.alrorio.author.igla.R;
import com.alrorio.author.igla.core.AppSettings;
import com.alrorio.author.igla.core.IglaService;
import com.alrorio.author.igla.core.QueryManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AddPhoneSearchFragment extends Fragment {

    /**
     * Cast from the host in onAttach and cleared in onDetach, so the callback posted from the poll
     * thread has to check it for null.
     */
    private Listener listener; // actually, activity
    /**
     * Created anew by each startSearch. It can be shut down by the poll, by the bond receiver or
     * by stopSearch, and shutting down an executor that is already shut down has no further
     * effect.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Keeps registerReceiver and unregisterReceiver paired: set in onCreate, cleared in onDestroy.
     */
    boolean receiverRegistered = false;

    private void pollState() {
        checkBondState();
    }

    /**
     * Each tick has three outcomes. Until paired it asks for the car id. Once status 34 leaves
     * Cmd_Unknown it stops and reports. Otherwise it resends ChangeModeCommand(0).
     */
    private void checkBondState() {
        AppSettings.SettingsState settings = AppSettings.getInstance().getStateCopy();
        QueryManager queryManager = QueryManager.getInstance();

        // The service started in startSearch may not have a QueryManager yet; that tick then does
        // nothing, and the next tick a second later tries again.
        if (queryManager == null) return;

        if (!settings.paired) {
            queryManager.enqueue(new GetCarIdCommand());
        } else if (queryManager.getStatus((byte) 34) != QueryManager.CommandStatus.Cmd_Unknown) {
            // This runs on the scheduler's own thread; shutdown lets the current run finish and
            // cancels the later periodic ticks.
            this.scheduler.shutdown();
            // Reported on the main thread, where onDetach clears the listener.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onDeviceBonded();
            });
        } else {
            queryManager.enqueue(new ChangeModeCommand(0));
        }
    }

    /**
     * Status 34 is cleared before polling starts, so a value left from an earlier run cannot end
     * this search on the first tick. The first poll runs with no delay.
     */
    private void startSearch() {
        Intent serviceIntent = new Intent(getActivity(), IglaService.class);
        ContextCompat.startForegroundService(getActivity(), serviceIntent);

        final QueryManager queryManager = QueryManager.getInstance();
        if (queryManager != null) {
            queryManager.resetStatus((byte) 34);
        }

        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(this::pollState, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Only reached from onDestroy, after onCreate has run startSearch, so scheduler is set here.
     */
    private void stopSearch() {
        Intent serviceIntent = new Intent(getActivity(), IglaService.class);
        getActivity().stopService(serviceIntent);

        if (!scheduler.isShutdown())
            scheduler.shutdown();
    }

    private final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The device extra is read before the action is checked; only bond-change intents are
            // acted on.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final Bundle extras = intent.getExtras();
                if (extras == null) return;

                int bondState = extras.getInt(BluetoothDevice.EXTRA_BOND_STATE);
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    // Only an LE device ends the search; a bond with a device of any other type
                    // leaves the poll running.
                    if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                        // Sends the same ChangeModeCommand(0) that the polling path would send on
                        // its next tick once paired is set, if the service is up by now.
                        AppSettings.getInstance().setPaired(true);
                        final QueryManager queryManager = QueryManager.getInstance();
                        if (queryManager != null) queryManager.enqueue(new ChangeModeCommand(0));

                        // The receiver was registered without a handler, so onReceive runs on the
                        // main thread and the listener is called directly instead of through a
                        // posted callback.
                        scheduler.shutdown();

                        listener.onDeviceBonded();
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!receiverRegistered) {
            this.getActivity().registerReceiver(bondStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        }
        receiverRegistered = true;

        // The search starts in onCreate and stops in onDestroy, so it spans the whole fragment
        // instance and not only the time its view exists.
        startSearch();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The posted callback in checkBondState relies on this clearing to skip a detached
        // fragment.
        listener = null;
    }

    public interface Listener {
        void onDeviceBonded();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AbstractProgressBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_add_phone_search,
                container,
                false);

        // Throws ClassCastException unless the host is an AppCompatActivity.
        final AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        activity
                .getSupportActionBar()
                .setTitle(R.string.fragment_add_phone_search_header);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // The flag is reset here so a later onCreate registers the receiver again.
        if (receiverRegistered) {
            this.getActivity().unregisterReceiver(bondStateReceiver);
        }
        receiverRegistered = false;

        // Runs before super.onDestroy, while getActivity still returns the host that stopService
        // needs.
        stopSearch();
        super.onDestroy();
    }
}
