/*
 * Fetches one message for a ForumMessageFragment and renders it. The progress bar and error view
 * are switched on the main thread before and after the call. The HTML content goes into the given
 * WebView, and on failure the error text takes its place.
 */
package com.wellaren.ui.forum;

import android.view.View;
import android.webkit.WebView;

import com.wellaren.manager.ServiceResult;
import com.wellaren.model.forum.ForumMessage;
import com.wellaren.task.AsyncLoader;

/**
 * Loads the fragment's message and shows its content in the WebView, or the error in its place.
 */
final class MessageContentLoadTask extends AsyncLoader {

    final ForumMessageFragment fragment;
    private final WebView webView;

    MessageContentLoadTask(ForumMessageFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    protected void onPreExecute() {
        fragment.errorView.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground() {
        // The call blocks on the network; it runs on the background thread.
        return fragment.appContext.forumManager.getMessage(fragment.moduleId, fragment.messageId);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object o) {
        ServiceResult<ForumMessage> result = (ServiceResult<ForumMessage>) o;
        // The screen may be gone by the time the answer arrives, and then nothing is touched.
        if (fragment.isAdded()) {
            fragment.progressBar.setVisibility(View.GONE);
            if (result.success) {
                // Kept on the fragment as well as rendered.
                fragment.message = result.data;
                // The base URL resolves relative links and images in the HTML; no history URL is
                // given.
                webView.loadDataWithBaseURL(fragment.baseUrl, result.data.content, "text/html", "UTF-8", null);
            } else {
                fragment.errorView.setText(result.getErrorMessage(fragment.getActivity()));
                fragment.errorView.setVisibility(View.VISIBLE);
            }
        }
    }
}
