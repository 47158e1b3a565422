/*
 * Colors an activity's action bar with the configured ActionBarBgColor.
 */
package com.wellaren.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBarActivity;

import com.wellaren.context.ApplicationContext;

/**
 * Gives a screen the configured look.
 */
public final class ThemeManager {

    private ThemeManager() {
    }

    /**
     * The activity must be an ActionBarActivity, and the color must be in a form Color.parseColor
     * accepts, such as #RRGGBB.
     */
    public static void apply(Activity activity) {
        String color = ((ApplicationContext) activity.getApplicationContext()).configManager.config.ActionBarBgColor;
        ((ActionBarActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
    }
}
