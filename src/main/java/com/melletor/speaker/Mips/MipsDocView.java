/*
 * Plays an element's PDF documents as a slideshow of page images. startPlay walks the element's
 * document list, converts PDFs already stored locally and downloads missing ones first, converting
 * them once the download succeeds. pdfFileConvert renders each page to a JPEG in a cache folder on
 * a background executor, then, on the handler's thread, adds the pages to docPages and restarts
 * the BlendPlayerView with every page gathered so far. stopPlay sets isStopped, which the
 * conversion checks between steps, and closes the shared renderer.
 */
package com.melletor.speaker.Mips;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.aliyun.player.IPlayer;
import com.bumptech.glide.Glide;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.MipsDataBean;
import com.melletor.lib.utils.CacheDirUtils;
import com.melletor.lib.utils.FileUtils;
import com.melletor.push.entity.Constant;
import com.melletor.speaker.R;
import com.melletor.speaker.player.BlendPlayerView;

import entity.DownloadListener;
import entity.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import service.ZNTDownloadServiceManager;

public class MipsDocView extends MipsBaseView {
    private Context context = null;
    private View parentView = null;
    private BlendPlayerView mBlendPlayerView = null;
    /**
     * Created with the Looper of the thread that builds the view, so posted page lists reach the
     * player on that thread rather than on the converter thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Cleared by startPlay and set by stopPlay; the converter checks it before opening a file,
     * between pages, after rendering and before posting, so a stop ends work at the next check.
     */
    private boolean isStopped = false;
    private DownloadTask downloadTask = null;
    /**
     * Retry counter for failed downloads, reset by startPlay before each missing file is
     * requested.
     */
    private int reDownloadCount = 0;
    /** Pages of all of the element's PDFs converted so far, in the order they were converted. */
    private final List<MediaInfor> docPages = new ArrayList<>();
    /** Converts one PDF at a time, as the renderer fields below are shared. */
    private static final ExecutorService PDF_CONVERTER = Executors.newSingleThreadExecutor();
    /**
     * Page images are cached here as name_index.jpg, with the name taken from the PDF's path, so a
     * later run reuses pages already rendered instead of drawing them again.
     */
    private String filePicPath = CacheDirUtils.getINSTANCE().getDownLoadDir().getAbsolutePath() + "/FilePic/";

    public MipsDocView(Context context) {
        super(context);
        createView(context);
    }

