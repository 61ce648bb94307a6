/*
 * Shows the closing screen of phone removal from a fixed layout, with no listener, binding or
 * state.
 */
package app.pairing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alrorio.author.igla.R;

public class RemoveDoneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remove_done, container, false);
    }
}
