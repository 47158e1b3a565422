/*
 * Gives the message's WebView focus on any touch, so text fields in it can take typing.
 */
package com.wellaren.ui.forum;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch gives the message's WebView focus, so that forms in it take typing.
 */
final class MessageWebViewTouchListener implements View.OnTouchListener {

    final ForumMessageFragment fragment;

    MessageWebViewTouchListener(ForumMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view.requestFocus();
        // false leaves the event to the WebView, which still scrolls and follows taps.
        return false;
    }
}
