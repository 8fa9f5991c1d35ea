/*
 * Receives either the typed result or the exception of an asynchronous operation.
 */
package com.dalritra.devicemgt;

public interface ASyncCallback<T> {
	public void onSuccess(T result);

	public void onError(Throwable exception);
}
