/*
 * Supplies description (_DESC) values for code fields, whose codes map to captions through each
 * field's code-value table. AddConvertCaptionField with a filter runs first: it finds the selected
 * code fields, adds one empty placeholder column per field to the filter's caption SQL a single
 * time, and returns a map from each field name and alias to its description name. The
 * addConvertCaptionField overloads use that map to fill a list of rows or one row. The
 * two-argument AddConvertCaptionField fills a row from every table field without a map.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * @Description: 表int型 数据字典特有，转换字段名对应的描述字段结果返回原字段名（字段名描述）
 */

public class ConvertCaptionFieldUtil {

  /**
   * A code field's name or alias plus this suffix gives the name of its description field.
   */
  public final static String FIELD_CAPTION_NAME = "_DESC";
  static Logger logger = Logger.getLogger(ConvertCaptionFieldUtil.class);

  /**
   * 收集查询字段中的字典字段及其描述字段名
   */
  public static HashMap<String, String> AddConvertCaptionField(IQueryFilter queryFilter,
      ITable metadataTable) throws ServiceException {
    // A null filter is replaced only locally, so the caller gets no caption SQL, but the returned
    // map is still filled.
    if (queryFilter == null) {
      queryFilter = new QueryFilter();
    }
    HashMap<String, String> outChangeField = new HashMap<>();
    // A blank or * select list is replaced with the table's select fields, and every table field
    // is then checked; otherwise only the comma-separated names that getField resolves are
    // checked.
    if (StringUtils.isSpace(queryFilter.getSelectFields()) || queryFilter.getSelectFields().trim()
        .equals("*")) {
      //增加搜索字段
      queryFilter.setSelectFields(metadataTable.getSelectFields(false));
      for (Field fm : metadataTable.getFields()) {
        AddCaptionField(queryFilter, outChangeField, metadataTable, fm);
      }
    } else {
      String[] selectFields = queryFilter.getSelectFields().split(",");
      for (String field : selectFields) {
        Field fm = metadataTable.getField(field);
        if (fm != null) {
          AddCaptionField(queryFilter, outChangeField, metadataTable, fm);
        }
      }
    }
    // Each caption column is appended with a trailing comma, and this strips the final one. A
    // repeated call appends nothing, so it strips nothing either.
    if (!queryFilter.getIsAddCaptionField() && null != queryFilter.getCaptionFields()
        && queryFilter.getCaptionFields().length() > 1) {
      queryFilter.setCaptionFields(
          queryFilter.getCaptionFields().substring(0, queryFilter.getCaptionFields().length() - 1));
    }
    // Once this flag is set, later calls on the same filter add no SQL and strip no comma, but
    // still return the full map.
    queryFilter.setIsAddCaptionField(true);
    return outChangeField;
  }

  /**
   * 增加一个字段
   */
  private static void AddCaptionField(IQueryFilter queryFilter, HashMap<String, String> result,
      ITable metadataTable, Field fm) {
    //字典类字段
    if (!fm.getIsCode()) {
      return;
    }
    if (queryFilter == null) {
      queryFilter = new QueryFilter();
    }
    {
      //无数据字典连接，
      noConnection(queryFilter, result, fm);
    }

  }

  /**
   * 如果连接不存在，使用这个方法
   */
  private static void noConnection(IQueryFilter queryFilter, HashMap<String, String> result,
      Field fm) {
    {
      //无数据字典连接，用''关联
      if (!queryFilter.getIsAddCaptionField()) {
        // MessageFormat turns each doubled quote into one, so for field STATUS this gives  '' as
        // STATUS_DESC, an empty SQL string aliased to the description name.
        String captionField = " '''' as {0}";
        captionField = MessageFormat
            .format(captionField, fm.getFieldName().trim() + FIELD_CAPTION_NAME);
        queryFilter.setCaptionFields(queryFilter.getCaptionFields() + captionField + ",");
      }

      //返回结果必须存在，无论有没有描述字典，可以简化页面
      result.put(fm.getFieldName(), fm.getFieldName().trim() + FIELD_CAPTION_NAME);
      String fieldAliasName = fm.getFieldAliasName();
      // The alias is mapped only when no key with that text is already present, so an existing
      // entry is kept.
      if (!result.containsKey(fieldAliasName)) {
        result.put(fm.getFieldAliasName(),
            fm.getFieldAliasName().trim() + FIELD_CAPTION_NAME);
      }


    }
  }


