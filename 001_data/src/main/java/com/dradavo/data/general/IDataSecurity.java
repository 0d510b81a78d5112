/*
 * Exposes a boolean security-filter flag and a security filter string.
 */
package com.dradavo.data.general;

public interface IDataSecurity {
    boolean getIsAddSecurityFilter();

    void setIsAddSecurityFilter(boolean isAdd);

    String getSecurityFilter();

    void setSecurityFilter(String value);
}
