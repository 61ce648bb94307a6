package app.pairing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.alrorio.author.igla.R;

import app.databinding.AbstractNextBinding;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Listener} interface
 * to handle interaction events.
 */
public class AddPhonePrepareFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only between those two calls.
     */
    private Listener listener; // actually, activity

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without Listener throws at attach time rather than on the first tap of the next
        // button.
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
     * Implemented by the host context and called once for each tap on the next button.
     */
    public interface Listener {
        void onPrepareConfirmed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AbstractNextBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_add_phone_prepare,
                container,
                false);

        // The button only forwards to the listener. This fragment keeps no state of its own.
        binding.nextButton.setOnClickListener(this::onContinueClicked);

        final AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        activity
                .getSupportActionBar()
                .setTitle(R.string.fragment_add_phone_prepare_header);

        return binding.getRoot();
    }

    private void onContinueClicked(View v) {
        listener.onPrepareConfirmed();
    }
}
