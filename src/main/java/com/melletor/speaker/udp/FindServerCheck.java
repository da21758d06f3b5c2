/*
 * Keeps a list of devices, one per terminal id, and tells a listener when a device is new or
 * updated. When at least two are known, a background thread wakes every CHECK_DEV_TIME, drops
 * devices that are no longer online, and sorts the rest by power-on time. It then reports the
 * earliest as the server. Updates, each check pass and destroy lock the same instance; the thread
 * exits once one or no devices remain or the flag is cleared.
 */
package com.melletor.speaker.udp;

import com.melletor.lib.bean.SynPlayBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FindServerCheck {

    private List<SynPlayBean> deviceList = new ArrayList();
    /**
     * While set, checkServerDev starts no new thread; it is cleared by the check thread itself or
     * by destroy.
     */
    private boolean isCheckRunning = false;

    private OnDeviceUpdateListener mOnDeviceUpdateListener = null;

    public synchronized void updateDevice(SynPlayBean synPlayBean){

        if(synPlayBean == null){
            return;
        }

        boolean newDevice = true;
        for (int i = 0; i < deviceList.size(); i++) {
            SynPlayBean bean = deviceList.get(i);
            String terminalID = bean.getTerminalId();
            if(terminalID.equals(synPlayBean.getTerminalId())){
                // The incoming bean replaces the stored one, so the list keeps the newest report
                // with a fresh timestamp; a new device is added without a timestamp being set
                // here.
                synPlayBean.setLastUpdateTime(System.currentTimeMillis());
                deviceList.set(i,synPlayBean);
                if( mOnDeviceUpdateListener!= null ){
                    mOnDeviceUpdateListener.onDeviceUpdate(synPlayBean);
                }
                newDevice = false;
                break;
            }
        }
        if( newDevice ){
            if( mOnDeviceUpdateListener!= null ){
                mOnDeviceUpdateListener.onNewDeviceFind(synPlayBean);
            }
            deviceList.add(synPlayBean);
        }
        // Runs after every update but starts a thread only with two or more devices and no check
        // already running.
        checkServerDev();
    }

    private void checkServerDev() {
        if( deviceList.size() <= 1 ){
            return ;
        }

        if( isCheckRunning ){
            return;
        }

        isCheckRunning = true;

        new Thread(new Runnable() {
            @Override
            public void run() {

                while ( isCheckRunning ){

                    try {
                        Thread.sleep(SynPlayBean.CHECK_DEV_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Updates and destroy hold the same lock, so the list stays whole while it is checked.
                    synchronized (FindServerCheck.this) {
                        for (int i = 0; i < deviceList.size(); i++) {
                            SynPlayBean temp = deviceList.get(i);
                            boolean devceOnline = temp.isDevceOnline();
                            if( !devceOnline ){
                                if( mOnDeviceUpdateListener!= null ){
                                    mOnDeviceUpdateListener.onDeviceRemove(temp);
                                }
                                deviceList.remove(i);
                                // Steps back so the element shifted into slot i is still checked,
                                // e.g. removing index 1 of three moves the old index 2 to 1.
                                i--;
                            }
                        }
                        // With one or no device left there is nothing to choose between, so the
                        // flag is cleared and the next update can start a new thread.
                        if( deviceList.size() <= 1 ){
                            isCheckRunning = false;
                            break;
                        }

                        Collections.sort(deviceList, new Comparator<SynPlayBean>() {
                            @Override
                            public int compare(SynPlayBean o1, SynPlayBean o2) {
                                return Long.compare(o1.getPowerOnTime(), o2.getPowerOnTime());
                            }
                        });

                        if( mOnDeviceUpdateListener!= null ){
                            // The sort is ascending, so index 0 is the device with the earliest
                            // power-on time; it is reported on every pass, not only when it
                            // changes.
                            mOnDeviceUpdateListener.onServerDeviceFind(deviceList.get(0));
                        }
                    }
                }

            }
        }).start();
    }

    /**
     * After the list is cleared, the check thread ends once its current sleep is over.
     */
    public synchronized void destroy(){

        if( deviceList != null ){
            deviceList.clear();
        }

        isCheckRunning = false;
    }

    public void setOnDeviceUpdateListener( OnDeviceUpdateListener onDeviceUpdateListener){
        this.mOnDeviceUpdateListener = onDeviceUpdateListener;
    }

    public interface OnDeviceUpdateListener {

        public void onNewDeviceFind( SynPlayBean device);

        public void onDeviceUpdate(SynPlayBean device);

        public void onDeviceRemove( SynPlayBean device );

        public void onServerDeviceFind(SynPlayBean device);
    }
}
