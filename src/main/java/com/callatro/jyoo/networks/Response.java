/*
 * Server reply envelope: status flag, message, typed data payload and paging counts.
 */
package com.callatro.jyoo.networks;

public class Response<T> {
    public static final int  NOT_LOGIN = -1;
    public static final int SUCCESS = 1;
    public int flag;
    public String message;

    public T data;
    public int rowCount;
    public int rowsPerPage;
}
