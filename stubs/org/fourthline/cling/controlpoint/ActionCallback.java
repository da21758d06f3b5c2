package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for cling's action callback: one UPnP action of a device's service, its input
 * arguments, and the answer (output arguments) or the failure message.
 */
public abstract class ActionCallback {

    private final Device device;
    private final String serviceType;
    private final String actionName;
    private final Map<String, String> input = new HashMap<>();

    protected ActionCallback(Device device, String serviceType, String actionName) {
        this.device = device;
        this.serviceType = serviceType;
        this.actionName = actionName;
    }

    public ActionCallback setInput(String name, String value) {
        input.put(name, value);
        return this;
    }

    public String getActionName() {
        return actionName;
    }

    public abstract void success(Map<String, String> output);

    public abstract void failure(String defaultMsg);
}
