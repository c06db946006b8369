package talralin;

/**
 * The value of a connector's "deviceConnection" property: it hands the connector to the beans
 * that work on the connected device, such as LoadVisionProgram and SaveVisionProgram.
 */
public class DeviceConnection {
	/**
	 * Fixed for the connection's life: one connection leads to one connector.
	 */
	private final ImpactConnector impactConnector_;

	/**
	 * @param impactConnector the connector this connection belongs to
	 */
	public DeviceConnection(ImpactConnector impactConnector) {
		impactConnector_ = impactConnector;
	}

	/**
	 * Package-private, so only this package's beans reach the connector.
	 */
	ImpactConnector getImpactConnector() {
		return impactConnector_;
	}
}
