/*
 * Callbacks reporting an HTTP request's start, success, error or network failure.
 */
package com.melletor.wifimodel.v;

/**
 * description：http请求
 */
public interface IHttpRequestView {
    void requestStart(int requestID);

    void requestSuccess(Object o, int requestType);

    void requestError(int type, String errorInfor);

    void requestNetWorkError();

}
