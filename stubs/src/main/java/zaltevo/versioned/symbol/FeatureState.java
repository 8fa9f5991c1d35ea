// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol feature state structure.
 */
public class FeatureState extends XDRType {
	private FeatureId featureId;
	private boolean isCompliant;
	private boolean isEnabled;
	private int limit;

	public FeatureId getFeatureId() { return featureId; }
	public void setFeatureId(FeatureId featureId) { this.featureId = featureId; }
	public boolean getIsCompliant() { return isCompliant; }
	public void setIsCompliant(boolean isCompliant) { this.isCompliant = isCompliant; }
	public boolean getIsEnabled() { return isEnabled; }
	public void setIsEnabled(boolean isEnabled) { this.isEnabled = isEnabled; }
	public int getLimit() { return limit; }
	public void setLimit(int limit) { this.limit = limit; }
}
