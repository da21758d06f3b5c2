package com.melletor.lib.bean;

/**
 * The server's answer to a play report (/api/terminal/synplay): the report of the device it names
 * as the one to follow, and the server's time.
 */
public class SynPlayInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** That device's report, a Syncinfo as JSON text. */
        private String syncinfo;
        private String synctime;

        public String getSyncinfo() {
            return syncinfo;
        }

        public String getSynctime() {
            return synctime;
        }
    }
}
