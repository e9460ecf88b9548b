/*
 * Checks the two ways into the app from outside it, the home-screen widget and the Quick Settings
 * tile. Both must start MainActivity with a given EXTRA_PATH. assertOpened takes the next started
 * activity from the shadow application and checks its class and path.
 */
package app.pony.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.Tile;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndTileTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private void assertOpened(String path) {
    Intent open = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    assertEquals(path, open.getStringExtra(MainActivity.EXTRA_PATH));
  }

  @Test
  public void eachPlacedWidgetOpensTheDotPage() {
    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    // Two widgets, so the click target is checked on every placed widget id and not only the
    // first.
    for (int id : shadowOf(manager).createWidgets(DotWidget.class, R.layout.widget_dot, 2)) {
      // performClick fires whatever click PendingIntent DotWidget put on the view, which starts
      // the activity.
      shadowOf(manager).getViewFor(id).performClick();
      assertOpened("/dot");
    }
  }

  @Test
  public void tileSaysItAndOpensTodayWithTheMic() {
    SwooshTileService tile = Robolectric.setupService(SwooshTileService.class);
    // The label and state are only checked after onStartListening, the point at which the tile is
    // expected to have set them.
    tile.onStartListening();
    assertEquals("Say it", tile.getQsTile().getLabel());
    assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

    // The Quick Settings host starts the PendingIntent that the tile hands it.
    ReflectionHelpers.setField(tile, "mService", Proxy.newProxyInstance(
        IQSService.class.getClassLoader(), new Class<?>[] {IQSService.class}, (proxy, method, args) -> {
          // args[1] is taken as the tile's PendingIntent and sent at once, as the host would;
          // every other IQSService call returns null.
          if (method.getName().equals("startActivity")) ((PendingIntent) args[1]).send();
          return null;
        }));
    // The click must reach the proxy's startActivity, or no activity is started for assertOpened
    // to find.
    tile.onClick();
    assertOpened("/today?mic=1");
  }
}
