/*
 * Describes a paged query on one table: name, select list, where clause with parameters, key field
 * and ordering. toPageParameter builds it from an ITable and an optional IQueryFilter, taking the
 * key field from getKeyField, the default ordering from getOrderString and a filter's order items
 * through getOrderInfo. IsOutOrder is false only when the ordering is the default or a single item
 * on the key field. Several order items also yield a bracketed OrderByString2. toString
 * concatenates the fields and the parameter names and values into one string.
 */
package com.dradavo.data.general;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;

public class PageParameter {

	/**
	 * 数据表名
	 */
	public String TableName;

	/**
	 * 查询字段
	 */
	public String SelectFields;

	/**
	 * 条件语句
	 */
	public String WhereStr;

	/**
	 * 条件参数
	 */
	public GlobalParameter[] Parameter;

	/**
	 * 关键字段名
	 */
	public String KeyField;

	/**
	 * 排序类型
	 */
	public OrderByType OrderByType_2;

	/**
	 * 排序字符串
	 */
	public String OrderByString;

	/**
	 * 多字段排序时的二次排序字符串
	 */
	public String OrderByString2;

	public boolean IsOutOrder;

	/**
	 * Null fields appear as the text null; parameter names and values follow, then the order type.
	 */
	@Override
	public String toString() {
		String key = "";
		key += this.TableName;
		key += this.SelectFields;
		key += this.WhereStr;
		key += this.KeyField;
		key += this.OrderByString;

		if (this.Parameter != null) {
			for (GlobalParameter item : this.Parameter) {
				if (null != item.getParaName()) {
					key += item.getParaName();
				}
				if (null != item.getParaValue())
					key += item.getParaValue().toString();
			}
		}
		if (null != OrderByType_2) {
			key += OrderByType_2.toString();
		}

		return key;
	}

	/**
	 * 把IQueryFilter table转成PageParameter
	 */
	public static PageParameter toPageParameter(ITable table, IQueryFilter queryFilter) throws ServiceException {
		PageParameter pageParameter = new PageParameter();

		// Without a filter: all table fields, no where clause, ascending on the key fields.
		if (queryFilter == null) { // 默认参数

			pageParameter.IsOutOrder = false;
			pageParameter.KeyField = getKeyField(table);
			pageParameter.OrderByString = getOrderString(table);
			pageParameter.OrderByType_2 = OrderByType.ASC;

			pageParameter.Parameter = null;
			pageParameter.SelectFields = table.getSelectFields(false);
			pageParameter.TableName = table.getPhysicsTableName();
			pageParameter.WhereStr = null;
		} else {
			pageParameter.KeyField = getKeyField(table);
			if (StringUtils.isSpace(queryFilter.getOrderByString())) {
				pageParameter.OrderByString = getOrderString(table);
				pageParameter.IsOutOrder = false;
				pageParameter.OrderByType_2 = OrderByType.ASC;
			} else {
				pageParameter.OrderByString = queryFilter.getOrderByString();
				// 多字段拆分后，只含有一个字段
				String[] orders = pageParameter.OrderByString.split(",");
				if (orders.length == 1) {
					StringBuffer orderfieldName = new StringBuffer();
					OrderByType orderType = getOrderInfo(orders[0], orderfieldName);
					pageParameter.OrderByType_2 = orderType;

					// Example: order "id desc" gives DESC and field ID, which matches a key field
					// named id; a blank key field always counts as an outside order.
					if (StringUtils.isSpace(pageParameter.KeyField) || !(pageParameter.KeyField.toUpperCase().trim().equals(orderfieldName.toString()))) {
						pageParameter.IsOutOrder = true;
					} else {
						pageParameter.IsOutOrder = false;
					}
				} else {
					pageParameter.IsOutOrder = true;
					pageParameter.OrderByType_2 = OrderByType.ASC;

					String orderString2 = "";
					for (String order : orders) {
						StringBuffer orderfieldName = new StringBuffer();
						OrderByType orderType = getOrderInfo(order, orderfieldName);
						if (orderType == OrderByType.ASC) {
							// Example: "a desc, b" yields "[A] DESC,[B] ASC" once the trailing
							// comma is cut.
							orderString2 += "[" + orderfieldName.toString() + "] ASC,";
						} else {
							orderString2 += "[" + orderfieldName.toString() + "] DESC,";
						}
					}
					orderString2 = orderString2.substring(0, orderString2.length() - 1);
					pageParameter.OrderByString2 = orderString2;
				}

			}

			pageParameter.Parameter = queryFilter.getWhereParameter();
			pageParameter.SelectFields = queryFilter.getSelectFields();
			// A blank or "*" select list is replaced by the table's own field list.
			if (StringUtils.isSpace(pageParameter.SelectFields) || pageParameter.SelectFields.trim().equals("*")) {
				pageParameter.SelectFields = table.getSelectFields(false);
			}

			pageParameter.TableName = table.getPhysicsTableName();
			pageParameter.WhereStr = queryFilter.getWhereString();
		}

		// Falls back to the key-field ordering and fails with a RuntimeException when the table
		// has none.
		if (pageParameter.IsOutOrder && StringUtils.isSpace(pageParameter.OrderByString)) {
			pageParameter.OrderByString = getOrderString(table);

			if (StringUtils.isSpace(pageParameter.OrderByString)) {
				throw new RuntimeException("分页查询失败！请设置排序条件！");
			}

		}

		return pageParameter;
	}

