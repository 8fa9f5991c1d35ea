/*
 * Lets a looping task method finish, fail or ask to run again.
 */
package com.dalritra.net.tasks;

public interface LoopingCallback {
  void done();

  void error(Throwable ex);

  void callAgain();
}
