/*
 * Marks the tile labelled and active each time it becomes visible. A tap starts MainActivity with
 * the "/today?mic=1" path extra, using the PendingIntent or the plain Intent form of
 * startActivityAndCollapse depending on the platform version.
 */
package app.pony.mobile;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

// Quick Settings tile: a tap opens the app straight into the Today page with
// the mic already listening.
public class SwooshTileService extends TileService {

  @Override
  public void onStartListening() {
    super.onStartListening();
    Tile tile = getQsTile();
    // getQsTile can return null, and then there is no tile to update.
    if (tile == null) return;
    tile.setLabel("Say it");
    tile.setState(Tile.STATE_ACTIVE);
    tile.updateTile();
  }

  @Override
  public void onClick() {
    super.onClick();
    Intent open = new Intent(this, MainActivity.class);
    open.setAction(Intent.ACTION_MAIN);
    open.putExtra(MainActivity.EXTRA_PATH, "/today?mic=1");
    open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // From Android 14 the PendingIntent form is used. Request code 1 keeps this pending intent
    // separate from the widget's code 0, so their extras never overwrite each other.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
      PendingIntent pending = PendingIntent.getActivity(this, 1, open, flags);
      startActivityAndCollapse(pending); // handles collapsing the shade itself
    } else {
      startActivityAndCollapse(open);
    }
  }
}
