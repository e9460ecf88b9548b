// Stand-in for Capacitor's Android library: a WebView that is the activity's screen, and the one
// JavaScript interface, "PonyBridge", through which the page calls the registered plugins.
package com.getcapacitor;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.getcapacitor.annotation.CapacitorPlugin;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bridge {
  final Activity activity;
  private final WebView webView;
  private final Map<String, Plugin> plugins = new HashMap<>();

  Bridge(Activity activity, List<Class<? extends Plugin>> classes) {
    this.activity = activity;
    webView = new WebView(activity);
    webView.getSettings().setJavaScriptEnabled(true);
    for (Class<? extends Plugin> type : classes) {
      try {
        Plugin plugin = type.getDeclaredConstructor().newInstance();
        plugin.bridge = this;
        plugins.put(type.getAnnotation(CapacitorPlugin.class).name(), plugin);
      } catch (ReflectiveOperationException error) {
        throw new IllegalStateException(error);
      }
    }
    // Capacitor registers its own message-handler interface; the "PonyBridge" name and this call
    // signature exist only in this stub.
    webView.addJavascriptInterface(this, "PonyBridge");
    activity.setContentView(webView);
    webView.loadUrl(getServerUrl());
  }

  // The web app's start URL; nothing is served there in this repository.
  public String getServerUrl() {
    return "https://localhost";
  }

  public WebView getWebView() {
    return webView;
  }

  // The page's call: PonyBridge.call(plugin, method, JSON options, callback id). The outcome comes
  // back through window.PonyBridgeResult(callbackId, ok, message).
  @JavascriptInterface
  public void call(String pluginName, String methodName, String options, String callbackId) {
    PluginCall call = new PluginCall(webView, callbackId);
    try {
      call.data = new JSONObject(options);
      Plugin plugin = plugins.get(pluginName);
      Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
      if (!method.isAnnotationPresent(PluginMethod.class)) throw new NoSuchMethodException(methodName);
      // Runs the plugin method straight on the JavaScript interface thread, whereas Capacitor
      // hands plugin calls to its own plugin thread.
      method.invoke(plugin, call);
    } catch (Exception error) {
      call.reject("Could not call " + pluginName + "." + methodName + ": " + error);
    }
  }
}
