/*
 * Wraps a list of albums and turns it into a list of maps, one per album through Album.toMap, kept
 * in list order. Equality, hashing and toString use only that list.
 */
package app.gallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Gallery {
    public final List albums;

    /**
     * Mask bit 1 replaces the given albums with a new empty ArrayList.
     */
    public Gallery(List albums, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new ArrayList() : albums);
    }

    public final List getAlbums() {
        return this.albums;
    }

    public final List<Map<String, Object>> toMapList() {
        // The result list is presized to the album count. Every element is cast to Album, so an
        // element of any other type throws ClassCastException.
        ArrayList maps = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.albums, 10));
        for (Album album : (List<Album>) this.albums) {
            maps.add(album.toMap());
        }
        return maps;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof Gallery) && Intrinsics.areEqual(this.albums, ((Gallery) obj).albums)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return this.albums.hashCode();
    }

    public String toString() {
        return "PHGallery(albums=" + this.albums + ")";
    }

    public Gallery(List albums) {
        this.albums = albums;
    }
}
