package com.melletor.speaker.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.melletor.lib.bean.commune.BaseResultBean;
import com.melletor.lib.utils.CacheDirUtils;
import com.melletor.lib.utils.FileUtils;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.push.httpmodel.HttpCallback;
import com.melletor.push.httpmodel.HttpClient;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Takes one screenshot through MediaProjection, saves it as a JPEG, uploads it to OSS and reports
 * the public URL. isScreenCaptureDoing stays true from takeScreenshot until
 * setScreenCaptureFinish.
 */
public class ScreenShotUpload {
    /**
     * The host Activity must match this request code in onActivityResult and then pass the result
     * to onTakeScreenshotResult.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 1818;
    private Activity mActivity = null;
    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;
    private boolean isScreenCaptureDoing = false;
    private Image image = null;

    public ScreenShotUpload(Activity mActivity) {
        this.mActivity = mActivity;
        isScreenCaptureDoing = false;
    }

    public boolean isScreenCaptureDoing() {
        return isScreenCaptureDoing;
    }

    /**
     * Ends a capture cycle on every exit path after the image is read: it asks the server to
     * reset, clears the busy flag and stores play command "-1".
     */
    public void setScreenCaptureFinish() {
        doScreenCaptureReset();
        isScreenCaptureDoing = false;
        LocalDataEntity.newInstance(mActivity).setPlayCmd("-1");
    }

    /**
     * This only opens the system consent dialog. The capture itself happens in
     * onTakeScreenshotResult, which needs the mediaProjectionManager set here. The busy flag is
     * set before the request is made.
     */
    public void takeScreenshot() {
        try {
            isScreenCaptureDoing = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaProjectionManager = (MediaProjectionManager) mActivity.getSystemService(android.content.Context.MEDIA_PROJECTION_SERVICE);
                mActivity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * In response to the result callback, processing images
     *
     * @param resultCode RESULT_OK if the activity completes successfully; RESULT_CANCELED if it was cancelled for other reasons.
     * @param data       resulted intent
     */
    @SuppressLint("WrongConstant")
    public void onTakeScreenshotResult(int resultCode, Intent data) {
        Log.e("whh0914", "captureScreen...");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        Log.e("whh0914", "displayMetrics width=" + screenWidth + ", height=" + screenHeight);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Four bytes per pixel, matching the ARGB_8888 bitmap filled below. The reader can
            // hold up to two frames.
            final ImageReader mImageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
            // A null projection, for example after the user refused, ends the cycle here before any
            // display is created.
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            if (mediaProjection == null) {
                setScreenCaptureFinish();
                return;
            }
            @SuppressLint("WrongConstant") final VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", screenWidth, screenHeight, displayMetrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
            // The handler runs on the calling thread's Looper. The 100 ms delay lets the virtual
            // display render a frame into the reader before acquireLatestImage.
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        image = mImageReader.acquireLatestImage();
                        if (image != null) {
                            Image.Plane[] planes = image.getPlanes();
                            ByteBuffer buffer = planes[0].getBuffer();
                            int width = image.getWidth();
                            int height = image.getHeight();
                            Log.e("whh0914", "image width=" + width + ", height=" + height);
                            int pixelStride = planes[0].getPixelStride();
                            int rowStride = planes[0].getRowStride();
                            // Rows can be wider than the image. With width 1080, pixelStride 4 and
                            // rowStride 4352, the padding is 32 bytes, so the bitmap is 1080 +
                            // 32/4 = 1088 pixels wide. The extra columns on the right hold padding
                            // bytes.
                            int rowPadding = rowStride - pixelStride * width;
                            // create bitmap
                            Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                            bmp.copyPixelsFromBuffer(buffer);
                            Bitmap result = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), false);
                            if (result != null) {


                                // The file is named from the stored screenshot name and written
                                // into the download cache directory.
                                String picName = LocalDataEntity.newInstance(mActivity).getScreenShotName();
                                File f = new File(CacheDirUtils.getINSTANCE().getDownLoadDir() + "/" + picName + ".jpg");
                                FileUtils.saveBitmap(f, result);
                                // The upload runs asynchronously. The local file is deleted only
                                // after a successful upload.
                                uploadFiles(f);
                            }

                            result.recycle();
                        } else {
                            // No frame was rendered yet: the cycle ends with no upload.
                            setScreenCaptureFinish();
                        }
                    } catch (Exception e) {
                        // Any failure while reading or saving ends the cycle. The finally block
                        // always releases the image, reader, display and projection, so each
                        // consent gives exactly one capture.
                        setScreenCaptureFinish();
                    } finally {
                        if (image != null) {
                            image.close();
                        }
                        if (mImageReader != null) {
                            mImageReader.close();
                        }
                        if (virtualDisplay != null) {
                            virtualDisplay.release();
                        }
                        mImageReader.setOnImageAvailableListener(null, null);
                        mediaProjection.stop();
                    }

                }
            }, 100);

        }
    }

    private Context getApplicationContext() {
        return mActivity.getApplicationContext();
    }

    public void uploadFiles(File file) {
        String absoluteFilePath = file.getAbsolutePath();
        // The extension includes the dot, for example ".jpg". The path must contain a dot,
        // otherwise substring throws.
        String end = absoluteFilePath.substring(absoluteFilePath.lastIndexOf("."), absoluteFilePath.length());
        // The object name is the MD5 of the file content plus the extension, so identical images
        // map to the same key.
        String fileMd5 = FileUtils.getFileMD5(file);
        String urlFileName = fileMd5 + end;
        String bucket = LocalDataEntity.newInstance(getApplicationContext()).getBucket();
        String accessId = LocalDataEntity.newInstance(getApplicationContext()).getAccessId();
        String accessKeySecret = LocalDataEntity.newInstance(getApplicationContext()).getAccessKeySecret();
        String endPoint = LocalDataEntity.newInstance(getApplicationContext()).getEndPoint();
        String objectKey = LocalDataEntity.newInstance(getApplicationContext()).getObjectKey();
        String cdn = LocalDataEntity.newInstance(getApplicationContext()).getCdn();
        // Without full OSS settings the cycle ends and nothing is uploaded.
        if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(accessId) || TextUtils.isEmpty(accessKeySecret) || TextUtils.isEmpty(endPoint)) {
            setScreenCaptureFinish();
            return;
        }
