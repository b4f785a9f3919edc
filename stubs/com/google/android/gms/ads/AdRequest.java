// Stand-in for the ad service's AdRequest: it keeps the test device that its Builder was given.
package com.google.android.gms.ads;

public final class AdRequest {

	private final String testDevice;

	private AdRequest(String testDevice) {
		this.testDevice = testDevice;
	}

	@Override
	public String toString() {
		return "AdRequest(testDevice=" + testDevice + ")";
	}

	public static final class Builder {
		private String testDevice;

		public Builder addTestDevice(String testDevice) {
			this.testDevice = testDevice;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevice);
		}
	}
}
