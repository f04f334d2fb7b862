/*
 * Stand-in for the app's HTTP API server (see ApiServer): a refused call, answered as
 * {"code":code,"msg":message}.
 */
package com.tortenex.stubs.server;

public class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public static ApiException refuse(String message) {
        return new ApiException(ApiServer.REFUSED, message);
    }
}
