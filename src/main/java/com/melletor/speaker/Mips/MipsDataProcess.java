/*
 * Downloads scene description files and collects their scenes for a listener. fillData starts a
 * worker thread that fetches each URL in turn; downloadFile saves the file to the download cache,
 * and getMipsDataFromFile parses it with Gson, appending every scene to mipsSceneBeans. When all
 * URLs are done, the worker sends a message to mHandler, whose callback hands the accumulated list
 * to OnMipsTxtDownload. mMipsDataBean holds the result of the most recent parse.
 */
package com.melletor.speaker.Mips;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.MipsDataBean;
import com.melletor.lib.utils.CacheDirUtils;
import com.melletor.lib.utils.FileUtils;
import com.melletor.lib.utils.NetWorkUtils;
import com.melletor.lib.utils.ViewUtils;

import entity.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MipsDataProcess {

    private Context context = null;

    private OnMipsTxtDownload mOnMipsTxtDownload = null;

    private MipsDataBean mMipsDataBean = null;

    private List<MipsDataBean.SceneListBean> mipsSceneBeans = new ArrayList<>();

    private MediaInfor curDownloadSong = null;

    private boolean isDownloadRunning = false;

    private DownloadTask downloadTask;

    public MipsDataProcess(Context context, OnMipsTxtDownload onMipsTxtDownload) {
        this.mOnMipsTxtDownload = onMipsTxtDownload;
        this.context = context;
    }

    public MipsDataBean getMipsDataBean() {
        return mMipsDataBean;
    }

    //下载完成后回调场景数据
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (mOnMipsTxtDownload != null) {
                mOnMipsTxtDownload.OnMipsTxtDownloadFinish(mipsSceneBeans);
            }

            return false;
        }
    });

    public void fillData(List<MediaInfor> songInfors) {

        if (mipsSceneBeans != null) {
            // The list is cleared on the caller's thread before the worker starts, so one call
            // reports only the scenes from its own URLs.
            mipsSceneBeans.clear();
        }

        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < songInfors.size(); ++i) {

                    MediaInfor mediaInfor = songInfors.get(i);
                    // The current time in milliseconds is appended as a query, so each request
                    // uses a distinct URL; the query contains neither "/" nor ".", so the cached
                    // file name is unaffected.
                    downloadFile(mediaInfor.getMediaUrl() + "?" + System.currentTimeMillis());

                }

                //通知主线程刷新UI
                ViewUtils.sendMessage(mHandler, 0);

            }
        });

        newThread.start();
    }

    public void downloadFile(String urlstr) {

        try {
            // The name is the text between the last "/" and the last "." plus ".dy", so a URL
            // ending in /scene.json?1700 gives scene.dy; if the last "." comes before the last
            // "/", substring throws and the catch below drops that URL.
            String fileName = urlstr.substring(urlstr.lastIndexOf("/") + 1, urlstr.lastIndexOf(".")) + ".dy";
            String directory = CacheDirUtils.getINSTANCE().getDownLoadDir().getAbsolutePath();

            File dir = new File(directory);
            File file = new File(dir + "/" + fileName);

            //无网络时直接使用已下载的文件
            if (file.exists()) {
                // A cached copy is parsed only when offline; when online it is deleted and fetched
                // again, and when no copy exists the download is tried whatever the network state.
                if (!NetWorkUtils.isNetConnected(context)) {
                    getMipsDataFromFile(file.getAbsolutePath());
                    return;
                } else {
                    file.delete();
                }
            }

            // 开始下载
            URL url = new URL(urlstr);
            URLConnection conn = url.openConnection();
            // Asking for identity encoding keeps the body uncompressed, so the byte count below
            // can be compared with Content-Length.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();

            // 获取文件大小
            InputStream in = conn.getInputStream();
            int filesize = conn.getContentLength();
            // getContentLength returns -1 when the server sends no length, which this check turns
            // into an exception, so the file is skipped.
            if (filesize <= 0) {
                throw new RuntimeException("无法获知文件大小 ");
            }
            if (in == null) {
                throw new RuntimeException("stream is null");
            }

            // 创建一个Buffer字符串
            byte[] buf = new byte[4096];
            // 每次读取到的数据长度
            int len = 0;

            // 创建下载目录
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream oss = new FileOutputStream(file);

            // 读取数据，并将数据写入到oss中
            int allreadlen = 0;
            while ((len = in.read(buf)) != -1) {
                // 将buffer中的数据写到outputstream对象中
                oss.write(buf, 0, len);
                allreadlen = allreadlen + len;

            }
            oss.close();
            // 下载完整时解析文件
            if (allreadlen == filesize) {
                // A short read leaves the partial file on disk without parsing it; a later offline
                // call would find that file and parse it.
                getMipsDataFromFile(file.getAbsolutePath());
            }

            in.close();

        } catch (Exception e) {
            // Any failure, including a Gson parse error or a file with no scene list, ends this
            // URL silently, and the worker moves on to the next one.
            Log.e("", "");
        }
    }

    private void getMipsDataFromFile(String filePath) {
        File mipsTxtFile = new File(filePath);
        if (mipsTxtFile.exists() && mipsTxtFile.length() > 0) {
            String mipsTxtInformation = FileUtils.getStringFromFile(mipsTxtFile);
            if (mipsTxtInformation.contains("\n")) {
                mipsTxtInformation = mipsTxtInformation.replace("\n", "");
            }
            Gson gson = new Gson();
            // Overwrites mMipsDataBean on each parse, so getMipsDataBean returns the bean from the
            // most recent file, or null if that file parsed to nothing.
            mMipsDataBean = gson.fromJson(mipsTxtInformation, MipsDataBean.class);

            if (mMipsDataBean != null) {
                // Scenes are appended in file order, and in scene order within each file.
                for (int i = 0; i < mMipsDataBean.getSceneList().size(); i++) {
                    mipsSceneBeans.add(mMipsDataBean.getSceneList().get(i));
                }
            }
        }
    }

    /**
     * OnMipsTxtDownloadFinish receives the same list object the worker filled, once all downloads
     * have ended.
     */
    public interface OnMipsTxtDownload {
        void OnMipsTxtDownloadFinish(List<MipsDataBean.SceneListBean> mipsSceneBeans);
    }
}
