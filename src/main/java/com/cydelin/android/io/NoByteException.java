/*
 * Checked throwable carrying only a message; it extends Throwable directly, not Exception.
 */
package com.cydelin.android.io;

/**
 * @描述: 续传包体的时候，需要包含数据的参数为空
 */
public class NoByteException extends Throwable {

    private static final long serialVersionUID = -5357182410088515537L;

    public NoByteException(String message) {
        super(message);
    }

}
