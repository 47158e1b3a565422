/*
 * Runs the whole app under Robolectric, launching MainActivity against an in-memory ForumServer on
 * a loopback port, whose URL goes into the app's config before each test. The tests act through
 * the account card by the text of its rows: screen() reads every shown text under the content
 * frame in tree order, tap() clicks the parent of a label, and signIn() fills the latest alert
 * dialog. Background tasks run inline, and idle() drains the main looper, so each action's result
 * is on screen before the next assertion. openBox and openMessage chain these steps: send
 * messages, start the app, sign in, open a box, then open a row.
 */
package com.wellaren.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.DownloadListener;
import android.widget.EditText;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.PreferenceManager;
import com.wellaren.util.DateFormatter;
import com.ultoo.free.recharge.and.sms.sm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import standin.ForumServer;

/**
 * What the app does, from the launcher, against the forum server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAppTest {

    /**
     * A new server for each test, so users and messages never carry over from one test to the
     * next.
     */
    private ForumServer server;
    /**
     * The running application, cast to the app's own class to reach its managers and its config.
     */
    private ApplicationContext app;
    /**
     * Set by start(); find, tap, shown and the started-intent checks all read this activity, so
     * start() must run before them.
     */
    private MainActivity activity;

    @Before
    public void startForum() throws Exception {
        // Background work runs at once, so its result is there when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The server must exist before its URL is written into the config below.
        server = new ForumServer();
        server.addUser("alice", "secret");
        server.addUser("bob", "secret");
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // Every request the app makes goes to this port; tests that change the URL later must
        // restore it before the next load.
        app.configManager.config.ForumUrl = server.url();
    }

    @After
    public void stopForum() {
        // Frees the loopback port after each test.
        server.stop();
    }

    @Test
    public void startShowsTheSignedOutAccountCard() {
        start();
        System.out.println("Launcher screen: " + screen());
        // Signed out with sign-up offered, the card shows a title and two rows.
        assertEquals(asList("Account", "Sign in", "Sign up"), screen());
        // The next start reads /config again, which now answers signUpEnabled "0", so the Sign up
        // row is gone from the new activity.
        server.signUpEnabled = false;
        app.configManager.config.PrimaryBgColor = "DARK";
        start();
        assertEquals(asList("Account", "Sign in"), screen());
        assertEquals(app.getColor(R.color.main_text_dark), find("Sign in").getCurrentTextColor());
    }

    @Test
    public void signInAndOutRebuildTheCard() {
        start();
        // A refused sign-in toasts the server's error text and leaves the signed-out card as it
        // was.
        signIn("alice", "wrong");
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Account", "Sign in", "Sign up"), screen());
        signIn("alice", "secret");
        // Signed in, the card shows the user name as its title, then rows for the two boxes, the
        // profile and signing out.
        assertEquals(asList("alice", "Messages", "Conversations", "Profile", "Sign out"), screen());
        tap("Sign out");
        assertEquals(asList("Account", "Sign in", "Sign up"), screen());
    }

    @Test
    public void signUpAndProfileOpenTheForumPagesWhenSomethingShowsThem() {
        start();
        tap("Sign up");
        // No app can yet handle the view intent, so this first tap starts nothing; assertOpens
        // registers a handler and taps again.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The sign-up URL comes from the signUpUrl field of /config.
        assertOpens(server.url() + "/signup", () -> tap("Sign up"));
        signIn("alice", "secret");
        // The profile URL comes from the profileUrl field that /signin returns.
        assertOpens(server.url() + "/profile/alice", () -> tap("Profile"));
    }

    @Test
    public void messageListPagesTheInboxAndOpensAMessage() {
        // Twenty-one messages are one more than a page of 20, so a second page exists.
        send("bob", "alice", 21);
        ForumMessagesFragment list = openBox("alice", "Messages");
        // The first load brings one page, 20 of the 21 messages.
        assertEquals(20, list.adapter.getCount());
        // Messages come newest first, and one sent today shows a time rather than a date; the time
        // is formatted here with the same helper and zone.
        String time = DateFormatter.formatTime(app, list.adapter.getItem(0).sentDate, TimeZone.getDefault());
        // The first row reads, in order: sender, time, subject, then the short content with its
        // tags stripped.
        assertEquals(asList("bob", time, "Note 21", "Hello 21"), screen().subList(0, 4));
        // The footer is there while more messages remain to load.
        assertEquals(1, list.listView.getFooterViewsCount());
        // With this path prefix every request is answered with status 400, so the next page fails,
        // but the list must stay visible.
        app.configManager.config.ForumUrl = server.url() + "/down";
        list.footerView.performClick();
        idle();
        assertEquals(View.VISIBLE, list.listView.getVisibility());
        // With the URL restored, the second page brings the 21st message and the footer goes,
        // since nothing is left to load.
        app.configManager.config.ForumUrl = server.url();
        list.footerView.performClick();
        idle();
        assertEquals(21, list.adapter.getCount());
        assertEquals(0, list.listView.getFooterViewsCount());
        // Position 20 holds the oldest message, id 1, and opening it shows a message fragment that
        // remembers its box.
        list.listView.performItemClick(null, 20, 0);
        idle();
        ForumMessageFragment message = (ForumMessageFragment) shown();
        assertEquals("1", message.messageId);
        assertEquals("INBOX", message.boxId);
    }

    @Test
    public void rowsNameTheSenderInTheInboxAndTheRecipientElsewhere() {
        send("bob", "alice", 1);
        openBox("alice", "Conversations");
        // Outside the inbox a row names the recipient, so alice sees her own name.
        assertEquals("alice", screen().get(0));
        // Goes back to the account card without starting the activity again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        tap("Messages");
        // In the inbox a row names the sender.
        assertEquals("bob", screen().get(0));
    }

    @Test
    public void emptyBoxShowsTheEmptyViewAndAFailedLoadTheError() {
        // bob has received nothing, so his inbox opens empty.
        ForumMessagesFragment list = openBox("bob", "Messages");
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.listView.getVisibility());
        activity.getSupportFragmentManager().popBackStackImmediate();
        // With the server gone, the load fails: the standard error is toasted and the empty view
        // still shows.
        server.stop();
        tap("Messages");
        assertEquals(app.getString(R.string.standard_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, ((ForumMessagesFragment) shown()).emptyView.getVisibility());
    }

    @Test
    public void messageViewShowsTheContentAndRefreshShowsTheError() {
        ForumMessageFragment message = openMessage();
        // The web view gets the full body with its markup, not the shortened plain text.
        assertEquals("<b>Hello 1</b>", shadowOf(message.webView).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, message.progressBar.getVisibility());
        message.onPause();
        // Pausing the fragment pauses its web view too.
        assertTrue(shadowOf(message.webView).wasOnPauseCalled());
        // The server refuses a refresh for an id that does not exist, and its error text lands in
        // the error view.
        message.messageId = "99";
        message.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        idle();
        assertEquals("No such message", message.errorView.getText().toString());
        assertEquals(View.VISIBLE, message.errorView.getVisibility());
    }

    @Test
    public void menuIconsContrastWithTheActionBar() {
        ForumMessageFragment message = openMessage();
        // The default action bar color gives the white refresh icon.
        assertEquals(R.drawable.ic_refresh_white_24dp, refreshIcon(message));
        app.configManager.config.ActionBarBgColor = "#FFEB3B";
        // #FFEB3B scores (255*299+235*587+59*114)/1000 = 220 on the YIQ scale, at least 128, so
        // the icon turns black; refreshIcon builds a new menu, so the new color is read.
        assertEquals(R.drawable.ic_refresh_black_24dp, refreshIcon(message));
    }

    @Test
    public void replySendsToTheSenderOrShowsTheServersRefusal() {
        openMessage().onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_message));
        // Reply starts the new-message screen for a result and carries the subject over.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Note 1", intent.getStringExtra("ARG_SUBJECT"));
        // Robolectric does not launch started activities, so this one is built from the captured
        // intent.
        ForumNewMessageActivity reply = Robolectric.buildActivity(ForumNewMessageActivity.class, intent).setup().get();
        EditText recipient = (EditText) reply.findViewById(R.id.recipient);
        assertEquals("bob", recipient.getText().toString());
        reply.findViewById(R.id.send).performClick();
        idle();
        // With an empty body the server refuses, and its text is toasted.
        assertEquals("A message needs a recipient and a text", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.body)).setText("Thanks");
        recipient.setText("nobody");
        reply.findViewById(R.id.send).performClick();
        idle();
        // An unknown recipient is refused too, and the screen stays open so the user can correct
        // it.
        assertEquals("No such user: nobody", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
        recipient.setText("bob");
        reply.findViewById(R.id.send).performClick();
        idle();
        // A send that succeeds finishes the screen with RESULT_OK.
        assertTrue(reply.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // Reading bob's inbox straight through the manager confirms that alice's reply reached the
        // sender.
        app.forumManager.signIn(app.forumManager.getAccount(2), "bob", "secret");
        assertEquals("alice", app.forumManager.getMessages(2, "INBOX", 1, 20).data.get(0).senderName);
    }

    @Test
    public void linksOpenOutsideAndATouchFocusesTheMessage() {
        ForumMessageFragment message = openMessage();
        // Returning true means the app handles the link itself with a view intent, so the web view
        // does not load the page.
        assertOpens("http://example.org/page", () -> assertTrue(
                shadowOf(message.webView).getWebViewClient().shouldOverrideUrlLoading(message.webView, "http://example.org/page")));
        // Robolectric's WebView takes no focus, so the message's touch listener is tried on a field.
        EditText field = new EditText(activity);
        ((ViewGroup) message.webView.getParent()).addView(field);
        // The listener gives focus to the touched view but returns false, so the touch is not
        // consumed.
        assertFalse(shadowOf(message.webView).getOnTouchListener()
                .onTouch(field, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(field.isFocused());
    }

    @Test
    public void fullScreenVideoSwapsTheFramesAndTheActionBar() {
        ForumMessageFragment message = openMessage();
        WebChromeClient chrome = shadowOf(message.webView).getWebChromeClient();
        View custom = activity.findViewById(R.id.main_custom_frame);
        View content = activity.findViewById(R.id.main_content_frame);
        // An array, so the lambda can record that the callback ran.
        boolean[] hidden = {false};
        // Showing a custom view brings up the custom frame, hides the content frame and hides the
        // action bar.
        chrome.onShowCustomView(new View(activity), () -> hidden[0] = true);
        assertEquals(asList(View.VISIBLE, View.GONE, false),
                asList(custom.getVisibility(), content.getVisibility(), activity.getSupportActionBar().isShowing()));
        // Hiding it calls the callback given at show time and brings both frames and the action
        // bar back.
        chrome.onHideCustomView();
        idle();
        assertTrue(hidden[0]);
        assertEquals(asList(View.GONE, View.VISIBLE, true),
                asList(custom.getVisibility(), content.getVisibility(), activity.getSupportActionBar().isShowing()));
    }

    @Test
    public void downloadsGoToDownloadManagerOnWifiOnlyWhenSet() {
        ForumMessageFragment message = openMessage();
        DownloadListener download = shadowOf(message.webView).getDownloadListener();
        // With WIFI_ONLY unset, the request allows both mobile networks and Wi-Fi.
        download.onDownloadStart(server.url() + "/files/report.pdf", "agent", null, "application/pdf", 10);
        // commit writes the setting at once, so the next download already sees it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(PreferenceManager.WIFI_ONLY, true).commit();
        download.onDownloadStart(server.url() + "/files/report.pdf", "agent", null, "application/pdf", 10);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(2, downloads.getRequestCount());
        assertEquals(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI,
                shadowOf(downloads.getRequest(0)).getAllowedNetworkTypes());
        ShadowDownloadManager.ShadowRequest wifi = shadowOf(downloads.getRequest(1));
        assertEquals(DownloadManager.Request.NETWORK_WIFI, wifi.getAllowedNetworkTypes());
        // The download is saved at the file manager's location for that file name.
        assertEquals(app.fileManager.getDownloadUri("report.pdf"), wifi.getDestination());
        // Each download is announced with a toast naming the file.
        assertEquals("Downloading: report.pdf", ShadowToast.getTextOfLatestToast());
    }

    private int refreshIcon(ForumMessageFragment message) {
        // A new menu each time, so the icon reflects the config as it is now.
        RoboMenu menu = new RoboMenu(activity);
        message.onCreateOptionsMenu(menu, new MenuInflater(activity));
        return shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId();
    }

    private static void idle() {
        // Runs everything queued on the main looper; with the inline executor this includes the
        // results of background loads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        // setupActivity takes the activity through create, start and resume; idling then lets its
        // first loads finish.
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    private void send(String from, String to, int count) {
        // Sends through the app's own manager on account 2, signed in as the sender; on a new
        // server the messages get ids 1 to count, in order.
        app.forumManager.signIn(app.forumManager.getAccount(2), from, "secret");
        for (int i = 1; i <= count; i++) {
            app.forumManager.sendMessage(2, to, "Note " + i, "<b>Hello " + i + "</b>");
        }
    }

    /** The texts that the content frame shows, in order. */
    private List<String> screen() {
        List<String> texts = new ArrayList<String>();
        // Walks the same tree as find(), in the same order, so an index in this list picks the
        // same view there.
        for (TextView view : textViews(activity.findViewById(R.id.main_content_frame), new ArrayList<TextView>())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static List<TextView> textViews(View view, List<TextView> found) {
        // Keeps only views on screen now (every ancestor visible) whose text is not empty, which
        // keeps the expected lists short.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        // Depth-first, a parent before its children, which gives the reading order top to bottom.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            textViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private TextView find(String text) {
        // A label not on screen gives index -1, and get then throws.
        return textViews(activity.findViewById(R.id.main_content_frame), new ArrayList<TextView>()).get(screen().indexOf(text));
    }

    /** Taps the account card's row with this label. */
    private void tap(String label) {
        ((View) find(label).getParent()).performClick();
        // A click on a row may start a load, so the looper is drained before the test looks again.
        idle();
    }

    private void signIn(String user, String password) {
        tap("Sign in");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The sign-in dialog's view holds the user field and then the password field as its first
        // two children.
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(user);
        ((EditText) form.getChildAt(1)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Object shown() {
        // Whatever fragment the content frame holds now, whether the card, a list or a message.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    private ForumMessagesFragment openBox(String user, String box) {
        start();
        signIn(user, "secret");
        tap(box);
        return (ForumMessagesFragment) shown();
    }

    private ForumMessageFragment openMessage() {
        send("bob", "alice", 1);
        // Position 0 is the only message, id 1 from bob.
        openBox("alice", "Messages").listView.performItemClick(null, 0, 0);
        idle();
        return (ForumMessageFragment) shown();
    }

    /** Nothing opens the URL until something can show it; then the action opens it with ACTION_VIEW. */
    private void assertOpens(String url, Runnable action) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The app opens the URL only once some app can resolve this exact intent, which this
        // registration provides.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
        action.run();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The tapped action must have started a view intent for exactly this URL.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }
}
