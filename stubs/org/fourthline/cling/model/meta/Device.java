package org.fourthline.cling.model.meta;

/**
 * Stand-in for a UPnP device found on the LAN (a DLNA renderer), by the name it shows and the
 * service types it offers.
 */
public class Device {

    private final String displayString;
    private final String[] serviceTypes;

    public Device(String displayString, String... serviceTypes) {
        this.displayString = displayString;
        this.serviceTypes = serviceTypes;
    }

    public String getDisplayString() {
        return displayString;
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
