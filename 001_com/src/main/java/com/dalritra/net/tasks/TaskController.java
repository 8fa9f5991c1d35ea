/*
 * Maps names to public TaskMethod-annotated methods of a wrapped object, or of the controller
 * itself, and runs them on demand, reporting each outcome to a TaskCallback. The constructor scans
 * methods once, keys them by annotation name or method name, and checks that callback-type methods
 * take exactly one TaskCallback. call chooses how to run a method from its TaskMethodType. It runs
 * it directly, runs it on a named executor pool, or hands it a callback that the method must
 * complete itself. Pools are looked up by name in a map seeded with the default pool.
 */
package com.dalritra.net.tasks;

import com.dalritra.net.asyncsymbol.ASyncCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class TaskController {

  public static final String DEFAULT_POOL = "default";

  private Map<String, CallbackInfo> callbackMap = new HashMap<String, CallbackInfo>();
  private Map<String, ScheduledExecutorService> poolMap = new HashMap<String, ScheduledExecutorService>();
  /**
   * Name of the last scanned method marked errorHandler; getMethods has no fixed order, so with
   * several such methods which one ends up here is not fixed.
   */
  private String onErrorMethod;

  public TaskController(final ScheduledExecutorService pool) {
    this(pool, null);
  }

  private String debugData = "";
  public String getDebugData() {
    return debugData + "-";
  }

  public TaskController(final ScheduledExecutorService pool, final Object wrappedTaskObject) {
    poolMap.put(DEFAULT_POOL, pool);
    final Object obToUse = wrappedTaskObject != null ? wrappedTaskObject : this;

    // getMethods returns only public methods, inherited ones included, so non-public annotated
    // methods are never registered.
    final Method[] methods = obToUse.getClass().getMethods();

    for (final Method m : methods) {
      final TaskMethod ann = m.getAnnotation(TaskMethod.class);
      if (ann != null) {
        final Class<?>[] params = m.getParameterTypes();
        final String tmp = ann.name();
        // An empty annotation name falls back to the method name; a duplicate name replaces the
        // earlier entry in the map.
        final String name = tmp.length() != 0 ? tmp : m.getName();
        final CallbackInfo info = new CallbackInfo(m, ann, obToUse);

        callbackMap.put(name, info);
        if (ann.errorHandler()) {
          onErrorMethod = name;
        }

        // Only the callback type is checked; other types' signatures fail only when invoke is
        // called.
        if (ann.type() == TaskMethodType.callback && (!(params.length == 1 && params[0].equals(TaskCallback.class)))) {
          throw new IllegalStateException("callbacks methods must have a callback param");
        }
      }
    }

  }

  public void addPool(final String name, final ScheduledExecutorService pool) {
    poolMap.put(name, pool);
  }

  public ScheduledExecutorService getPool(final String name) {
    return poolMap.get(name);
  }

  public void call(final String name, final TaskCallback taskCallback, final Object... args) {
    // An unknown name gives null, and reading its annotation below throws NullPointerException to
    // the caller instead of reaching taskCallback.
    final CallbackInfo info = callbackMap.get(name);

    // Used by inline and threaded types: onSuccess runs only if invoke returns, and any throwable,
    // including one thrown by onSuccess itself, goes to onError.
    final Runnable run = new Runnable() {
      @Override
      public void run() {
        try {
          info.method.invoke(info.taskObject, args);
          taskCallback.onSuccess();
        } catch (final Throwable e) {
          taskCallback.onError(e);
        }
      }
    };

    final TaskMethodType type = info.callbackAnnotation.type();

    switch (type) {
      case inline:
        // Runs on the caller's thread, so onSuccess and any next command it triggers finish before
        // call returns.
        run.run();
        break;

      case threaded:
        final String poolName = info.callbackAnnotation.pool();
        // An unregistered pool name yields null, so execute throws NullPointerException, which is
        // printed and rethrown.
        final ScheduledExecutorService pool = poolMap.get(poolName);
        try {
          pool.execute(run);
        } catch (RuntimeException t) {
          t.printStackTrace();
          throw t;
        } catch (Error t) {
          t.printStackTrace();
          throw t;
        }
        break;

      case callback:
        // The method gets this wrapper instead of taskCallback and must call it itself; if invoke
        // throws, onError is also called here.
        final TaskCallback callback = new TaskCallback() {
          @Override
          public void onSuccess() {
            taskCallback.onSuccess();
          }

          @Override
          public void onError(final Throwable t) {
            taskCallback.onError(t);
          }
        };
        try {
          info.method.invoke(info.taskObject, callback);
        } catch (final Throwable e) {
          taskCallback.onError(e);
        }
        break;

      case looping:
        // callAgain schedules another invocation on the same pool with this same callback object,
        // so the method repeats until it calls done or error.
        final LoopingCallback callback2 = new LoopingCallback() {
          @Override
          public void error(final Throwable t) {
            taskCallback.onError(t);
          }

          @Override
          public void done() {
            taskCallback.onSuccess();
          }

          @Override
          public void callAgain() {
            mkLoopingCall(taskCallback, info, this);
          }
        };
        mkLoopingCall(taskCallback, info, callback2);
        break;

      case asyncSymol:
        // A timeout reported by the method becomes onError with an Exception whose message is
        // Timeout.
        final ASyncCallback asyncCallback = new ASyncCallback() {
          @Override
          public void onSuccess() {
            taskCallback.onSuccess();
          }

          @Override
          public void onError(final Throwable t) {
            taskCallback.onError(t);
          }

          @Override
          public void onTimeout() {
            taskCallback.onError(new Exception("Timeout"));
          }
        };
        try {
          info.method.invoke(info.taskObject, asyncCallback);
        } catch (final Throwable e) {
          taskCallback.onError(e);
        }
        break;

      default:
        System.err.println("******** Fell through Case");
        break;
    }
  }

  private void mkLoopingCall(final TaskCallback taskCallback, final CallbackInfo info, final LoopingCallback callback2) {
    final Runnable threadedrun = new Runnable() {
      @Override
      public void run() {
        try {
          info.method.invoke(info.taskObject, callback2);
        } catch (final Throwable e) {
          taskCallback.onError(e);
        }
      }
    };
    final String poolName = info.callbackAnnotation.pool();
    final ScheduledExecutorService pool = poolMap.get(poolName);
    // Only Errors go to onError; a RuntimeException such as a rejected task or a null pool
    // propagates to the caller of call or callAgain.
    try {
      pool.execute(threadedrun);
    } catch (final Error t) {
      taskCallback.onError(t);
    }
  }

  /**
   * Per registered name: the method, its annotation and the object it is invoked on.
   */
  private class CallbackInfo {

    Method method;
    TaskMethod callbackAnnotation;
    Object taskObject;

    public CallbackInfo() {
    }

    public CallbackInfo(final Method method, final TaskMethod callbackAnnotation, final Object taskObject) {
      this.method = method;
      this.callbackAnnotation = callbackAnnotation;
      this.taskObject = taskObject;
    }
  }

}
