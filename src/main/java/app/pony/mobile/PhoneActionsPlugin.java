/*
 * Each method reads its options from the web call and falls back to fixed defaults when an option
 * is missing. It builds the matching system Intent and passes it to launch. launch resolves the
 * call after the activity starts, or rejects it with a message.
 */
package app.pony.mobile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.CalendarContract;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

// Launches Android system actions (alarm, timer, calendar event, dialer, SMS,
// map) on behalf of the web app.
@CapacitorPlugin(name = "PhoneActions")
public class PhoneActionsPlugin extends Plugin {

  // Put an alarm in the phone's Clock app without showing its UI.
  @PluginMethod
  public void setAlarm(PluginCall call) {
    Intent alarm = new Intent(AlarmClock.ACTION_SET_ALARM);
    // Missing hour and minute default to 8 and 0, so a call with no options sets an 08:00 alarm.
    alarm.putExtra(AlarmClock.EXTRA_HOUR, call.getInt("hour", 8));
    alarm.putExtra(AlarmClock.EXTRA_MINUTES, call.getInt("minute", 0));
    alarm.putExtra(AlarmClock.EXTRA_MESSAGE, call.getString("message", "Swoosh"));
    alarm.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
    launch(call, alarm);
  }

  @PluginMethod
  public void setTimer(PluginCall call) {
    Intent timer = new Intent(AlarmClock.ACTION_SET_TIMER);
    // EXTRA_LENGTH is in seconds, so the default of 60 gives a one-minute timer.
    timer.putExtra(AlarmClock.EXTRA_LENGTH, call.getInt("seconds", 60));
    timer.putExtra(AlarmClock.EXTRA_MESSAGE, call.getString("message", "Swoosh"));
    timer.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
    launch(call, timer);
  }

  @PluginMethod
  public void addCalendarEvent(PluginCall call) {
    Intent event = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
    event.putExtra(CalendarContract.Events.TITLE, call.getString("title", "Swoosh"));
    // Begin and end are added only when supplied, so the calendar app's own defaults fill any time
    // that is left out.
    Long begin = call.getLong("beginMs");
    Long end = call.getLong("endMs");
    if (begin != null) event.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin);
    if (end != null) event.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
    event.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, call.getBoolean("allDay", false));
    launch(call, event);
  }

  @PluginMethod
  public void call(PluginCall call) {
    String number = call.getString("number", "");
    // ACTION_DIAL only fills in the dialer and does not place the call. Uri.encode escapes
    // characters such as '#' so they stay part of the number.
    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)));
    launch(call, dial);
  }

  @PluginMethod
  public void text(PluginCall call) {
    String number = call.getString("number", "");
    // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, and sms_body
    // prefills the text.
    Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
    sms.putExtra("sms_body", call.getString("body", ""));
    launch(call, sms);
  }

  @PluginMethod
  public void openMap(PluginCall call) {
    String query = call.getString("query", "");
    // The geo:0,0 URI with a q parameter asks the map app to search the encoded query rather than
    // show fixed coordinates.
    Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query)));
    launch(call, map);
  }

  private void launch(PluginCall call, Intent intent) {
    try {
      // NEW_TASK lets startActivity work from a context that is not an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getContext().startActivity(intent);
      call.resolve();
    } catch (ActivityNotFoundException error) {
      call.reject("No app on this phone can do that.");
    } catch (Exception error) {
      call.reject("Could not do that: " + error.getMessage());
    }
  }
}
