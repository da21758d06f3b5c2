package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for cling's registry of the devices a search found: here it stays empty.
 */
public class Registry {

    private final List<Device> devices = new ArrayList<>();
    private final List<DefaultRegistryListener> listeners = new ArrayList<>();

    public Collection<Device> getDevices() {
        return devices;
    }

    public void addListener(DefaultRegistryListener listener) {
        listeners.add(listener);
    }
}
