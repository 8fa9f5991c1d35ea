package com.dalritra.devicemgt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.UnableToConnectException;
import com.dalritra.devicemgt.model.TagContainer;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

/**
 * The conversions, messages and tag rules the library's jobs rest on.
 */
public class CoreRulesTest {

	@After
	public void resetColons() {
		ByteUtils.wwnUseColons = false;
	}

	@Test
	public void hexAndWwnStrings() {
		byte[] wwn = { 0x60, 0x08, (byte) 0x0e, (byte) 0xb5, 0, 1, 2, (byte) 0xff };
		assertEquals("60080EB5000102FF", ByteUtils.getHexString(wwn));
		assertArrayEquals(wwn, ByteUtils.hexStringToByteArray("60080eb5000102ff"));
		ByteUtils.wwnUseColons = true;
		assertEquals("60:08:0E:B5:00:01:02:FF", ByteUtils.getWwnString(wwn));
		assertArrayEquals(wwn, ByteUtils.wwnStringToByteArray("60:08:0E:B5:00:01:02:FF"));
	}

	@Test
	public void exceptionMessagesNameTheirArguments() {
		SanModelException e = SanModelExceptionFactory.create(UnableToConnectException.class,
				new MsgInfo(EnumeratedMsgTag.FailedToConnectToIps, "127.0.0.1", "127.0.0.2"));
		assertEquals("FailedToConnectToIps: IP1=127.0.0.1, IP2=127.0.0.2", e.getMessage());
		assertSame(EnumeratedMsgTag.FailedToConnectToIps, e.getMsgInfo().getTag());

		e = SanModelExceptionFactory.create(new MsgInfo(13L, EnumeratedMsgTag.FailedToAddHostGroup, "grp"));
		assertEquals("FailedToAddHostGroup: NameOrId=grp, ReasonCode=13", e.getMessage());

		IOException cause = new IOException("connection reset");
		e = SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorFetchingObjectGraph, cause);
		assertEquals("ErrorFetchingObjectGraph: ExceptionMessage=connection reset", e.getMessage());
		assertSame(cause, e.getCause());
	}

	@Test
	public void tagContainerValuesAndAttributes() {
		TagContainer a = new TagContainer("site", List.of("east", "west"));
		a.addValue("east");
		assertEquals(List.of("east", "west"), a.getValues());
		TagContainer b = new TagContainer("site", List.of("west", "north"));
		assertEquals(List.of("north"), a.getUncontainedValues(b));

		TagContainer copy = new TagContainer(a);
		assertTrue(copy.equals(a));
		copy.markAsNotDeletable();
		assertTrue("attributes differ", copy.compareAttributes(a));
	}
}
