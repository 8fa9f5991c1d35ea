// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol auth method type data union: the authentication method selects the arm; CHAP (2) carries the secret.
 */
public class AuthMethodTypeData extends XDRUnion {
	private AuthenticationMethod authMethod;
	private EncryptedPassword[] chapSecret;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 2 -> "chapSecret";
			default -> null;
		};
	}

	public AuthenticationMethod getAuthMethod() { return authMethod; }
	public void setAuthMethod(AuthenticationMethod authMethod) { this.authMethod = authMethod; }
	public EncryptedPassword[] getChapSecret() { return chapSecret; }
	public void setChapSecret(EncryptedPassword[] chapSecret) { this.chapSecret = chapSecret; }
}
