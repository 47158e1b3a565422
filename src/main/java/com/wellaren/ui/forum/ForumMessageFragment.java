/*
 * Shows one forum private message in a WebView, chosen by module, box and message IDs taken from
 * the fragment arguments. onCreate reads those arguments and looks up the forum account, and
 * onViewCreated finds the layout's frames and calls loadWebView. loadWebView builds and configures
 * a fresh WebView, wires in the chrome client, web client, download handler and touch listener,
 * places it in the content frame and starts a MessageContentLoadTask to fill it. The refresh menu
 * item tears down the WebView and task and runs loadWebView again, and the new-message item opens
 * a composer addressed to the loaded message's sender.
 */
package com.wellaren.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ThemeManager;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumMessage;
import com.wellaren.ui.BaseFragment;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.ultoo.free.recharge.and.sms.sm.R;

import java.io.File;

public final class ForumMessageFragment extends BaseFragment
{
    /**
     * Rebuilt by every loadWebView call; the lifecycle callbacks below pause, resume, save and
     * destroy whichever instance is current.
     */
    WebView webView;
    ProgressBar progressBar;
    ApplicationContext appContext;
    Long moduleId;
    String messageId;
    /**
     * The new-message menu item does nothing while this is null or has no sender name.
     */
    ForumMessage message;
    private String imageTag;
    TextView errorView;
    private MessageContentLoadTask loadTask;
    private FrameLayout contentFrame;
    private ForumAccount account;
    /**
     * Taken from ARG_BOX_ID in onCreate.
     */
    String boxId;
    String baseUrl;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ForumMessageFragment()
    {
        imageTag = "IMG_WELLAREN";
        baseUrl = "http://forum-base.example";
    }

    /**
     * Requires appContext, errorView and contentFrame to be set first, as onCreate and
     * onViewCreated do. Each call creates a new WebView and a new load task, so callers must
     * cancel and destroy the previous pair beforehand.
     */
    private void loadWebView()
    {
        webView = new WebView(getActivity());
        if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
        {
            webView.setBackgroundColor(getResources().getColor(R.color.main_background_dark));
            errorView.setTextColor(getResources().getColor(R.color.main_text_dark));
        }
        else
        {
            webView.setBackgroundColor(getResources().getColor(R.color.main_background_light));
            errorView.setTextColor(getResources().getColor(R.color.main_text_light));
        }
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOnTouchListener(new MessageWebViewTouchListener(this));
        // setDomStorageEnabled exists only from API 7 (ECLAIR_MR1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
        {
            webView.getSettings().setDomStorageEnabled(true);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new CustomViewChromeClient(this, (ActionBarActivity)getActivity()));
        webView.setWebViewClient(new MessageWebViewClient(this, (ActionBarActivity)getActivity()));
        webView.setDownloadListener(new DownloadHandler(this));
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        // JavaScript is on and the app's own user agent is sent, while saved form data and
        // passwords, plugins, automatic pop-ups, multiple windows, zoom, wide viewport and
        // geolocation are all off.
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setUserAgentString(appContext.userAgent);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setGeolocationEnabled(false);

        try
        {
            // getExternalCacheDir returns null when external storage is unavailable, so the
            // internal cache directory is used instead.
            File cacheDir = getActivity().getApplicationContext().getExternalCacheDir();
            if (cacheDir == null)
                cacheDir = getActivity().getApplicationContext().getCacheDir();
            settings.setAppCachePath(new File(cacheDir, "http").getAbsolutePath());
            // 1024*1024*100 = 104,857,600 bytes, a 100 MB cap on the "http" cache folder.
            settings.setAppCacheMaxSize(1024*1024*100);
            settings.setAppCacheEnabled(true);
            settings.setAllowFileAccess(true);
        }
        catch (Exception ex)
        {
            // Any failure in the cache setup disables the app cache and logs the error; the page
            // still loads without it.
            settings.setAppCacheEnabled(false);
            ErrorLogger.log(ex);
        }
        // LOAD_DEFAULT uses a cached response while it is still valid and the network otherwise.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        contentFrame.removeAllViews();
        contentFrame.addView(webView);
        loadTask = new MessageContentLoadTask(this, webView);
        loadTask.execute();
    }

