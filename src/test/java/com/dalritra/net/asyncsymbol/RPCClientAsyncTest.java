package com.dalritra.net.asyncsymbol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import zaltevo.versioned.symbol.CounterGroupType;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.CumulativeStatisticsBundleReturned;
import zaltevo.versioned.symbol.CumulativeStatisticsDescriptor;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.LoopbackSymbolPeer;
import zaltevo.versioned.symbol.ObjectReference;
import zaltevo.versioned.symbol.ObjectReferenceType;
import zaltevo.versioned.symbol.ReturnCode;

/**
 * The asynchronous client (selector thread, non-blocking channel) against a
 * loopback RPC peer that sends each reply as two fragments in three writes.
 */
public class RPCClientAsyncTest {

	@Test(timeout = 20000)
	public void bindThenStatisticsCall() throws Throwable {
		AtomicReference<CumulativeStatisticsDescriptor> received = new AtomicReference<>();
		try (LoopbackSymbolPeer peer = new LoopbackSymbolPeer((proc, args, credential) -> {
			if (proc == 2) {
				new ControllerDescriptor().xdrDecode(args);
				return new ReturnCode(1);
			}
			CumulativeStatisticsDescriptor d = new CumulativeStatisticsDescriptor();
			d.xdrDecode(args);
			received.set(d);
			return LoopbackSymbolPeer.volumeStatistics(42);
		}, true)) {
			RPCClientAsync client = new RPCClientAsync(new SelectManager());
			synchronized (client) {
				client.connect(InetAddress.getLoopbackAddress(), peer.getPort(), null);
				client.wait(10000);
			}
			assertNull(client.getConnectionError());
			assertTrue(client.isConnected());
			// the bind reply carries a return code the caller does not read
			client.bindToController(new ControllerDescriptor());

			DriveRef ref = new DriveRef();
			ref.setRefToken(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 });
			CumulativeStatisticsDescriptor desc = new CumulativeStatisticsDescriptor();
			desc.setGroupType(new CounterGroupType(0));
			ObjectReference obRef = new ObjectReference();
			obRef.setRefType(new ObjectReferenceType(0));
			obRef.setSymbolRef(ref);
			desc.setObjectRef(obRef);
			ASyncRpcCommand<CumulativeStatisticsDescriptor, CumulativeStatisticsBundleReturned> cmd = new ASyncRpcCommand<>(desc, new CumulativeStatisticsBundleReturned());
			client.call(252, cmd);
			synchronized (cmd) {
				while (!cmd.isDone()) {
					cmd.wait();
				}
			}

			assertNull(cmd.getError());
			assertEquals(0, received.get().getGroupType().getValue());
			assertArrayEquals(ref.getRefToken(), received.get().getObjectRef().getSymbolRef().getRefToken());
			CumulativeStatisticsBundleReturned ret = cmd.getResults();
			assertEquals(1, ret.getReturnCode().getValue());
			assertEquals(3, ret.getStatBundle().getCounterGroup()[0].getCounterGroupType().getValue());
			assertEquals(42, ret.getStatBundle().getCounterGroup()[0].getVolCounterGroup().getReadOps());
			client.close();
		}
	}
}
