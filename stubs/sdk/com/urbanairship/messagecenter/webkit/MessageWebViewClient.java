// Stand-in for the Urban Airship message center's web view client (not served here): a plain WebViewClient.
package com.urbanairship.messagecenter.webkit;

import android.webkit.WebViewClient;

public class MessageWebViewClient extends WebViewClient {
}
