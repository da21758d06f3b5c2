package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for cling's registry of the devices a search found: here none is ever found.
 */
public class Registry {

    private final List<DefaultRegistryListener> listeners = new ArrayList<>();

    public void addListener(DefaultRegistryListener listener) {
        listeners.add(listener);
    }
}
