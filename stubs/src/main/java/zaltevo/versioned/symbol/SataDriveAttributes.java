// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol sata drive attributes structure.
 */
public class SataDriveAttributes extends XDRType {
	private String ataDiskFwRevision;
	private SataTranslatorData translatorData;

	public String getAtaDiskFwRevision() { return ataDiskFwRevision; }
	public void setAtaDiskFwRevision(String ataDiskFwRevision) { this.ataDiskFwRevision = ataDiskFwRevision; }
	public SataTranslatorData getTranslatorData() { return translatorData; }
	public void setTranslatorData(SataTranslatorData translatorData) { this.translatorData = translatorData; }
}
