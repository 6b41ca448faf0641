/*
 * Pairs a cluster description with a single-server description; both fields start null and are set
 * independently.
 */
package nc.bs.framework.tool.config.prop;

public class DomainInfo {

	private ClusterInfo cluster;
	private SingleServerInfo server;

	public ClusterInfo getCluster() {
		return cluster;
	}

	public void setCluster(ClusterInfo cluster) {
		this.cluster = cluster;
	}

	public SingleServerInfo getServer() {
		return server;
	}

	public void setServer(SingleServerInfo server) {
		this.server = server;
	}

}
