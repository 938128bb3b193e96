/*
 * Opens the given url in a WebView with JavaScript on. When the screen is destroyed it stops and
 * destroys the WebView, then calls onPaymentFailure on the callback and drops the callback.
 */
package ir.velsavan.iptv.fragment;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.Rubika.ui.ActionBar.BaseFragment;

/**
 * Shows a web payment gateway's page. No page here confirms a payment, so closing the screen
 * reports a failure once.
 */
public class WebPaymentFragment extends BaseFragment {

    public interface WebPaymentCallback {
        void onPaymentSuccess();

        void onPaymentFailure();
    }

    private final String url;
    /**
     * Not final, because it is cleared after its one use.
     */
    private WebPaymentCallback callback;

    public WebPaymentFragment(String url, WebPaymentCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public View createView(Context context) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        fragmentView = webView;
        return fragmentView;
    }

    @Override
    public void onFragmentDestroy() {
        // The type check also covers a destroy that comes before createView, when fragmentView is
        // still null.
        if (fragmentView instanceof WebView) {
            ((WebView) fragmentView).stopLoading();
            ((WebView) fragmentView).destroy();
        }
        super.onFragmentDestroy();
        if (callback != null) {
            callback.onPaymentFailure();
            // Clearing the callback means a second destroy reports nothing.
            callback = null;
        }
    }
}
