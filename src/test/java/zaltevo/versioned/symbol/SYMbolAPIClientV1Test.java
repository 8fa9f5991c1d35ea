package zaltevo.versioned.symbol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * The blocking SYMbol client against a loopback RPC peer.
 */
public class SYMbolAPIClientV1Test {

	@Test(timeout = 20000)
	public void statisticsCallCarriesStructUnionListAndRef() throws Exception {
		AtomicReference<CumulativeStatisticsDescriptor> received = new AtomicReference<>();
		try (LoopbackSymbolPeer peer = new LoopbackSymbolPeer((proc, args, credential) -> {
			assertEquals(SYMbolProcedures.GET_CUMULATIVE_STATISTICS_BUNDLE, proc);
			CumulativeStatisticsDescriptor d = new CumulativeStatisticsDescriptor();
			d.xdrDecode(args);
			received.set(d);
			return LoopbackSymbolPeer.volumeStatistics(42);
		}, false)) {
			SYMbolAPIClientV1 client = new SYMbolAPIClientV1(InetAddress.getLoopbackAddress(), peer.getPort(), true);
			try {
				VolumeRef ref = new VolumeRef();
				ref.setRefToken(new byte[] { 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 });
				CumulativeStatisticsDescriptor desc = new CumulativeStatisticsDescriptor();
				desc.setGroupType(new CounterGroupType(3));
				ObjectReference obRef = new ObjectReference();
				obRef.setRefType(new ObjectReferenceType(0));
				obRef.setSymbolRef(ref);
				desc.setObjectRef(obRef);

				CumulativeStatisticsBundleReturned ret = client.getCumulativeStatisticsBundle(desc);

				assertEquals(3, received.get().getGroupType().getValue());
				assertArrayEquals(ref.getRefToken(), received.get().getObjectRef().getSymbolRef().getRefToken());
				assertEquals(1, ret.getReturnCode().getValue());
				assertEquals(1, ret.getStatBundle().getCounterGroup().length);
				assertEquals(42, ret.getStatBundle().getCounterGroup()[0].getVolCounterGroup().getReadOps());
			} finally {
				client.close();
			}
		}
	}

	@Test(timeout = 20000)
	public void passwordCredentialTravelsOnEachCall() throws Exception {
		SAIdentifier saId = new SAIdentifier();
		saId.setWorldWideName(new byte[] { 0x60, 0x0a, 0x0b, 0x70, 0, 0x26, 0x27, 0x28, 0, 0, 0, 0, 0x4f, 0x1e, 0x2d, 0x3c });
		try (LoopbackSymbolPeer peer = new LoopbackSymbolPeer((proc, args, credential) -> {
			SYMbolAuthGenerator expected = new SYMbolAuthGenerator(InetAddress.getLoopbackAddress(), saId);
			expected.setConfigGeneration(5);
			expected.setPassword("secret");
			return new ReturnCode(Arrays.equals(expected.getCredential(), credential) ? 1 : 27);
		}, false)) {
			SYMbolAPIClientV1 client = new SYMbolAPIClientV1(InetAddress.getLoopbackAddress(), peer.getPort(), true);
			try {
				assertEquals(27, client.validatePassword().getValue());
				for (String password : new String[] { "wrong", "secret" }) {
					SYMbolAuthGenerator gen = new SYMbolAuthGenerator(client.getLocalAddress(), saId);
					gen.setConfigGeneration(5);
					gen.setPassword(password);
					client.setAuthGenerator(gen);
					assertEquals(password.equals("secret") ? 1 : 27, client.validatePassword().getValue());
				}
			} finally {
				client.close();
			}
		}
	}
}
