/*
 * Holds an image's pixel width, height and raw bytes and turns them into a map with keys "width",
 * "height" and "data". The byte array goes into the map as it is.
 */
package app.gallery;

import java.util.Arrays;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ImageDescriptor {
    public final byte[] data;
    public final int height;
    public final int width;

    public ImageDescriptor(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public final Map<String, Object> toMap() {
        return MapsKt.mapOf(TuplesKt.to("width", this.width), TuplesKt.to("height", this.height), TuplesKt.to("data", this.data));
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageDescriptor)) {
            return false;
        }
        ImageDescriptor imageDescriptor = (ImageDescriptor) obj;
        if (this.width == imageDescriptor.width && this.height == imageDescriptor.height && Intrinsics.areEqual(this.data, imageDescriptor.data)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Hashes the bytes by content through Arrays.hashCode and combines the three parts by
        // multiplying by 31 at each step.
        return (((Integer.hashCode(this.width) * 31) + Integer.hashCode(this.height)) * 31) + Arrays.hashCode(this.data);
    }

    public String toString() {
        // Arrays.toString prints every byte, so a large image gives a very long string.
        return "PHImageDescriptor(width=" + this.width + ", height=" + this.height + ", data=" + Arrays.toString(this.data) + ")";
    }
}
