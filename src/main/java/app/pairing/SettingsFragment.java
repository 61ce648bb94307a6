/*
 * Builds the settings list from two sections: pairing, with add and remove phone entries, and
 * service, with one wipe entry. CompositeAdapter joins them into flattened positions: 0 header, 1
 * add, 2 remove, 3 header, 4 wipe. Taps on enabled rows reach onSectionItemClick, which asks the
 * host TabActivity to open a numbered activity. CompositeAdapter enables rows by position from
 * Bluetooth state and the paired and enabled settings.
 */
package app.pairing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.alrorio.author.igla.R;
import com.alrorio.author.igla.activities.TabActivity;

import app.databinding.SettingsBinding;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SettingsFragment extends Fragment {

    private SettingsBinding binding;

    private void onSectionItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Throws ClassCastException unless the host is a TabActivity.
        final TabActivity activity = (TabActivity) this.getActivity();

        // Headers 0 and 3 fall through. Position 4 opens activity 3, and 1 and 2 open the activity
        // of the same number. CompositeAdapter.isEnabled also decides which rows respond.
        switch (position) {
            case 1:
                activity.openActivity(1);
                break;
            case 2:
                activity.openActivity(2);
                break;
            case 4:
                activity.openActivity(3);
                break;
        }
    }

    /**
     * The adapters below bind only title; caption is stored but mapped to no view.
     */
    public Map<String, ?> buildMenuEntry(String title, String caption) {
        Map<String, String> e = new HashMap<>();
        e.put("title", title);
        e.put("caption", caption);

        return e;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Entry order here gives the add and remove positions 1 and 2 that the click switch
        // expects.
        final List<Map<String, ?>> groupPairing = new LinkedList<>();
        groupPairing.add(buildMenuEntry(
                this.getString(R.string.fragment_settings_action_add_phone),
                ""
        ));
        groupPairing.add(buildMenuEntry(
                this.getString(R.string.fragment_settings_action_remove_phone),
                ""
        ));

        final List<Map<String, ?>> groupService = new LinkedList<>();
        groupService.add(buildMenuEntry(
                this.getString(R.string.fragment_settings_action_wipe),
                ""
        ));

        // The order of the addSection calls fixes the positions that onSectionItemClick and
        // CompositeAdapter.isItemAvailable switch on. Adding, removing or reordering entries
        // shifts them.
        CompositeAdapter sections = new CompositeAdapter(view.getContext());

        String pairingHeader = this.getString(R.string.fragment_settings_group_pairing);
        String serviceHeader = this.getString(R.string.fragment_settings_grous_service);
        sections.addSection(pairingHeader,
                new SimpleAdapter(view.getContext(),
                        groupPairing,
                        R.layout.list_item,
                        new String[]{"title"},
                        new int[]{R.id.list_item_title}));

        sections.addSection(serviceHeader,
                new SimpleAdapter(view.getContext(),
                        groupService,
                        R.layout.list_item,
                        new String[]{"title"},
                        new int[]{R.id.list_item_title}));


        // binding was set in onCreateView, which runs before onViewCreated.
        binding.listView.setAdapter(sections);
        binding.listView.setOnItemClickListener(this::onSectionItemClick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding is kept in a field so onViewCreated can reach the list view.
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_settings,
                container,
                false);

        return this.binding.getRoot();
    }
}
