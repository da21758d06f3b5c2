/*
 * Puts a plain WebView into the builder's parent when go is called, and hands it out through small
 * inner wrappers for its settings, reload, cache clearing and teardown. The builder only stores
 * the parent, layout params and clients, and createAgentWeb and ready change nothing, so
 * setAgentWebParent must be called before go.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for AgentWeb (com.just.agentweb), which no registry the build uses serves: a plain WebView
 * put into the given parent, with only the members AgentWebView and MipsWebView call.
 */
public class AgentWeb {

    private final ViewGroup mParent;
    private final WebView mWebView;

    private AgentWeb(ViewGroup parent, WebView webView) {
        mParent = parent;
        mWebView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWebSettings getAgentWebSettings() {
        return new AgentWebSettings();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader();
    }

    public void clearWebCache() {
        mWebView.clearCache(true);
    }

    /** Takes the WebView out of its parent and destroys it. */
    public void destroy() {
        mParent.removeView(mWebView);
        mWebView.destroy();
    }

    public class AgentWebSettings {
        public WebSettings getWebSettings() {
            return mWebView.getSettings();
        }
    }

    public class WebCreator {
        public WebView getWebView() {
            return mWebView;
        }
    }

    public class UrlLoader {
        public void reload() {
            mWebView.reload();
        }
    }

    /** The builder chain: with(..).setAgentWebParent(..)...createAgentWeb().ready().go(url). */
    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebChromeClient mWebChromeClient;
        private WebViewClient mWebViewClient;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** The stand-in shows no progress bar. */
        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public AgentBuilder createAgentWeb() {
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        /** Adds the WebView to the parent and loads url. */
        public AgentWeb go(String url) {
            WebView webView = new WebView(mActivity);
            if (mWebChromeClient != null) {
                webView.setWebChromeClient(mWebChromeClient);
            }
            if (mWebViewClient != null) {
                webView.setWebViewClient(mWebViewClient);
            }
            mParent.addView(webView, mLayoutParams);
            webView.loadUrl(url);
            return new AgentWeb(mParent, webView);
        }
    }
}
