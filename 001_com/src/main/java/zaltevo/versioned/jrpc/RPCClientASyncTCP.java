/*
 * Runs one RPC call at a time over a non-blocking TCP channel, using a record-marked framing in
 * which every fragment starts with a 4-byte header whose high bit flags the last fragment and
 * whose low 31 bits give its length. call() claims the single command slot under callSync, then
 * builds and sends the request. handleConnectSocketSignal and handleReadSignal advance the
 * connection and the reply as the channel signals readiness. handleReadSignal gathers fragment
 * bodies across reads, and once the last one is complete it decodes the reply and calls the
 * command back. handleTimeout clears the slot and reports timeouts to any pending command and
 * connect callback.
 */
package zaltevo.versioned.jrpc;

import com.dalritra.net.asyncsymbol.ASyncCallback;
import com.dalritra.net.asyncsymbol.ASyncRpcCommand;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

public class RPCClientASyncTCP extends RPCClientGeneric
{

//*****************************************************************************
// Class Consts
//*****************************************************************************

  private static final int DEFAULT_TIMEOUT = 60;

  /**
   * Random per-instance id, and the only state that equals and hashCode use.
   */
  private final String uuid;

//*****************************************************************************
// Member Data
//*****************************************************************************

  /**
   * The current socket to the server
   */
  private SocketChannel m_Channel = null;
  /**
   * The 4-byte record mark of the fragment being received, and how many of its bytes have arrived
   * so far.
   */
  byte[]                header    = new byte[4];
  /**
   * bodyLen is -1 while no fragment header is complete. lengthCode keeps the raw header, including
   * the last-fragment bit, even after the fragment is finished.
   */
  int                   bodyLen   = -1;
  int                   lengthCode= 0;
  int                   amountOfHeaderRead = 0;
  int                   amountOfBodyRead= 0;
  /**
   * Collects each completed fragment body in arrival order, and resetCallBuffers replaces it for
   * each new call.
   */
  XDRMessageIOV         bodyBuffer =  new XDRMessageIOV();
  byte[]                currentBodySegment;
  int                   timeout         = DEFAULT_TIMEOUT; // In second


  /**
   * Set from System.currentTimeMillis on every call(), and atomic so getLastTouched needs no lock.
   */
  AtomicLong            lastTouched     = new AtomicLong(); // In MS

  /**
   * The in-flight command, where non-null means a call is in progress. Every read and write of it
   * holds callSync.
   */
  ASyncRpcCommand<?, ?> cmd;
  /**
   * Pending connect callback, cleared once the connect succeeds, fails in
   * handleConnectSocketSignal, or times out.
   */
  ASyncCallback         connectedCallback;
  final Object          callSync = new Object();
  /**
   * Transaction id of the in-flight call, checked against the reply in processReplyMsg.
   */
  int                   xid;

//*****************************************************************************
// Public Methods
//*****************************************************************************

  public int hashCode()
  {
      return  uuid.hashCode();
  }

  public boolean equals(Object obj)
  {
      boolean ret;
      ret = false;
      if(obj instanceof  RPCClientASyncTCP)
      {
        RPCClientASyncTCP x = (RPCClientASyncTCP)obj;
        ret = this.uuid.equals(x.uuid);
      }
      return ret;
  }

  /**
   * Make an ASyncSocket
   *
   * @param prog       The program number to use for this client.
   * @param vers       The version number to use for this client.
   * @throws RPCError  If the base client could not be created.
   * @throws IOException If the channel could not be opened or configured.
   */
  public RPCClientASyncTCP(int prog, int vers)
      throws RPCError, IOException {
    super(prog, vers);

    // Non-blocking mode makes connect, read and write return at once, which is why connect and
    // reply handling are split across the signal handlers.
    m_Channel = java.nio.channels.SocketChannel.open();
    m_Channel.configureBlocking(false);
    uuid = UUID.randomUUID().toString();
  }

  public SocketChannel getChannel()
  {
      return m_Channel;
  }

  public long  getLastTouched()
  {
      return lastTouched.get();
  }

  protected void finalize()
      throws Throwable {
    if (m_Channel != null) {
      m_Channel.close();
    }
  }

  /**
   * Set the default timeout in seconds to use when making an RPC call.
   */
  public void setTimeout(int seconds) {
    timeout = seconds;
  }

  public int getTimeout()
  {
      return timeout;
  }

  /**
   * Close down any resources held by the ASyncSocket.
   */
  public void close()
      throws IOException {

    m_Channel.close();
    m_Channel = null;
  }

  /**
   * Get the address of the client
   */
  public InetAddress getLocalAddress() {
    return m_Channel.socket().getLocalAddress();
  }

  public XDRMessageIOV transact(XDRMessageIOV callMsg, int xid)
      throws RPCError, IOException {
      throw new RuntimeException("NOT IMPLEMENT IN ASYNC");
  }

