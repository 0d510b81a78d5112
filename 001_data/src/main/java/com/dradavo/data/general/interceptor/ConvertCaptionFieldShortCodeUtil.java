/*
 * Rewrites the code fields of multi-level linked lists in a row or list of rows so that each level
 * holds the joined codes from the top level down to itself. Fields that share a relation group are
 * chained in relation-index order. Each field in a chain is copied to a name_OLD entry in the
 * row's original objects, and the last field of each chain is overwritten with the padded codes of
 * its levels. convertShortCaptionField runs these steps in that order and returns the backed-up
 * names, which hyData takes to put the original values back and drop the copies.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.metadata.MetadataField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @description: 短码的规则工具转换
 */
public class ConvertCaptionFieldShortCodeUtil {

  /**
   * 短码代码转换描述
   */
  public static String[] convertShortCaptionField(ITable table, Object t) {

    //在Metadata中找到是列表树的属性项，例如：01,01,01
    List<String> results = new ArrayList<String>();
    //获取标记字段
    collectRelationChains(table, results);
    //保留原始值后续展示使用
    Set<String> codeSet = bakOriginal(t, results);
    //赋新值给前端展示
    replaceData(t, results);

    // results holds one chain per grouped field, so it is empty only when no field has a relation
    // group; null is returned then.
    if (null != results && results.size() > 0) {
      return codeSet.toArray(new String[results.size()]);
    }
    return null;

  }

  /**
   * 用_OLD中备份的原始值还原字段
   */
  public static void hyData(Object t, String[] results) {
    // Restoring reads from name_OLD, so this must follow convertShortCaptionField on the same
    // object; each backup entry is removed once its value is copied back.
    for (String key : results) {
      if (t instanceof IRow) {
        ((IRow) t).getOriginalObjects().put(key, ((IRow) t).getByFieldName(key + "_OLD"));
        ((IRow) t).getOriginalObjects().remove(key + "_OLD");
      } else if (t instanceof List) {
        for (IRow iRow : (List<IRow>) t) {
          iRow.getOriginalObjects().put(key, iRow.getByFieldName(key + "_OLD"));
          iRow.getOriginalObjects().remove(key + "_OLD");
        }
      }

    }
  }

  /**
   * For each field with a non-empty relation group and a relation index of zero or more, builds
   * one chain from the fields of the same group whose index is at most its own, sorted by index
   * and joined with @@!!. With P (0), C (1) and D (2) in one group, the chains are P, P@@!!C and
   * P@@!!C@@!!D.
   */
  private static void collectRelationChains(ITable table, List<String> results) {
    //在Metadata中找到是列表树的属性项，例如：01,01,01
    MetadataField[] fields = (MetadataField[]) table.getFields();
    for (MetadataField mf : fields) {
      List<MetadataField> relationField = new ArrayList<>();
      String relationGroup = mf.getRelationGroup();
      int relationIndex = mf.getRelationIndex();
      if (!StringUtils.isEmpty(relationGroup) && relationIndex >= 0) {
        for (MetadataField loopMf : fields) {
          if (!StringUtils.isEmpty(loopMf.getRelationGroup()) && loopMf.getRelationIndex() >= 0
              && loopMf.getRelationGroup().equals(relationGroup)) {
            {
              if (loopMf.getRelationIndex() <= relationIndex) {
                //分组相同并且字段的位置比当前的小;
                relationField.add(loopMf);
              }
            }
          }
        }
        //排序。
        Collections.sort(relationField, new Comparator<MetadataField>() {
          @Override
          public int compare(MetadataField a, MetadataField b) {
            if (a.getRelationIndex() - b.getRelationIndex() >= 0) {
              return 1;
            } else {
              return -1;
            }
          }
        });
        String result = "";
        if (null != relationField && relationField.size() > 0) {
          for (int i = 0; i < relationField.size(); i++) {
            MetadataField chainField = relationField.get(i);
            if (i < relationField.size() - 1) {
              result = result + chainField.getFieldName() + "@@!!";
            } else {
              result = result + chainField.getFieldName();
            }
          }
        }
        if (!"".equals(result)) {
          results.add(result);
        }
      }
    }

  }

