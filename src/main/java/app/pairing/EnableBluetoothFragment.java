/*
 * Shows one button that asks BluetoothHelper to turn Bluetooth on. ContainerFragment replaces this
 * screen when the state broadcast reports Bluetooth on.
 */
package app.pairing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.alrorio.author.igla.R;

import app.bluetooth.BluetoothHelper;
import app.databinding.AbstractEnableBinding;

public class EnableBluetoothFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AbstractEnableBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_enable_bt,
                container,
                false);

        binding.enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer instance is named explicitly because plain this inside the anonymous
                // class is the click listener.
                BluetoothHelper.enableBluetooth(EnableBluetoothFragment.this.getActivity());
            }
        });
        return binding.getRoot();
    }
}
