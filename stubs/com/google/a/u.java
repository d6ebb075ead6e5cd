// Stand-in for the JSON library's element: wraps a Gson JsonElement. Asking for the wrong kind
// throws Gson's IllegalStateException (or UnsupportedOperationException for a value).
package com.google.a;

import com.google.gson.JsonElement;

public class u {
    final JsonElement element;

    u(JsonElement element) {
        this.element = element;
    }

    static u wrap(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return new w(element);
        }
        if (element.isJsonArray()) {
            return new r(element);
        }
        return new u(element);
    }

    /** As an object. */
    public w i() {
        return new w(element.getAsJsonObject());
    }

    /** As an array. */
    public r j() {
        return new r(element.getAsJsonArray());
    }

    public String c() {
        return element.getAsString();
    }

    public Number e() {
        return element.getAsNumber();
    }

    public int g() {
        return element.getAsInt();
    }

    public boolean h() {
        return element.getAsBoolean();
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
