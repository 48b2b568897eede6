package zentetor.zentetor.saturotechnologies.zentetor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zentetor.zentetor.saturotechnologies.zentetor.R;

/**
 * The hotels web page (the hotels_url setting). Links open in the same view, and MainActivity's
 * Back goes back through them.
 */
public class HotelsFragement extends Fragment {

    public WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getString(R.string.hotels_url));
        return mWebView;
    }
}
