package com.iizix.prop;

import com.iizix.gyro.IClientSessionGyro;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a client's geolocation. It is supported when the
 * client has a location (a setting, or typed in the launcher); a request answers at once with it.
 */
public final class GeoProps {
	/** Receives the answer of {@link GeoProps#requestLocation}. */
	public interface Callback {
		void onLocation(IClientSessionGyro gyro, Result result);
	}

	/** The answer of a location request. */
	public static final class Result {
		private final GeoLocation location;

		Result(GeoLocation location) {
			this.location = location;
		}

		public GeoLocation getLocation() {
			return location;
		}
	}

	private final IClientSessionGyro gyro;
	private GeoLocation location;

	public GeoProps(IClientSessionGyro gyro, GeoLocation location) {
		this.gyro = gyro;
		this.location = location;
	}

	public boolean isSupported() {
		return location != null;
	}

	public void setLocation(GeoLocation location) {
		this.location = location;
	}

	/** Calls back with the client's location; false when the client has none, and then the callback does not run. */
	public boolean requestLocation(Callback callback) {
		if (location == null) {
			return false;
		}
		callback.onLocation(gyro, new Result(location));
		return true;
	}
}
