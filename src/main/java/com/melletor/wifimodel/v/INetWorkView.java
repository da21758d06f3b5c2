/*
 * Callbacks reporting a failure to enable Wi-Fi and a connection's start, failure or success.
 */
package com.melletor.wifimodel.v;

/**
 * description：wifi View
 */
public interface INetWorkView {
    void openWifiFail();

    void connectWifiSatrt(String ssid);

    void connectWifiFailed(String ssid, String password);

    void connectWifiSuccess(String ssid, String password);
}
