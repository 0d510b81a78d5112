/*
 * Generates Access-dialect SQL for one workspace: paging queries, row counts, and DDL to create,
 * alter and drop tables and views. Paging works in two steps. First, getSimpleSelect or
 * getComplexSelect turns a table description or a full SELECT into a PageStruct and caches it per
 * query; its texts carry %PageSize%, %RowSize%, %RowSize2% and %RowSize3% placeholders. Then
 * getPageSql fills those placeholders from a PageInfo for the page asked for. The DDL methods run
 * their statements through the inherited executeSql or executeSqlListString, and createTable and
 * createOrUpdateView clear the metadata and object-type caches so later lookups re-read.
 */
package com.dradavo.data.dao.access;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.dao.AbstractWorkspace;
import com.dradavo.data.dao.oracle.OracleWorkspaceClass;
import com.dradavo.data.exception.ArgumentException;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IDataTypeConvert;
import com.dradavo.data.general.ITableInfo;
import com.dradavo.data.general.OrderByType;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.PageParameter;
import com.dradavo.data.general.PageStruct;
import com.dradavo.data.general.TableInfoClass;
import com.dradavo.data.general.TableType;
import com.dradavo.data.general.WorkspaceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name Workspace_ADO_Access with prototype scope, so each lookup from
 * the Spring context yields a new instance with its own query and metadata caches.
 */
@Component("Workspace_ADO_Access")
@Scope("prototype")
/// <summary>
/// Access数据库工作空间类
/// </summary>
public class AccessWorkspaceClass extends AbstractWorkspace {

    /**
     * Maps portable tokens to this dialect. #BDATE and #EDATE each become a single '#' date
     * delimiter, #SYSDATETIME# becomes date(), and [#COMBSTR#] becomes the & concatenation
     * operator; for example "a[#COMBSTR#]b" turns into "a&b". Blank input is returned unchanged.
     */
    @Override
    protected String replaceSql(String sqlString) {
        /* $step-- 判断语句是否为空 */
        if (StringUtils.isSpace(sqlString)) {
            return sqlString;
        }
        sqlString = sqlString.replace("#BDATE", "#").replace("#EDATE", "#").
                replace("#SYSDATETIME#", "date()");
        sqlString = sqlString.replace("[#COMBSTR#]", "&");
        return sqlString;
    }

