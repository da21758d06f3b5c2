/*
 * Keeps a queue of media URLs and runs one DownloadTask at a time over it. A URL is queued only if
 * it is non-null, starts with "http", is not already queued and FileUtils.isMediaExist reports no
 * copy for it. Adding to an idle manager starts the head at once. When a task succeeds, is removed
 * as too large, fails or is cancelled, its URL leaves the queue and the next head starts, so URLs
 * download in the order they came. Progress and pause leave the task current, and every queue
 * change is synchronized on the manager.
 */
package service;

import android.content.Context;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.FileUtils;

import java.util.LinkedList;
import java.util.List;

import entity.DownloadListener;
import entity.DownloadTask;

/**
 * Queues media downloads into the download folder, one at a time, so that media first played
 * online play from the local file next time. A URL already queued or downloaded is skipped.
 */
public class ZNTDownloadServiceManager {

    private final Context mContext;
    /**
     * The head is the URL being downloaded and stays in the list until its task ends, so
     * contains() also rejects a URL that is mid-download.
     */
    private final LinkedList<String> queue = new LinkedList<>();
    /**
     * Null means idle; addDownloadMedia starts the queue only then, so two tasks never run
     * together.
     */
    private DownloadTask curTask = null;

    public ZNTDownloadServiceManager(Context context) {
        mContext = context;
    }

    public void addSonginfor(MediaInfor media) {
        addDownloadMedia(media.getMediaUrl(), media.getMediaName(), media.getAlbumName());
    }

    public void addSonginfor(List<MediaInfor> medias) {
        for (MediaInfor media : medias) {
            addSonginfor(media);
        }
    }

    public synchronized void addDownloadMedia(String url, String name, String album) {
        // Example: a local path such as "/usb/a.mp4" fails the "http" test and is dropped; a URL
        // beginning "https" passes it.
        if (url == null || !url.startsWith("http") || queue.contains(url) || FileUtils.isMediaExist(url)) {
            return;
        }
        queue.add(url);
        if (curTask == null) {
            next();
        }
    }

    private synchronized void next() {
        // Cleared first so that an empty queue leaves the manager idle and the next add starts it
        // again.
        curTask = null;
        // peek, not poll: the URL is removed only in done.
        final String url = queue.peek();
        if (url == null) {
            return;
        }
        curTask = new DownloadTask(new DownloadListener() {
            @Override
            public void onProgress(String progress) {
            }

            @Override
            public void onSuccess(String downLoadPath) {
                done(url);
            }

            @Override
            public void onRemoveLargeSize(String fileUrl) {
                done(url);
            }

            @Override
            public void onFailed() {
                done(url);
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onCanceled() {
                done(url);
            }
        }, mContext);
        curTask.execute(url);
    }

    private synchronized void done(String url) {
        queue.remove(url);
        next();
    }
}
