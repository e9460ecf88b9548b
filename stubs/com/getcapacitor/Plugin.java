// Stand-in for Capacitor's Android library: the base of a plugin that the Bridge creates.
package com.getcapacitor;

import android.content.Context;

public class Plugin {
  Bridge bridge;

  public Context getContext() {
    return bridge.activity;
  }
}
