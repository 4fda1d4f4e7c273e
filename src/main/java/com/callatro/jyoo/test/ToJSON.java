/*
 * toString returns the object's fields as JSON through Gson, for any subclass such as Regular.
 */
package com.callatro.jyoo.test;

import com.google.gson.Gson;

public class ToJSON {

    @Override
    public String toString(){
        return new Gson().toJson(this);
    }
}
