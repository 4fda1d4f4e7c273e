/*
 * Base request whose toString serialises the request's fields as JSON through Gson.
 */
package com.callatro.jyoo.networks;

import com.google.gson.Gson;

public class Request {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
