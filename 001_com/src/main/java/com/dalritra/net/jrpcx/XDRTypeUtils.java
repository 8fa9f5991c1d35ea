/*
 * Measures the encoded size of an XDRType by building an RPC request message for it and sending
 * that into fixed-size in-memory buffers. getSize rejects types with array fields. It then uses a
 * private RPCClientGeneric subclass to binary-search buffer sizes from 1 to 4096 bytes for the
 * smallest size that the send does not overflow. The result therefore includes the request message
 * built around the value, and calcMinBufferSize takes the larger of the argument and result sizes.
 */
package com.dalritra.net.jrpcx;

import com.dalritra.net.async.BufferedSocket;

import zaltevo.versioned.jrpc.RPCClientGeneric;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.TCPChannel;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * Utilities for doing introspection of major RPC aspects that it wouldn't be prudent
 * to add to the core library.
 */
@Deprecated
public class XDRTypeUtils {
  public static int getSize(XDRType t) throws IOException, RPCError {
    // Only fields declared by the object's own class are checked, so array fields inherited from a
    // superclass are not rejected here.
    for (Field f : t.getClass().getDeclaredFields()) {
      if (f.getType().isArray()) {
        throw new IllegalArgumentException("Cannot determine the XDRType size for types with arrays.");
      }
    }
    return new X().getSize(t);
  }

  public static int calcMinBufferSize(XDRType arg, XDRType result)
      throws IOException, RPCError {
    return Math.max(XDRTypeUtils.getSize(arg), XDRTypeUtils.getSize(result));
  }

  private static class X extends RPCClientGeneric {

    public X() {
      super(0, 0);
    }

    /**
     * Finds the smallest size for which fits is true, assuming larger buffers always fit if
     * smaller ones do; if the first fitting size is 100, max shrinks and min grows until both are
     * 100. If nothing up to 4096 fits, min reaches 4096 and that is returned unchecked.
     */
    public int getSize(XDRType type)
        throws IOException, RPCError {
      // use a binary search to find the correct size
      int min = 1;
      int max = 4096; //Healthy max hopefully
      int mid = max;
      do {
        mid = (min + max) / 2;
        if (!fits(type, mid)) {
          min = mid + 1;
        } else {
          max = mid;
        }
      } while (min < max);
      return min;
    }

    private boolean fits(XDRType t, int size)
        throws IOException, RPCError {
      try {
        ByteBuffer b = ByteBuffer.allocate(size);
        // One buffer is passed for both buffer arguments over an unconnected Socket; only
        // BufferOverflowException means too small, and any other exception from building or
        // sending propagates.
        TCPChannel channel = new TCPChannel(new BufferedSocket(b, b, dummySocket));
        XDRMessageIOV msg = buildRequestMsg(0, 0, t);
        channel.sendMsg(msg);
        return true;
      } catch (BufferOverflowException e) {
        return false;
      }
    }

    /**
     * The remaining overrides are empty stubs; this client is only used for buildRequestMsg and
     * sendMsg into memory.
     */
    public void close() throws IOException {}

    public InetAddress getDestinationIP() {
      return null;
    }

    public InetAddress getLocalAddress() {
      return null;
    }

    public void setTimeout(int timeout) throws IOException {}

    public XDRMessageIOV transact(XDRMessageIOV msg, int timeout)
        throws RPCError, IOException {
      return null;
    }
  }

  private static Socket dummySocket = new Socket();
}
