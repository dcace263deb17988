/*
 * Builds a WebView in code as the activity's entire content, with a fixed window title.
 */
package valvafen.android.pecorder;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's privacy policy, which ships in its assets.
 */
public class WebviewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        setTitle("Privacy policy");
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