  /**
   * 将outField中的字段添加到rowBases
   */
  public static void addConvertCaptionField(HashMap<String, String> outField, List<RowBase> dt,
      ITable tableMetadata) throws ServiceException {
    // Keys include aliases, so a key that is not a field name is looked up again as an alias. Per
    // row, a null value sets the description to null, and a field without code values is skipped.
    // Otherwise the description is the mapped caption or, with no mapping, the code itself: with
    // codes {1: Active}, 1 gives Active and 9 gives 9.
    if (outField == null || outField.size() <= 0 || dt == null || dt.size() <= 0) {
      return;
    }
    Field fm;
    Set<String> keys = outField.keySet();
    for (String key : keys) {
      fm = tableMetadata.getField(key);
      if (fm == null) {
        //对于别名的也要最后匹配一次
        fm = tableMetadata.getFieldByAlias(key);
        if (fm == null) {
          continue;
        }
      }
      for (RowBase dr : dt) {
        IRow entity = dr;
        if (null == entity) {
          continue;
        }
        //获取key字段的值
        Object obj = entity.getValue(fm.getDataType(), key);
        //判空处理
        if (obj == null) {
          //空值直接赋值
          entity.setValue(outField.get(key), null);
          continue;
        }
        HashMap<String, String> codeValues = fm.getCodeValues();
        String codeString = obj.toString();
        if (null == codeValues) {
          continue;
        }
        String caption = codeString;
        //如果字典有项对应，就写入，保证描述字段有值好处理
        if (codeValues.containsKey(codeString)) {
          caption = codeValues.get(codeString);
          entity.setValue(outField.get(key), caption);
        } else {
          //字典无对应项时使用原值
          entity.setValue(outField.get(key), caption);
        }
        logger.debug("字典项：" + key + " ,value = " + caption);
      }
    }
  }

  /**
   * 将outField中的字段添加到rowBase
   */
  public static void addConvertCaptionField(HashMap<String, String> outField, IRow entity,
      ITable tableMetadata) throws ServiceException {
    // Unlike the list overload, this looks fields up by name only, so alias keys are skipped, and
    // a null value leaves the description unset.
    if (outField == null || outField.size() <= 0 || entity == null) {
      return;
    }
    Field fm;
    Set<String> keys = outField.keySet();
    for (String key : keys) {
      fm = tableMetadata.getField(key);
      if (fm == null) {
        continue;
      }
      HashMap<String, String> codeValues = fm.getCodeValues();
      Object obj = entity.getValue(fm.getDataType(), key);
      if (obj != null && codeValues != null) {
        String codeString = obj.toString();
        if (codeValues.containsKey(codeString)) {
          entity.setValue(outField.get(key), codeValues.get(codeString));
        } else {
          entity.setValue(outField.get(key), codeString);
        }
      }
    }
  }

  /**
   * 将key字段的值转换为desc字段的值
   */
  public static void AddConvertCaptionField(IRow entity, ITable tableMetadata)
      throws ServiceException {
    // Needs no map: each table field whose row value and code values are both non-null sets
    // name_DESC on the row, using field names only, never aliases.
    if (entity == null || tableMetadata == null) {
      return;
    }
    for (Field fm : tableMetadata.getFields()) {
      if (fm == null) {
        continue;
      }
      HashMap<String, String> codeValues = fm.getCodeValues();
      Object obj = entity.getValue(fm.getDataType(), fm.getFieldName());
      if (obj == null || codeValues == null) {
        continue;
      }
      String codeString = obj.toString();
      if (codeValues.containsKey(codeString)) {
        entity.setValue(fm.getFieldName() + FIELD_CAPTION_NAME, codeValues.get(codeString));
      } else {
        entity.setValue(fm.getFieldName() + FIELD_CAPTION_NAME, codeString);
      }
    }
  }


}
