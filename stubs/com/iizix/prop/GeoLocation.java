package com.iizix.prop;

/** Stand-in for iizi's server API (stubs/, not the product): a position given by a client. */
public final class GeoLocation {
	public final double latitude;
	public final double longitude;

	public GeoLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return latitude + ", " + longitude;
	}
}