	/**
	 * Uses the single auto field, else the single non-auto key field; any other count, such as a
	 * two-field key, gives an empty string.
	 */
	private static String getKeyField(ITable table) throws ServiceException {
		Field[] fields = table.getAutoFields();
		if (fields.length != 1) {
			fields = table.getKeyNoAutoFields();
		}
		if (fields.length != 1) {
			return "";
		}
		return fields[0].getFieldName();
	}

	/**
	 * Prefers non-auto key fields over auto fields and joins them with commas, e.g. A and B give
	 * "A,B"; with neither it gives an empty string.
	 */
	private static String getOrderString(ITable table) throws ServiceException {

		Field[] fields = table.getKeyNoAutoFields();

		if (fields.length <= 0) {
			fields = table.getAutoFields();
		}

		if (fields.length <= 0) {
			return "";
		}

		String orderString = "";
		for (Field field : fields) {
			orderString += field.getFieldName() + ",";
		}
		orderString = orderString.substring(0, orderString.length() - 1);
		return orderString;
	}

	/**
	 * 解析单个排序项：字段名写入orderfieldName，返回排序方向
	 */
	private static OrderByType getOrderInfo(String orderString, StringBuffer orderfieldName) {

		// Cleared first so the buffer holds only this item's name.
		orderfieldName.setLength(0);
		OrderByType orderType = OrderByType.ASC;

		if (StringUtils.isSpace(orderString)) {
			return orderType;
		}

		// Uppercasing makes the direction test case-insensitive and the returned name uppercase.
		orderString = orderString.toUpperCase().trim();

		String fieldName;
		// The direction must be a separate word, so a field such as S_DESC stays whole.
		if (orderString.matches("(?s).*\\sDESC")) {
			// Cuts the four letters of the direction and trims, so "created desc" gives CREATED.
			fieldName = orderString.substring(0, orderString.length() - 4).trim();
			orderType = OrderByType.DESC;
		} else if (orderString.matches("(?s).*\\sASC")) {
			fieldName = orderString.substring(0, orderString.length() - 3).trim();
			orderType = OrderByType.ASC;
		} else {
			fieldName = orderString.trim();
			orderType = OrderByType.ASC;
		}

		// Brackets are dropped, so "[NAME]" gives NAME.
		orderfieldName.append(fieldName.replace("[", "").replace("]", ""));
		return orderType;

	}

}
