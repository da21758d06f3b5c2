/*
 * Callback contract for an HTTP request's start, success, error and network failure.
 */
package com.melletor.push.v;

public interface IHttpRequestView {

	void requestStart(int requestCode);

	void requestSuccess(Object bean, int requestCode);

	void requestError(int errorCode, String errorMessage);

	void requestNetWorkError();
}
