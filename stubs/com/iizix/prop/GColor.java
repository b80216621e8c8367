package com.iizix.prop;

/** Stand-in for iizi's server API (stubs/, not the product): an RGB colour. */
public final class GColor {
	private final int red, green, blue;

	public GColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	@Override
	public String toString() {
		return String.format("#%02x%02x%02x", red, green, blue);
	}
}
