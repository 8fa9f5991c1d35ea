package com.dalritra.net.tasks;

/**
 * Chooses how TaskController.call invokes the method and how completion is reported.
 */
public enum TaskMethodType {
  threaded, //method will be run on one of the executors. 
            //method signature is: void foo()
  callback,//the method must take a callback. method signature: void foo(TaskCallback) 
  /**
   * Takes an ASyncCallback, and its timeout counts as an error.
   */
  @Deprecated asyncSymol,
  inline, //method is run directly on the calling thread.
          //method signature is: void foo()
  looping, //method is run on one of the executors and is called again on callAgain().
           //method signature: void foo(LoopingCallback)
}
