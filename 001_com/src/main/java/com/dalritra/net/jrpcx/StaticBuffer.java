package com.dalritra.net.jrpcx;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * A simple buffering implementation that just allocates a static size buffer.
 * Throws BufferOverflowException on encountering a reply message larger than the buffer.
 **/
@Deprecated
public class StaticBuffer implements BufferPolicy {

  private int capacity;

  /**
   * Every buffer from allocate() is a new one with exactly this capacity in bytes.
   */
  public StaticBuffer(int size) {
    this.capacity = size;
  }

  @Override
  public ByteBuffer allocate() {
    return ByteBuffer.allocate(capacity);
  }

  @Override
  public ByteBuffer overflow(ByteBuffer buffer) {
    throw new BufferOverflowException();
  }
}
