/*
 * Joins several list adapters into one list, each section under a header row drawn from
 * headerAdapter. Positions are flattened: each section takes one header position plus its
 * adapter's count. getItem, getItemViewType and getView walk the sections in insertion order and
 * subtract each section's size until the position falls inside one. isEnabled rejects headers,
 * asks isItemAvailable for the rest, and dims the rows that getView has already produced.
 */
package app.pairing;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.alrorio.author.igla.R;
import com.alrorio.author.igla.core.AppSettings;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompositeAdapter extends BaseAdapter {

    /**
     * Insertion order in the LinkedHashMap fixes every position. Re-adding an existing title
     * replaces its adapter, but it appends the title to headerAdapter a second time.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<>();
    public final ArrayAdapter<String> headerAdapter;

    /**
     * Keyed by flattened position. Items in later sections are stored as their in-section position
     * + 3, which equals the flattened position only when the first section has two items. For
     * example, with 2 items first, flattened position 4 becomes 1 + 3.
     */
    private Map<Integer, View> viewsByPosition = new LinkedHashMap<>();
    private final boolean hasBleFeature;
    private final boolean supportsAdvertising;

    public CompositeAdapter(Context context) {
        headerAdapter = new ArrayAdapter<>(context, R.layout.list_header);
        hasBleFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Checked once here. isItemAvailable still reads the adapter's enabled state again on
        // every call.
        supportsAdvertising = adapter != null && adapter.isMultipleAdvertisementSupported();
    }

    /**
     * Each call starts with the device-level checks: adapter present and on, the BLE feature, and
     * advertising support. Any failure disables every row. Only then does it use the paired and
     * enabled settings for the position.
     */
    private boolean isItemAvailable(int position) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return false;

        if (!adapter.isEnabled()) {
            return false;
        }

        if (!hasBleFeature) return false;
        if (!supportsAdvertising) return false;

        final AppSettings.SettingsState settings = AppSettings.getInstance().getStateCopy();

        // These positions follow the SettingsFragment layout. Position 1 needs paired clear, 2 needs
        // paired with enabled set, and 4 needs paired with enabled clear.
        switch (position) {
            case 1:
                return !settings.paired;
            case 2:
                return settings.paired && settings.enabled;
            case 4:
                return settings.paired && !settings.enabled;
            default:
                return false;
        }
    }

    public void addSection(String section, Adapter adapter) {
        headerAdapter.add(section);
        sections.put(section, adapter);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Each section counts one header plus its items. For example, sections of 2 and 1 items give 3
     * + 2 = 5 rows.
     */
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    /**
     * Trace with sections of 2 and 1 items: position 4 passes the first section (size 3), becomes
     * 1, and returns the second adapter's item 0. Past the end it returns null.
     */
    public Object getItem(int position) {
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return section;
            if (position < size) return adapter.getItem(position - 1);

            position -= size;
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is reserved for headers. Each section's types are shifted past the type counts of
        // the sections before it, so two single-type sections give item types 1 and 2. An
        // out-of-range position returns -1.
        int type = 1;
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return 0;
            if (position < size) return type + adapter.getItemViewType(position - 1);

            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;

        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // The header view uses the section's index in headerAdapter, which matches because
            // addSection adds to both in the same call.
            if (position == 0)
                return headerAdapter.getView(sectionnum, convertView, parent);

            if (position < size) {
                View view = adapter.getView(position - 1, convertView, parent);
                viewsByPosition.put(sectionnum == 0 ? position : position + 3, view);
                return view;
            }

            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        int total = 1;
        for (Adapter adapter : sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row with type 0 is a header; ListView does not deliver clicks on disabled rows to the
        // item click listener.
        boolean isHeader = (getItemViewType(position) == 0);
        if (isHeader) return false;

        boolean available = isItemAvailable(position);

        // Only rows that getView has already remembered get dimmed to half alpha or restored to
        // full.
        if (viewsByPosition.containsKey(position)) {
            final View view = viewsByPosition.get(position);
            view.setAlpha(available ? 1.0F : 0.5F);
        }

        return available;
    }
}
