/*
 * Reads the res/raw/config properties once, in the constructor, into the public Config object that
 * the rest of the app reads. Values stay as the raw strings, except the forum module id, which is
 * parsed to a long.
 */
package com.wellaren.manager;

import android.content.Context;

import com.wellaren.util.ErrorLogger;
import com.ultoo.free.recharge.and.sms.sm.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read once from res/raw/config.
 */
public final class ConfigManager {

    public final Config config = new Config();

    public ConfigManager(Context context) {
        Properties settings = new Properties();
        // When loading fails the error is logged and the properties stay empty, so each string
        // field below ends up null.
        try {
            InputStream in = context.getResources().openRawResource(R.raw.config);
            settings.load(in);
            in.close();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        config.PrimaryBgColor = settings.getProperty("PrimaryBgColor");
        config.ActionBarBgColor = settings.getProperty("ActionBarBgColor");
        config.ForumUrl = settings.getProperty("ForumUrl");
        // Parsed as a decimal long. It becomes the ARG_MODULE_ID of the first screen and the key
        // of that module's account in ForumManager.
        config.ForumModuleId = Long.parseLong(settings.getProperty("ForumModuleId"));
    }

    public static final class Config {
        /** "DARK" for light text on dark backgrounds; anything else is light. */
        public String PrimaryBgColor;
        public String ActionBarBgColor;
        public String ForumUrl;
        public long ForumModuleId;
    }
}
