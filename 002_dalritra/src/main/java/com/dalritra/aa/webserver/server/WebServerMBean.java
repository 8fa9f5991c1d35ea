/*
 * Exposes one JMX operation, which makes the web server rebuild the SSL context of each reloadable
 * SSL connector.
 */
package com.dalritra.aa.webserver.server;

public interface WebServerMBean
{
    public void restartSslConnectors();
}
