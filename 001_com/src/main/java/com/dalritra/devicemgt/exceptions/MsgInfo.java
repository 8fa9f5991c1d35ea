package com.dalritra.devicemgt.exceptions;

/**
 * What went wrong, as data: the message tag, the values of its arguments in the
 * order of the tag's arguments, and the code the storage system returned
 * (0 when there is none). The web client compiles this class too, so it uses
 * plain Java only; the text is made by {@code text.SanModelExceptionFactory}.
 */
public class MsgInfo {

	private final CodeType codeType;
	private final long code;
	private final MsgTag tag;
	private final Object[] args;

	public MsgInfo(MsgTag tag, Object... args) {
		this(null, 0, tag, args);
	}

	public MsgInfo(long code, MsgTag tag, Object... args) {
		this(null, code, tag, args);
	}

	public MsgInfo(CodeType codeType, long code, MsgTag tag, Object... args) {
		this.codeType = codeType;
		this.code = code;
		this.tag = tag;
		this.args = args;
	}

	public CodeType getCodeType() { return codeType; }
	public long getCode() { return code; }
	public MsgTag getTag() { return tag; }
	public Object[] getArgs() { return args; }
}
