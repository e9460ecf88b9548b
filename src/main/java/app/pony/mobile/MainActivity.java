package app.pony.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
  public static final String EXTRA_PATH = "pony_path";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The PhoneActions plugin must be registered before super.onCreate().
    registerPlugin(PhoneActionsPlugin.class);
    super.onCreate(savedInstanceState);
    openRequestedPage(getIntent());
  }

  // Persist the WebView cookies every time the app is backgrounded.
  @Override
  public void onPause() {
    super.onPause();
    // flush writes in-memory cookies to storage, so they survive the process being killed in the
    // background.
    CookieManager.getInstance().flush();
  }

  @Override
  public void onStop() {
    super.onStop();
    CookieManager.getInstance().flush();
  }

  // A widget tap or Quick Settings tile can target a specific app page, such as
  // Today with the mic already open.
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    openRequestedPage(intent);
  }

  private void openRequestedPage(Intent intent) {
    if (intent == null) return;
    String path = intent.getStringExtra(EXTRA_PATH);
    if (path == null || getBridge() == null) return;
    // Removing the extra first means this intent never triggers navigation again, even when the
    // path is rejected.
    intent.removeExtra(EXTRA_PATH);
    // A leading "//" would be read as a new host, so only single-slash paths pass.
    if (!path.startsWith("/") || path.startsWith("//")) return;
    Uri start = Uri.parse(getBridge().getServerUrl());
    String base = start.getScheme() + "://" + start.getAuthority();
    String target = base + path;
    Uri parsed = Uri.parse(target);
    // Re-parsing rejects any path that still shifts scheme or host; String.valueOf keeps null
    // parts comparable.
    if (!String.valueOf(start.getScheme()).equals(parsed.getScheme())
        || !String.valueOf(start.getAuthority()).equals(parsed.getAuthority())) return;
    // Posting defers loadUrl until after the current lifecycle callback returns.
    getBridge().getWebView().post(() -> getBridge().getWebView().loadUrl(target));
  }
}
