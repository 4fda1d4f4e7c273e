/*
 * Holds two public string constants, each equal to its own name.
 */
package com.callatro.zxing;

public class Contact {

    public static final String CODE = "CODE";

    public static final String BOOL = "BOOL";
}
