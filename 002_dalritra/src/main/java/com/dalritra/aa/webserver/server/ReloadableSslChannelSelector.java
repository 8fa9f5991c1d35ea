package com.dalritra.aa.webserver.server;

import java.io.IOException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.mortbay.jetty.security.SslSelectChannelConnector;

/**
 * SSL connector whose SSL context can be rebuilt from the keystore while the
 * server runs, so new connections pick up a replaced certificate.
 */
public class ReloadableSslChannelSelector
extends SslSelectChannelConnector
{
    //the context new connections are made from
    private volatile SSLContext context;

    /**
     * Rebuild the SSL context from the keystore and truststore
     * @throws Exception if the stores can not be read
     */
    public void recreateSslContext()
        throws Exception
    {
        context = createSSLContext();
    }

    @Override
    protected void doStart()
        throws Exception
    {
        recreateSslContext();
        super.doStart();
    }

    @Override
    protected SSLEngine createSSLEngine()
        throws IOException
    {
        SSLEngine engine = context.createSSLEngine();
        engine.setUseClientMode(false);
        if (getNeedClientAuth()){
            engine.setNeedClientAuth(true);
        }else{
            engine.setWantClientAuth(getWantClientAuth());
        }
        return engine;
    }
}
