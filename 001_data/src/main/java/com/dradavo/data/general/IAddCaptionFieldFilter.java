/*
 * Exposes a caption-field flag through two getter and setter pairs, plus a caption fields string.
 */
package com.dradavo.data.general;

public interface IAddCaptionFieldFilter {
    void setAddCaptionField(boolean addCaptionField);

    boolean getAddCaptionField();

    void setIsAddCaptionField(boolean addCaptionField);

    boolean getIsAddCaptionField();

    void setCaptionFields(String captionFiedls);

    String getCaptionFields();

}
