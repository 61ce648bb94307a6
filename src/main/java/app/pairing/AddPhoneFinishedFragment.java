/*
 * Shows the closing screen of adding a phone: it inflates a fixed layout and sets the support
 * action bar title, and keeps no listener or state.
 */
package app.pairing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.alrorio.author.igla.R;

import app.databinding.AbstractLinearBinding;

public class AddPhoneFinishedFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AbstractLinearBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_phone_finished,
                container, false);

        // The cast expects this.getActivity() to return an AppCompatActivity. Anything else throws
        // ClassCastException.
        final AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        activity
                .getSupportActionBar()
                .setTitle(R.string.fragment_add_phone_finished_header);

        // The layout is inflated with attachToRoot false, so the fragment manager, not the
        // inflater, adds this root to container.
        return binding.getRoot();
    }
}
