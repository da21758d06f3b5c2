/*
 * Callback through which the push server reports that its port is already taken.
 */
package com.melletor.speaker.socket;

public interface OnPortInUseListener {
    void onPortInUse(int port);
}
