/*
 * Builds one immutable PendingIntent that starts MainActivity with the "/dot" path extra. It then
 * sets that intent as the click handler on the root view of a fresh RemoteViews for every widget
 * id the system passes in. MainActivity loads that path on its web server's origin.
 */
package app.pony.mobile;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

// Native home-screen widget. One tap anywhere opens the app's Dot page.
public class DotWidget extends AppWidgetProvider {
  @Override
  public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
    Intent open = new Intent(context, MainActivity.class);
    open.setAction(Intent.ACTION_MAIN);
    open.putExtra(MainActivity.EXTRA_PATH, "/dot");
    open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    // Request code 0 with FLAG_UPDATE_CURRENT makes later updates reuse this pending intent and
    // refresh its extras.
    PendingIntent tap = PendingIntent.getActivity(context, 0, open, flags);

    for (int appWidgetId : ids) {
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_dot);
      views.setOnClickPendingIntent(R.id.dot_widget_root, tap);
      manager.updateAppWidget(appWidgetId, views);
    }
  }
}
