// Stand-in for the JSON library's object: members by name, through Gson's JsonObject.
package com.google.a;

import com.google.gson.JsonElement;

public class w extends u {
    w(JsonElement element) {
        super(element.getAsJsonObject());
    }

    /** The member, or null when it is absent or JSON null. */
    public u a(String name) {
        return wrap(element.getAsJsonObject().get(name));
    }

    @Override
    public w i() {
        return this;
    }
}
