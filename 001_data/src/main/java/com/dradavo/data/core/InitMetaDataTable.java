/*
 * At servlet load, gathers system table names from nine fixed names plus the table name of every
 * Spring bean that implements ISystemTable, and stores SysTableBase and SysTableBase2 beans in a
 * static map keyed by table name. It then calls dataService.getDataTable on each name, initialises
 * partition schemas, and reads FS_DATA_TABLE without the security filter. Each listed table is
 * then opened once per partition schema, or once with an empty schema, and its code fields' values
 * are fetched. All of this runs from the constructor; the static getSystemTable and contains only
 * read the map it fills.
 */
package com.dradavo.data.core;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.spring.SpringBeanFactory;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.PartitionSchema;
import com.dradavo.data.metadata.entity.DataTable;
import com.dradavo.data.metadata.systable.ISystemTable;
import com.dradavo.data.metadata.systable.SysTableBase;
import com.dradavo.data.metadata.systable.SysTableBase2;
import com.dradavo.data.service.BaseService;
import com.dradavo.data.util.RowBaseToSubClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

/**
 * 初始化系统表数据源的服务连接
 */
@WebServlet(name = "initMetaDataTable", urlPatterns = "/init_meta_data_table", loadOnStartup = 10)
public class InitMetaDataTable extends HttpServlet {
	private static final long serialVersionUID = 1L;

	Logger logger=Logger.getLogger(InitMetaDataTable.class);
	BaseService dataService;
	PartitionSchema partitionSchema;
	/**
	 * Static, so the map is shared by every instance and by the static lookups; it is filled only
	 * during construction.
	 */
	private static Map<String,IMetadataTable> sysMap=  new HashMap<>();

	public InitMetaDataTable() {
		super();
		// Both beans are fetched before initTableEntity runs, so the Spring context must already
		// be up when the container creates this servlet.
		dataService=(BaseService) SpringBeanFactory.getBean("baseService");
		partitionSchema = (PartitionSchema) SpringBeanFactory.getBean(PartitionSchema.class);
    	initTableEntity();
	}
	
	/**
	 * 初始化缓存元数据表表，这个是不会自动内存释放的
	 */
	@SuppressWarnings("unchecked")
    private void initTableEntity(){
		// The fixed names come first; bean table names are appended only when absent, so each name
		// is fetched once.
		List<String> metaTables = new ArrayList<String>();
		metaTables.add("FS_DATA_CONNECTION");
		metaTables.add("FS_DATA_SERVICE");
		metaTables.add("FS_DATA_DATAREG");
		metaTables.add("FS_DATA_RULE");
		metaTables.add("FS_DATA_RULEINFO");
		metaTables.add("FS_DATA_RULEVALUE");
		metaTables.add("FS_DATA_TABLE");
		metaTables.add("FS_DATA_TABLEMETADATA");
		metaTables.add("FS_DATA_TABLERELATION");

		// Every bean definition is fetched by name; a bean that fails to build is printed and
		// skipped because beanObj stays null.
		String[] beanNames = SpringBeanFactory.getBeanDefinitionNames();
		for (String beanName : beanNames) {
			Object beanObj = null;
			try{
				beanObj = SpringBeanFactory.getBean(beanName);

			}catch(Exception e){
				e.printStackTrace();
			}
			if (null != beanObj && beanObj instanceof ISystemTable) {
				ISystemTable iSystemTable = (ISystemTable) beanObj;
				if(!metaTables.contains(iSystemTable.getMetadataTableName())){
					metaTables.add(iSystemTable.getMetadataTableName());
				}
				//存放系统表对象
                if(iSystemTable instanceof  SysTableBase){
                    sysMap.put(iSystemTable.getMetadataTableName(), (SysTableBase) iSystemTable);
                }else if(iSystemTable instanceof SysTableBase2){
                	sysMap.put(iSystemTable.getMetadataTableName(), (SysTableBase2) iSystemTable);
                }
			}
		}
       
       // Each failure is printed and the loop moves on, so one bad table does not stop the rest.
       for(String tableName:metaTables){
       	try {
       		logger.info("Cache system table: [" + tableName + "]");
			dataService.getDataTable(tableName, null);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
       }

       //预加载连接数据库的表结构
		try {
			// Runs first so that getSchemas below has the schema list for partitioned tables.
			partitionSchema.initAllSchema();
			QueryFilter qf = new QueryFilter();
			qf.setIsAddSecurityFilter(false);
			List<RowBase> lists = dataService.getDataTable("FS_DATA_TABLE",qf);
			List<DataTable> tableLists = RowBaseToSubClass.getSubClass(DataTable.class, lists);
			for(DataTable dataTable:tableLists){
				if(dataTable.isPartitionSchema()){
					for(String schemaName:partitionSchema.getSchemas()){
						loadTableInfoToMemory(schemaName,dataTable);
					}
				}else{
					loadTableInfoToMemory("",dataTable);
				}
			}
		} catch (ServiceException e) {
			// Unlike the loop above, one ServiceException here ends the whole block and skips the
			// remaining tables.
			e.printStackTrace();
		}
	}

	/**
	 * Opens schemaName + "." + tableName: schema "S1" with table "T1" gives "S1.T1", and an empty
	 * schema gives ".T1". The results of getTable and getCodeValues are discarded; they are called
	 * only for their effects.
	 */
	private void loadTableInfoToMemory(String schemaName,DataTable dataTable) throws ServiceException {
		String tableName = dataTable.getTableID();
		if ( StringUtils.isEmpty(schemaName)) {
			logger.info("Cache table: [" + tableName + "]");
		} else {
			logger.info("Cache table: [" + schemaName + "." + tableName + "]");
		}
		IMetadataTable metadataTable = dataService.openTable(schemaName + "." + tableName);
		metadataTable.getTable();
		MetadataField[] fields = metadataTable.getFields();
		for (MetadataField field : fields) {
			if (field.getIsCode()) {
				logger.info("缓存字典-->>>"+field.getFieldName());
				field.getCodeValues();
			}
		}
	}

	/**
	 * Returns null for a name that no SysTableBase or SysTableBase2 bean registered.
	 */
	public static IMetadataTable getSystemTable(String tableName){
		if(sysMap.containsKey(tableName))
			return sysMap.get(tableName);
		return  null;
	}
	
	public static boolean contains(String tableName){
		return sysMap.containsKey(tableName);
	}
}
