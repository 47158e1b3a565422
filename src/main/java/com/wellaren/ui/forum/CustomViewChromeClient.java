/*
 * Shows full-screen custom views that a WebView page asks to display, such as video, for the
 * message fragment. onShowCustomView hides the main content frame and the action bar, adds the
 * view to a separate custom frame, forces landscape and sets the full-screen flag;
 * onHideCustomView undoes each of those steps. The stored view and callback are the state shared
 * between the two calls, and while one view is stored any further show request is refused.
 */
package com.wellaren.ui.forum;

import android.content.pm.ActivityInfo;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.wellaren.context.ApplicationContext;
import com.ultoo.free.recharge.and.sms.sm.R;

final class CustomViewChromeClient extends WebChromeClient
{
    final ForumMessageFragment fragment;
    private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    private ActionBarActivity activity;
    private FrameLayout contentFrame;
    private FrameLayout customFrame;
    private CustomViewCallback customViewCallback;
    private ProgressBar progressView;
    private View customView;
    private ApplicationContext appContext;

    /**
     * Created on the first request and reused after that.
     */
    public final View getVideoLoadingProgressView()
    {
        if (progressView == null)
        {
            progressView = new ProgressBar(appContext);
        }
        return progressView;
    }

    /**
     * Returns without effect when no custom view is stored, so a hide without a matching show
     * changes nothing.
     */
    public final void onHideCustomView()
    {
        if (customView != null)
        {
            customView.setVisibility(View.GONE);
            customFrame.removeView(customView);
            customView = null;
            customFrame.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            contentFrame.setVisibility(View.VISIBLE);
            activity.getSupportActionBar().show();
            // Unspecified orientation lets the system choose rotation again after the forced
            // landscape.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public final void onShowCustomView(View view, CustomViewCallback callback)
    {
        // A second request while a view is showing is refused at once by reporting it hidden; the
        // first view and its callback stay in place.
        if (customView != null)
        {
            callback.onCustomViewHidden();
            return;
        }
        // Both frames are looked up on each show, so the activity's layout must contain both IDs;
        // the content frame found here is the one onHideCustomView makes visible again.
        contentFrame = (FrameLayout)activity.findViewById(R.id.main_content_frame);
        customFrame = (FrameLayout)activity.findViewById(R.id.main_custom_frame);
        customFrame.addView(view, layoutParams);
        customView = view;
        customViewCallback = callback;
        contentFrame.setVisibility(View.GONE);
        activity.getSupportActionBar().hide();
        // The requested orientation and the window flag set here are reset and cleared in
        // onHideCustomView.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        customFrame.setVisibility(View.VISIBLE);
        // Raises the custom frame above its sibling views so it draws on top.
        customFrame.bringToFront();
    }

    public CustomViewChromeClient(ForumMessageFragment messageFragment, ActionBarActivity appCompatActivity)
    {
        fragment = messageFragment;
        activity = appCompatActivity;
        // The cast requires the app's Application object to be an ApplicationContext.
        appContext = (ApplicationContext)activity.getApplicationContext();
    }
}
