// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol storage pool bundle structure.
 */
public class StoragePoolBundle extends XDRType {
	private Cluster[] cluster;
	private Host[] host;
	private HostPort[] hostPort;
	private Initiator[] initiator;
	private LUNMapping[] lunMapping;
	private RemoteTarget[] remoteTarget;
	private Target[] target;

	public Cluster[] getCluster() { return cluster; }
	public void setCluster(Cluster[] cluster) { this.cluster = cluster; }
	public Host[] getHost() { return host; }
	public void setHost(Host[] host) { this.host = host; }
	public HostPort[] getHostPort() { return hostPort; }
	public void setHostPort(HostPort[] hostPort) { this.hostPort = hostPort; }
	public Initiator[] getInitiator() { return initiator; }
	public void setInitiator(Initiator[] initiator) { this.initiator = initiator; }
	public LUNMapping[] getLunMapping() { return lunMapping; }
	public void setLunMapping(LUNMapping[] lunMapping) { this.lunMapping = lunMapping; }
	public RemoteTarget[] getRemoteTarget() { return remoteTarget; }
	public void setRemoteTarget(RemoteTarget[] remoteTarget) { this.remoteTarget = remoteTarget; }
	public Target[] getTarget() { return target; }
	public void setTarget(Target[] target) { this.target = target; }
}
