package com.dradavo.data.metadata;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.common.delegate.UniqueValueDelegate;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IDisposable;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.OrderByType;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.RowBase;

import java.util.List;

/**
 * Table described by metadata and bound to an IMetadataWorkspace. T is the entity type that
 * getEntity, getEntityList, getNextEntity and getPerEntity return.
 * MetadataWorkspaceClass.openTable creates these objects and calls initMetadataTable with the
 * normalized name and its relation node. It then caches each one under getMetadataTableName,
 * prefixed with getSchemaName in partition mode, so those values act as the cache key. Release it
 * through dispose.
 */
public interface IMetadataTable<T> extends IMetadataTableInfo,IDisposable {
    /***
     * 获取表所属的工作空间
     * @return
     * @throws ServiceException
     */
    IMetadataWorkspace getMetadataWorkspace() throws ServiceException;

    /**
     * <param name="workspace">工作空间</param>
     * <param name="metadataTableName">表名</param>
     * <param name="relation">实体节点</param>
     * 初始化表对象，用于服务容器调用，加载关系节点等
     */
    void initMetadataTable(IMetadataWorkspace workspace, String metadataTableName, RelationNode relation) throws ServiceException;

    /***
     * 获取数据存储器空间
     * @return
     * @throws ServiceException
     */
    IWorkspace getWorkspace() throws ServiceException;

    /**
     * 开始编辑
     */
    void startEditing() throws ServiceException;

    /**
     * Ends the edit session opened by startEditing. saveEdits chooses whether the edits are kept
     * or discarded.
     */
    void stopEditing(boolean saveEdits) throws ServiceException;

    /**
     * Reports whether an edit session opened by startEditing is still active.
     */
    boolean isBeingEdited() throws ServiceException;

    /**
     * 新增字段定义
     * @param field
     * @throws ServiceException
     */
    void addField(Field field) throws ServiceException;

    /***
     * 删除字段定义
     * @param field
     * @throws ServiceException
     */
    void removeField(Field field) throws ServiceException;

    /***
     * 更新字段定义
     * @param field
     * @throws ServiceException
     */
    void updateField(Field field) throws ServiceException;

    /**
     * 获取数据读取器
     * @param pFilter 查询条件
     * @param reader 数据读取代理
     * @throws ServiceException
     */
    void getDataReader(IQueryFilter pFilter, IDataReaderDelegate reader) throws ServiceException;

    /**
     * Returns the matching rows as a list, whereas getDataReader passes them to a delegate.
     */
    List<RowBase> getDataTable(IQueryFilter pFilter) throws ServiceException;

    /***
     * 根据条件获取记录*第一个字段
     * @param pFilter 查询条件
     * @return
     * @throws ServiceException
     */
    Object getExecuteScalar(IQueryFilter pFilter) throws ServiceException;

    /**
     * 根据查询条件获取实体列表
     * @param pFilter
     * @return
     * @throws ServiceException
     */
    List<T> getEntityList(IQueryFilter pFilter) throws ServiceException;

    /***
     * 获取单个实体
     * @param pFilter
     * @return
     * @throws ServiceException
     */
    T getEntity(IQueryFilter pFilter) throws ServiceException;

    /***
     * 根据关联行，获取关于数据读取器
     * @param row
     * @param delegate 数据读取代理
     * @throws ServiceException
     */
    void getDataReaderByRow(IRow row,IDataReaderDelegate delegate) throws ServiceException;

    /***
     * 根据关联行来获取数据集
     * @param pRow
     * @return
     * @throws ServiceException
     */
    List<RowBase> getDataTableByRow(IRow pRow) throws ServiceException;

    /**
     * 根据关联信息获取对象实体列表
     * @param row
     * @return
     * @throws ServiceException
     */
    List<T> getEntityListByRow(IRow row) throws ServiceException;

    /**
     * 根据关联信息获取对象实体
     * @param row
     * @return
     * @throws ServiceException
     */
    T getEntityByRow(IRow row) throws ServiceException;

