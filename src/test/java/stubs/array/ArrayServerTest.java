package stubs.array;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.concurrent.FutureTask;

import org.junit.Test;

import zaltevo.versioned.symbol.ChangeQueryDescriptor;
import zaltevo.versioned.symbol.ChangeState;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolAuthGenerator;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.VolumeLabelUpdateDescriptor;

/**
 * The stand-in array's change-state rule, which the program's monitoring
 * loop rests on: a getChangeState call waiting on the last known state
 * returns as soon as a write raises the configuration generation.
 */
public class ArrayServerTest {

	@Test(timeout = 20000)
	public void changeStateReturnsWhenAWriteRaisesTheGeneration() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		try (ArrayServer server = new ArrayServer(new ArrayModel("secret", loopback), 0, loopback)) {
			SYMbolAPIClientV1 watcher = new SYMbolAPIClientV1(loopback, server.getPort(), true);
			SYMbolAPIClientV1 writer = new SYMbolAPIClientV1(loopback, server.getPort(), true);
			ObjectBundle graph = writer.getObjectGraph();
			SYMbolAuthGenerator auth = new SYMbolAuthGenerator(writer.getLocalAddress(), graph.getSa().getSaData().getSaId());
			auth.setConfigGeneration(graph.getConfigGeneration());
			auth.setPassword("secret");
			writer.setAuthGenerator(auth);
			VolumeLabelUpdateDescriptor rename = new VolumeLabelUpdateDescriptor();
			rename.getVolumeRef().setRefToken(graph.getVolume()[0].getVolumeRef().getRefToken());
			rename.getLabel().setValue(UnicodeTranslator.getBytes("Renamed"));

			ChangeQueryDescriptor now = new ChangeQueryDescriptor();
			now.getLastKnown().setConfigGeneration(-1);
			ChangeQueryDescriptor waitForChange = new ChangeQueryDescriptor();
			waitForChange.setLastKnown(watcher.getChangeState(now));
			waitForChange.setMaxWait(30);
			FutureTask<ReturnCode> write = new FutureTask<>(() -> {
				Thread.sleep(500);
				return writer.setVolumeUserLabel(rename);
			});
			new Thread(write).start();
			ChangeState changed = watcher.getChangeState(waitForChange);

			assertEquals(1, write.get().getValue());
			assertEquals(graph.getConfigGeneration() + 1, changed.getConfigGeneration());
			watcher.close();
			writer.close();
		}
	}
}
