package com.cydelin.android.utils.exception;

/**
 * Raised by DbUtils when a statement or the mapping of an entity fails.
 */
public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
