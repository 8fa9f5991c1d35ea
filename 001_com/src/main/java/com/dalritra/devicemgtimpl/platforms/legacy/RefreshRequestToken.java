/*
 * One-shot signal between a refresh requester and its worker: release opens the latch once, and
 * any error set before that can be read after waiting.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RefreshRequestToken
{
    private CountDownLatch latch = new CountDownLatch(1);
    private Throwable error;

    /**
     * Returns false if five minutes pass before release.
     */
    public boolean waitFor() throws InterruptedException
    {
        return latch.await(5, TimeUnit.MINUTES); // give up after 5 minutes
    }

    public Throwable getError()
    {
        return error;
    }

    public void setError(Throwable error)
    {
        this.error = error;
    }

    void release()
    {
        latch.countDown();
    }
}
