package com.dalritra.net.tasks;

/**
 * An interface that can be used to register success and failure callbacks.
 */
public interface TaskCallback {
  /**
   * Either method may be called on a pool thread rather than the caller's thread.
   */
  void onSuccess();
  void onError(Throwable t);
}
