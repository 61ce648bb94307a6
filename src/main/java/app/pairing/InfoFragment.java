/*
 * Displays static HTML from a string resource in a WebView, with the default font size set to 13.
 */
package app.pairing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.alrorio.author.igla.R;

import app.base.LocalizedFragment;
import app.databinding.AbstractWebBinding;

public class InfoFragment extends LocalizedFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AbstractWebBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_info,
                container,
                false);

        binding.webView.getSettings().setDefaultFontSize(13);
        // The charset is given in the MIME type so the WebView decodes the resource text as UTF-8.
        binding.webView.loadData(this.getString(R.string.fragment_info_html),
                "text/html; charset=utf-8",
                "UTF-8");

        return binding.getRoot();
    }
}
