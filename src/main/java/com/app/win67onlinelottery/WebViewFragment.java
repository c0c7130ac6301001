/*
 * Fragment that shows one web page in a WebView, taking the address from the arguments Bundle that
 * newInstance sets.
 */
package com.app.win67onlinelottery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class WebViewFragment extends Fragment {

    private static final String ARG_URL = "url";

    /**
     * Use this factory rather than the constructor: arguments survive the fragment being
     * recreated, and onCreateView reads the URL from them.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        WebView webView = view.findViewById(R.id.webView);
        // Keeps the history pages inside this view instead of opening a browser
        webView.setWebViewClient(new WebViewClient());
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments.
        webView.loadUrl(requireArguments().getString(ARG_URL));
        return view;
    }
}
