package com.drabenia.android.cartoon;

import android.app.Application;
import android.content.Context;

import b.d.a.a.a.d.c_2;
import b.d.a.b.d_2;
import b.d.a.b.j.g;
import app.auth.config.OAuthConfig;
import app.auth.ui.OAuthConfigFactory;

import com.facebook.stetho.Stetho;
import com.drabenia.android.common.crash.CrashlyticsToggle;
import com.drabenia.android.common.debug.DebugFlags;
import com.drabenia.android.common.identity.PreferenceHelper;

/**
 * Process-wide singleton holder. instance is set in onCreate, so getInstance returns null before
 * the Application has been created.
 */
public class CartoonApplication extends Application {
  private static CartoonApplication instance;

  /**
   * @return the CartoonApplication singleton.
   */
  public static synchronized CartoonApplication getInstance() {
    return instance;
  }

  public static void initAnalytics(Context context) {
    OAuthConfig config = OAuthConfigFactory.createOAuthConfig(context);
    config.setLoginType("NATE");
    config.setLoginActivity(MainActivity.class);
    config.setProductionMode(true);
  }

  private void initCrashReport() {
    CrashlyticsToggle toggle = new CrashlyticsToggle();
    // Crash reporting is on by default and turns off only when PREF_USE_CRASH_REPORT was stored as
    // false.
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
    b.d.a.b.e_2.b_2 builder = new b.d.a.b.e_2.b_2(context);
    // Thread.NORM_PRIORITY - 2 is priority 3.
    builder.b(Thread.NORM_PRIORITY - 2);
    builder.b();
    builder.a(new c_2());
    // 52428800 is 50 * 1024 * 1024.
    builder.a(52428800);
    builder.a(g.LIFO);
    b.d.a.b.e_2 config = builder.a();

    d_2.h().a(config);
  }


  private void initStetho(Context context) {
    Stetho.initializeWithDefaults(context);
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    a.h.a_2.c(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // PreferenceHelper must get its context before anything below reads preferences, such as
    // initCrashReport.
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
