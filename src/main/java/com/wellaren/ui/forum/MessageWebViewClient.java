/*
 * Sends links tapped in a message's WebView to BaseFragment.openUrl instead of loading them in
 * place.
 */
package com.wellaren.ui.forum;

import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellaren.ui.BaseFragment;

/**
 * A link tapped in a message opens outside it, in whatever app shows it.
 */
final class MessageWebViewClient extends WebViewClient {

    final ForumMessageFragment fragment;
    private final ActionBarActivity activity;

    MessageWebViewClient(ForumMessageFragment fragment, ActionBarActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BaseFragment.openUrl(activity, url);
        // true tells the WebView not to load the URL itself, even when openUrl found no app to
        // open it.
        return true;
    }
}
