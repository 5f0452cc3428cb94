// Stand-in for the Facebook SDK's GraphRequest: answers a /me request from FacebookStandIn's account, on the main thread, without network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }

    /** Posts the answer to the main looper. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = me();
                GraphResponse response = new GraphResponse(me,
                        me == null ? "no signed-in stand-in account for this access token" : null);
                if (callback != null) {
                    callback.onCompleted(me, response);
                }
            }
        });
    }

    /**
     * The requested "fields" (default "id,name") that the stand-in knows: id, name, email, and,
     * since it knows no gender or age, an empty gender and an empty age_range object.
     * null when the token is not the set account's.
     */
    private JSONObject me() {
        FacebookStandIn.Account account = FacebookStandIn.getSignedInAccount();
        if (account == null || accessToken == null || !account.id.equals(accessToken.getUserId())) {
            return null;
        }
        try {
            JSONObject known = new JSONObject();
            known.put("id", account.id);
            known.put("name", account.name);
            known.put("email", account.email);
            known.put("gender", "");
            known.put("age_range", new JSONObject());

            String fields = parameters == null ? null : parameters.getString("fields");
            if (fields == null) {
                fields = "id,name";
            }
            JSONObject answer = new JSONObject();
            for (String field : fields.split(",")) {
                String f = field.trim();
                if (known.has(f)) {
                    answer.put(f, known.get(f));
                }
            }
            return answer;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
