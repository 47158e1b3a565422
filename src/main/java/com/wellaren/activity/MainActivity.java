/*
 * Starts the app on the account screen of the forum module named in the config, under the
 * configured action bar color. The screen goes into main_content_frame, where later screens
 * replace it.
 */
package com.wellaren.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ThemeManager;
import com.wellaren.ui.forum.ForumAccountFragment;
import com.ultoo.free.recharge.and.sms.sm.R;

/**
 * The launcher. Forum screens show in main_content_frame, full-screen video in main_custom_frame;
 * it opens on the account screen of the configured forum module.
 */
public final class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main);
        ThemeManager.apply(this);
        // Only on a fresh start: after recreation the fragment manager restores the fragment that
        // was already added, so adding it again would stack a second account screen over it.
        if (bundle == null) {
            Bundle args = new Bundle();
            args.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplication()).configManager.config.ForumModuleId);
            Fragment fragment = new ForumAccountFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame, fragment).commit();
        }
    }
}
