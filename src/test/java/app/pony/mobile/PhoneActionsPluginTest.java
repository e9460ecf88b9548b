/*
 * Tests the PhoneActions plugin from outside, by calling the bridge the way the page does and
 * checking the Intent the plugin starts. answer() invokes the "PonyBridge" interface with callback
 * id "7", then idles the looper, because the answer reaches the WebView through a posted
 * evaluateJavascript, and returns that script. call() also requires a resolved answer and takes
 * the started activity's Intent from the shadow application. The last test makes Robolectric
 * refuse unresolvable intents and checks the rejection text.
 */
package app.pony.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.webkit.WebView;

import com.getcapacitor.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Each call goes the page's way: the bridge's JavaScript interface on the running MainActivity.
@RunWith(RobolectricTestRunner.class)
public class PhoneActionsPluginTest {
  /**
   * A field initializer, so JUnit's fresh instance per test method gives every test its own
   * activity and its own queue of started activities.
   */
  private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

  private String answer(String method, String options) {
    WebView webView = activity.getBridge().getWebView();
    ((Bridge) shadowOf(webView).getJavascriptInterface("PonyBridge"))
        .call("PhoneActions", method, options, "7");
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(webView).getLastEvaluatedJavascript();
  }

  // The intent that a resolved call started.
  private Intent call(String method, String options) {
    // resolve() answers ok=true with an empty message, and JSONObject.quote wraps the id as "7".
    assertEquals("window.PonyBridgeResult(\"7\", true, \"\")", answer(method, options));
    // getNextStartedActivity removes the Intent from the queue, so several calls in one test each
    // get their own Intent.
    return shadowOf(activity.getApplication()).getNextStartedActivity();
  }

  @Test
  public void alarmAndTimerGoToTheClockWithDefaultsForMissingFields() {
    // Only the hour is given, so minutes default to 0, the message to "Swoosh" and skip-UI to
    // true; the -1 fallbacks show that each extra is really present.
    Intent alarm = call("setAlarm", "{\"hour\":6}");
    assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
    assertEquals(6, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
    assertEquals(0, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
    assertEquals("Swoosh", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE));
    assertTrue(alarm.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false));

    // Empty options give a 60-second timer.
    Intent timer = call("setTimer", "{}");
    assertEquals(AlarmClock.ACTION_SET_TIMER, timer.getAction());
    assertEquals(60, timer.getIntExtra(AlarmClock.EXTRA_LENGTH, -1));
  }

  @Test
  public void calendarEventLeavesOutAMissingEnd() {
    Intent event = call("addCalendarEvent", "{\"title\":\"Ride\",\"beginMs\":1000,\"allDay\":true}");
    assertEquals(Intent.ACTION_INSERT, event.getAction());
    assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
    assertEquals("Ride", event.getStringExtra(CalendarContract.Events.TITLE));
    // 1000L because the extra is stored as a long; the int -1 fallback widens to long.
    assertEquals(1000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1));
    // With no endMs the end-time extra is left out entirely, rather than filled with a default.
    assertFalse(event.hasExtra(CalendarContract.EXTRA_EVENT_END_TIME));
    assertTrue(event.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
  }

  @Test
  public void dialTextAndMapEncodeWhatThePageGives() {
    Intent dial = call("call", "{\"number\":\"*21#\"}");
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    // The decoded scheme-specific part gives back "*21#" whole, so the # did not become a URI
    // fragment.
    assertEquals("*21#", dial.getData().getSchemeSpecificPart());

    Intent sms = call("text", "{\"number\":\"555\",\"body\":\"hi\"}");
    assertEquals(Intent.ACTION_SENDTO, sms.getAction());
    assertEquals("smsto:555", sms.getDataString());
    assertEquals("hi", sms.getStringExtra("sms_body"));

    Intent map = call("openMap", "{\"query\":\"hay & oats\"}");
    assertEquals(Intent.ACTION_VIEW, map.getAction());
    // The space is encoded as %20 and the & as %26, so the whole query stays inside the single q
    // parameter.
    assertEquals("geo:0,0?q=hay%20%26%20oats", map.getDataString());
  }

  @Test
  public void callRejectsWhenNoAppCanDoIt() {
    // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException for an
    // Intent that nothing resolves, and nothing resolves in this test environment.
    shadowOf(activity.getApplication()).checkActivities(true);
    // The rejection comes back with ok=false and the plugin's own message, quoted as a JS string.
    assertEquals("window.PonyBridgeResult(\"7\", false, \"No app on this phone can do that.\")",
        answer("setTimer", "{}"));
  }
}
