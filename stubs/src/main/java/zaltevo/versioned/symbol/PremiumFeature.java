// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol premium feature structure.
 */
public class PremiumFeature extends XDRType {
	private FeatureId featureId;
	private boolean isCompliant;
	private boolean isEnabled;
	private boolean isWithinLimits;

	public FeatureId getFeatureId() { return featureId; }
	public void setFeatureId(FeatureId featureId) { this.featureId = featureId; }
	public boolean getIsCompliant() { return isCompliant; }
	public void setIsCompliant(boolean isCompliant) { this.isCompliant = isCompliant; }
	public boolean getIsEnabled() { return isEnabled; }
	public void setIsEnabled(boolean isEnabled) { this.isEnabled = isEnabled; }
	public boolean getIsWithinLimits() { return isWithinLimits; }
	public void setIsWithinLimits(boolean isWithinLimits) { this.isWithinLimits = isWithinLimits; }
}
