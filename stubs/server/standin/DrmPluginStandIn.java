package standin;

import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfo;
import android.drm.DrmInfoEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Stand-in for the box's ChinaDRM plugin behind android.drm.DrmManagerClient (a Robolectric shadow;
 * a test uses it with @Config(shadows = DrmPluginStandIn.class)). A plain stand-in: it serves the
 * MIME type application/vnd.unitend.drm only, registers the box when the registration info names
 * its MAC address and device name, grants rights for a content id once the box is registered, and
 * reports each result as the framework does, on the main thread. It contacts no rights server: the
 * udrm:// address in the DRM info is never opened.
 */
@Implements(DrmManagerClient.class)
public class DrmPluginStandIn {
    public static final String MIME = "application/vnd.unitend.drm";

    private static boolean sRegistered;

    @RealObject
    private DrmManagerClient mClient;
    private DrmManagerClient.OnEventListener mEventListener;
    private DrmManagerClient.OnErrorListener mErrorListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Resetter
    public static void reset() {
        sRegistered = false;
    }

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected String[] getAvailableDrmEngines() {
        return new String[] {"ChinaDRM (stand-in)"};
    }

    @Implementation
    protected void setOnEventListener(DrmManagerClient.OnEventListener listener) {
        mEventListener = listener;
    }

    @Implementation
    protected void setOnErrorListener(DrmManagerClient.OnErrorListener listener) {
        mErrorListener = listener;
    }

    @Implementation
    protected DrmInfo acquireDrmInfo(DrmInfoRequest request) {
        Object drmInfo = request.get("DRM_INFO");
        if (!MIME.equals(request.getMimeType()) || drmInfo == null
                || !String.valueOf(drmInfo).contains("KEYFORMAT=chinadrm")) {
            return null;
        }
        return new DrmInfo(request.getInfoType(), String.valueOf(drmInfo).getBytes(StandardCharsets.UTF_8), MIME);
    }

    @Implementation
    protected int processDrmInfo(final DrmInfo info) {
        if (info == null || !MIME.equals(info.getMimeType())) {
            return DrmManagerClient.ERROR_UNKNOWN;
        }
        final boolean ok;
        if (info.getInfoType() == DrmInfoRequest.TYPE_REGISTRATION_INFO) {
            ok = info.get("MACADDR") != null && info.get("DEVICENAME") != null;
            sRegistered |= ok;
        } else {
            ok = info.getInfoType() == DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO && sRegistered
                    && new String(info.getData(), StandardCharsets.UTF_8).matches(".*CONTENTID=\\w+,.*");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok && mEventListener != null) {
                    HashMap<String, Object> attributes = new HashMap<String, Object>();
                    attributes.put(DrmEvent.DRM_INFO_OBJECT, info);
                    mEventListener.onEvent(mClient,
                            new DrmInfoEvent(0, DrmEvent.TYPE_DRM_INFO_PROCESSED, "processed", attributes));
                } else if (!ok && mErrorListener != null) {
                    mErrorListener.onError(mClient,
                            new DrmErrorEvent(0, DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED, "refused"));
                }
            }
        });
        return DrmManagerClient.ERROR_NONE;
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected void release() {
    }
}