    /**
     * 分页获取数据集
     * @param queryFilter 查询条件
     * @param pageInfo 分页信息
     * @throws ServiceException
     */
    void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo,IDataReaderDelegate delegate) throws ServiceException;
    /**
     * Same as the three-argument form, with an added FinshPageCountHander callback.
     */
    void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo,IDataReaderDelegate delegate,FinshPageCountHander handler) throws ServiceException;


    /***
     * 分页获取
     * @param queryFilter 查询条件
     * @param pageInfo 分页信息
     * @return
     * @throws ServiceException
     */
    List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo) throws ServiceException;
    /**
     * List-returning form of paging, with an added FinshPageCountHander callback.
     */
    List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo,FinshPageCountHander handler) throws ServiceException;


    /***
     * 获取指定唯一值
     * @param sFldName 字段名
     * @param ignoreVagueFld 是否排除条件涉及的字段
     * @param WhereString 指定的SQL条件语句
     * @return
     * @throws ServiceException
     */
    List<String> getUniqueValue(String sFldName, boolean ignoreVagueFld, String WhereString) throws ServiceException;

    /***
     * 获取指定唯一值
     * @param sFldName 字段名
     * @param ignoreVagueFld 是否排除条件涉及的字段
     * @param delegate 数据读取代理
     * @throws ServiceException
     */
    void getUniqueValue(String sFldName, boolean ignoreVagueFld, UniqueValueDelegate delegate) throws ServiceException;

    /***
     * 将编码转换为名称
     * @param sFldName 字段名
     * @param code 待转的的编码
     * @return
     * @throws ServiceException
     */
    String convertToCaption(String sFldName, Object code) throws ServiceException;

    /***
     * 获取指定字段最大值
     * @param sField 字段名
     * @param sWhere 查询条件
     * @param paras 参数列表
     * @return
     * @throws ServiceException
     */
    long getSpecFieldMaxValue(String sField, String sWhere, GlobalParameter[] paras) throws ServiceException;

    /**
     * 获取指定字段最小值
     * @param sField 字段
     * @param sWhere 查询条件
     * @param paras 参数列表
     * @return
     * @throws ServiceException
     */
    long getSpecFieldMinValue(String sField, String sWhere, GlobalParameter[] paras) throws ServiceException;

    /**
     * 获取下一个KeyFieldName字段值结点KeyFieldValue
     * @param pOCE 当前记录
     * @param keyFieldName 值
     * @param nextFieldName KeyFieldValue对应的记录标识码字段,该字段值的顺序便是指定的次序
     * @param orderByType
     * @return
     * @throws ServiceException
     */
    T getNextEntity(T pOCE, String keyFieldName, String nextFieldName,
                                    OrderByType orderByType) throws ServiceException;

    /***
     * 获取下一个字段为keyFieldName的记录
     * @param pOCE 当前记录
     * @param keyFieldName 获取KeyFieldName值对应的结点
     * @param nextFieldName KeyFieldValue对应的记录标识码字段,该字段值的顺序便是指定的次序
     * @param orderByType 排序类型 ASC：顺序;DESC:逆序
     * @param eqal  是否包含当前记录
     * @return
     * @throws ServiceException
     */
    T getNextEntity(T pOCE, String keyFieldName, String nextFieldName,
                                    OrderByType orderByType,boolean eqal) throws ServiceException;


    /***
     * 获取上一个字段为keyFieldName的记录
     * @param pOCE 当前记录
     * @param keyFieldName 获取KeyFieldName值对应的结点
     * @param preFieldName KeyFieldValue对应的记录标识码字段,该字段值的顺序便是指定的次序
     * @param orderByType 排序类型 ASC：顺序;DESC:逆序
     * @return
     * @throws ServiceException
     */
    T getPerEntity(T pOCE, String keyFieldName, String preFieldName,
                                   OrderByType orderByType) throws ServiceException;

    /***
     * 获取上一个字段为keyFieldName的记录
     * @param pOCE 当前记录
     * @param keyFieldName 获取KeyFieldName值对应的结点
     * @param preFieldName KeyFieldValue对应的记录标识码字段,该字段值的顺序便是指定的次序
     * @param orderByType 排序类型 ASC：顺序;DESC:逆序
     * @param eqal 是否包含当前记录
     * @return
     * @throws ServiceException
     */
    T getPerEntity(T pOCE, String keyFieldName, String preFieldName,
                                   OrderByType orderByType, boolean eqal) throws ServiceException;

    /***
     * 保存一条数据
     * @param pRow 一条数据
     * @return
     * @throws ServiceException
     */
    IRow save(IRow pRow) throws ServiceException;

    /***
     * 批量插入数据
     * @param listRow 批量插入的数据列表
     * @return
     * @throws ServiceException
     */
    List<IRow> saveList(List<IRow> listRow) throws ServiceException;

    /***
     * 删除记录
     * @param pPara 查询条件
     * @throws ServiceException
     */
    void delete(IQueryFilter pPara) throws ServiceException;


    /***
     * 删除一条记录
     * @param para 行集
     * @throws ServiceException
     */
    void deleteByRow(IRow para) throws ServiceException;

    /***
     * 更新记录
     * @param pPara 更新对象
     * @throws ServiceException
     */
    void update(IUpdateFilter pPara) throws ServiceException;

    /***
     * 获取系统表对应ITable
     * @return
     * @throws ServiceException
     */
    ITable getTable() throws ServiceException;

    /**
     * Counterpart of getTable. It replaces the ITable this object works against.
     */
    void setTable(ITable itable);

    /***
     * 获取元数据对象与表对象的相互获取管理类
     * @return
     * @throws ServiceException
     */
    IMetadataTableToTable getMetadataTableToTable() throws ServiceException;

    /**
     * Counterpart of getMetadataTableToTable.
     */
    void setMetadataTableToTable(IMetadataTableToTable t);

    /***
     * 获取模式名
     * @return
     */
    String getSchemaName();

    /***
     * 获取表名
     * @return
     */
    String getMetadataTableName();

    /***
     * 获取表别名
     * @return
     * @throws ServiceException
     */
    String getMetadataTableAliasName() throws ServiceException;

    /**
     * <param name="depth">提取层数，如只提取第一次层数据则为1</param>
     * 根据本记录所指示的流编号以及下一层流编号找到下面所有的记录
     * @return
     * @throws ServiceException
     */
    List<RowBase> getNextChilds(int depth) throws ServiceException;

    /***
     * 获取指定层级下的所有子节点
     * depth 表示遍历的节点层级，1表示节点直接下级
     * @return
     * @throws ServiceException
     */
    List<RowBase> getNextAllChilds(int depth) throws ServiceException;

    /***
     * 根据字段值和设定条件返回字段标题
     * @param value 字段值
     * @param queryFilter 查询条件
     * @return
     * @throws ServiceException
     */
    String getCaption(Object value, IQueryFilter queryFilter) throws ServiceException;

    /***
     * 根据条件列表返回特定字段值
     * @param fieldName 字段名称
     * @param queryFilter 条件列表
     * @return
     * @throws ServiceException
     */
    List<T> getValues(String fieldName, IQueryFilter queryFilter) throws ServiceException;

    /***
     * 检查代码是否重复，即本表是否有相同的代码值
     * @param value 待检测的代码
     * @param notContainsIdList 不包含idList
     * @return
     * @throws ServiceException
     */
    boolean codeExist(Object value, IQueryFilter notContainsIdList) throws ServiceException;

    /// <summary>
    /// 是否是分区模式
    /// </summary>
    /// <value>
    ///   <c>true</c> if [is partition schema]; otherwise, <c>false</c>.
    /// </value>
    boolean isPartitionSchema() throws ServiceException;

    /// <summary>
    /// 是否为分区表
    /// </summary>
    /// <value>
    /// <c>true</c> if [is partition table]; otherwise, <c>false</c>.
    /// </value>
    boolean isPartitionTable() throws ServiceException;

    /// <summary>
    /// 是否为代码表
    /// </summary>
    /// <value>
    ///   <c>true</c> if [is manage code table]; otherwise, <c>false</c>.
    /// </value>
    boolean isManageCodeTable() throws ServiceException;
}
