package com.dalritra.devicemgt.text;

import com.dalritra.devicemgt.exceptions.ArgumentTag;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;

/**
 * Builds SanModelExceptions from message info: the requested exception class (a plain
 * SanModelException when none is given), the message info, the cause, and a readable message
 * made of the tag key and its named arguments, e.g. {@code DuplicateFolder: FolderName=abc}.
 * An argument the caller did not pass is taken from the context when it can be:
 * ReasonCode from the message's code, ExceptionMessage from the cause.
 */
public class SanModelExceptionFactory {

	public static SanModelException create(MsgInfo msgInfo) {
		return create(null, msgInfo, null);
	}

	public static SanModelException create(MsgInfo msgInfo, Throwable cause) {
		return create(null, msgInfo, cause);
	}

	public static SanModelException create(EnumeratedMsgTag tag) {
		return create(null, new MsgInfo(tag), null);
	}

	public static SanModelException create(EnumeratedMsgTag tag, Throwable cause) {
		return create(null, new MsgInfo(tag), cause);
	}

	public static <T extends SanModelException> T create(Class<T> klass, MsgInfo msgInfo) {
		return create(klass, msgInfo, null);
	}

	@SuppressWarnings("unchecked")
	public static <T extends SanModelException> T create(Class<T> klass, MsgInfo msgInfo, Throwable cause) {
		SanModelException ex;
		try {
			ex = (klass == null) ? new SanModelException() : klass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + klass.getName(), e);
		}
		ex.setMsgInfo(msgInfo, makeMessage(msgInfo, cause));
		if (cause != null) {
			ex.initCause(cause);
		}
		return (T) ex;
	}

	/**
	 * @return the tag key followed by its arguments as Name=value pairs
	 */
	static String makeMessage(MsgInfo msgInfo, Throwable cause) {
		StringBuilder sb = new StringBuilder(msgInfo.getTag().getKey());
		ArgumentTag[] names = msgInfo.getTag().getArgs();
		Object[] values = msgInfo.getArgs();
		String sep = ": ";
		for (int i = 0; i < Math.max(names.length, values.length); i++) {
			Object value = null;
			if (i < values.length) {
				value = values[i];
			} else if (names[i] == ArgumentTag.ReasonCode && msgInfo.getCode() != 0) {
				value = msgInfo.getCode();
			} else if (names[i] == ArgumentTag.ExceptionMessage && cause != null) {
				value = (cause.getMessage() != null) ? cause.getMessage() : cause.toString();
			} else {
				continue;
			}
			sb.append(sep);
			if (i < names.length) {
				sb.append(names[i]).append('=');
			}
			sb.append(value);
			sep = ", ";
		}
		return sb.toString();
	}
}
