/*
 * Receives the file type and path of media found by a scan.
 */
package com.melletor.speaker.media;

public interface IMediaScanListener {
    void mediaScan(String fileType, String path);
}
