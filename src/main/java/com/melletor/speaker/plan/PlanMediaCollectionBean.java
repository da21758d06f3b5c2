/*
 * Splits a plan's media list into music, video-and-picture, MIPS and link lists, and keeps flags
 * for which kinds are present so a player can choose what to show. paraseList replaces all content
 * and calls doParase, which sorts each entry by its URL type, keeps per-device pictures only for
 * this device and turns PDFs into page images. PDF pages can arrive after doParase has returned,
 * once a download finishes and the pages are rendered, so callers that show pictures should listen
 * through setOnListParaseFinish. The list getters run doParase again when a flag says a kind
 * exists but its list is empty.
 */
package com.melletor.speaker.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.CacheDirUtils;
import com.melletor.lib.utils.FileUtils;
import com.melletor.push.entity.Constant;
import com.melletor.push.entity.LocalDataEntity;

import entity.DownloadListener;
import entity.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanMediaCollectionBean {
    private List<MediaInfor> musicPlayList = new ArrayList<>();
    private List<MediaInfor> videoAndPicList = new ArrayList<>();
    private List<MediaInfor> linkList = new ArrayList<>();
    private List<MediaInfor> mipsList = new ArrayList<>();
    private List<MediaInfor> allMedia = new ArrayList<>();

    /**
     * Defaults to full volume until setVolume is called.
     */
    private int volume = 100;

    private Context mContext = null;
    private boolean isHasVideo = false;
    private boolean isHasImage = false;
    /**
     * Set when any picture carries the HAVE_ID_ prefix, even one meant for another device and
     * therefore not added.
     */
    private boolean ifHaveId=false;
    private String devId="";

    public PlanMediaCollectionBean(Context context) {
        mContext = context;
        devId=LocalDataEntity.newInstance(mContext).getDeviceId();
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Reads the device id again while it is still empty, so an id stored after construction is
     * picked up.
     */
    private String getDevId(){
        if(TextUtils.isEmpty(devId)){
            devId=LocalDataEntity.newInstance(mContext).getDeviceId();
        }
        return devId;
    }

    @SuppressLint("NewApi")
    public void paraseList(List<MediaInfor> list) {
        clearAllData();
        if(allMedia!=null)allMedia.clear();
        allMedia.addAll(list);
        doParase();
    }

    /**
     * The flags are reset here but the lists are not, so a caller must empty the lists first;
     * paraseList and getVideoAndPicList do so.
     */
    private void doParase(){
        isHasVideo = false;
        isHasImage = false;
        ifHaveId=false;
        for (int i=0;i<allMedia.size();i++) {
            MediaInfor info=allMedia.get(i);
            // Checks run in a fixed order (music, video, picture, MIPS, PDF), and a URL that
            // matches none of them becomes a link.
            if (FileUtils.isMusic(info.getMediaUrl())) {
                musicPlayList.add(info);
            } else if (FileUtils.isVideo(info.getMediaUrl())) {
                isHasVideo = true;
                videoAndPicList.add(info);
            } else if (FileUtils.isPicture(info.getMediaUrl())) {
                // A device-tagged picture is kept only when it names this device: with device id
                // A1, "HAVE_ID_A1_x.jpg" is added and "HAVE_ID_B2_x.jpg" is dropped without
                // setting isHasImage.
                if(info.getMediaName().startsWith("HAVE_ID_")){
                    ifHaveId=true;
                    if(info.getMediaName().startsWith("HAVE_ID_"+getDevId()+"_")){
                        isHasImage = true;
                        videoAndPicList.add(info);
                    }
                }else {
                    isHasImage = true;
                    videoAndPicList.add(info);
                }
            } else if (FileUtils.isMips(info.getMediaUrl())) {
                mipsList.add(info);
            }else if(FileUtils.isPdf(info.getMediaUrl())){
                // A PDF counts as an image before any page is converted. A missing file is
                // downloaded, and its pages are appended to videoAndPicList later, after this
                // method has returned; the OnListParaseFinish listener is then told.
                isHasImage = true;
                String pdfPath = info.getMediaUrl();
                // A parse again leaves a PDF this bean downloads, running, failed or done, to its
                // download, which converts it.
                boolean isOwnDownload = downloadTasks.containsKey(pdfPath);
                // A PDF already on disk is converted right away, and the call returns only after
                // every page is rendered or found in the cache.
                if(!isOwnDownload && FileUtils.isMediaExist(pdfPath)){
                    pdfFileConvert(FileUtils.getFilePlayUrLByLocal(pdfPath));
                }else if(!isOwnDownload){
                    reDownloadCount = 0;
                    downLoadFile(info);
                }
            }else {
                linkList.add(info);
            }
        }
    }
    /**
     * Keyed by the PDF URL; an entry stays after its download ends, and doParase uses it to know
     * which PDFs this bean is handling.
     */
    private Map<String, DownloadTask> downloadTasks = new HashMap<>();
    /**
     * Counts retries after failures and is set to 0 each time doParase starts a new PDF download.
     */
    private int reDownloadCount = 0;
    /**
     * One download is kept for each PDF, so starting one again cancels only that PDF's own.
     */
    private void downLoadFile(MediaInfor temp) {
        DownloadTask downloadTask = downloadTasks.get(temp.getMediaUrl());
        if(downloadTask !=null){
            downloadTask.cancelDownload();
            downloadTask.cancel(true);
            downloadTask = null;
        }
        downloadTask = new DownloadTask(new DownloadListener() {
            @SuppressLint("NewApi")
            @Override
            public void onSuccess(String downLoadPath) {
                if(FileUtils.isMediaExist(downLoadPath)){
                    pdfFileConvert(downLoadPath);
                }
            }
            @Override
            public void onProgress(String progress) {
            }
            @Override
            public void onFailed() {
                // With the count starting at 0, failures retry while it is 0 to 3, so one PDF gets
                // at most five attempts before giving up.
                if(reDownloadCount <=3){
                    reDownloadCount ++;
                    downLoadFile(temp);
                }
            }
            @Override
            public void onPaused() {
            }
            @Override
            public void onCanceled() {
            }
            @Override
            public void onRemoveLargeSize(String appId) {
            }
        }, null);
        downloadTasks.put(temp.getMediaUrl(), downloadTask);
        downloadTask.execute(temp.getMediaUrl());
    }

    ParcelFileDescriptor parcelFileDescriptor;
    PdfRenderer pdfRenderer;
    PdfRenderer.Page currpage;
    /**
     * Rendered pages are cached here as <pdf name>_<page index>.jpg, so a later conversion of the
     * same PDF reuses them instead of rendering again.
     */
    private String filePicPath = CacheDirUtils.getINSTANCE().getDownLoadDir().getAbsolutePath() + "/FilePic/";
    /**
     * PdfRenderer needs API 21, so on older devices a PDF yields no pages and the listener is
     * never called.
     */
    private void pdfFileConvert(String filePath){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            File pdffile = new File(filePath);
            List<MediaInfor> pdfBitMaps = new ArrayList<>();
            try {
                parcelFileDescriptor = ParcelFileDescriptor.open(pdffile, ParcelFileDescriptor.MODE_READ_ONLY);
                if(parcelFileDescriptor != null){
                    pdfRenderer = new PdfRenderer(parcelFileDescriptor);
                    for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                        File temp = new File(filePicPath + FileUtils.getNameFromUrl(filePath)+"_"+i+".jpg");
                        if(temp.exists()){
                            MediaInfor infor = new MediaInfor();
                            infor.setMediaName(temp.getName());
                            infor.setMediaUrl(temp.getAbsolutePath());
                            pdfBitMaps.add(infor);
                        }else{
                            currpage = pdfRenderer.openPage(i);
                            //加载页面内容为bitmap
                            float scale = 1.0f;
                            // The scale is the longer screen side over the shorter, so it is never
                            // below 1: on a 1920x1080 screen it is about 1.78, and a 595x842 page
                            // renders at 1057x1496.
                            if(Constant.SCREEN_WITHD > Constant.SCREEN_HEIGHT){
                                scale =  (float)Constant.SCREEN_WITHD /Constant.SCREEN_HEIGHT;
                            }else{
                                scale =  (float)Constant.SCREEN_HEIGHT / Constant.SCREEN_WITHD;
                            }
                            int pageWidth = 0;
                            int pageHeight = 0;
                            if(scale > 1.0f){
                                pageWidth = (int)(currpage.getWidth()*scale);
                                pageHeight = (int)(currpage.getHeight()*scale);
                            }else{
                                pageWidth = currpage.getWidth();
                                pageHeight =  currpage.getHeight();
                            }
                            Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
                            //宽度和高度调大、可显示比较清晰的PDF
                            currpage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                            // The bitmap is recycled right after saving, and the page is listed
                            // only if the file now exists, so a failed save leaves that page out.
                            FileUtils.saveBitmap(temp,bitmap);
                            if(bitmap!=null && ! bitmap.isRecycled()) bitmap.recycle();
                            if(temp.exists()){
                                MediaInfor infor = new MediaInfor();
                                infor.setMediaName(temp.getName());
                                infor.setMediaUrl(temp.getAbsolutePath());
                                pdfBitMaps.add(infor);
                            }
                            currpage.close();
                        }
                    }
                }
            }catch (IOException e) {
                Log.d("IOError" ,e.toString());
                e.printStackTrace();
            }
            // Runs after the loop or after an IOException, so any pages gathered before an error
            // are still appended.
            closeRenderer();
            // Pages are added to the end of videoAndPicList, after the media sorted by doParase,
            // and the listener fires only when at least one page was produced.
            if(pdfBitMaps.size() > 0) {
                videoAndPicList.addAll(pdfBitMaps);
                if(mOnListParaseFinish != null) mOnListParaseFinish.OnListParaseFinish();
            }
        }
    }

    private void closeRenderer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try{
                if(pdfRenderer!=null) pdfRenderer.close();
                if(parcelFileDescriptor != null) parcelFileDescriptor.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * True also when every entry was a picture tagged for another device, since those set no flag
     * and join no list.
     */
    public boolean isNoneData(){
        return !isHasMusic()&&!isHasVideoOrPic()&&!isHasLinks()&&!isHasMips();
    }

    public boolean isHasMusic(){
        return musicPlayList !=null&& musicPlayList.size()>0;
    }

    public boolean isHasVideoOrPic(){
        return isHasVideo||isHasImage;
    }

    public boolean isHasVideo(){
        return isHasVideo;
    }

    public boolean isHasImage(){
        return isHasImage;
    }

    public boolean isAllImage(){
        return isHasImage&&!isHasVideo;
    }

    public boolean isAllVideo(){
        return !isHasImage&&isHasVideo;
    }

    public boolean isBlendPlay(){
        // Non-short-circuit AND; for booleans the result is the same as with &&.
        return isHasVideo&isHasImage;
    }

    public boolean isHasLinks(){
        return linkList !=null&& linkList.size()>0;
    }

    public boolean isHasMips(){
        return mipsList !=null&& mipsList.size()>0;
    }

    public void clearAllData(){
        if(allMedia!=null)allMedia.clear();
        if(musicPlayList!=null)musicPlayList.clear();
        if(videoAndPicList!=null)videoAndPicList.clear();
        if(linkList!=null)linkList.clear();
        if(mipsList!=null)mipsList.clear();
    }

    public List<MediaInfor> getMusicPlayList() {
        if(isHasMusic()){
            if(musicPlayList.size()==0){
                doParase();
            }
        }
        return musicPlayList;
    }

    public List<MediaInfor> getAllPlayList() {
        return allMedia;
    }

    /**
     * The setters store the caller's list itself, so clearAllData and doParase later clear or add
     * to that same list.
     */
    public void setMusicPlayList(List<MediaInfor> musicPlayList) {
        this.musicPlayList = musicPlayList;
    }

    public List<MediaInfor> getVideoAndPicList() {
        // The flags can say pictures exist while the list is still empty, for example while a PDF
        // is downloading. Music, link and MIPS lists are cleared first so the new parse does not
        // add their entries twice, and PDFs already in downloadTasks are not downloaded again.
        if(isHasVideoOrPic()){
            if(videoAndPicList.size()==0){
                musicPlayList.clear();linkList.clear();mipsList.clear();
                doParase();
            }
        }
        return videoAndPicList;
    }

    public void setVideoAndPicList(List<MediaInfor> videoAndPicList) {
        this.videoAndPicList = videoAndPicList;
    }

    public List<MediaInfor> getLinkList() {
        if(isHasLinks()){
            if(linkList.size()==0){
                doParase();
            }
        }
        return linkList;
    }

    public void setLinkList(List<MediaInfor> linkList) {
        this.linkList = linkList;
    }

    public List<MediaInfor> getMipsList() {
        if(isHasMips()){
            if(mipsList.size()==0){
                doParase();
            }
        }
        return mipsList;
    }

    public void setMipsList(List<MediaInfor> mipsList) {
        this.mipsList = mipsList;
    }

    private OnListParaseFinish mOnListParaseFinish = null;

    public void setOnListParaseFinish(OnListParaseFinish listener) {
        mOnListParaseFinish = listener;
    }

    public interface OnListParaseFinish{
        void OnListParaseFinish();
    }

}
