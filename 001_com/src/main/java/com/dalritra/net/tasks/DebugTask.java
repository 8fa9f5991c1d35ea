/*
 * Adds JMX visibility to a Task: its current command, last error and the controller's debug data
 * can be read while it runs. The constructor registers the instance with the platform MBean
 * server, and onComplete unregisters it after the base completion logic. Every registration and
 * unregistration failure is swallowed, so JMX problems do not affect how the task runs. Debug data
 * errors are returned as text instead of thrown.
 */
package com.dalritra.net.tasks;

import java.lang.management.ManagementFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class DebugTask extends Task implements DebugTaskMBean {
  private static AtomicInteger nextId = new AtomicInteger();
  private ObjectName mbeanName;

  public DebugTask(TaskController controller) {
    super(controller);
    initMBean();
  }

  private void initMBean() {
    try {
      final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
      // The shared counter gives each instance its own name within the JVM, e.g. type=DebugTask1
      // then type=DebugTask2.
      final ObjectName name = mbeanName = new ObjectName("com.dalritra.devicemgt:type=DebugTask" + nextId.incrementAndGet());
      try {
        // remove the previous version if it exists
        server.unregisterMBean(name);
      } catch (final Throwable t) {}
      // only add this one
      server.registerMBean(this, name);
    } catch (final Throwable ex) {
    }
  }

  @Override
  public String getCurrentCommmand() {
    return currentCommand;
  }

  @Override
  public String getLastError() {
    String ret;
    ret = error == null ? "none" : error.toString();
    return ret;
  }

  @Override
  public String getDebugInfo() {
    String ret;
    try {
      ret = controller.getDebugData();
    } catch (Throwable t) {
      ret = t.toString();
    }
    return ret;
  }

  @Override
  public void onComplete() {
    super.onComplete();
    try {
      final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
      //remove this now that the task is complete
      server.unregisterMBean(mbeanName);
    } catch (final Throwable t) {}
  }
}