  /**
   * Single-field chains are skipped, and only the last field of a chain is overwritten. With P=1,
   * C=12 and D=123, C becomes 001012 and D becomes 001012123. D still gets 012 for C because every
   * level is read from the _OLD backups, so bakOriginal must run first.
   */
  private static void replaceData(Object t, List<String> results) {
    //处理多级联动的数据，将各级代码拼接后写回最后一级字段
    for (String key : results) {
      //转化处理
      if (t instanceof IRow) {
        String[] fieldArr = key.split("@@!!");
        if (fieldArr.length == 1) {
          continue;
        }
        String value = "";
        for (String fieldName : fieldArr) {
          // As in the list case below, each level is read from its _OLD backup, because an
          // earlier chain may already have overwritten the field, and is left-padded to three
          // characters.
          String codeStr = (String) ((IRow) t).getValue(GlobalDataType.String, fieldName + "_OLD");
          if (codeStr == null) {
            continue;
          } else if (codeStr.length() < 2) {
            value = value + "00" + codeStr;
          } else if (codeStr.length() < 3) {
            value = value + "0" + codeStr;
          } else {
            value = value + codeStr;
          }
        }
        //赋值
        ((IRow) t).getOriginalObjects().put(fieldArr[fieldArr.length - 1], value);
        continue;
      }
      if (t instanceof List) {
        //应对一对多的发送请求
        for (IRow iRow : (List<IRow>) t) {
          {
            String[] fieldArr = key.split("@@!!");
            if (fieldArr.length == 1) {
              continue;
            }
            String value = "";
            for (String fieldName : fieldArr) {
              // Each level is read from its _OLD backup and left-padded to three characters. For
              // example, "1" becomes "001", "12" becomes "012", and "123" is unchanged. So 1, 2
              // and 3 join to "001002003". A level with no value adds nothing.
              String codeStr = (String) iRow.getValue(GlobalDataType.String, fieldName + "_OLD");
              if (codeStr == null) {
                continue;
              } else if (codeStr.length() < 2) {
                value = value + "00" + codeStr;
              } else if (codeStr.length() < 3) {
                value = value + "0" + codeStr;
              } else {
                value = value + codeStr;
              }
            }
            //赋值
            iRow.getOriginalObjects().put(fieldArr[fieldArr.length - 1], value);
          }

        }
      }
    }
  }

  /**
   * Backs up values only when there are two or more chains, which happens once some group has at
   * least two fields; otherwise it returns an empty set. The set holds each field name once, even
   * though a field appears in every chain at or below its level. The copies are taken before
   * replaceData overwrites anything, so each _OLD keeps the selected value.
   */
  private static Set<String> bakOriginal(Object t, List<String> results) {
    Set<String> bakKeySet = new HashSet<>();
    //备份OLD
    if (null != results && results.size() > 1) {
      for (int idx = 0; idx < results.size(); idx++) {
        String fieldStr = results.get(idx);
        String[] strings = fieldStr.split("@@!!");
        bakKeySet.addAll(Arrays.asList(strings));
      }
    } else {
      return bakKeySet;
    }

    for (String bakKey : bakKeySet) {
      //转化处理
      if (t instanceof IRow) {
        ((IRow) t).getOriginalObjects().put(bakKey + "_OLD", ((IRow) t).getByFieldName(bakKey));
        continue;
      }
      if (t instanceof List) {
        //应对一对多的发送请求
        for (IRow iRow : (List<IRow>) t) {
          //赋值
          iRow.getOriginalObjects().put(bakKey + "_OLD", iRow.getByFieldName(bakKey));
        }
      }
    }

    return bakKeySet;
  }


}