    /**
     * On a non-blocking channel connect returns true only when it completes at once; otherwise the
     * callback stays stored for handleConnectSocketSignal. If connect throws, onError runs but the
     * callback is left set.
     */
    public void prepareConnection(InetAddress server, int port, ASyncCallback onConnected)
    {
        connectedCallback = onConnected;
        InetSocketAddress addr = new InetSocketAddress(server, port);
        try
        {
            if (m_Channel.connect(addr))
            {
                if(connectedCallback != null)
                {
                    connectedCallback.onSuccess();
                }
                connectedCallback = null;
            }
        }catch (Throwable t)
        {
            if(connectedCallback != null )
            {
                connectedCallback.onError(t);
            }
        }
    }


  /**
   * Get the address of the RPC server we talking to
   */
  public InetAddress getDestinationIP() {
    return m_Channel.socket().getInetAddress();
  }

    /**
     * Only one command may be in flight. A second caller gets onError plus a freshly drawn xid
     * that belongs to no sent request.
     */
    public int call(int proc, ASyncRpcCommand<?, ?> cmd)
    {
        lastTouched.set(System.currentTimeMillis());
        synchronized (callSync)
        {
            if(this.cmd != null)
            {
                cmd.onError(new RPCError("Command In Progress"));
                return getNextXid();
            }else
            {
                this.cmd = cmd;
            }
        }

        // The xid is drawn after the slot is claimed, so the xid field belongs to the command that
        // owns the slot.
        this.xid = getNextXid();

        XDRMessageIOV callMsg = null;
        try
        {
            callMsg = buildRequestMsg(proc, xid, cmd.getArgument());
            // Clears partial state left by an earlier reply before the new request goes out.
            resetCallBuffers();
            sendMsg(callMsg);
        } catch (Exception e)
        {
            synchronized (callSync)
            {
                // Frees the slot only if it still holds this command, so a slot that handleTimeout
                // has already cleared or reassigned is left alone.
                if(this.cmd == cmd)
                {
                    this.cmd = null;
                }
            }
            cmd.onError(e);
        }
        return xid;
    }

    public ASyncRpcCommand<?, ?> getCurrentCmd()
    {
        ASyncRpcCommand<?, ?> ret;
        synchronized (callSync)
        {
            ret = cmd;
        }
        return ret;
    }

    /**
     * A connect-ready signal with no pending connect is treated as a timeout, which also fails any
     * in-flight command.
     */
    public synchronized void handleConnectSocketSignal()
    throws IOException
{
    if(m_Channel.isConnectionPending())
    {
        try
        {
            m_Channel.finishConnect();
            if(connectedCallback != null)
            {
                connectedCallback.onSuccess();
            }

        } catch (Throwable t)
        {
            if(connectedCallback != null)
            {
                connectedCallback.onError(t);
            }
        }
        connectedCallback = null;
    }
    else
    {
        handleTimeout();
    }
}

public boolean isConnected()
{
    return m_Channel.isConnected();
}

/**
 * Drains the socket, then checks for completion. For example, a header of 0x80000010 sets the done
 * bit and bodyLen 16. After 16 body bytes processBytes sets bodyLen back to -1, so allDataFetched
 * becomes true.
 */
public synchronized void handleReadSignal()
throws IOException
{
    processBytes();
    synchronized (callSync)
    {
        if(cmd == null)
        {return;}
    }

    boolean doneCode         = (lengthCode & 0x80000000) != 0;
    // bodyLen -1 means no fragment is partly read.
    boolean allDataFetched   =  bodyLen == -1 ? true :  amountOfBodyRead == bodyLen ;
    boolean done             = doneCode && allDataFetched;

    if(done)
    {
        ASyncRpcCommand<?, ?> cmdToUse;
        // Taking and clearing the slot under the lock means only one of this path and
        // handleTimeout can deliver to the command.
        synchronized (callSync)
        {
            cmdToUse = cmd;
            cmd      = null;
        }
        if(cmdToUse != null)
        {
            try
            {
                XDRType res = cmdToUse.getResults();
                if (cmdToUse.isCRCRequested())
                {
                    CRC32 crc = new CRC32();

                    // The checksum covers the joined bodies of all fragments, reply header
                    // included.
                    crc.update(bodyBuffer.getContiguousBuffer());
                    long v =  crc.getValue();
                    cmdToUse.setCrcValue(v);
                }
                processReplyMsg(bodyBuffer, xid, res);
                cmdToUse.onSuccess();
            }catch (Throwable e)
            {
                cmdToUse.onError(e);
            }
           resetCallBuffers();
        }
    }
}

    private void resetCallBuffers() {
        amountOfHeaderRead = 0;
        amountOfBodyRead   = 0;
        bodyLen            = -1;
        lengthCode         = 0;
        currentBodySegment = null;
        bodyBuffer         = new XDRMessageIOV();
    }

