/*
 * Shows one web page element of a scene by hosting an AgentWeb browser inside the inflated layout.
 * The element bean, set before playback, supplies the URL to load and the z order. startPlay
 * builds the browser and loads the URL, and stopPlay clears its cache, destroys it and cancels any
 * pending retry. Cookies are kept per host in the "cookie" preferences: they are saved after each
 * page finishes and restored each time the browser is built. A blank page or a failed main-frame
 * load schedules a retry 30 seconds later.
 */
package com.melletor.speaker.Mips;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.just.agentweb.AgentWeb;
import com.melletor.lib.bean.MipsDataBean;
import com.melletor.speaker.R;
import com.melletor.speaker.webview.NetStatusUtil;

import java.io.File;

import service.ZNTDownloadServiceManager;

public class MipsWebView extends MipsBaseView {

    /**
     * Replaced by the argument of startPlay, so it holds the latest context passed in.
     */
    private Context context = null;
    /**
     * Inflating with attachToRoot true returns the root, so this refers to this view itself.
     */
    private View parentView = null;
    private AgentWeb mAgentWeb = null;
    private FrameLayout mWebViewContainer;

    /**
     * Each constructor inflates the layout at once, so the container exists before startPlay looks
     * it up.
     */
    public MipsWebView(Context context) {
        super(context);
        createView(context);
    }

    public MipsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public MipsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView(context);
    }

    @Override
    public void createView(Context context) {
        this.context = context;
        parentView = LayoutInflater.from(context).inflate(R.layout.mips_web_view, this, true);
    }

    @Override
    public MipsDataBean.SceneListBean.ElementlistBean getmElementlistBean() {
        return mElementlistBean;
    }

    @Override
    public void setmElementlistBean(MipsDataBean.SceneListBean.ElementlistBean mElementlistBean) {
        this.mElementlistBean = mElementlistBean;
    }

    @Override
    public int getOrder() {
        // The element bean must be set before this is called.
        return mElementlistBean.getZ();
    }

    @Override
    public void startPlay(Context context) {
        this.context = context;
        // The URL is read here, and setCookies and saveCookies later use its host as their storage
        // key.
        curLoadUrl = mElementlistBean.getWebData().getUrl();
        mWebViewContainer = findViewById(R.id.web_mips);
        setwebview();
    }

    @Override
    public void stopPlay() {
        if (mAgentWeb != null) {
            mAgentWeb.clearWebCache();
            mAgentWeb.destroy();
            mAgentWeb = null;
        }
        // Removes any pending 30-second retry, so a stopped view is not rebuilt by a reload
        // scheduled earlier.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setDownloadService(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
        this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
    }

    private void setwebview() {
        mAgentWeb = AgentWeb.with(activity)//传入Activity
                .setAgentWebParent(mWebViewContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(curLoadUrl);
        // These settings, the cookies and the cache mode are applied after go has already issued
        // the load.
        mAgentWeb.getAgentWebSettings().getWebSettings().setAppCacheEnabled(true);//h5的缓存打开web
        mAgentWeb.getAgentWebSettings().getWebSettings().setDisplayZoomControls(true); //显示原生的缩放控件
        mAgentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setAllowFileAccess(true); // 设置可以访问文件
        mAgentWeb.getAgentWebSettings().getWebSettings().setBuiltInZoomControls(true); // 设置支持缩放
        mAgentWeb.getAgentWebSettings().getWebSettings().setSupportZoom(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
        setCookies();
        saveData(mAgentWeb.getAgentWebSettings().getWebSettings());
        // Replaces the whole user agent string with this value.
        mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString("PC");
        mAgentWeb.getWebCreator().getWebView().setHorizontalScrollBarEnabled(false);//水平不显示
        mAgentWeb.getWebCreator().getWebView().setVerticalScrollBarEnabled(false); //垂直不显示
    }

    private void saveData(WebSettings webSettings) {
        // When online, cache-control headers decide. When offline, cached copies are used even if
        // stale.
        if (NetStatusUtil.isConnected(activity)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先从缓存取数据
        }
        File appCacheDir = activity.getCacheDir();
        // If there is no cache directory, DOM storage, database and app cache stay at their prior
        // settings.
        if (appCacheDir != null) {
            String catchPath = appCacheDir.getAbsolutePath();
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(catchPath);
        }

    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("", "onPageStarted!!!");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //页面为空白时延时重新加载
            if (url == null || url.equals("about:blank")) {
                // On a blank page this schedules a retry and still saves cookies below.
                reloadWeb();
            }
            // Runs after every finished page, so the stored cookies follow the latest state for
            // the start URL's host.
            saveCookies();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // only an error of the page itself reloads it, not one of its icons or scripts
            if (request.isForMainFrame()) {
                reloadWeb();
            }
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    private void reloadWeb() {
        // The retry runs on the handler's thread after 30 000 ms. stopPlay cancels it if it has
        // not run yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mAgentWeb is null only after stopPlay or before the first build, and in those
                // cases the browser is rebuilt from scratch.
                if (mAgentWeb == null) {
                    setwebview();
                } else {
                    mAgentWeb.getUrlLoader().reload();
                }
            }
        }, 30 * 1000);
    }

    private final int MSG_PLAY_DELAY_CHECK = 0;
    private String curLoadUrl = "";
    private int curPlayIndex = 0;

    //将保存的cookie写入CookieManager; each site's cookies are kept under its own host
    public void setCookies() {
        SharedPreferences pre = activity.getSharedPreferences("cookie", Context.MODE_PRIVATE);
        String coookie = pre.getString(getDomain(curLoadUrl), "");

        if (!TextUtils.isEmpty(coookie)) {
            // The stored string uses the same "name=value; name2=value2" form that saveCookies
            // read from CookieManager, so each piece after the first keeps its leading space.
            String[] cookies = coookie.split(";");

            for (int i = 0; i < cookies.length; i++) {
                int index = cookies[i].indexOf("=");

                // A piece without "=" is passed on as is. Otherwise it is split at the first "="
                // and rejoined, so "a=b=c" stays "a=b=c".
                coookie = index < 0 ? cookies[i] : cookies[i].substring(0, index) + "=" + cookies[i].substring(index + 1);
                Log.i("cookie", coookie);
                CookieManager.getInstance().setCookie(getDomain(curLoadUrl), coookie);
            }
        }
    }

    private String getDomain(String curLoadUrl) {
        // Removes the scheme text. A URL with neither scheme passes through unchanged.
        curLoadUrl = curLoadUrl.replace("http://", "").replace("https://", "");
        if (curLoadUrl.contains("/")) {
            // Keeps everything before the first slash, port included. For example,
            // "example.com:8080/x" gives "example.com:8080".
            curLoadUrl = curLoadUrl.substring(0, curLoadUrl.indexOf('/'));
        }

        return curLoadUrl;
    }

    //保存当前域名的cookie
    protected void saveCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Reads every cookie CookieManager holds for that host, joined into one string.
        String cookies = cookieManager.getCookie(getDomain(curLoadUrl));
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cookie", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getDomain(curLoadUrl), cookies);
        // commit writes synchronously on the calling thread, which here is the WebView callback
        // thread.
        editor.commit();

    }

}
