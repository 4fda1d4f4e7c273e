/*
 * Holds a user code and a password as two public string fields.
 */
package com.callatro.jyoo.networks;

public class Test {
    public String usercode;
    public String password;
}
