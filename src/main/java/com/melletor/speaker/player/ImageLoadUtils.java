/*
 * Loads a media item's picture into an ImageView with Glide, after applying the stored scale mode,
 * an optional rotation and placeholder images. When a display-area bean is given, the picture is
 * fetched as a bitmap at the bean's resolution, cut to the bean's rectangle and saved as
 * "<name>_arean.jpg" in the download directory. Later loads of the same name show that saved crop.
 * Without a bean, the picture goes straight into the view.
 */
package com.melletor.speaker.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melletor.lib.bean.DevShowAreanBean;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.lib.utils.CacheDirUtils;
import com.melletor.lib.utils.FileUtils;
import com.melletor.lib.utils.ViewUtils;
import com.melletor.speaker.GlideApp;
import com.melletor.speaker.R;

import java.io.File;

import lake.hbanner.RotateTransformation;

public class ImageLoadUtils {

    /**
     * Unlike loadImage, the scale type and rotation come from the caller, and no error drawable is
     * set.
     */
    public static void loadVideoCover(Context mContext, MediaInfor media, ImageView imageView, DevShowAreanBean mDevShowAreanBean, int videoShowType,int rotation) {
        ViewUtils.doVideoShowType(videoShowType, imageView);
        // In Glide, each placeholder call replaces the one before it, so default_cover_none is the
        // placeholder that takes effect.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .placeholder(imageView.getDrawable())
                .dontAnimate()
                .placeholder(R.drawable.default_cover)
                .placeholder(R.drawable.default_cover_none);
        if (rotation != 0) {
            // The returned options are not kept because RequestOptions applies the transform to
            // itself; a rotation of 0 adds no transform.
            requestOptions.transform(new RotateTransformation(mContext, rotation));
        }
        // Asks for the frame at time 0, so a video source gives its first frame as the cover.
        requestOptions.frame(0);
        String path = media.getUrlByLocal();
        loadImageDo(mContext, imageView, requestOptions, path, mDevShowAreanBean);
    }

    public static void loadImage(Context mContext, MediaInfor infor, ImageView imageView, DevShowAreanBean mDevShowAreanBean) {
        // Both the rotation and the scale mode are read from the stored local settings on every
        // call.
        int rotation = LocalDataEntity.newInstance(mContext).getRotation();
        ViewUtils.doVideoShowType(LocalDataEntity.newInstance(mContext).getVideoShowType(), imageView);
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .placeholder(imageView.getDrawable())
                .dontAnimate()
                .placeholder(R.drawable.default_cover)
                .placeholder(R.drawable.default_cover_none)
                .error(R.drawable.load_error);//加载失败时显示该图片
        if (rotation != 0) {
            requestOptions.transform(new RotateTransformation(mContext, rotation));
        }
        String path = infor.getUrlByLocal();
        loadImageDo(mContext, imageView, requestOptions, path, mDevShowAreanBean);
    }


    private static void loadImageDo(Context mContext, ImageView imageView, RequestOptions requestOptions, String path, DevShowAreanBean mDevShowAreanBean) {
        Log.e("loadImageDo", "loadImageDo ID-->" + imageView.getId());
        if (mDevShowAreanBean != null) {
            String name = FileUtils.getNameFromUrl(path);
            // The crop file is keyed only by the name taken from the URL, so two paths with the
            // same name share one crop.
            String fileName = CacheDirUtils.getINSTANCE().getDownLoadDir() + "/" + name + "_arean.jpg";
            File cutFile = new File(fileName);
            if (cutFile != null && cutFile.exists()) {
                // The saved crop was cut from the rotated picture, so it is not rotated again.
                GlideApp.with(mContext).asDrawable().load(cutFile).thumbnail(0.5f).apply(requestOptions).dontTransform().into(imageView);
            } else {
                // The bitmap is scaled toward resolution_w by resolution_h so that the bean's x,
                // y, width and height refer to that size. Because of thumbnail(0.5f),
                // onResourceReady can run first with the half-size thumbnail and then with the
                // full image. Each run crops and saves again.
                GlideApp.with(mContext).asBitmap().load(path).thumbnail(0.5f).override(mDevShowAreanBean.getResolution_w(), mDevShowAreanBean.getResolution_h()).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Log.e("loadImageDo", "loadImageDo cut-->*******************");
                        cutBitmapShow(mContext, imageView, mDevShowAreanBean, resource, cutFile);

                    }
                });
            }
        } else {
            GlideApp.with(mContext).asDrawable().load(path).thumbnail(0.5f).apply(requestOptions).into(imageView);
        }
    }

    /**
     * Example: for a 1920x1080 bitmap and an area at x=100, y=50 with size 800x600, 900≤1920 and
     * 650≤1080, so the crop is taken. With x=1500, 2300>1920, so the whole bitmap is shown and
     * nothing is saved.
     */
    private static void cutBitmapShow(Context context, ImageView imageView, DevShowAreanBean mDevShowAreanBean, Bitmap resource, File cutFile) {
        if (mDevShowAreanBean != null) {
            int cut_x = mDevShowAreanBean.getxPos();
            int cut_y = mDevShowAreanBean.getyPos();
            int cut_w = mDevShowAreanBean.getWidth();
            int cut_h = mDevShowAreanBean.getHeight();
            int w = resource.getWidth();
            int h = resource.getHeight();
            if (cut_x + cut_w > w || cut_y + cut_h > h) {
                GlideApp.with(context).asDrawable().load(resource).into(imageView);
            } else {
                try {
                    Bitmap cutmap = Bitmap.createBitmap(resource, cut_x, cut_y, cut_w, cut_h);
                    // The crop is saved before it is shown so that the next loadImageDo finds it.
                    // If createBitmap or the save throws, the whole bitmap is shown instead.
                    FileUtils.saveBitmap(cutFile, cutmap);
                    GlideApp.with(context).asDrawable().load(cutmap).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                    GlideApp.with(context).asDrawable().load(resource).into(imageView);
                }

            }

        } else {
            GlideApp.with(context).asDrawable().load(resource).into(imageView);
        }
    }


}
