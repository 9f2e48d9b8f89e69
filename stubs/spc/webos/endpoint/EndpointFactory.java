// Stand-in for the spc.webos framework: the endpoint for a location (http:// and https:// URLs).
package spc.webos.endpoint;

public class EndpointFactory {
	static EndpointFactory EF = new EndpointFactory();

	public static EndpointFactory getInstance() {
		return EF;
	}

	/**
	 * 不支持的地址返回null
	 */
	public Endpoint getEndpoint(String location) {
		return location.startsWith("http://") || location.startsWith("https://") ? new HttpEndpoint(location) : null;
	}
}
