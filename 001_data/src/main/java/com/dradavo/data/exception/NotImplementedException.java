/*
 * Checked exception with a fixed message; callers must catch or declare it.
 */
package com.dradavo.data.exception;

public class NotImplementedException extends Exception{
    public NotImplementedException(){
        super("没有现实些方法！");
    }
}
