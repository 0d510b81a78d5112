/*
 * Holds an object's current value together with its earlier value, in two public fields.
 */
package com.dradavo.data.general.interceptor;

public class Values {
    public Object nowValue ;
    public Object oldValue;
    public Values(Object nowValue,Object oldValue)
    {
        this.nowValue=nowValue;
        this.oldValue=oldValue;
    }
}