    /**
     * Builds count, first-page and other-page templates from a table name, select list, filter and
     * ordering settings. Throws ArgumentException when the parameter, TableName or SelectFields is
     * missing or blank. Results are cached under parameter.toString(), so two parameter objects
     * with equal text share one PageStruct.
     */
    @Override
    protected PageStruct getSimpleSelect(PageParameter parameter) {
        /* $step-- 判断参数是否为空 */
        if (parameter == null) {
            throw new ArgumentException("参数不能为空！");
        }
        /* $step-- 判断数据表或查询字段是否为空 */
        if (StringUtils.isSpace(parameter.TableName) || StringUtils.isSpace(parameter.SelectFields)) {
            throw new ArgumentException("参数不能为空！");
        }
        /* $step-- 从缓存获取 */
        String key = parameter.toString();
        // The check and the later put are separate calls, so two threads missing at once may each
        // build the struct; the later put replaces the earlier one.
        if (!this.pageStructCache.containsKey(key)) {//缓存中没有该查询，则生成查询
            PageStruct pageStruct = new PageStruct();
            /* $s.a 查询记录数量生成 */
            pageStruct.SelectCountSql = "Select count(1) as COUNTFIELDNAME FROM " + parameter.TableName;
            if (StringUtils.isNotSpace(parameter.WhereStr)) {
                pageStruct.SelectCountSql += " where " + parameter.WhereStr;
            }
            /* $s.b 生成第一页查询语句 */
            pageStruct.FirstPageSelect = "select top %PageSize% " + parameter.SelectFields + " from " + parameter.TableName;
            if (StringUtils.isNotSpace(parameter.WhereStr)) {
                pageStruct.FirstPageSelect += " where " + parameter.WhereStr;
            }
            /* $s.c 除第一页外的其余页查询生成 */
            if (parameter.IsOutOrder) {//使用外部排序
                // The outer-order branch sorts by the caller's own order text. OrderByString2
                // takes precedence when it is non-empty; otherwise OrderByString is used, and it
                // must then be non-null because contains and toUpperCase are called on it.
                if (StringUtils.isEmpty(parameter.OrderByString2)) {
                    /* $s.cc 生成查询语句 */
                    /* $s.cc.a 对第一个查询进行修改 */
                    if (StringUtils.isNotEmpty(parameter.KeyField) && !parameter.OrderByString.contains(parameter.KeyField)) {
//不能没有主键字段，否则取不了最后一条记录
                        pageStruct.FirstPageSelect += " order by " + parameter.OrderByString + " ," + parameter.KeyField + " ASC ";
                    } else {
                        // With no KeyField, or when the key already appears in the order text, the
                        // order is used unchanged.
                        pageStruct.FirstPageSelect += " order by " + parameter.OrderByString + " ";
                    }

                    // Later pages use three nested queries. The inner one takes the top %RowSize3%
                    // rows (everything up to the end of the page) in the requested order. The
                    // middle one takes the top %RowSize2% of those in reversed order, which are
                    // the page's rows. The outer one sorts them back. Example: page 3 of size 10
                    // over 100 rows takes the top 30, then the last 10 of them, which are rows
                    // 21–30.
                    pageStruct.OtherPageSelect = "Select top %RowSize3% " + parameter.SelectFields + " from " + parameter.TableName;
                    if (StringUtils.isNotSpace(parameter.WhereStr)) {
                        pageStruct.OtherPageSelect += " where " + parameter.WhereStr;
                    }
                    String orderbyString = "";
                    // Reverses each direction, using ^^ as a marker so that a freshly flipped ASC
                    // is not flipped back. Example: "name asc, age desc" becomes "NAME ^^, AGE
                    // DESC", then "NAME ^^, AGE ASC", then "NAME DESC, AGE ASC".
                    if (parameter.OrderByString.toUpperCase().contains(" ASC") || parameter.OrderByString.toUpperCase().contains(" DESC")) {
                        orderbyString = parameter.OrderByString.toUpperCase().replace(" ASC", " ^^").replace(" DESC", " ASC").replace(" ^^", " DESC");
                    } else {
                        // When the text has no direction words, every column is taken as ascending
                        // and made descending: "A,B" becomes "A DESC,B DESC".
                        orderbyString = parameter.OrderByString.toUpperCase().replace(",", " DESC,") + " DESC";
                    }
                    if (StringUtils.isNotEmpty(parameter.KeyField)) {
                        // The key is appended ASC in the inner and outer layers and DESC in the
                        // middle one. This gives a deterministic tiebreak that is reversed along
                        // with the other columns, so rows with equal order values fall on one page
                        // only.
                        pageStruct.OtherPageSelect += " order by " + parameter.OrderByString + " ," + parameter.KeyField + " ASC ";
                        pageStruct.OtherPageSelect = "Select top %RowSize2% * from (" + pageStruct.OtherPageSelect
                                + ") temp1 order by " + orderbyString + " ," + parameter.KeyField + " DESC ";
                        pageStruct.OtherPageSelect = "Select * from (" + pageStruct.OtherPageSelect + ") temp2 order by " + parameter.OrderByString
                                + " ," + parameter.KeyField + " ASC ";
                    } else {
                        // Without a key, the three layers rely on the order columns alone to keep
                        // the page boundaries stable.
                        pageStruct.OtherPageSelect += " order by " + parameter.OrderByString + " ";
                        pageStruct.OtherPageSelect = "Select top %RowSize2% * from (" + pageStruct.OtherPageSelect + ") temp1 order by " + orderbyString;
                        pageStruct.OtherPageSelect = "Select * from (" + pageStruct.OtherPageSelect + ") temp2 order by " + parameter.OrderByString;
                    }

                } else {
                    /* $s.cc 生成查询语句 */
                    /* $s.cc.a 对第一个查询进行修改 */

                    if (StringUtils.isNotEmpty(parameter.KeyField) && !parameter.OrderByString2.contains(parameter.KeyField)) {
//不能没有主键字段，否则取不了最后一条记录
                        pageStruct.FirstPageSelect += " order by " + parameter.OrderByString2 + " ," + parameter.KeyField + " ASC ";
                    } else {
                        pageStruct.FirstPageSelect += " order by " + parameter.OrderByString2 + " ";
                    }
                    pageStruct.OtherPageSelect = "Select top %RowSize3% " + parameter.SelectFields + " from " + parameter.TableName;
                    if (StringUtils.isNotSpace(parameter.WhereStr)) {
                        pageStruct.OtherPageSelect += " where " + parameter.WhereStr;
                    }
                    // Reverses OrderByString2 with two markers. Bare columns each get ^^, ASC
                    // becomes ^^, DESC becomes !!, and the markers are then resolved to DESC and
                    // ASC. Example: "A DESC,B ASC" becomes "A DESC,B ^^", then "A !!,B ^^", then
                    // "A ASC,B DESC". Likewise "A,B" becomes "A DESC,B DESC".
                    String orderByString = parameter.OrderByString2.toUpperCase();
                    if (!orderByString.contains(" ASC") && !orderByString.contains(" DESC")) {
                        orderByString = orderByString.replace(",", " ^^,") + " ^^";
                    }
                    if (parameter.OrderByString2.toUpperCase().contains(" ASC")) {
                        // When ASC is present, the reversal restarts from the original upper-cased
                        // text. This is sound because the bare-column step above only runs when
                        // neither direction word occurs.
                        orderByString = parameter.OrderByString2.toUpperCase().replace(" ASC", " ^^");
                    }
                    if (orderByString.contains(" DESC")) {
                        orderByString = orderByString.replace(" DESC", " !!");
                    }
                    orderByString = orderByString.replace("^^", "DESC").replace("!!", "ASC");
                    if (StringUtils.isNotEmpty(parameter.KeyField)) {
                        pageStruct.OtherPageSelect += " order by " + parameter.OrderByString2 + " ," + parameter.KeyField + " ASC ";
                        pageStruct.OtherPageSelect = "Select top %RowSize2% * from (" + pageStruct.OtherPageSelect
                                + ") temp1 order by " + orderByString + " ," + parameter.KeyField + " DESC ";
                        pageStruct.OtherPageSelect = "Select * from (" + pageStruct.OtherPageSelect + ") temp2 order by " + parameter.OrderByString2
                                + " ," + parameter.KeyField + " ASC ";
                    } else {
                        pageStruct.OtherPageSelect += " order by " + parameter.OrderByString2 + " ";
                        pageStruct.OtherPageSelect = "Select top %RowSize2% * from (" + pageStruct.OtherPageSelect + ") temp1 order by " + orderByString;
                        pageStruct.OtherPageSelect = "Select * from (" + pageStruct.OtherPageSelect + ") temp2 order by " + parameter.OrderByString2;
                    }
                }
            } else {

                /* $s.cc.a 对第一个查询进行修改 */
                if (parameter.OrderByType_2 == OrderByType.DESC) {
                    // Without outer ordering, pages are ordered only by KeyField, in the direction
                    // given by OrderByType_2. This assumes KeyField holds unique, comparable
                    // values.
                    pageStruct.FirstPageSelect += " order by " + parameter.KeyField + " DESC ";
                } else {
                    pageStruct.FirstPageSelect += " order by " + parameter.KeyField + " ASC ";
                }

                /* $s.cc.b 对除第一个和空外的查询语句进行生成 */
                if (parameter.OrderByType_2 == OrderByType.DESC) {
                    // Descending key-set paging skips the earlier pages by key value instead of by
                    // position. It finds the smallest key among the first %RowSize% keys in
                    // descending order, then takes %RowSize2% rows with smaller keys. Example:
                    // page 3 of size 10 gives RowSize 20 and RowSize2 10, which yields the ten
                    // rows after the first twenty.
                    pageStruct.OtherPageSelect = "select top %RowSize2% " + parameter.SelectFields + " from " + parameter.TableName;
                    if (StringUtils.isNotSpace(parameter.WhereStr)) {
                        // The caller's filter is joined to the key condition with "and", so the
                        // filter text must already form a complete condition.
                        pageStruct.OtherPageSelect += " where " + parameter.WhereStr + " and ";
                    } else {
                        pageStruct.OtherPageSelect += " where ";
                    }
                    pageStruct.OtherPageSelect += parameter.KeyField + " < (select MIN(" + parameter.KeyField + ") from (select top %RowSize% " + parameter.KeyField + " from " + parameter.TableName;
                    if (StringUtils.isNotSpace(parameter.WhereStr)) {
                        // The inner key subquery repeats the same filter, so the skipped keys come
                        // from the same filtered row set as the page itself.
                        pageStruct.OtherPageSelect += " where " + parameter.WhereStr + " Order by [" + parameter.KeyField + "] DESC) tempTable) " + " Order by [" + parameter.KeyField + "] DESC ";
                    } else {
                        pageStruct.OtherPageSelect += " Order by [" + parameter.KeyField + "] DESC) tempTable) " + " Order by [" + parameter.KeyField + "] DESC ";
                    }
                } else {
                    // Ascending mirror of the branch above: it takes the largest of the first
                    // %RowSize% keys and selects rows with larger keys.
                    pageStruct.OtherPageSelect = "select top %RowSize2% " + parameter.SelectFields + " from " + parameter.TableName;
                    if (StringUtils.isNotSpace(parameter.WhereStr)) {
                        pageStruct.OtherPageSelect += " where " + parameter.WhereStr + " and ";
                    } else {
                        pageStruct.OtherPageSelect += " where ";
                    }
                    pageStruct.OtherPageSelect += parameter.KeyField + " > (select MAX(" + parameter.KeyField + ") from (select top %RowSize% " + parameter.KeyField + " from " + parameter.TableName;
                    if (StringUtils.isNotSpace(parameter.WhereStr)) {
                        pageStruct.OtherPageSelect += " where " + parameter.WhereStr + " Order by [" + parameter.KeyField + "] ASC) tempTable) " + " Order by [" + parameter.KeyField + "] ASC ";
                    } else {
                        pageStruct.OtherPageSelect += " Order by [" + parameter.KeyField + "] ASC) tempTable) " + " Order by [" + parameter.KeyField + "] ASC ";
                    }
                }
            }
            /* $s.d 参数赋值 */
            pageStruct.Parameters = parameter.Parameter;
            /* $s.e 放入缓存 */
            this.pageStructCache.put(key, pageStruct);
            // Only a cache miss builds and stores a struct. Its Parameters are those of the call
            // that built it.
            return pageStruct;
        }
        return this.pageStructCache.get(key);
    }

