/*
 * Explains missing BLE support with a success or fail image for each of two checks: the BLE system
 * feature and BLE advertising support. ContainerFragment shows this screen when the advertising
 * check fails.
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
import app.databinding.AbstractBleBinding;

public class NoSupportFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AbstractBleBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_no_support,
                container,
                false);

        // Both checks are read once when the view is created, so the images do not change while
        // this view exists.
        boolean hasBleFeature = BluetoothHelper.hasBleFeature(this.getActivity());
        boolean supportsAdvertising = BluetoothHelper.supportsBleAdvertising(this.getActivity());

        binding.bleImage.setImageResource(hasBleFeature ? R.drawable.success : R.drawable.fail);
        binding.peripheralImage.setImageResource(supportsAdvertising ? R.drawable.success : R.drawable.fail);

        return binding.getRoot();
    }
}
