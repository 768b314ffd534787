/*
 * Holds one album's id, title and item list and turns them into a string-keyed map with keys "id",
 * "title" and "items" for sending onward. Equality, hashing and toString all use the same three
 * fields.
 */
package app.gallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Album {
    public final String id;
    public String title;
    public final List items;

    /**
     * Fills in defaults by mask bit: bit 2 replaces the title with an empty string and bit 4
     * replaces items with a new empty ArrayList. The id is always passed through, so mask 6 with
     * id "a1" gives ("a1", "", []).
     */
    public Album(String id, String title, List items, int mask, DefaultConstructorMarker marker) {
        this(id, (mask & 2) != 0 ? "" : title, (mask & 4) != 0 ? new ArrayList() : items);
    }

    public final List getItems() {
        return this.items;
    }

    public final Map<String, Object> toMap() {
        return MapsKt.mapOf(TuplesKt.to("id", this.id), TuplesKt.to("title", this.title), TuplesKt.to("items", this.items));
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Album)) {
            return false;
        }
        Album album = (Album) obj;
        if (Intrinsics.areEqual(this.id, album.id) && Intrinsics.areEqual(this.title, album.title) && Intrinsics.areEqual(this.items, album.items)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return (((this.id.hashCode() * 31) + this.title.hashCode()) * 31) + this.items.hashCode();
    }

    public String toString() {
        return "PHAlbum(id=" + this.id + ", title=" + this.title + ", items=" + this.items + ")";
    }

    public Album(String id, String title, List items) {
        this.id = id;
        this.title = title;
        this.items = items;
    }
}
