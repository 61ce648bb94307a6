/*
 * Asks the user to confirm removing phones. The remove button forwards the tap to the host
 * activity through Listener.onRemoveConfirmed, and the host must implement Listener or onAttach
 * throws ClassCastException.
 */
package app.pairing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.alrorio.author.igla.R;

import app.databinding.RemovePrepareBinding;

public class RemovePrepareFragment extends Fragment {
    /**
     * Holds the host activity from onAttach until onDetach.
     */
    private Listener listener;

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

    /**
     * The single callback the host receives when the remove button is tapped.
     */
    public interface Listener {
        void onRemoveConfirmed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false; the fragment manager adds the returned
        // root.
        RemovePrepareBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_remove_prepare,
                container,
                false);

        binding.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is non-null only between onAttach and onDetach.
                listener.onRemoveConfirmed();
            }
        });

        return binding.getRoot();
    }
}
