// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol remote target creation descriptor structure.
 */
public class RemoteTargetCreationDescriptor extends XDRType {
	private InitiatorTargetInitialProperties remoteTargetSettings;

	public InitiatorTargetInitialProperties getRemoteTargetSettings() { return remoteTargetSettings; }
	public void setRemoteTargetSettings(InitiatorTargetInitialProperties remoteTargetSettings) { this.remoteTargetSettings = remoteTargetSettings; }
}
