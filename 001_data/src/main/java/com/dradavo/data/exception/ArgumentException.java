/*
 * Unchecked exception that holds only a message, so callers need not declare it.
 */
package com.dradavo.data.exception;

/**
 * 参数校验异常
 */
public class ArgumentException extends RuntimeException {


    public ArgumentException(String msg) {
        super(msg);
    }

}
