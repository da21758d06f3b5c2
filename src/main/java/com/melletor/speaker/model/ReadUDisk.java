/*
 * Watches USB attach and detach broadcasts and scans mounted removable volumes for picture, video
 * and music files, reporting progress to an ISDCardMountView. setOnUDiskCallBack stores the view
 * and registers the receiver. On attach, the receiver resolves the first mounted removable folder
 * and starts getFileListByNotify; on detach, clearUsbData empties the recorded roots and media.
 * Each scan runs on a new thread guarded by isMediaScanRunning, walks folders recursively through
 * getAllFiles into the shared usbMedias list, and hands that list to onLocalMediaScanFinish. A
 * separate path uses libaums to check permission, open a device's first partition and list its
 * root.
 */
package com.melletor.speaker.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;

import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.partition.Partition;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.FileUtils;
import com.melletor.speaker.view.ISDCardMountView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReadUDisk {

    private final UsbManager mUsbManager;
    private UsbMassStorageDevice[] storageDevices;
    private Context mContext;
    private UDiskCallBack mOnUDiskCallBack = null;
    /**
     * Reused by getUsbFiles, which clears and refills it and returns this same instance, so a
     * later call changes a list an earlier caller still holds.
     */
    private List<UsbFile> usbFiles = new ArrayList<>();
    /**
     * Receives the media-change and scan callbacks; while it is null every callback is skipped,
     * but scans still run.
     */
    private ISDCardMountView iSDCardMountView = null;
    /**
     * Filled by getAllFiles from scan threads, emptied at the start of each scan and by
     * clearUsbData, then passed as-is to onLocalMediaScanFinish.
     */
    private List<MediaInfor> usbMedias = new ArrayList<>();

    /**
     * The receiver is registered for this action, but onReceive acts only on attach and detach, so
     * a permission result does nothing there.
     */
    public static final String ACTION_USB_PERMISSION = "com.melletor.speaker.USB_PERMISSION";

    /**
     * Created lazily by getUsbMassAllDevice; isHasUsb treats null and empty alike as no USB disk.
     */
    private List<String> usbTempRootDirectory = null;

    /**
     * Set on the caller's thread before a scan thread starts and cleared by that thread at its
     * end; a scan request that sees it set returns at once, with no callbacks.
     */
    private boolean isMediaScanRunning = false;


    public ReadUDisk(Context context){
        mContext = context;
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
    }


    /**
     * 设置USB 接口回调监听
     *
     * @param iSDCardMountView
     */
    public void setOnUDiskCallBack(ISDCardMountView iSDCardMountView) {
        this.iSDCardMountView = iSDCardMountView;
        // Registration happens on every call, so calling this twice registers the receiver again.
        registerReceiver();
    }


    /**
     * 注册广播
     */
    public void registerReceiver() {
        //USB插入广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(UDiskMountedReceiver, intentFilter);
        //usb使用权请求状态广播
        IntentFilter intent_filter = new IntentFilter(ACTION_USB_PERMISSION);
        // The same receiver gets a second filter; unregisterReceiver in unReisterReceiver removes
        // the receiver with all its filters in one call.
        mContext.registerReceiver(UDiskMountedReceiver, intent_filter);
        Log.e("ReadUDisk","registerReceiver: ");
    }

    /**
     * 解绑广播
     */
    public void unReisterReceiver() {
        if (null != UDiskMountedReceiver) {
            mContext.unregisterReceiver(UDiskMountedReceiver);
        }
    }

    private BroadcastReceiver UDiskMountedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case UsbManager.ACTION_USB_DEVICE_DETACHED: //usb设备被拔出
                    clearUsbData();
                    if(iSDCardMountView !=null){
                        iSDCardMountView.onMediaChange(false, "");
                    }
                    break;
                case UsbManager.ACTION_USB_DEVICE_ATTACHED: //usb设备插入
                    // Index 0 picks the first mounted removable volume in StorageManager order. It
                    // is null when none is mounted yet, and the scan then fails with "No USB
                    // Find!". onMediaChange(true, ...) still fires even when a running scan makes
                    // getFileListByNotify return early.
                    String sdPath = getMountedDir(0);
                    getFileListByNotify(sdPath);
                    if(iSDCardMountView !=null){
                        iSDCardMountView.onMediaChange(true, sdPath);
                    }
                    break;
            }
        }
    };


    /**
     * 检查是否有 U 盘访问权限
     *
     * @param massStorageDevice
     */
    public boolean checkPerssion(UsbMassStorageDevice massStorageDevice) {
        if (mUsbManager == null) {
            return false;
        }
        // The result is just UsbManager.hasPermission for the device's UsbDevice, or false when
        // there is no UsbManager.
        final boolean[] hasPermission = {false};
        if (mUsbManager.hasPermission(massStorageDevice.getUsbDevice())) {
            hasPermission[0] = true;
            return hasPermission[0];
        }
        return hasPermission[0];
    }

    /**
     * 获取可用的 U 盘数量
     */
    public int getDeviceCount() {
        // libaums enumerates the devices afresh on each call; nothing is cached.
        return UsbMassStorageDevice.getMassStorageDevices(mContext).length;
    }

    /**
     * 获取可用的 U 盘
     */
    public UsbMassStorageDevice getUsbMassDevice(int index) {
        UsbMassStorageDevice[] storageDevices = UsbMassStorageDevice.getMassStorageDevices(mContext);
        // An index past the end gives null. A negative index would throw
        // ArrayIndexOutOfBoundsException.
        if (index >= storageDevices.length) {
            return null;
        } else {
            return storageDevices[index];
        }
    }

    /**
     * 记录所有可用的 U 盘设备名
     */
    public void getUsbMassAllDevice() {
        UsbMassStorageDevice[] storageDevices = UsbMassStorageDevice.getMassStorageDevices(mContext);
        if (usbTempRootDirectory == null) {
            usbTempRootDirectory = new ArrayList<>();
        }
        // The count comes from libaums devices, but getMountedDir indexes StorageManager volumes.
        // For example, two devices with one mounted volume add the index-0 folder, and index 1
        // returns null and is skipped. Entries are appended without clearing, so the callers here
        // invoke this only when the list is null or empty.
        for (int i = 0; i < storageDevices.length; i++) {
            String mountedDir = getMountedDir(i);
            if (mountedDir != null) {
                usbTempRootDirectory.add(mountedDir);
            }
        }
    }

    /**
     * U 盘挂载目录: the folder the index-th mounted removable volume is mounted at, or null when there
     * is no such volume (or before Android 7, which lists no volumes). Before Android 11 the folder is
     * /storage/{volume uuid}, where Android mounts such volumes.
     */
    private String getMountedDir(int index) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        List<String> mountedDirs = new ArrayList<>();
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                // The list order follows getStorageVolumes, and the index is counted among mounted
                // removable volumes only.
                File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? volume.getDirectory() : new File("/storage", volume.getUuid());
                mountedDirs.add(dir.getAbsolutePath());
            }
        }
        return index < mountedDirs.size() ? mountedDirs.get(index) : null;
    }


    /**
     * 读取 U 盘文件系统
     *
     * @param massStorageDevice
     */
    public FileSystem readDevice(UsbMassStorageDevice massStorageDevice){
        try {
            if(!checkPerssion(massStorageDevice)){
                return null;
            }
            // init needs the permission checked above; without it the method returns null before
            // touching the device.
            massStorageDevice.init();
            // Only the first partition is read. An empty partition list throws, which the catch
            // turns into a null result.
            Partition partition = massStorageDevice.getPartitions().get(0);
            FileSystem currentFileSystem = partition.getFileSystem();
            // The returned values are discarded; these calls read the root and the label so that a
            // read failure surfaces here and yields null.
            currentFileSystem.getRootDirectory(); // 获取根目录
            currentFileSystem.getVolumeLabel();
            return currentFileSystem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取读取到的文件列表
     *
     * @param currentFileSystem
     * @return
     */
    public List<UsbFile> getUsbFiles(FileSystem currentFileSystem) {
        usbFiles.clear();
        try {
            UsbFile root = currentFileSystem.getRootDirectory(); // 获取根目录
            for (UsbFile usbFile : root.listFiles()) {
                usbFiles.add(usbFile);
            }
            //对集合进行排序
            Collections.sort(usbFiles, new Comparator<UsbFile>() {
                @Override
                public int compare(UsbFile o1, UsbFile o2) {
                    // 如果是文件夹，则排在前面
                    return Boolean.compare(o2.isDirectory(), o1.isDirectory());
                }
            });
        } catch (IOException e) {
            // After an IOException the list holds whatever was added before the failure, possibly
            // empty or unsorted.
            e.printStackTrace();
        }
        return usbFiles;
    }

    /**
     * 清除当前的USB盘数据
     */
    public void clearUsbData(){
        if(null != usbTempRootDirectory && usbTempRootDirectory.size() > 0){
            usbTempRootDirectory.clear();
        }

        if(null != usbMedias && usbMedias.size() > 0){
            usbMedias.clear();
        }
    }


    /**
     * 当前是否存在UDisk
     *
     */
    public boolean isHasUsb(){
        // This reflects only roots recorded by getUsbMassAllDevice; the attach broadcast path does
        // not fill that list.
        boolean result = false;
        if(null == usbTempRootDirectory){
            return result;
        }

        if(usbTempRootDirectory.size() > 0){
            result = true;
        }

        return result;
    }




    /**
     * 扫描所有已记录U盘中的媒体文件
     */
    public void getFileListByAuto() {
        if(isMediaScanRunning){
            return;
        }

        isMediaScanRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (iSDCardMountView != null) {
                        iSDCardMountView.onLocalMediaScanStart();
                    }
                    usbMedias.clear();

                    // Roots are enumerated only when none are recorded, so a list kept from an
                    // earlier scan is reused until clearUsbData empties it on detach.
                    if (null == usbTempRootDirectory || 0 == usbTempRootDirectory.size()) {
                        getUsbMassAllDevice();

                    }

                    // getUsbMassAllDevice has created the list by now, so it is not null here.
                    if (usbTempRootDirectory.size() == 0) {
                        String errorMsg = "No USB Find!";
                        if (iSDCardMountView != null) {
                            iSDCardMountView.onLocalMediaScanFail(errorMsg);
                        }
                        isMediaScanRunning = false;
                        return;
                    }

                    // Every recorded root is scanned into the same usbMedias, so the finish
                    // callback receives the combined results of all volumes.
                    for (int i = 0; i < usbTempRootDirectory.size(); i++) {
                        //设置扫描
                        getAllFiles(usbTempRootDirectory.get(i));
                    }
                    isMediaScanRunning = false;
                }catch (Exception e){
                    // After a failure, onLocalMediaScanFinish still runs below with the partial
                    // list. The message given to onLocalMediaScanFail is e.getMessage(), which may
                    // be null.
                    e.printStackTrace();
                    String errorMsg = "Scan file Exception";
                    if (e != null) {
                        errorMsg = e.getMessage();
                    }

                    isMediaScanRunning = false;
                    if (iSDCardMountView != null) {
                        iSDCardMountView.onLocalMediaScanFail(errorMsg);
                    }
                }

                if (iSDCardMountView != null) {
                    iSDCardMountView.onLocalMediaScanFinish(usbMedias);
                }
                isMediaScanRunning = false;
            }
        }).start();
    }


    /**
     * 根据指定Usb路径扫描媒体文件
     */
    public void getFileListByNotify(String dirPath) {
        if(isMediaScanRunning){
            return;
        }

        // The flag is raised before the thread starts; a call that sees it already set returns
        // without scanning or any callback.
        isMediaScanRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (iSDCardMountView != null) {
                        iSDCardMountView.onLocalMediaScanStart();
                    }
                    usbMedias.clear();

                    // An attach with no mounted removable volume ends as a scan failure with no
                    // files read.
                    if(TextUtils.isEmpty(dirPath)){
                        String errorMsg = "No USB Find!";
                        if (iSDCardMountView != null) {
                            iSDCardMountView.onLocalMediaScanFail(errorMsg);
                        }
                        isMediaScanRunning = false;
                        return;
                    }
                    // Exceptions from the walk, such as a short file name in getAllFiles, end up
                    // in the catch below.
                    getAllFiles(dirPath);
                }catch (Exception e){
                    // As in getFileListByAuto, the fail callback is followed by the finish
                    // callback with whatever was gathered.
                    e.printStackTrace();
                    String errorMsg = "Scan file Exception";
                    if (e != null) {
                        errorMsg = e.getMessage();
                    }

                    if (iSDCardMountView != null) {
                        iSDCardMountView.onLocalMediaScanFail(errorMsg);
                    }
                }

                if (iSDCardMountView != null) {
                    iSDCardMountView.onLocalMediaScanFinish(usbMedias);
                }
                isMediaScanRunning = false;
            }
        }).start();
    }




    /**
     * 读取指定目录下面的所有文件
     *
     * @param path
     */
    private void getAllFiles(String path) {
        // The walk is depth-first. A missing path, or a listing that returns null (not a folder,
        // or an I/O error), is skipped silently.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        File[] tempList = file.listFiles();
        if (null == tempList) {
            return;
        }

        for (int i = 0; i < tempList.length; i++) {
            if (tempList[i].isFile()) {
                String filePath = tempList[i].getAbsolutePath();
                // 文件过滤，只保留有效的图片和音视频
                if (FileUtils.isFileValid(filePath) && (FileUtils.isPicture(filePath) || FileUtils.isVideo(filePath) || FileUtils.isMusic(filePath))) {
                    String fileName = tempList[i].getName();

                    String mediaName = "";
                    // The name keeps its extension: "/storage/X/music/song.mp3" contains both "."
                    // and "/", so mediaName becomes "song.mp3".
                    if(filePath.contains(".")){
                        if(filePath.contains("/")){
                            mediaName =filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
                        }
                    }

                    // The fallback cuts the last four characters, so "clip.mp4" would give "clip".
                    // A name shorter than four characters makes substring throw, which ends the
                    // whole scan.
                    if(TextUtils.isEmpty(mediaName)){
                        mediaName = tempList[i].getName().substring(0, fileName.length() - 4);
                    }

                    try {
                        MediaInfor media = new MediaInfor();
                        media.setMediaUrl(filePath);
                        media.setMediaName(mediaName);
                        media.setMediaType("0");
                        // Results are appended to the list each scan empties first (and
                        // clearUsbData on detach).
                        usbMedias.add(media);
                    } catch (Exception e) {

                    }
                }
            } else if (tempList[i].isDirectory()) {
                // Subfolders are recursed into, so files at any depth land in usbMedias, and the
                // recursion depth follows the folder depth.
                getAllFiles(tempList[i].getAbsolutePath());
            }
        }
    }
}
