/*
 * Wraps one call made through a SYMbol API client, returning its return code and letting RPC or
 * I/O errors propagate.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.io.IOException;

public interface ControllerBiasedSymbolAction {
    public ReturnCode doAction(SYMbolAPIClientV1 arrayAPI)
            throws RPCError, IOException;
}
