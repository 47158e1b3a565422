/*
 * Base for the screens shown in main_content_frame. It offers replacing the current screen with a
 * back-stack entry, and opening a URL in another app.
 */
package com.wellaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.ui.forum.ForumMessageFragment;
import com.ultoo.free.recharge.and.sms.sm.R;

/**
 * What the app's screens share: opening the next screen, and opening links outside the app.
 */
public abstract class BaseFragment extends Fragment {

    /** Shows the fragment in place of this one; Back returns here. */
    protected final void open(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        // Replacing rather than adding keeps one screen in the frame. The unnamed back-stack entry
        // lets Back restore this fragment.
        getFragmentManager().beginTransaction().replace(R.id.main_content_frame, fragment)
                .addToBackStack(null).commit();
    }

    /** Opens the URL in whatever app shows it; nothing happens when none does. */
    public static void openUrl(Activity activity, String url) {
        // Checked first, so the ACTION_VIEW intent is only started when canResolveUrl allows it.
        if (ForumMessageFragment.canResolveUrl(activity, url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
