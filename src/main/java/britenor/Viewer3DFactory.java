/*
 * Caches one Viewer3DAdapter per image IP address in a static map. Null or one-by-one images get a
 * shared default viewer instead. Otherwise get returns a cached viewer whose image ID matches;
 * create switches a mismatched one to the new image or builds and stores a new one.
 */
package britenor;

import java.util.HashMap;

import vdcomm.WTImage;

public final class Viewer3DFactory {

    /**
     * Keyed by getIpAddr, so a newer image from the same address replaces the older one in that
     * viewer.
     */
    private static HashMap<String, Viewer3DAdapter> viewerMap_ = new HashMap<String, Viewer3DAdapter>();
    private static Viewer3DAdapter emptyViewer = new Viewer3DAdapter(true);

    private Viewer3DFactory() {
    }

    protected static void clear() {
        viewerMap_.clear();
    }

    protected static Viewer3DAdapter getDefault() {
        if (!emptyViewer.isInitialized()) {
            emptyViewer.init();
        }
        return emptyViewer;
    }

    protected static Viewer3DAdapter get(WTImage image) {
        if (image == null || image.isOneByOne()) {
            return getDefault();
        }
        else if (viewerMap_.containsKey(image.getIpAddr())) {
            Viewer3DAdapter v3d = viewerMap_.get(image.getIpAddr());

            if (image.getImageID() == v3d.getImageID()) {
                return v3d;
            }
        }
        return create(image);
    }

    private static Viewer3DAdapter create(WTImage image) {

        if (viewerMap_.containsKey(image.getIpAddr())) {
            Viewer3DAdapter v3d = viewerMap_.get(image.getIpAddr());

            if (image.getImageID() == v3d.getImageID()) {
                return v3d;
            }
            // Same address but a different image: the cached viewer is switched to the new image
            // rather than replaced.
            v3d.setImage(image);
            return v3d;
        }

        Viewer3DAdapter v3d = new Viewer3DAdapter(true);
        v3d.init();
        v3d.setImage(image);
        viewerMap_.put(image.getIpAddr(), v3d);

        return v3d;
    }
}
