/*
 * Keeps one shared instance that owns a control point and listens to its registry. Devices the
 * registry adds are kept only if they have an AVTransport service, while removals apply to any
 * device. Each change is posted to the main looper, where the list is edited and the listener
 * told, so the list is only changed on the main thread.
 */
package dlna;

import android.content.Context;
import android.os.Handler;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the DLNA renderers on the LAN through one control point and keeps the list of those that
 * play media (AVTransport); tells its listener, on the main thread, when the list changes.
 */
public class DLNAManager {

    /**
     * DLNAPlayer also uses this as the service type of its transport actions.
     */
    public static final String AV_TRANSPORT = "AVTransport";

    private static DLNAManager sInstance;

    private final ControlPoint mControlPoint = new ControlPoint();
    private final List<Device> mDeviceList = new ArrayList<>();
    private final Handler mHandler;
    private DeviceRefreshListener mDeviceRefreshListener;

    private DLNAManager(Context context) {
        mHandler = new Handler(context.getMainLooper());
        mControlPoint.getRegistry().addListener(new DefaultRegistryListener() {
            @Override
            public void deviceAdded(Registry registry, Device device) {
                if (device.hasService(AV_TRANSPORT)) {
                    refresh(device, true);
                }
            }

            @Override
            public void deviceRemoved(Registry registry, Device device) {
                // No service check here: removing a device that was never kept changes nothing,
                // but the listener is still told.
                refresh(device, false);
            }
        });
    }

    public static synchronized DLNAManager getInstance(Context context) {
        if (sInstance == null) {
            // Only the first call's context is used, through its application context, to get the
            // main looper.
            sInstance = new DLNAManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private void refresh(final Device device, final boolean added) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // contains guards against keeping a device twice; the listener is told either way.
                if (added && !mDeviceList.contains(device)) {
                    mDeviceList.add(device);
                } else if (!added) {
                    mDeviceList.remove(device);
                }
                if (mDeviceRefreshListener != null) {
                    mDeviceRefreshListener.onDeviceRefresh();
                }
            }
        });
    }

    /** Searches the LAN again; the renderers that answer come in through the registry. */
    public void search() {
        mControlPoint.search();
    }

    /**
     * Returns the live list, not a copy; read it on the main thread, where it changes.
     */
    public List<Device> getDeviceList() {
        return mDeviceList;
    }

    public ControlPoint getControlPoint() {
        return mControlPoint;
    }

    public void setOnDeviceRefreshListener(DeviceRefreshListener listener) {
        this.mDeviceRefreshListener = listener;
    }

    public interface DeviceRefreshListener {
        void onDeviceRefresh();
    }
}
