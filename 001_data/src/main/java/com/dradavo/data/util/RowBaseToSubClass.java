/*
 * Makes instances of a given RowBase subclass through its no-argument constructor and fills each
 * with the child values, original values and current values read from a source row, either one row
 * or a whole list.
 */
package com.dradavo.data.util;

import com.dradavo.data.general.RowBase;

import java.util.ArrayList;
import java.util.List;

/**
 * RowBase -> subRowBaseClass
 */
public class RowBaseToSubClass {
    /**
     * 将父类转换成子类(集合形式)
     *
     * @param rowBases rowBase 集合
     * @param c        子类参数(classType)
     * @return 子类列表
     */
    public static List getSubClass(Class c, List<RowBase> rowBases) {
        // A null input list gives an empty list; each source row gives one new instance, in the
        // same order.
        List<RowBase> results = new ArrayList<>();
        RowBase result = null;
        if (null != rowBases) {
            for (RowBase rowBase : rowBases) {
                try {
                    // The class must be a RowBase subclass with an accessible no-argument
                    // constructor; construction errors are printed, not thrown.
                    result = (RowBase) c.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                result.setChildValues(rowBase.getChildValues());
                result.setOriginalObjects(rowBase.getOriginalObjects());
                result.setCurrentObjects(rowBase.getCurrentObjects());
                results.add(result);
            }
        }
        return results;
    }

    /**
     * 将单个父类转换成子类
     *
     * @param rowBase rowBase 实体
     * @param c       子类参数(classType)
     * @return 子类实例
     */
    public static <T extends RowBase> T getSubClass(Class<T> c, RowBase rowBase) {
        // A null row gives null without creating an instance.
        if (null == rowBase) return null;

        T result = null;
        try {
            result = c.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        result.setChildValues(rowBase.getChildValues());
        result.setOriginalObjects(rowBase.getOriginalObjects());
        result.setCurrentObjects(rowBase.getCurrentObjects());
        return result;
    }

}
