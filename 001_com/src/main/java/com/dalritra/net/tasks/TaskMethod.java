package com.dalritra.net.tasks;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method as a task method. 
 * This is a method that a TaskCallback will execute for the client.
 * 
 * Methods with TaskMethodType.looping type should have this declaration:
 * <pre>
 * void foo(LoopingCallback loopingCallback)
 * </pre>
 * 
 * <br/>
 * <em>N.B.</em>
 * Annotated methods *must* be public.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TaskMethod {
  
  /** 
   * Name of the task. Defaults the method's name 
   */
  String name() default "";
  
  /**
   * Defaults to threaded. Only callback methods are signature-checked when the controller is
   * built. Other mismatches fail at invocation and reach onError.
   */
  TaskMethodType type() default TaskMethodType.threaded;
  
  /**
   * The pool name to run the method on 
   */
  String pool() default TaskController.DEFAULT_POOL;
  
  /**
   * Marks the method as the error handler.
   */
  boolean errorHandler() default false;
}
