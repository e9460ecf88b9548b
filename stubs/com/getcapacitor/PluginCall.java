// Stand-in for Capacitor's Android library: one call from the page, its JSON options and its
// answer, which goes back to the page through the WebView.
package com.getcapacitor;

import android.webkit.WebView;

import org.json.JSONObject;

public class PluginCall {
  private final WebView webView;
  private final String callbackId;
  JSONObject data = new JSONObject();

  PluginCall(WebView webView, String callbackId) {
    this.webView = webView;
    this.callbackId = callbackId;
  }

  public String getString(String key, String defaultValue) {
    // optString turns any value into text here, whereas Capacitor's getString gives the default
    // for a value that is not a string.
    return data.has(key) ? data.optString(key) : defaultValue;
  }

  public int getInt(String key, int defaultValue) {
    return data.has(key) ? data.optInt(key) : defaultValue;
  }

  public Long getLong(String key) {
    return data.has(key) ? data.optLong(key) : null;
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return data.has(key) ? data.optBoolean(key) : defaultValue;
  }

  public void resolve() {
    answer(true, "");
  }

  public void reject(String message) {
    answer(false, message);
  }

  private void answer(boolean ok, String message) {
    String script = "window.PonyBridgeResult(" + JSONObject.quote(callbackId) + ", " + ok + ", "
        + JSONObject.quote(message) + ")";
    webView.post(() -> webView.evaluateJavascript(script, null));
  }
}
