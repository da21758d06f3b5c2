package com.melletor.lib.bean;

/**
 * A server answer kept in the database: the request path as key, the answer's JSON as value.
 */
public class ResponseBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
