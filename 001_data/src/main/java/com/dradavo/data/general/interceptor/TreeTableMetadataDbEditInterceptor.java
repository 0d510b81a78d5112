/*
 * Keeps tree-table hierarchies consistent when rows are edited. After an update that changes a
 * node's id, rows whose parent id equals the old id are updated through the same table to point at
 * the new one. On delete, descendants are found by repeatedly querying the parent id field. Each
 * parent becomes one parameterised delete statement, and the workspace runs the whole list in one
 * call. Child ids are gathered by the public getIds callback, which the reader delegate invokes by
 * name with the id field name and a shared list as its parameters.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.common.delegate.AbstractDelegateBase;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.general.DataVersion;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IDataReader;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.general.ListSqlItem;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.UpdateFilter;
import com.dradavo.data.interceptor.DbEditType;
import com.dradavo.data.metadata.DbValueConvertUtils;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.util.ObjectUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * For tree tables, this runs after an edit, or before a delete by query filter. When a node's id
 * changes, its children are re-pointed to the new id. When a node is deleted, all of its
 * descendants are deleted too. Ids are read as text and bound in the parent id field's type.
 */
public class TreeTableMetadataDbEditInterceptor extends AbstractDbEditInterceptor {
	public TreeTableMetadataDbEditInterceptor() {
		super.setIndex(-45);
	}
	
