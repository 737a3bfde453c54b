/*
 * An exception with a message and an integer code that defaults to 0. create() copies the message
 * from an HttpEntity and parses its string code with Integer.parseInt, which throws
 * NumberFormatException for a null or non-numeric code.
 */
package cn.tordarex.sc.dwk.exception;

import cn.tordarex.sc.dwk.webapi.HttpEntity;

public class ApiException extends Exception {

    private int code;

    public ApiException(String msg) {
        super(msg);
    }

    public static ApiException create(HttpEntity e) {
        ApiException apiException = new ApiException(e.getMessage());
        apiException.setCode(Integer.parseInt(e.getCode()));
        return apiException;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
