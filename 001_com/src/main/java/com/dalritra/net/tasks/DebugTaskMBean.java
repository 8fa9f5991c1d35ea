/*
 * Read-only attributes that DebugTask exposes over JMX.
 */
package com.dalritra.net.tasks;

public interface DebugTaskMBean {
  String getCurrentCommmand();

  String getLastError();

  String getDebugInfo();
}
