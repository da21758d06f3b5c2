package org.fourthline.cling.controlpoint;

import org.fourthline.cling.registry.Registry;

/**
 * Stand-in for cling's UPnP control point (org.fourthline.cling, the DLNA device side; no
 * registry serves it). No network search is made and no renderer ever answers, so the registry
 * stays empty and every action fails.
 */
public class ControlPoint {

    private final Registry registry = new Registry();

    public Registry getRegistry() {
        return registry;
    }

    public void search() {
    }

    public void execute(ActionCallback callback) {
        callback.failure("No renderer answered " + callback.getActionName());
    }
}