    /**
     * Reads in 3096-byte chunks until read returns 0 or -1. The inner loop stops once no command
     * is in flight, so the rest of that chunk is dropped. A 10-byte chunk, for example, completes
     * a 4-byte header and copies 6 body bytes, and the next chunk carries on at body offset 6.
     */
    private void processBytes()
            throws IOException
    {
        long debugTotal = 0;
        ByteBuffer readBuf = ByteBuffer.allocate(3096);
        int  amtRead = m_Channel.read(readBuf);
        byte[] buf = readBuf.array();
        while(amtRead > 0)
        {
            debugTotal+=amtRead;
            int amtToProcess = amtRead;
            while(amtToProcess > 0  && isInCall())
            {

                //Read header
                if (amountOfHeaderRead != header.length )
                {
                    int n = Math.min(amtToProcess, header.length - amountOfHeaderRead);
                    // Offset in this chunk of the first byte not yet consumed.
                    int  bufStart = amtRead - amtToProcess;
                    System.arraycopy(buf, bufStart,header,amountOfHeaderRead,n  );
                    amountOfHeaderRead += n;
                    amtToProcess       -= n;
                    if(amountOfHeaderRead ==  header.length )
                    {
                        // Big-endian decode of the 4 header bytes.
                        lengthCode =(header[0] & 0xFF) << 24 |(header[1] & 0xFF) << 16 |(header[2] & 0xFF) << 8 |(header[3] & 0xFF) << 0;
                        bodyLen    = lengthCode & 0x7FFFFFFF;
                        currentBodySegment = new byte[bodyLen];
                    }
                }
                // Read body of the current fragment
                if(amtToProcess > 0 ) {
                    int  bufStart = amtRead - amtToProcess;
                    int  lenToUse =  Math.min(bodyLen -  amountOfBodyRead,amtToProcess );
                    System.arraycopy(buf, bufStart, currentBodySegment,amountOfBodyRead, lenToUse);
                    amountOfBodyRead += lenToUse;
                    amtToProcess     -= lenToUse;
                    if(amountOfBodyRead == bodyLen )
                    {
                        // Readies the next fragment's header but keeps lengthCode, so
                        // handleReadSignal can still see the last-fragment bit.
                        amountOfHeaderRead = 0;
                        bodyLen            = -1;
                        amountOfBodyRead   = 0;
                        bodyBuffer.addFullBuffer(currentBodySegment);
                    }
                }
            }
            readBuf= java.nio.ByteBuffer.allocate(3096);
            amtRead = m_Channel.read(readBuf);
            buf = readBuf.array();

        }
    }

    private boolean isInCall() {
        boolean ret;
        synchronized(callSync)
        {
          ret = cmd != null;
        }
        return ret;
    }

    /**
     * The slot and buffers are reset under the lock, and the command's onTimeout runs outside it.
     */
    public void handleTimeout()
    {
        ASyncRpcCommand<?, ?> x;
        synchronized (callSync)
        {
            x = cmd;
            cmd = null;
            resetCallBuffers();
        }
        if (x != null)
        {
            x.onTimeout();
        }
        if(this.connectedCallback != null  )
        {
            connectedCallback.onTimeout();
            connectedCallback = null;
        }
    }

    public void setAuthGenerator(RPCAuthGenerator generator) {
        super.setAuthGenerator(generator);
    }

    /**
     * Each buffer of the message becomes one fragment, and the last gets the high bit. Buffers of
     * 100 and 50 bytes produce headers 0x00000064 and then 0x80000032.
     */
    public void sendMsg(XDRMessageIOV msg) throws RPCError, IOException
    {
        int totalSize = msg.getMessageSize();
        int amtDone   = 0;
        int amt;
        int nextBuf  = 0;
        byte[] header = new byte[4];
        while (amtDone < totalSize)
        {
            byte[] buf =  msg.getBuffer(nextBuf++);
            amt     =  Math.min(buf.length, (totalSize - amtDone)   );
            int lengthCode = amt;
            // Marks the fragment that brings the sent total to totalSize as the last one.
            if ( amtDone + amt >= totalSize )
            {
              lengthCode |= 0x80000000;
            }
            header[0] = (byte)(lengthCode >>> 24);
            header[1] = (byte)(lengthCode >>> 16);
            header[2] = (byte)(lengthCode >>> 8);
            header[3] = (byte)(lengthCode >>> 0);

            ByteBuffer writeBuf = java.nio.ByteBuffer.allocate(4);


            writeBuf.put(header);
            writeFully(writeBuf);
            writeBuf = ByteBuffer.allocate(amt);
            writeBuf.put(buf, 0, amt);
            writeFully(writeBuf);

            amtDone += amt;
        }
        m_Channel.socket().getOutputStream().flush();
    }

    /**
     * rewind resets the position that put moved to the end. Each buffer is allocated to its exact
     * size, so the limit covers all data. A non-blocking write may send only part, so it retries
     * every 100 ms and blocks the calling thread until all is written.
     */
    private void writeFully(ByteBuffer writeBuf)
            throws IOException
    {
        writeBuf.rewind();
        int n  =    m_Channel.write(writeBuf);
        int remaining  = writeBuf.remaining();
        while (remaining > 0  )
        {
            try
            {
                Thread.sleep(100);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            n  =    m_Channel.write(writeBuf);
            remaining = writeBuf.remaining();

        };
    }

}
