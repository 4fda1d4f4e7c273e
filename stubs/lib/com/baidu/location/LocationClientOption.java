// Replaces com.baidu.location.LocationClientOption (Baidu location SDK). The stand-in LocationClient
// reads its position from a setting, so none of these options changes a fix.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int millis) {
	}

	public void setPriority(int priority) {
	}

	public void setAddrType(String addrType) {
	}
}
