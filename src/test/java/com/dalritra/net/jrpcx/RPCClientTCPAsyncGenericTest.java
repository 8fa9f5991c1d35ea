package com.dalritra.net.jrpcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import zaltevo.versioned.symbol.ChangeQueryDescriptor;
import zaltevo.versioned.symbol.ChangeState;
import zaltevo.versioned.symbol.LoopbackSymbolPeer;

/**
 * The buffered non-blocking client reading a reply that arrives in pieces:
 * first part of the record mark, then all but the last bytes of a
 * two-fragment record, then the rest. Each partial record must be rewound and
 * completed by the next read.
 */
public class RPCClientTCPAsyncGenericTest {

	@Test(timeout = 20000)
	public void replySplitOverReadsIsReassembled() throws Exception {
		AtomicReference<ChangeQueryDescriptor> received = new AtomicReference<>();
		try (LoopbackSymbolPeer peer = new LoopbackSymbolPeer((proc, args, credential) -> {
			ChangeQueryDescriptor q = new ChangeQueryDescriptor();
			q.xdrDecode(args);
			received.set(q);
			ChangeState s = new ChangeState();
			s.setConfigGeneration(q.getLastKnown().getConfigGeneration() + 1);
			s.setLastCriticalMelSeqNumber(77);
			return s;
		}, true)) {
			AtomicReference<ChangeState> reply = new AtomicReference<>();
			RPCClientTCPAsyncQuery<ChangeQueryDescriptor, ChangeState> query = new RPCClientTCPAsyncQuery<ChangeQueryDescriptor, ChangeState>(48, new ChangeState(), new StaticBuffer(XDRTypeUtils.calcMinBufferSize(new ChangeQueryDescriptor(), new ChangeState()))) {
				@Override
				protected void handleReply(InetSocketAddress source, ChangeState result) {
					reply.set(result);
				}
			};
			ChangeQueryDescriptor q = new ChangeQueryDescriptor();
			q.getLastKnown().setConfigGeneration(9);
			q.setMaxWait(0);
			SocketChannel ch = SocketChannel.open(new InetSocketAddress(InetAddress.getLoopbackAddress(), peer.getPort()));
			ch.configureBlocking(false);
			query.addQuery(ch, q, 0);
			query.run();

			assertEquals(9, received.get().getLastKnown().getConfigGeneration());
			assertNotNull(reply.get());
			assertEquals(10, reply.get().getConfigGeneration());
			assertEquals(77, reply.get().getLastCriticalMelSeqNumber());
			query.close();
		}
	}
}
