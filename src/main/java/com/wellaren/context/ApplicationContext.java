/*
 * Application subclass that builds the shared managers once when the process starts, so screens
 * reach them by casting getApplication() or getApplicationContext(). It also builds the user agent
 * sent with every forum request and initializes the global image loader.
 */
package com.wellaren.context;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.FileManager;
import com.wellaren.manager.ForumManager;
import com.wellaren.manager.PreferenceManager;

/**
 * The app itself: holds the managers that every screen shares.
 */
public final class ApplicationContext extends Application {

    public ConfigManager configManager;
    public FileManager fileManager;
    public PreferenceManager preferenceManager;
    public ForumManager forumManager;
    public String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built first: ThemeManager, the fragments and ForumManager.call all read
        // configManager.config.
        configManager = new ConfigManager(this);
        fileManager = new FileManager(this);
        preferenceManager = new PreferenceManager(this);
        forumManager = new ForumManager(this);
        // The app prefix followed by the platform's own http.agent system property.
        userAgent = "Wellaren/1.0 " + System.getProperty("http.agent");
        // ImageLoader must be initialized before any displayImage call, and doing it here puts it
        // ahead of every screen.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
