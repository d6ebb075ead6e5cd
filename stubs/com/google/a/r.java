// Stand-in for the JSON library's array: size and items, through Gson's JsonArray.
package com.google.a;

import com.google.gson.JsonElement;

public class r extends u {
    r(JsonElement element) {
        super(element.getAsJsonArray());
    }

    public int a() {
        return element.getAsJsonArray().size();
    }

    public u a(int index) {
        return wrap(element.getAsJsonArray().get(index));
    }

    @Override
    public r j() {
        return this;
    }
}
