/*
 * Completion outcomes of an asynchronous operation: success, failure with a cause, or timeout.
 */
package com.dalritra.net.asyncsymbol;

public interface ASyncCallback {
    void onSuccess();
    void onError(Throwable t);
    void onTimeout();
}