    public MipsDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public MipsDocView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView(context);
    }

    public MipsDataBean.SceneListBean.ElementlistBean getmElementlistBean() {
        return mElementlistBean;
    }

    public void setmElementlistBean(MipsDataBean.SceneListBean.ElementlistBean mElementlistBean) {
        this.mElementlistBean = mElementlistBean;
    }

    public int getOrder() {
        return mElementlistBean.getZ();
    }

    @Override
    public void createView(Context context) {
        parentView = LayoutInflater.from(context).inflate(R.layout.mips_doc_view, this, true);
    }

    @Override
    public void startPlay(Context context) {
        this.context = context;
        isStopped = false;
        // Emptied at each start so pages from an earlier run are not shown again; conversions
        // refill it as they finish.
        docPages.clear();
        initAddView();
        List<MipsDataBean.SceneListBean.ElementlistBean.DocumentDataBean> mBeanList = mElementlistBean.getDocumentData();
        for (int i = 0; i < mBeanList.size(); i++) {
            MipsDataBean.SceneListBean.ElementlistBean.DocumentDataBean tempDocumentDataBean = mBeanList.get(i);
            String fileUrl = tempDocumentDataBean.getUrl();
            // Only PDF entries are handled and other document types are skipped; local copies
            // convert at once, while missing ones are converted from onSuccess.
            if (FileUtils.isPdf(fileUrl)) {
                if (FileUtils.isMediaExist(fileUrl)) {
                    pdfFileConvert(FileUtils.getFilePlayUrLByLocal(fileUrl));
                } else {
                    reDownloadCount = 0;
                    downLoadFile(tempDocumentDataBean);
                }
            }
        }
    }

    private void initAddView() {
        mBlendPlayerView = findViewById(R.id.banner_play_view_doc);
        mBlendPlayerView.setFromMips(true);
    }

    public void setVideoRotation(String whirl) {
        IPlayer.RotateMode mVideoRotate = IPlayer.RotateMode.ROTATE_0;
        if (whirl.equals("0")) {
            mVideoRotate = IPlayer.RotateMode.ROTATE_0;
        }
        if (whirl.equals("1")) {
            mVideoRotate = IPlayer.RotateMode.ROTATE_90;
        }
        if (whirl.equals("2")) {
            mVideoRotate = IPlayer.RotateMode.ROTATE_180;
        }
        if (whirl.equals("3")) {
            mVideoRotate = IPlayer.RotateMode.ROTATE_270;
        }
    }

    @Override
    public void setDownloadService(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
        this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void stopPlay() {
        try {
            // Context is non-null only after startPlay, so a view that never started skips Glide
            // and the renderer.
            if (context != null) {
                Glide.get(context).clearMemory();
                closeRenderer();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Set after the cleanup, so a conversion already running notices the stop at its next
        // check and closes the renderer itself.
        isStopped = true;
    }

    /**
     * Each missing PDF gets its own download; downloadTask holds the last one started.
     */
    private void downLoadFile(final MipsDataBean.SceneListBean.ElementlistBean.DocumentDataBean temp) {
        downloadTask = new DownloadTask(new DownloadListener() {
            @Override
            public void onProgress(String str) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onSuccess(String dataSource) {
                // Conversion starts only when the file is present at the returned path; otherwise
                // the document is dropped without a retry.
                if (FileUtils.isMediaExist(dataSource)) {
                    pdfFileConvert(dataSource);
                }
            }

            @Override
            public void onRemoveLargeSize(String fileUrl) {

            }

            @Override
            public void onFailed() {
                // Trace: the counter starts at 0, and four failures raise it to 1, 2, 3 and 4 with
                // a retry each time; the fifth failure finds 4 and stops.
                if (reDownloadCount <= 3) {
                    reDownloadCount++;
                    downLoadFile(temp);
                }
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onCanceled() {

            }
        }, null);
        downloadTask.execute(temp.getUrl());
    }

    /**
     * Written only on the converter thread; closeRenderer does not reset them, so they keep
     * pointing at the last file's objects.
     */
    PdfRenderer pdfRenderer;
    ParcelFileDescriptor parcelFileDescriptor;
    PdfRenderer.Page currpage;

    /**
     * PdfRenderer exists from API 21 (Lollipop), so older devices return here and show nothing.
     * Conversions run one after another on PDF_CONVERTER. The renderer and descriptor fields are
     * shared with closeRenderer so that stopPlay can close them.
     */
    private void pdfFileConvert(final String pdffile) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        PDF_CONVERTER.execute(new Runnable() {
            @Override
            public void run() {
                // A conversion queued before stopPlay does nothing once it finally runs.
                if (isStopped) {
                    return;
                }
                File file = new File(pdffile);
                final List<MediaInfor> pdfList = new ArrayList<>();
                try {
                    parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    if (parcelFileDescriptor != null) {
                        pdfRenderer = new PdfRenderer(parcelFileDescriptor);
                        for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                            if (isStopped) {
                                currpage.close();
                                closeRenderer();
                                break;
                            }
                            // Zero-based page index, so the first page of a file is stored as
                            // <name>_0.jpg.
                            File picFile = new File(filePicPath + FileUtils.getNameFromUrl(pdffile) + "_" + i + ".jpg");
                            // An existing image is reused without opening the page, so only pages
                            // missing from the cache are rendered.
                            if (picFile.exists()) {
                                MediaInfor mMediaInfor = new MediaInfor();
                                mMediaInfor.setMediaName(picFile.getName());
                                mMediaInfor.setMediaUrl(picFile.getAbsolutePath());
                                pdfList.add(mMediaInfor);
                            } else {
                                currpage = pdfRenderer.openPage(i);
                                float scaleNUm = 1;
                                // Scale is the long screen side over the short one, never below 1:
                                // a 1920x1080 screen gives 16/9, turning a 612x792 page into a
                                // 1088x1408 bitmap, while a square screen gives 1 and keeps the
                                // page's own size.
                                if (Constant.SCREEN_WITHD > Constant.SCREEN_HEIGHT) {
                                    scaleNUm = (float) Constant.SCREEN_WITHD / (float) Constant.SCREEN_HEIGHT;
                                } else {
                                    scaleNUm = (float) Constant.SCREEN_HEIGHT / (float) Constant.SCREEN_WITHD;
                                }
                                int width = currpage.getWidth();
                                int height = currpage.getHeight();
                                if (scaleNUm > 1) {
                                    width = (int) (currpage.getWidth() * scaleNUm);
                                    height = (int) (currpage.getHeight() * scaleNUm);
                                }
                                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                // With a null clip and transform the whole page is drawn scaled to
                                // the bitmap's size, using print quality.
                                currpage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                                // A stop during rendering discards the bitmap unsaved and closes
                                // the page and renderer before leaving the loop.
                                if (isStopped) {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                    currpage.close();
                                    closeRenderer();
                                    break;
                                }
                                FileUtils.saveBitmap(picFile, bitmap);
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                // Only pages whose image file exists after saving join the list,
                                // so a page that failed to save is left out.
                                if (picFile.exists()) {
                                    MediaInfor mMediaInfor = new MediaInfor();
                                    mMediaInfor.setMediaName(picFile.getName());
                                    mMediaInfor.setMediaUrl(picFile.getAbsolutePath());
                                    pdfList.add(mMediaInfor);
                                }
                                currpage.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("IOError", e.toString());
                    e.printStackTrace();
                }
                // Runs after both a normal finish and an exception.
                closeRenderer();
                if (isStopped) {
                    return;
                }
                // A file that yields no pages posts nothing, so the player keeps what it was
                // already showing.
                if (pdfList.size() > 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isStopped) {
                                // The player gets the pages of every PDF converted so far, as a
                                // copy because startPlay empties the list it is given.
                                docPages.addAll(pdfList);
                                mBlendPlayerView.startPlay(new ArrayList<>(docPages));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Exceptions from closing are printed and ignored, so a stop never fails because of the
     * renderer.
     */
    private void closeRenderer() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return;
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
