/*
 * Drives removal of all phones. While resumed it polls once a second, enqueuing
 * RemoveAllPhonesCommand until status 35 is no longer Cmd_Unknown. It then stops polling, enqueues
 * UnsupportedCommand, clears the paired flag, tries to drop the system bond with the saved device,
 * and posts onRemoveFinished to the main thread. Each onResume sets mode 3 and resets status 35
 * before polling again, and onPause stops the poll.
 */
package app.pairing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.protocol.commands.RemoveAllPhonesCommand;
import app.protocol.commands.UnsupportedCommand;

import com.alrorio.author.igla.R;
import com.alrorio.author.igla.core.AppSettings;
import com.alrorio.author.igla.core.QueryManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RemoveProcessFragment extends Fragment {
    private Listener listener; // actually, activity
    /**
     * Replaced by each startRemove; onPause shuts the previous one down first.
     */
    private ScheduledExecutorService scheduler;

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
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface Listener {
        void onRemoveFinished();
    }

    private void checkRemoveStatus() {
        final QueryManager queryManager = QueryManager.getInstance();
        if (queryManager == null) return;

        // While status 35 stays Cmd_Unknown, each tick resends the remove command. The first tick
        // that sees any other status ends the process.
        if (queryManager.getStatus((byte) 35) != QueryManager.CommandStatus.Cmd_Unknown) {
            // Called on the scheduler's own thread: this run finishes and the later ticks are
            // cancelled.
            this.scheduler.shutdown();

            queryManager.enqueue(new UnsupportedCommand());
            // Runs on the scheduler thread, after UnsupportedCommand has been enqueued.
            removeBond();

            // Reported on the main thread, where onDetach clears the listener.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onRemoveFinished();
            });
        } else {
            queryManager.enqueue(new RemoveAllPhonesCommand());
        }
    }

    private void removeBond() {
        // Paired is cleared before any early return, so it ends false even when no bond is
        // removed.
        AppSettings.getInstance().setPaired(false);

        final String address = AppSettings.getInstance().getDeviceAddress();
        // An empty saved address means there is no device to unbond; only the paired flag changes.
        if (address.isEmpty()) return;

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return;

        final BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) return;

        try {
            // removeBond is hidden from the public API, so it is called by reflection
            device.getClass().getMethod("removeBond", (Class[]) null)
                    .invoke(device, (Object[]) null);
            // The saved address is cleared only when the reflective call does not throw; after a
            // failure it stays stored.
            AppSettings.getInstance().saveDeviceAddress("");
        } catch (Exception e) {
            // Any failure, including a missing method, is only printed and does not stop the
            // finish report.
            e.printStackTrace();
        }
    }

    private void stopPolling() {
        if (!scheduler.isShutdown())
            scheduler.shutdown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops in onPause and restarts in onResume through startRemove, each time with a new
        // scheduler.
        stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts over. Status 35 is reset, so a result that arrived while the
        // fragment was paused is discarded and the command is sent again.
        startRemove();
    }

    public void startRemove() {
        AppSettings.getInstance().setMode(3);

        final QueryManager queryManager = QueryManager.getInstance();
        if (queryManager != null) {
            queryManager.resetStatus((byte) 35);
        }

        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                checkRemoveStatus();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remove_process, container, false);
    }
}