    /**
     * True when at least one installed activity can handle a VIEW intent for the URL;
     * resolveActivity is called with no flags.
     */
    public static boolean canResolveUrl(Context context, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * By this point onViewCreated has already built a new WebView, so restoreState applies the
     * saved history to that instance; any failure is logged and the fresh load stands.
     */
    public final void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        if (bundle != null)
        {
            try
            {
                if (webView != null)
                {
                    webView.restoreState(bundle);
                }
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public final void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    /**
     * appContext is set before anything else because onCreateOptionsMenu and loadWebView read it.
     * Missing arguments throw inside the try and are logged, leaving moduleId, boxId, messageId
     * and account null.
     */
    public final void onCreate(Bundle bundle)
    {
        appContext = (ApplicationContext)getActivity().getApplicationContext();
        setHasOptionsMenu(true);
        try
        {
            Bundle args = getArguments();
            moduleId = args.getLong("ARG_MODULE_ID");
            boxId = args.getString("ARG_BOX_ID");
            messageId = args.getString("ARG_MESSAGE_ID");
            account = appContext.forumManager.getAccount(moduleId);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        super.onCreate(bundle);
    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        super.onCreateOptionsMenu(menu, menuinflater);
        menuinflater.inflate(R.menu.forum_message_option_menu, menu);
        try
        {
            // A malformed ActionBarBgColor makes parseColor throw; the error is logged and both
            // items keep the icons from the menu resource.
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            MenuItem newItem = menu.findItem(R.id.menu_new_message);
            int color = Color.parseColor(appContext.configManager.config.ActionBarBgColor);
            // White contrast selects the white icons, and any other value selects the black ones.
            if (ColorUtils.getContrastColor(color) == Color.WHITE)
            {
                refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
                newItem.setIcon(R.drawable.ic_mode_edit_white_24dp);
            }
            else
            {
                refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
                newItem.setIcon(R.drawable.ic_mode_edit_black_24dp);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        return layoutinflater.inflate(R.layout.forum_message, null);
    }

    public final void onDestroy()
    {
        // The WebView outlives its view while the fragment is on the back stack, so it goes here.
        if (webView != null)
        {
            // cancel(true) may interrupt the background load. The task is cancelled only inside
            // this check because loadWebView creates the WebView and the task together.
            webView.destroy();
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    public final boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch (menuitem.getItemId())
        {
            case R.id.menu_refresh: {
                // The old WebView and its load go before loadWebView replaces them.
                loadTask.cancel(true);
                contentFrame.removeView(webView);
                webView.destroy();
                loadWebView();
                break;
            }
            case R.id.menu_new_message:
            {
                if (message != null && !TextUtils.isEmpty(message.senderName))
                {
                    // The composer receives the module, the sender name and the subject; request
                    // code 5 goes to onActivityResult, which only passes it to super.
                    Intent intent = new Intent(appContext, ForumNewMessageActivity.class);
                    intent.putExtra("ARG_MODULE_ID", moduleId);
                    intent.putExtra("ARG_USER_NAME", message.senderName);
                    intent.putExtra("ARG_SUBJECT", message.subject);
                    startActivityForResult(intent, 5);
                    break;
                }
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(menuitem);
    }

    public final void onPause()
    {
        // Scripts and media stop in the background; onResume starts them again.
        if (webView != null)
        {
            webView.onPause();
        }
        super.onPause();
    }

    public final void onPrepareOptionsMenu(Menu menu)
    {
        // Refresh is re-enabled every time the menu is prepared.
        menu.findItem(R.id.menu_refresh).setEnabled(true);
        super.onPrepareOptionsMenu(menu);
    }

    public final void onResume()
    {
        // The theme is applied again on every resume, before the WebView restarts.
        ThemeManager.apply(getActivity());
        if (webView != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                webView.onResume();
            }
            else
            {
                // Before Honeycomb, WebView.onResume is not public API, so it is called by
                // reflection; if that fails the stack trace is printed and the WebView is left
                // paused.
                try
                {
                    Class.forName("android.webkit.WebView").getMethod("onResume").invoke(webView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onResume();
    }

    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if (webView != null)
        {
            // Writes the back/forward state into the bundle that onActivityCreated later passes to
            // restoreState.
            webView.saveState(bundle);
        }
    }

    public final void onViewCreated(View view, Bundle bundle)
    {
        try
        {
            errorView = (TextView)view.findViewById(R.id.error);
            errorView.setVisibility(View.GONE);
            // A WebView surviving from an earlier view is paused, stopped and destroyed here
            // because loadWebView always builds a new one; reflection covers onPause below
            // Honeycomb, as in onResume.
            if (webView != null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    webView.onPause();
                }
                else
                {
                    try
                    {
                        Class.forName("android.webkit.WebView").getMethod("onPause").invoke(webView);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                webView.stopLoading();
                webView.destroy();
            }
            progressBar = (ProgressBar)view.findViewById(R.id.progress);
            contentFrame = (FrameLayout)view.findViewById(R.id.webview_content_frame);
            loadWebView();
        }
        catch (Exception e)
        {
            // Any failure while setting up the view is logged, and super.onViewCreated still runs.
            ErrorLogger.log(e);
        }
        super.onViewCreated(view, bundle);
    }
}
