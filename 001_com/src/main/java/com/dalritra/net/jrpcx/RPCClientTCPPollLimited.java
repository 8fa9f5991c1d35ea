/*
 * Limits how many polling TCP channels are open at once by parking surplus addresses in a
 * first-in, first-out queue. addAddress opens a channel through the parent only while the channel
 * count is below maxChannels; otherwise it queues the address and returns null. When a read
 * completes, times out or errors, the address goes to the back of the queue and createNextChannel
 * opens at most one channel for the head of the queue. This rotates addresses through the limited
 * channel slots.
 */
package com.dalritra.net.jrpcx;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Deque;
import java.util.LinkedList;

@Deprecated
public abstract class RPCClientTCPPollLimited<Request extends XDRType, Response extends XDRType> //TODO: re-implement this as a decorator
    extends RPCClientTCPPoll<Request, Response, Object> {

  public RPCClientTCPPollLimited(int prog, int vers, int proc, int recordBufferSize, int maxChannels)
      throws IOException {
    super(prog, vers, proc, recordBufferSize);
    this.maxChannels = maxChannels;
  }
  
  public RPCClientTCPPollLimited(int proc, int recordBufferSize, int maxChannels)
      throws IOException {
    super(proc, recordBufferSize);
    this.maxChannels = maxChannels;
  }

  @Override
  public SocketChannel addAddress(InetSocketAddress address) throws Exception {
    if (manager.getChannelCount() < getMaxChannels()) {
      return super.addAddress(address);
    } else {
      addressQueue.addLast(address);
      return null;
    }
  }

  @Override
  public boolean removeAddress(InetSocketAddress address) {
    // A queued address has no channel opened by this class yet, so dropping it from the queue is
    // enough; otherwise the parent handles the removal.
    if (addressQueue.remove(address)) {
      return true;
    } else {
      return super.removeAddress(address);
    }
  }

  @Override
  protected int readComplete(BufferedTCPChannel channel, InetSocketAddress address, XID<Object> xid) throws RPCError,
      IOException {
    // Rotates out when over the cap or when other addresses are waiting, so queued ones get a
    // turn; e.g. maxChannels 2, two channels, one queued address: this address queues behind it
    // and -1 is returned instead of the parent's result.
    if (manager.getChannelCount() > getMaxChannels() || !addressQueue.isEmpty()) {
      enqueue(address);
      createNextChannel();
      return -1;
    } else {
      return super.readComplete(channel, address, xid);
    }
  }

  @Override
  protected void timeout(BufferedTCPChannel closedChannel, InetSocketAddress address, XID<Object> xid) {
    enqueue(address);
    createNextChannel();
  }

  @Override
  protected void error(BufferedTCPChannel closedChannel, InetSocketAddress address, Exception e, XID<Object> xid) {
    enqueue(address);
    createNextChannel();
  }

  protected void enqueue(InetSocketAddress address) {
    addressQueue.addLast(address);
  }

  protected void createNextChannel() {
    // Opens at most one channel per call, and only while under the cap and with something queued.
    if (manager.getChannelCount() < getMaxChannels() && !addressQueue.isEmpty()) {
      InetSocketAddress address = addressQueue.removeFirst();
      try {
        // Calls the parent directly so this class's addAddress cannot send the address back to the
        // queue; on failure the dequeued address is reported through error(e) and not requeued.
        super.addAddress(address);
      } catch (Exception e) {
        error(e);
      }
    }
  }

  public int getMaxChannels() {
    return maxChannels;
  }

  /**
   * Addresses waiting for a free channel slot, oldest first.
   */
  protected Deque<InetSocketAddress> addressQueue = new LinkedList<>();
  protected int maxChannels;
}
