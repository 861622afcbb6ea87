/*
 * Receives a request's status, parsed JSON reply and the caller's own parameters.
 */
package com.lanmebex.libjsonet;

import java.util.HashMap;

import org.json.JSONObject;

public interface OnExecuteDoneCallback {
    void onExecuteDone(int status, JSONObject jsonObject, HashMap<String, Object> callbackParams);
}
