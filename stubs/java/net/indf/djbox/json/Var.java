// Stand-in for net.indf.djbox.json.Var (djbox JSON, not served by any registry): one JSON value.
// Called members only: get(String), toInt(), toString(). Backed by a Gson JsonElement.
package net.indf.djbox.json;

import com.google.gson.JsonElement;

public final class Var {

    private final JsonElement element;

    Var(JsonElement element) {
        this.element = element;
    }

    JsonElement element() {
        return element;
    }

    /**
     * The member of an object by key, or null when the key is absent or its value is JSON null.
     * Throws IllegalStateException when this value is not an object.
     */
    public Var get(String key) {
        JsonElement member = element.getAsJsonObject().get(key);
        if (member == null || member.isJsonNull()) {
            return null;
        }
        return new Var(member);
    }

    /** A number (or a numeric string) as int; anything else throws. */
    public int toInt() {
        return element.getAsInt();
    }

    /** A string or other primitive as its plain text; objects and arrays as JSON text. */
    @Override
    public String toString() {
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }
}
