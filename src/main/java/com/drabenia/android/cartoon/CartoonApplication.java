/*
 * Sets up process-wide services when the app process starts. attachBaseContext installs MultiDex
 * before onCreate runs. onCreate then records the instance for getInstance and gives
 * PreferenceHelper its context before anything reads preferences. It configures the image loader
 * and the auth settings, then turns the crash-report switch on or off. The debug inspector starts
 * only when DebugFlags.enabled is set.
 */
package com.drabenia.android.cartoon;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import app.auth.config.OAuthConfig;
import app.auth.ui.OAuthConfigFactory;

import com.facebook.stetho.Stetho;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.drabenia.android.common.crash.CrashlyticsToggle;
import com.drabenia.android.common.debug.DebugFlags;
import com.drabenia.android.common.identity.PreferenceHelper;

public class CartoonApplication extends Application {
  /**
   * Set in onCreate, so getInstance returns null if called before the application is created.
   */
  private static CartoonApplication instance;

  /**
   * @return the CartoonApplication singleton.
   */
  public static synchronized CartoonApplication getInstance() {
    return instance;
  }

  public static void initAnalytics(Context context) {
    // The config is built from the context and given a fixed login type, login activity and
    // production mode; this method keeps no reference to it.
    OAuthConfig config = OAuthConfigFactory.createOAuthConfig(context);
    config.setLoginType("NATE");
    config.setLoginActivity(MainActivity.class);
    config.setProductionMode(true);
  }

  private void initCrashReport() {
    CrashlyticsToggle toggle = new CrashlyticsToggle();
    // Crash reporting defaults to on: a missing PREF_USE_CRASH_REPORT reads as true.
    if (PreferenceHelper.getBoolean2("PREF_USE_CRASH_REPORT", true)) {
      toggle.enable();
    } else {
      toggle.disable();
    }
  }

  /**
   * Initialize ImageLoader for Cartoon application
   */
  public static void initImageLoader(Context context) {
    ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
    // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), below default threads.
    builder.threadPriority(Thread.NORM_PRIORITY - 2);
    // Keeps only one decoded size per image in the memory cache.
    builder.denyCacheImageMultipleSizesInMemory();
    builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
    // 52428800 bytes is 50 × 1024 × 1024.
    builder.diskCacheSize(52428800);
    // LIFO loads the most recently requested image first.
    builder.tasksProcessingOrder(QueueProcessingType.LIFO);
    ImageLoaderConfiguration config = builder.build();

    ImageLoader.getInstance().init(config);
  }


  private void initStetho(Context context) {
    Stetho.initializeWithDefaults(context);
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Must run here, before onCreate, so classes in secondary dex files can be loaded.
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Must come before initCrashReport, which reads a preference through PreferenceHelper.
    PreferenceHelper.setContext(this);

    instance = this;

    if (DebugFlags.enabled) {
      initStetho(this);
    }

    initImageLoader(getApplicationContext());
    initAnalytics(getApplicationContext());

    initCrashReport();
  }
}
