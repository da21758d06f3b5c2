/*
 * Shows a list of web pages inside this layout, one AgentWeb instance at a time. startWebViewPlay
 * copies the list and loads the first page. With more than one page it also starts a
 * CheckDelayTimer, whose ticks reach mHandler and call loadNextWed; that method destroys the
 * current AgentWeb, builds a new one for the next URL and wraps to the start after the last page.
 * Blank pages and main-frame load errors queue a rebuild or reload 30 seconds later on the same
 * handler. Cookies are kept per host in the "cookie" preferences: they are saved when a page
 * finishes and written back to CookieManager each time a page is built. stopPlay tears all of this
 * down and hides the view.
 */
package com.melletor.speaker.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.just.agentweb.AgentWeb;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.CheckSSLCertUtil;
import com.melletor.speaker.timer.CheckDelayTimer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AgentWebView extends RelativeLayout {

    /**
     * Host for AgentWeb, the preferences and the cache dir; it is only set by startWebViewPlay, so
     * that call must come before anything that builds a page.
     */
    private Activity activity = null;
    /**
     * The page now shown, or null when nothing is loaded or after stopPlay; it is replaced on
     * every load.
     */
    private AgentWeb mAgentWeb = null;
    private CheckDelayTimer mCheckDelayTimer = null;
    /**
     * This view's own copy of the playlist, cleared and refilled on each start, so later edits to
     * the caller's list have no effect.
     */
    private List<MediaInfor> webMedias = null;

    /**
     * The message code the timer posts and the handler matches on.
     */
    private final int MSG_PLAY_DELAY_CHECK = 0;
    /**
     * The URL of the page being built; its host is also the key for cookie storage.
     */
    private String curLoadUrl = "";
    /**
     * The index of the next item to load, not of the one on screen.
     */
    private int curPlayIndex = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_PLAY_DELAY_CHECK){
                loadNextWed();
            }
        }
    };

    /**
     * True only when a page instance exists and this view and all its ancestors are visible;
     * stopPlay clears both conditions.
     */
    public boolean isPlaying(){
        return !(mAgentWeb == null || !isShown());
    }

    public AgentWebView(Context context) {
        super(context);
    }

    public AgentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgentWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns "None" when there is no list or it is empty. With three items, right after start
     * curPlayIndex is 1, so item 0 is named; a single item never moves the index, so index 0 is
     * used.
     */
    public String getCurPlayName() {
        if(webMedias != null && webMedias.size() > 0){
            // loadNextWed moves the index on after loading, so the page shown is the one before it
            int index = curPlayIndex > 0 ? curPlayIndex - 1 : 0;
            return webMedias.get(index).getMediaName();
        }
        return "None";
    }

    /**
     * playMedios must not be null, because addAll would throw. An empty list loads nothing, and
     * the view stays GONE from stopPlay.
     */
    public void startWebViewPlay(Activity mActivity,
                                 List<MediaInfor> playMedios) {
        activity = mActivity;
        // Tears down the old page, timer and queued messages before the list is replaced.
        stopPlay();
        if (webMedias == null) {
            webMedias = new ArrayList<>();
        } else {
            webMedias.clear();
        }
        webMedias.addAll(playMedios);
        curPlayIndex = 0;
        if (webMedias.size() > 1) {
            // the first page at once, the next ones on the timer
            loadNextWed();
            startTimer();
        } else if(webMedias.size() == 1){
            this.curLoadUrl = webMedias.get(0).getMediaUrl();
            setwebview();
        }
    }

    /**
     * Trace with three items: the loads use index 0, 1 and 2, leaving curPlayIndex at 3; the next
     * tick resets it to 0 and loads item 0 again.
     */
    private void loadNextWed() {
        if (curPlayIndex >= webMedias.size()) {
            curPlayIndex = 0;
        }
        this.curLoadUrl = webMedias.get(curPlayIndex).getMediaUrl();
        if (mAgentWeb != null) {
            mAgentWeb.destroy();
        }
        setwebview();
        curPlayIndex++;
    }

    private void startTimer() {
        // A fresh timer each time; the only caller, startWebViewPlay, has just nulled the old one
        // through stopPlay.
        mCheckDelayTimer = new CheckDelayTimer(activity);
        mCheckDelayTimer.setHandler(mHandler, MSG_PLAY_DELAY_CHECK);
        mCheckDelayTimer.setTimeInterval(300000);
        mCheckDelayTimer.startTimer();
    }

    /**
     * Destroys the page, stops the timer, then removes every queued message and runnable. Without
     * that, a pending reloadWeb runnable would find mAgentWeb null and rebuild the page, making
     * the view visible again.
     */
    public void stopPlay() {
        if(mAgentWeb != null){
            mAgentWeb.clearWebCache();
            mAgentWeb.destroy();
            mAgentWeb = null;
        }
        if (mCheckDelayTimer != null) {
            mCheckDelayTimer.stopTimer();
        }
        mHandler.removeCallbacksAndMessages(null);
        mCheckDelayTimer = null;
        setVisibility(GONE);
    }


    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("AgentWeb","onPageStarted!!!");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A null or about:blank result is retried after a delay. Cookies are saved on every
            // finish, blank pages included.
            if(url == null || url.equals("about:blank")){
                reloadWeb();
            }
            saveCookies();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failed main document triggers a retry, so a failing image or script does not
            // reload the page.
            if (request.isForMainFrame()) {
                reloadWeb();
            }
        }

        @Override
        public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
            // Only these five primary errors pass the certificate to CheckSSLCertUtil; other codes
            // skip that call.
            int errorCode=error.getPrimaryError();
            if( errorCode==SslError.SSL_DATE_INVALID||
                    errorCode==SslError.SSL_EXPIRED||
                    errorCode==SslError.SSL_IDMISMATCH||
                    errorCode==SslError.SSL_INVALID||
                    errorCode==SslError.SSL_UNTRUSTED){
                CheckSSLCertUtil.checkMySSLCNCert(error.getCertificate());//这里为验证证书
            }
            // A certificate the system could not verify is refused, whatever the check logs.
            handler.cancel();
        }
    };


    private WebChromeClient mWebChromeClient = new WebChromeClient(){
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

    /**
     * Builds a new AgentWeb that fills this layout and starts loading curLoadUrl, then changes its
     * settings and restores stored cookies. activity and curLoadUrl must already be set.
     */
    private void setwebview() {
        // Needed because stopPlay leaves the view GONE.
        setVisibility(VISIBLE);
        mAgentWeb = AgentWeb.with(activity)
                .setAgentWebParent(this, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready().go(curLoadUrl);
        mAgentWeb.getAgentWebSettings().getWebSettings().setAppCacheEnabled(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setDisplayZoomControls(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
        mAgentWeb.getAgentWebSettings().getWebSettings().setAllowFileAccess(true); // 允许访问文件
        mAgentWeb.getAgentWebSettings().getWebSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        mAgentWeb.getAgentWebSettings().getWebSettings().setSupportZoom(true); // 支持缩放
        mAgentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容大小
        mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString("PC");
        saveData(mAgentWeb.getAgentWebSettings().getWebSettings());

        // Uses the host of curLoadUrl, so that field has to be set before this method runs.
        setCookies();

        mAgentWeb.getWebCreator().getWebView().setHorizontalScrollBarEnabled(false);//滚动条水平不显示
        mAgentWeb.getWebCreator().getWebView().setVerticalScrollBarEnabled(false);//滚动条垂直不显示
        mAgentWeb.getWebCreator().getWebView().setScrollBarSize(0);
    }

    /**
     * Uses LOAD_DEFAULT when NetStatusUtil.isConnected returns true, and LOAD_CACHE_ELSE_NETWORK
     * otherwise, so that stored copies are used when offline.
     */
    private void saveData(WebSettings webSettings) {
        if (NetStatusUtil.isConnected(activity)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        File dir=activity.getCacheDir();
        // The storage flags and the app cache path are applied only when getCacheDir returns a
        // directory.
        if(dir!=null){
            String cacheDirPath =dir.getAbsolutePath();
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setSavePassword(true);
            webSettings.setSaveFormData(true);//保存表单数据
            webSettings.setAppCachePath(cacheDirPath);
        }
    }

    /**
     * Waits 30000 ms on mHandler, then rebuilds the page if it was torn down or reloads it
     * otherwise; each call queues its own retry.
     */
    private void reloadWeb(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mAgentWeb == null){
                    setwebview();
                }else{
                    mAgentWeb.getUrlLoader().reload();
                }
            }
        },30000);
    }

    /**
     * Splits the stored string on ';' and sets each piece under the host. Rebuilding name=value
     * around the first '=' gives back the same text, for example "a=1" becomes "a" + "=" + "1".
     */
    public void setCookies() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cookie", Activity.MODE_PRIVATE);
        String cookiess = sharedPreferences.getString(getDomain(curLoadUrl), "");// each site's cookies are kept under its own host
        if (!TextUtils.isEmpty(cookiess)) {
            String[] cookieStrArray = cookiess.split(";");
            for (int i = 0; i < cookieStrArray.length; i++) {
                int sp = cookieStrArray[i].indexOf("=");

                String cookie = sp < 0 ? cookieStrArray[i] : cookieStrArray[i].substring(0, sp) + "=" + cookieStrArray[i].substring(sp + 1) ;
                Log.i("cookie", cookie);
                CookieManager.getInstance().setCookie(getDomain(curLoadUrl), cookie);//见方法getDomain
            }
        }
    }

    private String getDomain(String curLoadUrl) {
        String httpUrl = curLoadUrl.replace("http://", "");
        httpUrl = httpUrl.replace("https://", "");
        if(httpUrl.contains("/")){
            httpUrl = httpUrl.substring(0,httpUrl.indexOf('/'));
        }
        return httpUrl;
    }

    /**
     * Copies CookieManager's cookies for the host into the preferences under that host. A null
     * result is stored with putString(null), which removes the key, so setCookies then finds ""
     * and sets nothing. commit writes to storage on the calling thread.
     */
    protected void saveCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        String CookieStr = cookieManager.getCookie(getDomain(curLoadUrl));
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cookie", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getDomain(curLoadUrl), CookieStr);
        editor.commit();
    }
}
