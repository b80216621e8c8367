package com.iizix.gyro;

import com.iizix.prop.GeoProps;

/** Stand-in for iizi's server API (stubs/, not the product): what a client's device offers. */
public final class ClientEnvironment {
	private final GeoProps geolocation;

	public ClientEnvironment(GeoProps geolocation) {
		this.geolocation = geolocation;
	}

	public GeoProps getGeolocation() {
		return geolocation;
	}
}
