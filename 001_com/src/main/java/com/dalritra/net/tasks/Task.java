/*
 * Runs a list of named commands one after another through a TaskController, moving to the next
 * command only when the controller reports success. An error or the end of the list leads to
 * onComplete, unless an error rerun is enabled. Either outcome can schedule the whole sequence to
 * restart from its first command on a named pool after a delay. The complete flag is written and
 * read under the object's monitor with notifyAll, so other threads can wait on the task for it.
 */
package com.dalritra.net.tasks;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Task implements TaskCallback {
  private String[] commands;
  private int nextCall = 0;
  protected final TaskController controller;
  Throwable error;
  boolean complete = false;
  /**
   * Delays are in milliseconds: 10 seconds after an error and 60 seconds after success by default.
   */
  long rerunOnErrorDelay = 1000 * 10;
  long rerunOnSuccessDelay = 1000 * 60;
  boolean rerunOnError = false;
  boolean rerunOnSuccess = false;
  private String rerunPool = TaskController.DEFAULT_POOL;
  private boolean interupt = false;

  protected String currentCommand = "n/a";

  public boolean printErrorStacks = false; //debugging

  public Task(final TaskController controller) {
    this.controller = controller;
  }

  public void run(final String... commands) {
    this.commands = commands;
    callNext();
  }

  /**
   * run must have set commands first; an interrupt is only noticed here, between commands.
   */
  private void callNext() {
    if (interupt) {
      onError(new InterruptedException());
      return;
    }
    if (nextCall < commands.length) {
      try {
        final String cmd = commands[nextCall++];
        // The -pre and -post markers show whether controller.call has returned; with inline
        // methods the following commands run inside that call, so -post is written after them.
        currentCommand = cmd + "-pre";
        controller.call(cmd, this);
        currentCommand = cmd + "-post";
      } catch (final Throwable t) {
        onError(t);
      }
    } else {
      onComplete();
    }
  }

  private void rerun(final boolean lastRunWasSuccess) {
    // Resetting the index before scheduling makes the rerun start again at the first command.
    nextCall = 0;
    final Runnable run = new Runnable() {
      @Override
      public void run() {
        callNext();
      }
    };
    final ScheduledExecutorService pool = controller.getPool(rerunPool);
    final long delay = lastRunWasSuccess ? rerunOnSuccessDelay : rerunOnErrorDelay;
    try {
      pool.schedule(run, delay, TimeUnit.MILLISECONDS);
    } catch (RuntimeException t) {
      t.printStackTrace();
      throw t;
    } catch (Error t) {
      t.printStackTrace();
      throw t;
    }
  }

  @Override
  public final void onSuccess() {
    callNext();
  }

  @Override
  public void onError(final Throwable t) {
    error = t;
    if (printErrorStacks) {
      t.printStackTrace();
    }
    // With error reruns enabled, onComplete is skipped, so complete is not set for this failure.
    if (isRerunOnError()) {
      rerun(false);
    } else {
      onComplete();
    }

  }

  public void onComplete() {
    if (rerunOnSuccess) {
      rerun(true);
    }
    // Runs after any success rerun has been scheduled, so waiters are woken even though the
    // sequence will start again.
    synchronized (this) {
      complete = true;
      this.notifyAll();
    }
  }

  public Throwable getError() {
    return error;
  }

  public boolean isComplete() {
    boolean ret;
    synchronized (this) {
      ret = complete;
    }
    return ret;
  }

  /**
   * Returns the error delay, the same value as getRerunOnErrorDelay.
   */
  public long getRerunDelay() {
    return rerunOnErrorDelay;
  }

  public long getRerunOnErrorDelay() {
    return rerunOnErrorDelay;
  }

  public void setRerunOnErrorDelay(long rerunDelay) {
    this.rerunOnErrorDelay = rerunDelay;
  }

  public long getRerunOnSuccessDelay() {
    return rerunOnSuccessDelay;
  }

  public void setRerunOnSuccessDelay(long rerunDelayOnSuccess) {
    this.rerunOnSuccessDelay = rerunDelayOnSuccess;
  }

  public boolean isRerunOnSuccess() {
    return rerunOnSuccess;
  }

  public void setRerunOnSuccess(boolean rerunOnSuccess) {
    this.rerunOnSuccess = rerunOnSuccess;
  }

  public boolean isRerunOnError() {
    return rerunOnError;
  }

  public void setRerunOnError(boolean rerunOnError) {
    this.rerunOnError = rerunOnError;
  }

  public String getRerunPool() {
    return rerunPool;
  }

  public void setRerunPool(String rerunPool) {
    this.rerunPool = rerunPool;
  }

  /**
   * Clears both rerun flags and makes the next callNext report InterruptedException; a command
   * already running is not stopped, and an already scheduled rerun still starts and then fails
   * that way.
   */
  public void interupt() {
    rerunOnError = false;
    rerunOnSuccess = false;
    interupt = true;
  }
}
