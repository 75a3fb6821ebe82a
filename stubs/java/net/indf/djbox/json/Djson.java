// Stand-in for net.indf.djbox.json.Djson (djbox JSON, not served by any registry).
// Called members only: parse(String) and toJson(Var). Hands on to Gson.
package net.indf.djbox.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

public final class Djson {

    private Djson() {
    }

    /** Parses JSON text into a Var; malformed text throws (com.google.gson.JsonParseException). */
    public static Var parse(String text) {
        return new Var(JsonParser.parseString(text));
    }

    /** Writes a Var back to compact JSON text; null gives "null". */
    public static String toJson(Var var) {
        JsonElement element = var == null ? JsonNull.INSTANCE : var.element();
        return element.toString();
    }
}
