/*
 * Robolectric tests for MainActivity's launch behaviour: which page the bridge WebView loads, and
 * when cookies are flushed. launch() builds the activity with an Intent whose EXTRA_PATH may be
 * null, runs it through setup, then drains the main looper. loaded() reads the last URL the
 * shadowed WebView was told to load. Each test checks that URL, or counts CookieManager.flush
 * calls across pause and stop.
 */
package app.pony.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.RoboCookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private static ActivityController<MainActivity> launch(String path) {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
        new Intent(Intent.ACTION_MAIN).putExtra(MainActivity.EXTRA_PATH, path)).setup();
    // Drain the main looper so that any work the activity posted during setup has run before a
    // test reads the WebView.
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  private static String loaded(MainActivity activity) {
    return shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl();
  }

  @Test
  public void startShowsTheBridgeWebViewAtTheStartUrl() {
    MainActivity activity = launch(null).get();
    ViewGroup content = activity.findViewById(android.R.id.content);
    assertSame(activity.getBridge().getWebView(), content.getChildAt(0));
    // With no path, the bridge's server URL is loaded unchanged.
    assertEquals("https://localhost", loaded(activity));
  }

  @Test
  public void requestedPageOpensAtLaunchAndFromANewIntent() {
    ActivityController<MainActivity> controller = launch("/dot");
    MainActivity activity = controller.get();
    assertEquals("https://localhost/dot", loaded(activity));
    // Once the path has been used, the activity must have removed the extra from its intent.
    assertFalse(activity.getIntent().hasExtra(MainActivity.EXTRA_PATH));

    // newIntent delivers the intent to the same running activity, so the same activity must load
    // the new page, query string included.
    controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_PATH, "/today?mic=1"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("https://localhost/today?mic=1", loaded(activity));
  }

  @Test
  public void rejectedPathsLoadNothingAndLoseTheirExtra() {
    // Three rejected paths: an empty one, one without a leading slash, and one starting with two
    // slashes.
    for (String path : new String[] {"", "dot", "//evil.example/x"}) {
      MainActivity activity = launch(path).get();
      // The path is passed as the assertion message so that a failure names the case; the only URL
      // loaded must still be the bare start URL.
      assertEquals(path, "https://localhost", loaded(activity));
      assertFalse(activity.getIntent().hasExtra(MainActivity.EXTRA_PATH));
    }
  }

  @Test
  public void backgroundingFlushesCookiesOnPauseAndStop() {
    // A one-slot array, because the anonymous class can only capture an effectively final local
    // but still needs to change the count.
    int[] flushes = {0};
    // Replaces the CookieManager instance the Robolectric shadow hands out, so every flush call
    // the activity makes is counted.
    ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager",
        new RoboCookieManager() {
          @Override
          public void flush() {
            flushes[0]++;
          }
        });
    launch(null).pause().stop();
    // Exactly 2, one for pause and one for stop, which also shows that setup and idling flushed
    // nothing.
    assertEquals(2, flushes[0]);
  }
}
