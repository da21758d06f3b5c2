package org.fourthline.cling.model.meta;

/**
 * Stand-in for a UPnP device found on the LAN (a DLNA renderer), by the service types it offers.
 */
public class Device {

    private final String[] serviceTypes;

    public Device(String... serviceTypes) {
        this.serviceTypes = serviceTypes;
    }

    public boolean hasService(String serviceType) {
        for (String type : serviceTypes) {
            if (type.equals(serviceType)) {
                return true;
            }
        }
        return false;
    }
}
