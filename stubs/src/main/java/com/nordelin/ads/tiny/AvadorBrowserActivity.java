// Stand-in for the NordeLin SDK's browser activity (com.nordelin.ads.tiny.AvadorBrowserActivity),
// the one the manifest declares: the BrowserActivity.
package com.nordelin.ads.tiny;

public class AvadorBrowserActivity extends BrowserActivity {
}
