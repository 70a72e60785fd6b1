// Stands in for the Baidu map SDK (not served), its panorama part: a plain view that shows no panorama.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.lbsapi.BMapManager;

/**
 * Loading a panorama needs the SDK's key check to pass. It refuses (no key), so every load
 * reports onLoadPanoramaError on the main thread.
 */
public class PanoramaView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PanoramaViewListener listener;

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Image quality: nothing is loaded.
     */
    public void setPanoramaImageLevel(ImageDefinition definition) {
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only onLoadPanoramaError ever fires, posted after setPanorama returns; the SDK loads the
     * scene and fires onLoadPanoramaBegin and onLoadPanoramaEnd.
     */
    public void setPanorama(double longitude, double latitude) {
        if (BMapManager.isIllegalPanoSDKUser()) {
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onLoadPanoramaError("key check refused");
                }
            });
        }
    }

    public void destroy() {
        listener = null;
    }

    public enum ImageDefinition {
        ImageDefinitionMiddle
    }
}
