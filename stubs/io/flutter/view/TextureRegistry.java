// Stand-in for Flutter's TextureRegistry, with the engine's side of it: each entry is a new
// SurfaceTexture under the next id, counting up from 0.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public class TextureRegistry {
    private long nextId;

    public synchronized SurfaceTextureEntry createSurfaceTexture() {
        return new SurfaceTextureEntry(nextId++, new SurfaceTexture(0));
    }

    public static final class SurfaceTextureEntry {
        private final long id;
        private final SurfaceTexture surfaceTexture;

        SurfaceTextureEntry(long id, SurfaceTexture surfaceTexture) {
            this.id = id;
            this.surfaceTexture = surfaceTexture;
        }

        public SurfaceTexture surfaceTexture() {
            return surfaceTexture;
        }

        public long id() {
            return id;
        }

        public void release() {
            surfaceTexture.release();
        }
    }
}
