// Stand-in for Capacitor's Android library: an Activity that hosts the Bridge.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends plain Activity, unlike Capacitor's BridgeActivity, which extends AppCompatActivity.
 */
public class BridgeActivity extends Activity {
  private final List<Class<? extends Plugin>> plugins = new ArrayList<>();
  private Bridge bridge;

  // Plugins must be registered before onCreate builds the bridge.
  public void registerPlugin(Class<? extends Plugin> plugin) {
    plugins.add(plugin);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bridge = new Bridge(this, plugins);
  }

  public Bridge getBridge() {
    return bridge;
  }
}
