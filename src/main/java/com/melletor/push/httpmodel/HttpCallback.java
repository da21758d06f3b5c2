/*
 * Outcome hooks: onSuccess and onFail must be implemented, while onFinish is optional.
 */
package com.melletor.push.httpmodel;

public  abstract class HttpCallback<T> {

	public void onFinish(){};
	public abstract void onSuccess(T info);
	public abstract void onFail(Exception e);
}
