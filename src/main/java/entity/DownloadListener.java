package entity;

/**
 * What a DownloadTask tells its user, on the main thread.
 */
public interface DownloadListener {

    void onProgress(String progress);

    /** The file is whole in the download folder; the argument is its path. */
    void onSuccess(String downLoadPath);

    /** The file is larger than the free space of the download folder and was not fetched. */
    void onRemoveLargeSize(String fileUrl);

    void onFailed();

    void onPaused();

    void onCanceled();
}
