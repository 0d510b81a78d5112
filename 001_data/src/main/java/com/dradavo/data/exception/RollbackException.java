/*
 * Unchecked exception built from a message alone, with no cause attached.
 */
package com.dradavo.data.exception;

public class RollbackException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RollbackException(String msg) {
        super(msg);
    }
}
