package com.dalritra.net.jrpcx;

import java.nio.ByteBuffer;

/**
 * handleOverflow rejects any buffer from overflow that offers no more free space than the old one.
 */
@Deprecated
public interface BufferPolicy {
    /**
     * Allocates the initial buffer for a channel.
     */
    public abstract ByteBuffer allocate();
    /**
     * Returns a buffer to replace one that has run out of space.
     */
    public abstract ByteBuffer overflow(ByteBuffer oldBuf);
}
