// Stand-in for the JSON library's parser: hands the text on to Gson.
package com.google.a;

import com.google.gson.JsonParser;

public class y {
    public static u a(String json) {
        return u.wrap(JsonParser.parseString(json));
    }
}
