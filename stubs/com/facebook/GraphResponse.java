// Stand-in for the Facebook SDK's GraphResponse: the JSON object answered, or an error text when there is none.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;
    private final String error;

    GraphResponse(JSONObject object, String error) {
        this.object = object;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    @Override
    public String toString() {
        return "GraphResponse{object=" + object + ", error=" + error + "}";
    }
}
