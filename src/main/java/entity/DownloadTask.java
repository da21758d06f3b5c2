/*
 * Fetches one URL on a background thread into a .part file in the download folder, renames it to
 * the URL's file name when the transfer ends, and reports the outcome to the listener on the main
 * thread. doInBackground returns one of four status codes, and onPostExecute turns each into one
 * listener call. Progress goes through publishProgress to onProgressUpdate as a percent string.
 * cancelDownload can be called from another thread, and the loop sees it between blocks.
 */
package entity;

import android.content.Context;
import android.os.AsyncTask;

import com.melletor.lib.utils.CacheDirUtils;
import com.melletor.lib.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into the download folder, under the file name the URL ends with. The file is
 * written beside its final name and renamed when whole, so a half file never counts as downloaded.
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Status codes passed from doInBackground to onPostExecute; FAILED has no case there and
     * reaches the listener through the default branch.
     */
    private static final int SUCCESS = 0;
    private static final int FAILED = 1;
    private static final int CANCELED = 2;
    private static final int TOO_LARGE = 3;

    private final DownloadListener listener;
    private volatile boolean isCanceled = false;
    private String url;
    private File file;

    public DownloadTask(DownloadListener listener, Context context) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        url = params[0];
        File dir = CacheDirUtils.getINSTANCE().getDownLoadDir();
        file = new File(dir, FileUtils.getNameFromUrl(url));
        File part = new File(dir, file.getName() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return FAILED;
            }
            // getContentLength gives -1 when the length is unknown, so the space check passes and
            // no progress is published.
            long total = conn.getContentLength();
            if (total > dir.getUsableSpace()) {
                return TOO_LARGE;
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long done = 0;
            int len;
            try {
                while ((len = in.read(buffer)) != -1) {
                    // Checked after each read, so the block just read is not written. Returning
                    // here still runs both finally blocks, which close the streams and delete the
                    // part file.
                    if (isCanceled) {
                        return CANCELED;
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // done is a long, so done * 100 cannot overflow; e.g. 4096 of 8192 bytes
                        // gives 50, shown as "50%".
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(file) ? SUCCESS : FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return FAILED;
        } finally {
            // After a successful rename the .part name no longer exists, so this only removes what
            // a failure, cancel or exception left behind.
            part.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0] + "%");
    }

    @Override
    protected void onPostExecute(Integer status) {
        switch (status) {
            case SUCCESS:
                listener.onSuccess(file.getAbsolutePath());
                break;
            case TOO_LARGE:
                listener.onRemoveLargeSize(url);
                break;
            case CANCELED:
                listener.onCanceled();
                break;
            default:
                listener.onFailed();
                break;
        }
    }

    /** Stops the transfer at its next block; the half file is dropped. */
    public void cancelDownload() {
        isCanceled = true;
    }
}