// 明文设置secret的方式建议只在测试时使用
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessId, accessKeySecret);
        OSS oss = new OSSClient(getApplicationContext(), endPoint, credentialProvider);
        if (!file.exists()) {
            Log.d("PutObject", "currentSize");
            setScreenCaptureFinish();
            return;
        }

// 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey + "/" + urlFileName, file.getAbsolutePath());

// 设置上传过程回调。
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
// 异步上传。
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                // The reported URL uses the cdn host rather than the OSS endpoint.
                String fileName = cdn + "/" + objectKey + "/" + urlFileName;
                if (file.exists()) {
                    file.delete();
                }
                doScreenCaptureUrlUpload(fileName);

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常。
                setScreenCaptureFinish();
                if (clientExcepion != null) {
                    // 本地异常如网络异常等。
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });

    }

    /**
     * Both success and failure of the URL report end the capture cycle.
     */
    private void doScreenCaptureUrlUpload(String capureUrl) {
        HttpClient.screenCapture(LocalDataEntity.newInstance(mActivity).getDeviceId(),capureUrl, new HttpCallback<BaseResultBean>() {
            @Override
            public void onSuccess(BaseResultBean result) {
                Log.d("", "");
                setScreenCaptureFinish();

            }

            @Override
            public void onFail(Exception e) {
                Log.d("", "");
                setScreenCaptureFinish();
            }
        });
    }

    private void doScreenCaptureReset() {
        HttpClient.screenCaptureReset(LocalDataEntity.newInstance(mActivity).getDeviceId(), new HttpCallback<BaseResultBean>() {
            @Override
            public void onSuccess(BaseResultBean result) {
                Log.d("", "");

            }

            @Override
            public void onFail(Exception e) {
                Log.d("", "");
            }
        });
    }

}