	private static void getNextAllDeleteSql(IMetadataTable table,IRow entity,List<ListSqlItem> result) throws ServiceException
	{
		// The id is read as text; every id in the recursion below is handled as a string.
		String id=(String)entity.getValue(GlobalDataType.String, table.getIDFieldName());
		
		getNextAllDeleteSql(table,id,result);
	}
	private static void getNextAllDeleteSql(IMetadataTable table,IQueryFilter queryFilter,List<ListSqlItem> result) throws ServiceException
	{
		// Replaces the caller's select fields so that only the ids of the rows about to be deleted
		// are read.
		queryFilter.setSelectFields(table.getIDFieldName());
		
		List<String> ids=new ArrayList<String>();
	        
		IDataReaderDelegate dataReaderDelegate=new IDataReaderDelegate();
		// parameters[0] is the field to read and parameters[1] is the list that getIds appends to;
		// getIds relies on this exact layout.
		dataReaderDelegate.paramters=new Object[]{table.getIDFieldName(),ids};
		
		try {
			// getIds is located by reflection, so renaming it or changing its signature fails here
			// with NoSuchMethodException, which is rethrown as an unchecked exception.
			dataReaderDelegate.add(new TreeTableMetadataDbEditInterceptor(), "getIds");
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		
		table.getDataReader(queryFilter, dataReaderDelegate);
        
		 // The rows matched by the filter are only roots: statements are built for their subtrees,
		 // and the matched rows are left to the delete that triggered this call.
		 ids=(List<String>)dataReaderDelegate.paramters[1];
		 
		 for(String id:ids)
		 {
			 getNextAllDeleteSql(table,id,result);
		 }
	}
	
	/**
	 * Reader callback that drains the reader and appends each row's id field, read as a string, to
	 * the list in parameters[1]. It uses no instance state, so any fresh interceptor instance
	 * works as its target.
	 */
	public void getIds(AbstractDelegateBase delegateBase,IDataReader reader,Object tag) throws SQLException
    {
			IDataReaderDelegate dataReaderDelegate=(IDataReaderDelegate)delegateBase;
			Object[] paramters= dataReaderDelegate.paramters;
			
			String iDFieldName=(String)paramters[0];
			 List<String> ids=(List<String>)paramters[1];
			 
			while( reader.read())
             {
                 ids.add( (String)reader.getRow().getValue(GlobalDataType.String, iDFieldName));
             }
        }
	
	/**
	 * Depth-first. For parent P with children C1 and C2, the list first gets the delete for pid=P,
	 * then the statements for C1's children and C2's children. Child ids are queried before any
	 * statement runs, so every level is read while it still exists. A leaf adds nothing.
	 */
	private static void getNextAllDeleteSql(IMetadataTable table,String pid,List<ListSqlItem> listSql) throws ServiceException
	{
		List<String> ids =getNextIDs(table,pid);
		
		if (ids.size() > 0){
            String sql = " delete from " + table.getTable().getTableName() + " where " + table.getPIDFieldName() + "=?";
            // The text id is converted to the parent id field's data type so that the bound value
            // matches the column.
            GlobalParameter[] para={ new GlobalParameter(":pid", DbValueConvertUtils.convertValue(table.getField(table.getPIDFieldName()).getDataType(), table.getPIDFieldName(), pid))};
            ListSqlItem item=new ListSqlItem(sql, para);
            listSql.add(item);
            
            for(String id:ids)
            {
            	getNextAllDeleteSql(table,id,listSql);
            }
        }
	}
	
	private static void getNextAllIDs(IMetadataTable table,String pID,List<String> result)  {
    
		List<String> ids=getNextIDs(table,pID);
		
		result.addAll(ids);
		for (String id :ids) {
		      getNextAllIDs(table,id, result);
		}
	}

	private static List<String> getNextIDs(IMetadataTable table,String pID) {
		 
	    IQueryFilter queryFilter = new QueryFilter();
        queryFilter.setSelectFields(table.getIDFieldName());


        queryFilter.setWhereString( table.getPIDFieldName() + "=?");
        queryFilter.setWhereParameter(new GlobalParameter[]{new GlobalParameter(":pid", DbValueConvertUtils.convertValue(table.getField(table.getPIDFieldName()).getDataType(), table.getPIDFieldName(), pID))});

        queryFilter.setIsAddCaptionField(true);
	        
        List<String> ids=new ArrayList<String>();
	        
		IDataReaderDelegate dataReaderDelegate=new IDataReaderDelegate();
		dataReaderDelegate.paramters=new Object[]{table.getIDFieldName(),ids};
		
		try {
			dataReaderDelegate.add(new TreeTableMetadataDbEditInterceptor(), "getIds");
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		
        table.getDataReader(queryFilter, dataReaderDelegate);
        
		 ids=(List<String>)dataReaderDelegate.paramters[1];
		 
		return ids;
	}

	@Override
	public void beforeDbEditOption(ITable table, IRow editEntity,
			DbEditType editType, IQueryFilter queryFilter,
			IUpdateFilter updateFilter) throws ServiceException {
		// A delete by query filter is handled before the delete, while the rows it matches can
		// still be read, so the subtrees under them are found.
		if(editType==DbEditType.Delete&&editEntity==null&&queryFilter!=null&&table.getMetadataTable()!=null&&table.getMetadataTable().getIsTreeTable()) {
			IMetadataTable pTable = table.getMetadataTable();
			List<ListSqlItem> listSql=new ArrayList<ListSqlItem>();
			// Collects delete statements for every descendant of the rows the filter matches,
			// while those rows can still be read.
			getNextAllDeleteSql(pTable,queryFilter,listSql);
			
			pTable.getTable().getWorkspace().executeSqlListSqlItem(listSql);
		}
	}

	@Override
	public void afterDbEditOption(ITable table, IRow entity, DbEditType editType, IQueryFilter queryFilter, IUpdateFilter pUpdateFilter) throws ServiceException {
		if (table.getMetadataTable() == null) {
            return;
        }

        IMetadataTable pTable = table.getMetadataTable();

        if(editType==DbEditType.Update&&pTable.getIsTreeTable()&&entity!=null) {
        	// The current and original versions of the id are compared, so only a real id change
        	// touches child rows.
        	Object newValue= entity.getByFieldName(pTable.getIDFieldName());
        	Object oldValue=entity.getByFieldNameDataVersion(pTable.getIDFieldName(),DataVersion.Original);

        	if (!ObjectUtils.ObjectEquals(newValue,oldValue)) {
                // re-point child nodes to the changed id
            	
            	IUpdateFilter updateFilter=new UpdateFilter();
            	   // pid1 carries the new id and pid2 selects the children still pointing at the
            	   // old id. They are listed in the order the set clause and the where clause
            	   // appear.
            	   updateFilter.setSetFields(pTable.getPIDFieldName()+"=?");
                   updateFilter.setWhereString( pTable.getPIDFieldName()+"=?");
                   updateFilter.setIsAddSecurityFilter(true);
                   updateFilter.setWhereParameter(new GlobalParameter[] { new GlobalParameter(":pid1", newValue),new GlobalParameter(":pid2", oldValue) });
            	table.update(updateFilter);
            }
        }
        
        // If an entity is given, its subtree is removed here. A delete by queryFilter has already
        // removed the subtrees of the matched rows in beforeDbEditOption.
        if(editType==DbEditType.Delete&&pTable.getIsTreeTable()) {
        	
        	
        	if(entity!=null)
        	{
        		
        		List<ListSqlItem> listSql=new ArrayList<ListSqlItem>();
        		// The entity's own id is the root, so a node with no children leaves listSql
        		// empty.
        		getNextAllDeleteSql(pTable,entity,listSql);
        		
        		pTable.getTable().getWorkspace().executeSqlListSqlItem(listSql);
        	}
        	
        }
	}

	@Override
	public String getInterceptorName() {
		
		return "定义树型表操作拦截器";
	}

}
