/*
 * Builds Oracle ROWNUM paging SQL and binds statement parameters. getSimpleSelect assembles a
 * query from table, key and field names, and getComplexSelect wraps a caller's whole query. Each
 * produces a PageStruct holding a count query and a template with %MaxRow% and %MinRow%
 * placeholders, stored in one static thread-safe map shared across calls. GetPageSql fills the
 * placeholders for one page.
 */
package com.dradavo.data.dao.oracle;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.OrderByType;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.PageParameter;
import com.dradavo.data.general.PageStruct;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class OracleHelper {
	/**
	 * 已经拼就的FirstePageSql含有%MaxRow%与%MinRow%需要替换
	 */

	private static ConcurrentHashMap<String, PageStruct> pageStructCache = new ConcurrentHashMap<String, PageStruct>();

	private static Logger logger = Logger.getLogger(OracleHelper.class);

	/**
	 * 给sql当前的参数进行绑定
	 * 
	 * @param cmd
	 * @param para
	 */

	public static void BindParameter(PreparedStatement cmd, GlobalParameter[] para) {

		// A null or empty array binds nothing.
		if (para != null && para.length > 0) {

			// 将传递过来的参数名称 @替换为：
			for (GlobalParameter dbp : para) {

				// A leading @ becomes : on the caller's own parameter objects, so the change
				// outlives the call. Names are used only in the log line below.
				if (null != dbp.getParaName() && !"".equals(dbp.getParaName())) {

					if (dbp.getParaName().startsWith("@")) {
						dbp.setParaName(dbp.getParaName().replaceFirst("@", ":"));
					}
				}
			}

			// Binding is positional: array element k goes to placeholder k+1, whatever its name.
			int i = 1;
			for (GlobalParameter dbp : para) {
				try {
					// 如果是日期类型则转换成为Timestamp 类型

					if (dbp.getParaValue() instanceof Date) {

						Date dateValue = (Date) dbp.getParaValue();

						// Any java.util.Date value is bound as a Timestamp with the same
						// millisecond value.
						cmd.setTimestamp(i, new Timestamp(dateValue.getTime()));
					} else {

						cmd.setObject(i, dbp.getParaValue());
					}

				} catch (SQLException e) {
					// The first failing parameter ends the loop, so later ones stay unbound.
					e.printStackTrace();
					throw new RuntimeException("绑定参数出错!");
				}

				logger.info(" 列 ： " + i + " 参数名称为：" + dbp.getParaName() + "  对应的参数值为：" + dbp.getParaValue());
				i++;
			}
		}
	}

	// 记录 sql 与参数值，sql 原样返回
	public static String replace(String sql, GlobalParameter[] para) {

		// Blank SQL is returned before anything is logged.
		if (StringUtils.isSpace(sql)) {
			return sql;
		}
		logger.info("当前在 OracleHelper.Replace() 中执行的 sql 替换之后 : " + sql);

		if (para != null && para.length > 0) {

			for (GlobalParameter param : para) {

				logger.info("  " + param.getParaValue());
			}
		}

		return sql;
	}

	public static PageStruct getSimpleSelect(PageParameter parameter) {

		if (parameter == null)
			throw new RuntimeException("参数不能为空！");
		if (StringUtils.isSpace(parameter.TableName) || StringUtils.isSpace(parameter.KeyField)
				|| StringUtils.isSpace(parameter.SelectFields))
			throw new RuntimeException("参数不能为空！");
		// The key field is both the count column and the ORDER BY column, so it must be a single
		// name.
		if (parameter.KeyField.indexOf(",") != -1)
			throw new RuntimeException("自己定义分页中KeyField只能为一个字段。");

		// The cache key depends only on parameter.toString(), so two parameters that print the
		// same share one entry.
		String key = parameter.toString();
		if (!pageStructCache.containsKey(key)) {
			PageStruct pageStruct = new PageStruct();
			pageStruct.SelectCountSql = "Select count(" + parameter.KeyField + ") FROM " + parameter.TableName;
			if (StringUtils.isNotSpace(parameter.WhereStr))
				pageStruct.SelectCountSql += " where " + parameter.WhereStr;
			pageStruct.Parameters = parameter.Parameter;

			// select * from (select rownum rn ,a.* from (select 当前字段 from 当前表 where
			// 条件 order by 排序字段 asc/desc) a where rownum< 最大行
			pageStruct.FirstPageSelect = "select * from (select rownum rn ,a.* from (select " + parameter.SelectFields
					+ " from " + parameter.TableName;
			if (StringUtils.isNotSpace(parameter.WhereStr))
				pageStruct.FirstPageSelect += " where " + parameter.WhereStr;

			// Any order other than ASC, including null, sorts descending.
			if (parameter.OrderByType_2 == OrderByType.ASC)
				pageStruct.FirstPageSelect += " order by " + parameter.KeyField
						+ " asc) a where rownum < %MaxRow%) where rn > %MinRow% ";
			else
				pageStruct.FirstPageSelect += " order by " + parameter.KeyField
						+ " desc) a where rownum < %MaxRow%) where rn > %MinRow% ";

			pageStruct.Parameters = parameter.Parameter;

			pageStructCache.put(key, pageStruct);

			return pageStruct;
		} else {
			return pageStructCache.get(key);
		}

	}

	public static PageStruct getComplexSelect(String sqlString, GlobalParameter[] parameter) {
		if (StringUtils.isSpace(sqlString))
			throw new RuntimeException("参数不能为空！");

		// 构造缓存Key
		String key = sqlString;
		// Each parameter's name and value text are appended, so the same SQL with different values
		// gets its own cache entry.
		if (parameter != null) {
			for (GlobalParameter item : parameter) {
				key += item.getParaName();
				key += String.valueOf(item.getParaValue());
			}
		}

		// 使用缓存
		if (!pageStructCache.containsKey(key)) {

			sqlString = replace(sqlString, parameter);
			String tempSql = sqlString.toUpperCase();
			// Keywords are searched in an upper-cased copy so matching ignores case, and the
			// positions are then used to cut the original text. lastIndexOf finds the final FROM.
			int fromIndex = tempSql.lastIndexOf("FROM ");
			if (fromIndex == -1)
				throw new RuntimeException("参数：查询语句错误！");

			PageStruct pageStruct = new PageStruct();
			int orderIndex = tempSql.lastIndexOf("ORDER ");
			// GROUP, UNION or more than one FROM (first and last positions differ) means the
			// select list cannot simply be swapped, so the whole query is counted as a subquery.
			if (tempSql.indexOf("GROUP ") != -1 || tempSql.indexOf("UNION ") != -1 || tempSql.indexOf("FROM ") != fromIndex) {
				pageStruct.SelectCountSql = "select count(1) from (" + sqlString + ")temptable";
			} else {
				if (orderIndex != -1) {
					// The select list becomes count(1) and the final ORDER clause is cut. For
					// example, select a,b from t where x=1 order by a becomes Select count(1) from
					// t where x=1 .
					pageStruct.SelectCountSql = "Select count(1) " + sqlString.substring(fromIndex, orderIndex);
				} else {
					pageStruct.SelectCountSql = "Select count(1) " + sqlString.substring(fromIndex);
				}
			}

			pageStruct.Parameters = parameter;

			pageStruct.FirstPageSelect = "select * from (select rownum rn, a.* from (" + sqlString
					+ ") a where rownum < %MaxRow%) where rn > %MinRow% ";

			pageStructCache.put(key, pageStruct);

			return pageStruct;
		} else {
			return pageStructCache.get(key);
		}

	}

	public static String GetPageSql(PageStruct pageStruct, PageInfo pageInfo) {
		// pageIndex starts at 1. Page 3 of size 10 gives maxRow 31 and minRow 20, so rownum < 31
		// and rn > 20 keep rows 21 to 30. Page 1 gives minRow 0.
		int maxRow = pageInfo.getPageIndex() * pageInfo.getPageSize() + 1;
		int minRow = (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();

		return pageStruct.FirstPageSelect.replace("%MaxRow%", maxRow + "").replace("%MinRow%", minRow + "");
	}

	public static void main(String[] args) {
		
		String test = "update FL_SYS_ZLXMset SUMMARY       = @SUMMARY,STATE         = @STATE,AREA          = @AREA,UPDATEDATE    = @UPDATEDATE,YEAR          = @YEAR,UPDATEUSERID  = @UPDATEUSERID,PROJECTNAME   = @PROJECTNAME,NOTE          = @NOTE,PROJECTID     = @PROJECTID,AMOUNT        = @AMOUNT,AMOUNTSOURCE  = @AMOUNTSOURCE,PROJECTSOURCE = @PROJECTSOURCE,CREATEDATE    = @CREATEDATE,VERSION       = @VERSION,CONTENT       = @CONTENT,PROJECTTYPE   = @PROJECTTYPE,DURATION      = @DURATIONwhere OID = @OID and FIELD2 = @FIELD2 ";
	
		String stateField="STATE";
		String stateParam="@STATE";
		
		String versionField="VERSION";
		String versionParam="@VERSION";
		
		String sql = "update FL_SYS_ZLXM set STATE = @STATE WHERE VERSION = @VERSION";
		
		// Only the exact text VERSION = @VERSION, with single spaces, is replaced by a positional
		// ? marker.
		sql=sql.replace(versionField+" = "+versionParam, versionField+" = "+"?") ;
		
		logger.info(sql);
		
		
		
	}
}
