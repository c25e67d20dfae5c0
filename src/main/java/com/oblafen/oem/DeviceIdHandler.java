/*
 * Callback that hands a device id string to a listener.
 */
package com.oblafen.oem;

public interface DeviceIdHandler {
    void onDeviceId(String deviceId);
}