    /**
     * Fills the placeholders for one page. Page indexes are 1-based because page 1 is handled on
     * its own, and getRowCount must already hold the total row count. Example: page size 10 and 25
     * rows, page 3: rowSize2 is 30, which exceeds 25, so it becomes 25 − 20 = 5. Then rowSize3 = 5
     * + 20 = 25 and rowSize = 20. For page 2, rowSize2 = 10, rowSize3 = 20 and rowSize = 10.
     */
    @Override
    protected String getPageSql(PageStruct pageStruct, PageInfo pageInfo) {
        /* $step-- 生成查询语句 */
        String sql = "";
        if (pageInfo.getPageIndex() == 1) {
            sql = pageStruct.FirstPageSelect.replace("%PageSize%", String.valueOf(pageInfo.getPageSize()));
        } else {
            int rowSize2 = pageInfo.getPageIndex() * pageInfo.getPageSize();
            int rowSize3 = 0;
            // Only the last, partial page shrinks rowSize2 to the rows it actually holds. For a
            // page index past the last page, rowSize2 comes out zero or negative and is written
            // into the SQL as is.
            if (rowSize2 > pageInfo.getRowCount()) {
                rowSize2 = pageInfo.getRowCount() - (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();
            } else {
                rowSize2 = pageInfo.getPageSize();
            }
            rowSize3 = rowSize2 + (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();
            int rowSize = (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();
            // Each placeholder is closed by '%', so replacing %RowSize% does not touch %RowSize2%
            // or %RowSize3%.
            sql = pageStruct.OtherPageSelect.replace("%RowSize%", String.valueOf(rowSize)).replace("%RowSize2%", String.valueOf(rowSize2)).replace("%RowSize3%", String.valueOf(rowSize3));
        }
        return sql;
    }

    /**
     * Builds paging templates from a complete SELECT statement. The cache key is the SQL text
     * followed by each parameter's name and value text, so the same SQL with different parameter
     * values gets separate entries. A null parameter array is allowed and simply adds nothing to
     * the key.
     */
    @Override
    protected PageStruct getComplexSelect(String sqlString, GlobalParameter[] parameter) {
        /* $step-- 判断参数是否为空 */
        if (StringUtils.isSpace(sqlString)) {
            throw new ArgumentException("参数不能为空！");
        }
        /* $step-- 从缓存获取 */
        String key = sqlString;
        if (parameter != null) {
            for (GlobalParameter item : parameter) {
                key += item.getParaName();
                key += String.valueOf(item.getParaValue());
            }
        }
        if (!this.pageStructCache.containsKey(key)) {//缓存中没有该查询，则生成查询
            // Keywords are located in an upper-cased copy, but substrings are cut from the
            // original text at the same indexes, so the caller's spelling and case are preserved
            // in the output.
            String tempSql = sqlString.toUpperCase();
            int fromIndex = tempSql.lastIndexOf("FROM ");
            if (fromIndex == -1) {
                throw new ArgumentException("参数：查询语句错误！");
            }
            PageStruct pageStruct = new PageStruct();
            int orderIndex = tempSql.lastIndexOf("ORDER ");
            /* $s.a 生成查询个数语句 */
            if (tempSql.indexOf("GROUP ") != -1 || tempSql.indexOf("UNION ") != -1 || tempSql.indexOf("FROM ") != fromIndex) {
                pageStruct.SelectCountSql = "select count(1) as COUNTFIELDNAME from (" + sqlString + ")temptable";
            } else {
                if (orderIndex != -1) {
                    // Otherwise the select list is replaced with the count and the trailing ORDER
                    // BY is cut off. Example: "select a,b from t where x=1 order by a" gives
                    // "Select count(1) as COUNTFIELDNAME from t where x=1 ".
                    pageStruct.SelectCountSql = "Select count(1) as COUNTFIELDNAME " + sqlString.substring(fromIndex, orderIndex);
                } else {
                    pageStruct.SelectCountSql = "Select count(1) as COUNTFIELDNAME " + sqlString.substring(fromIndex);
                }
            }
            /* $s.b 生成第一页查询语句 */
            pageStruct.Parameters = parameter;
            // fromIndex is reused here as the position just past the first "SELECT " (7
            // characters), so the first page becomes "Select top %PageSize%" followed by the
            // original select list and tail.
            fromIndex = tempSql.indexOf("SELECT ") + 7;
            pageStruct.FirstPageSelect = " Select top %PageSize% " + sqlString.substring(fromIndex);
            String descOrderBy = "";//降序
            String oldOrderBy = "";//还原
            if (orderIndex == -1) {
                // With no ORDER BY, the first select-list column is used as the sort column. The
                // leading "SELECT" (6 characters) is dropped, and any prefix up to the first '.'
                // is removed. Example: "select t.id, t.name from t" yields ID, giving the orders
                // "ID ASC" and "ID DESC".
                descOrderBy = tempSql.substring(0, tempSql.indexOf("FROM "));
                descOrderBy = descOrderBy.substring(6).trim();
                String[] selectFields = descOrderBy.split(",");
                if (selectFields.length > 0) {
                    descOrderBy = selectFields[0];
                    int asIndex = descOrderBy.indexOf('.');
                    if (asIndex != -1) {
                        descOrderBy = descOrderBy.substring(asIndex + 1);
                    }
                    pageStruct.OtherPageSelect = "Select top %RowSize3% " + sqlString.substring(fromIndex) + " order by " + descOrderBy + " ASC";
                    oldOrderBy = descOrderBy + " ASC";
                    descOrderBy += " DESC ";
                }
            } else {
                // orderIndex + 5 lands on the space after ORDER. After the trim, substring(3)
                // drops "BY ", leaving only the order list, already upper-cased.
                descOrderBy = tempSql.substring(orderIndex + 5);
                descOrderBy = descOrderBy.trim();
                descOrderBy = descOrderBy.substring(3);
                // Anything from a following UNION onward is not part of this order list and is
                // dropped.
                int unionIndex = descOrderBy.indexOf("UNION ");
                if (unionIndex != -1) {
                    descOrderBy = descOrderBy.substring(0, unionIndex);
                }
                String[] orderFields = descOrderBy.split(",");
                descOrderBy = "";
                for (String item : orderFields) {
                    String orderField = item.trim();
                    // Table prefixes are stripped because the outer layers order a derived table,
                    // which exposes bare column names only.
                    int asIndex = orderField.indexOf('.');
                    if (asIndex != -1) {
                        orderField = orderField.substring(asIndex + 1);
                    }
                    if (orderField.indexOf(" ASC") != -1) {
                        oldOrderBy += orderField + ",";
                        orderField = orderField.replace(" ASC", " DESC");
                        descOrderBy += orderField + ",";
                    } else if (orderField.indexOf(" DESC") != -1) {
                        oldOrderBy += orderField + ",";
                        orderField = orderField.replace(" DESC", " ASC");
                        descOrderBy += orderField + ",";
                    } else {
                        // A column with no direction is treated as ascending. The split on a
                        // double space leaves out of both lists any entry that contains two
                        // consecutive spaces. Example: "T.A DESC, B" yields oldOrderBy "A DESC,B
                        // ASC" and descOrderBy "A ASC,B DESC".
                        String[] orderType = orderField.split("  ");
                        if (orderType.length == 1) {
                            oldOrderBy += orderType[0] + " ASC,";
                            descOrderBy += orderType[0] + " DESC,";
                        }
                    }
                }
                // Removes the trailing comma from both lists. If every entry was left out, the
                // lists are empty and substring throws StringIndexOutOfBoundsException.
                descOrderBy = descOrderBy.substring(0, descOrderBy.length() - 1);
                oldOrderBy = oldOrderBy.substring(0, oldOrderBy.length() - 1);
                // Here the original ORDER BY stays inside the inner query, because the tail from
                // the SELECT list onward is copied as is.
                pageStruct.OtherPageSelect = "Select top %RowSize3% " + sqlString.substring(fromIndex);
            }
            // Applies the same three-layer scheme as in getSimpleSelect: top %RowSize3% rows, then
            // the last %RowSize2% of them in reversed order, then re-sorted by the original order.
            pageStruct.OtherPageSelect = "Select top %RowSize2% * from (" + pageStruct.OtherPageSelect + ")temp1 order by " + descOrderBy;
            pageStruct.OtherPageSelect = "Select * from (" + pageStruct.OtherPageSelect + ")temp2 order by " + oldOrderBy;
            /* $s.c 添加到缓存中 */
            this.pageStructCache.put(key, pageStruct);
            return pageStruct;
        }
        return this.pageStructCache.get(key);
    }

    /* 私有变量 */
    private final ThreadLocal<Session> threadLocal = new ThreadLocal<Session>();
    /**
     * Holds the generated paging templates, keyed by query description. No method in this class
     * removes entries, so they live as long as the instance.
     */
    private Map<String, PageStruct> pageStructCache = new ConcurrentHashMap<String, PageStruct>();
    /**
     * Keyed by trimmed, upper-cased object name. Null results are stored too, so a miss is not
     * re-queried until createTable or createOrUpdateView clears the map.
     */
    private final Map<String, TableInfoClass> metadataCache = new HashMap<String, TableInfoClass>();
    /**
     * Cleared together with metadataCache whenever the schema is changed through this class.
     */
    private final Map<String, TableType> objType = new HashMap<String, TableType>();

    Logger logger = Logger.getLogger(OracleWorkspaceClass.class);

    /* 构造函数 */
    public AccessWorkspaceClass() {
    }

    /**
     * The base constructor runs first, as Java requires, and receives connInfo before it is
     * checked. A null connInfo, or a blank database or null server, then ends in a
     * RuntimeException.
     */
    public AccessWorkspaceClass(ConnectionInfo connInfo) {
        super(connInfo);
        /* $step-- 参数验证 */
        if (connInfo == null || StringUtils.isSpace(connInfo.getDatabase())) {
            throw new RuntimeException("Access数据库连接信息配置错误。");
        }

        /* $step-- 连接数据库 */
        if (null == connInfo.getServer() || null == connInfo.getDatabase()) {
            throw new RuntimeException("Access数据库连接信息配置错误。");
        } else {//采用参数连接数据库
            // Builds the inherited connectionString from the four settings. Example: server P,
            // database db1, user u, password p gives "Provider=P;Data Source=db1;User
            // Id=u;Password=p". A null user or password is written as the text null.
            connectionString = "Provider=" + connInfo.getServer()
                    + ";Data Source=" + connInfo.getDatabase()
                    + ";User Id=" + connInfo.getUserID()
                    + ";Password=" + connInfo.getPassword();
        }
    }

    /* 重写的方法 */
    @Override
    /// <summary>
    /// 查询字段是否存在
    /// </summary>
    /// <param name="name">表名称</param>
    /// <param name="fieldName">字段名</param>
    /// <returns></returns>
    public boolean FieldExist(String name, String fieldName) {
        return false;
    }

    /// <summary>
    /// 获取对象的表结构
    /// </summary>
    /// <param name="objName">对象名称</param>
    /// <returns>表结构类</returns>
    @Override
    public ITableInfo getTableMetadate(String objName) {
        /* $step-- 判断对象名是否为空 */
        if (StringUtils.isSpace(objName)) {
            // Blank names return null without reading or writing the cache.
            return null;
        }
        // Normalising the name makes lookups ignore case and surrounding spaces, so "t1" and " T1
        // " share one cache entry.
        objName = objName.trim().toUpperCase();
        /* $step-- 判断缓存中是否存在 */
        if (metadataCache.containsKey(objName)) {
            return metadataCache.get(objName);
        }
        /* $step-- 从数据库中获取 */
        // 获取对象的具体类型
        TableType tableType = getObjectType(objName);
        TableInfoClass objMetadata = null;
        // Views take the view path. Tables and the three feature-class kinds all take the table
        // path. Any other type leaves the result null.
        switch (tableType) {
            case View://视图
                objMetadata = getViewMetadate(objName);
                break;
            case PointFeatureClass://点要素类
            case Table://数据表
            case PolylineFeatureClass://线要素类
            case PolygoneFeatureClass://面要素类
                objMetadata = getTableMetadata(objName);
                break;
            default:
                break;
        }

        /* $step-- 放入缓存中 */
        metadataCache.put(objName, objMetadata);
        // The result is cached even when null, so repeated calls for the same name skip the
        // database.
        return objMetadata;
    }


    protected final TableInfoClass getTableMetadata(String tableName) {
        return null;
    }

    protected final TableInfoClass getViewMetadate(String viewName) {
        return null;
    }

    /// <summary>
    /// 判断对象是否存在
    /// </summary>
    /// <param name="objName"></param>
    /// <returns></returns>
    @Override
    public final boolean ObjectExist(String objName) {
        // Any resolved type other than UnDefine counts as existing.
        TableType tableType = getObjectType(objName);
        if (tableType == TableType.UnDefine) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    /// <summary>
    /// 获得对象类型
    /// </summary>
    /// <param name="objName">对象名称</param>
    /// <returns></returns>
    public TableType getObjectType(String objName) {
        return null;
    }

    /// <summary>
    /// 获得对象
    /// </summary>
    /// <param name="tableType">对象类型</param>
    /// <returns></returns>
    @Override
    public String[] getObjects(TableType tableType) {
        // Views are listed with getViews. Tables and all feature-class kinds share getTables. Any
        // other type yields null.
        switch (tableType) {
            case View://视图
                return getViews();
            case PointFeatureClass:
            case Table://数据表
            case PolylineFeatureClass:
            case PolygoneFeatureClass:
                return getTables();
            default:
                return null;
        }
    }

    protected final String[] getTables() {
        return null;
    }

    protected final String[] getViews() {
        return null;
    }

    /// <summary>
    /// 删除对象
    /// </summary>
    /// <param name="tableType">对象类型</param>
    /// <param name="objName">对象名称</param>
    @Override
    public void deleteObject(TableType tableType, String objName) throws ServiceException {
        // A request to drop a View first resolves the object's actual type, so a table made by a
        // static view is dropped with drop table. The four table-like kinds always use drop table.
        // Any other case builds no statement and nothing runs. The caches are not cleared here.
        String sql = "";
        switch (tableType) {
            case View://视图
                tableType = getObjectType(objName);
                if (tableType == TableType.Table) {
                    sql = "drop table " + objName;
                } else if (tableType == TableType.View) {
                    sql = "drop view " + objName;
                }
                break;
            case PointFeatureClass:
            case Table:
            case PolylineFeatureClass:
            case PolygoneFeatureClass:
                sql = "drop table " + objName;
                break;
            default:
                break;
        }
        if (StringUtils.isNotSpace(sql)) {
            this.executeSql(sql, null);
        }
    }

    /// <summary>
    /// Access数据库重命名方法
    /// </summary>
    /// <param name="oldTableName">旧表名</param>
    /// <param name="newTableName">新表名</param>
    @Override
    public void rename(String oldTableName, String newTableName) {
        TableType tableType = getObjectType(oldTableName);
        if (tableType == TableType.Table) {
        }
    }

    /// <summary>
    /// 创建数据表
    /// </summary>
    /// <param name="tableInfo">表结构</param>
    /// <param name="tableName">表名</param>
    @Override
    public void createTable(ITableInfo tableInfo, String tableName) throws ServiceException {
        // Blank names are ignored. The table is created only if no object of that name exists.
        if (StringUtils.isSpace(tableName)) {
            return;
        }
        if (!ObjectExist(tableName)) {
            String sql = getMetadataSql(tableInfo, tableName);
            if (StringUtils.isNotSpace(sql)) {
                this.executeSql(sql, null);
            }
        }
        // Both caches are cleared even when no statement ran, so the next metadata or type lookup
        // reads from the database.
        this.metadataCache.clear();
        this.objType.clear();
    }

    /**
     * Returns an empty string for non-table kinds, which createTable treats as nothing to run.
     * Example: an auto field ID, plus a key field NAME of type String with MaxLen 50, yields
     * "Create Table T([ID]  AUTOINCREMENT ,[NAME] <type> ,constraint T_primary primary key(NAME)
     * )". The type text has 254 replaced by 50.
     */
    protected final String getMetadataSql(ITableInfo tableMetadata, String tableName) throws ServiceException {
        if (tableMetadata.getTableType() != TableType.Table && tableMetadata.getTableType() != TableType.PointFeatureClass && tableMetadata.getTableType() != TableType.PolygoneFeatureClass && tableMetadata.getTableType() != TableType.PolylineFeatureClass) {
            return "";
        }
        IDataTypeConvert dataTypeConvert = new AccessDataTypeConvert();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("Create Table " + tableName + "(");
        for (Field field : tableMetadata.getFields()) {
            sqlBuilder.append("[" + field.getFieldName() + "] ");
            // An auto field gets AUTOINCREMENT in place of a converted type.
            if (field.getIsAuto()) {
                sqlBuilder.append(" " + "AUTOINCREMENT" + " ");
            } else {
                if (field.getDataType() == GlobalDataType.String && field.getMaxLen() > 0) {
                    // For String fields with a positive MaxLen, each "254" in the converted type
                    // text is replaced by MaxLen. A zero or negative MaxLen keeps the converter's
                    // text unchanged.
                    sqlBuilder.append(dataTypeConvert.convert(field.getDataType()).replace("254", String.valueOf(field.getMaxLen())) + " ");
                } else {
                    sqlBuilder.append(dataTypeConvert.convert(field.getDataType()) + " ");
                }
            }
            sqlBuilder.append(",");
        }
        String sql = sqlBuilder.toString();
        StringBuilder statementBuilder = new StringBuilder();
        // The fields from getKeyNoAutoFields form a primary-key constraint named
        // tableName_primary.
        Field[] keyFields = tableMetadata.getKeyNoAutoFields();
        if (keyFields.length != 0) {

            sqlBuilder.delete(0, sqlBuilder.length());
            sqlBuilder.append("constraint " + tableName + "_primary primary key(");
            for (Field field : keyFields) {
                sqlBuilder.append(field.getFieldName() + ",");
            }
            // The constraint's last comma is removed and ") )" is appended, closing both the key
            // list and the column list.
            sql = sql + sqlBuilder.deleteCharAt(sqlBuilder.length() - 1).append(") )");
            statementBuilder = new StringBuilder(sql);
        } else {
            statementBuilder = new StringBuilder(sql);
        }
        // 去掉末尾字符后补上右括号
        sql = statementBuilder.deleteCharAt(statementBuilder.length() - 1).toString() + ")";
        return sql;
    }

    @Override
    /// <summary>
    /// 修改数据表结构
    /// </summary>
    /// <param name="tableInfo">表结构</param>
    /// <param name="tableName">表名</param>
    public void updateTable(ITableInfo tableInfo, String tableName) throws ServiceException {
        // Blank names are ignored, and only objects resolved as Table are altered. One ALTER
        // statement is built per field: alter column if FieldExist reports the field, otherwise
        // add column. All statements go to executeSqlListString in field order.
        if (StringUtils.isSpace(tableName)) {
            return;
        }
        TableType tableType = getObjectType(tableName);
        if (tableType == TableType.Table) {
            IDataTypeConvert dataTypeConvert = new AccessDataTypeConvert();
            List<String> sqlList = new ArrayList<String>();
            for (Field field : tableInfo.getFields()) {
                String sql = "";
                String stringFieldType = "";
                if (field.getDataType() == GlobalDataType.String) {
                    // Unlike getMetadataSql, the 254 replacement here does not require a positive
                    // MaxLen.
                    stringFieldType = dataTypeConvert.convert(field.getDataType()).replace("254", String.valueOf(field.getMaxLen()));
                } else {
                    stringFieldType = dataTypeConvert.convert(field.getDataType());
                }
                if (FieldExist(tableName, field.getFieldName())) {
                    if (field.getIsAuto()) {
                        sql = "ALTER TABLE " + tableName + " alter column " + field.getFieldName() +
                                " " + "AUTOINCREMENT" + "";
                    } else {
                        sql = "ALTER TABLE " + tableName + " alter column " + field.getFieldName() +
                                " " + stringFieldType + "";
                    }
                } else {
                    if (field.getIsAuto()) {
                        sql = "ALTER TABLE " + tableName + " add column " + field.getFieldName() +
                                " " + "AUTOINCREMENT" + "";
                    } else {
                        sql = "ALTER TABLE " + tableName + " add column " + field.getFieldName() +
                                " " + stringFieldType + "";
                    }
                }
                sqlList.add(sql);
            }
            this.executeSqlListString(sqlList);
        }
    }

    @Override
    /// <summary>
    /// 创建或修改视图
    /// </summary>
    /// <param name="viewName">视图名称</param>
    /// <param name="selectSql">查询语句</param>
    /// <param name="isStatic">是否生成静态表</param>
    public void createOrUpdateView(String viewName, String selectSql, boolean isStatic) throws ServiceException {
        // Any existing object of that name, whether view or table, is dropped first, so the call
        // both creates and replaces.
        deleteObject(TableType.View, viewName);
        String sql = "";
        if (isStatic) {
            // A static view becomes a SELECT ... INTO statement, with "into viewName" inserted
            // before the first FROM. Example: "select a from t" becomes "select a  into V from t".
            // selectSql must contain FROM, otherwise substring throws.
            int fromIndex = selectSql.toUpperCase().indexOf("FROM");
            sql = selectSql.substring(0, fromIndex) + " into " + viewName + " " + selectSql.substring(fromIndex);
        } else {
            sql = "create view " + viewName + " as " + selectSql;
        }
        this.executeSql(sql, null);
        // Clears both caches after the change, so the new object's metadata and type are read
        // again on the next lookup.
        this.metadataCache.clear();
        this.objType.clear();
    }

    /**
     * 工作空间类型
     */
    public WorkspaceType workspaceType() {
        // Gives the same value as getWorkspaceType.
        return WorkspaceType.Access;
    }

    @Override
    public WorkspaceType getWorkspaceType() {
        return WorkspaceType.Access;
    }
}
