// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol authentication bundle: a counted list.
 */
public class AuthenticationBundle extends XDRType {
	private AuthMethodTypeData[] authMethodData;

	public AuthMethodTypeData[] getAuthMethodData() { return authMethodData; }
	public void setAuthMethodData(AuthMethodTypeData[] authMethodData) { this.authMethodData = authMethodData; }
}
