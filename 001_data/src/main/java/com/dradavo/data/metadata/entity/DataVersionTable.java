/*
 * Defines the FS_DATA_VERSION table schema (object id, row version and four nullable version
 * parts) and uses it to read the database version as a dotted string, seeding a version row on
 * first use when none exists. getDataBaseVersion caches that string in dataVersion, so only the
 * first call on an instance touches the table. getDataBaseVersionIsSyncVer compares the cached
 * string with the CurrentDataBaseVersion constant. The table declares no relations.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.systable.SysTableBase2;

import java.util.HashMap;

public class DataVersionTable extends SysTableBase2 {

	public static final String TABLE_NAME = "FS_DATA_VERSION";

	public DataVersionTable() {
		super(TABLE_NAME);
	}

	private HashMap<String, MetadataField> fields;
	@Override
	public HashMap<String, MetadataField> getTableFields() {
		
		// Built once and cached. The four version columns are the only ones marked visible and
		// nullable here.
		if (fields == null) {
			fields = new HashMap<String, MetadataField>();
			MetadataField itemField;
			itemField = new MetadataField();	
			itemField.setFieldName("OBJECTID");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setIsAuto(true);
			itemField.setFieldID(0);
			itemField.setFieldAliasName("系统字段");		
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			itemField = new MetadataField();	
			itemField.setFieldName("I_VERSION");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(1);
			itemField.setFieldAliasName("系统字段");
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();	
			itemField.setFieldName("I_SYSVERSION1");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(2);
			itemField.setFieldAliasName("主版本");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			itemField = new MetadataField();	
			itemField.setFieldName("I_SYSVERSION2");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(3);
			itemField.setFieldAliasName("子版本2");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();	
			itemField.setFieldName("I_SYSVERSION3");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(4);
			itemField.setFieldAliasName("子版本3");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);						

			itemField = new MetadataField();	
			itemField.setFieldName("I_SYSVERSION4");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(5);
			itemField.setFieldAliasName("子版本4");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
		}
		return fields;
	}
	@Override
	public RelationNode getTableRelation() {
		// No related tables, so callers receive null rather than an empty node.
		return null;
	}
	
	
	@Override
	public String getMetadataTableAliasName() {
		return "数据库版本表";
	}

	/**
     * 主版本
     */
    public final int SysVersion1 = 3;
    /**
     * 子版本1
     */
    public final int SysVersion2 = 2;
    /**
     * 子版本2
     */
    public final int SysVersion3 = 0;
    /**
     * 子版本3
     */
    public final int SysVersion4 = 0;

    /**
     * 当前数据库版本
     */
    public final String CurrentDataBaseVersion = "3.2.0.0";
    
    /**
     * Cached dotted version; once it is set, later changes to the stored row are not seen by this
     * instance.
     */
    private String dataVersion;
    
	/**
	 * 获取当前数据库版本，库中无版本记录时写入当前版本
	 *
	 * @throws ServiceException
	 */
	public String getDataBaseVersion() throws ServiceException {
		if (StringUtils.isSpace(dataVersion)) {
			// Looks up the version row with an empty QueryFilter, which places no condition on the
			// row.
			DataVersion row = (DataVersion) this.getEntity(new QueryFilter());
			if (row != null) {
				this.dataVersion = row.getSysVersion1() + "." + row.getSysVersion2() + "." + row.getSysVersion3() + "." + row.getSysVersion4();
			} else {
				// No row exists yet, so one is seeded from the SysVersion constants and saved. A
				// freshly seeded database therefore passes the sync check below only while those
				// constants match CurrentDataBaseVersion.
				row = new DataVersion();
				row.setSysVersion1(this.SysVersion1);
				row.setSysVersion2(this.SysVersion2);
				row.setSysVersion3(this.SysVersion3);
				row.setSysVersion4(this.SysVersion4);
				this.save(row);
				this.dataVersion = row.getSysVersion1() + "." + row.getSysVersion2() + "." + row.getSysVersion3() + "." + row.getSysVersion4();
			}
		}
		return this.dataVersion;
	}

	/**
	 * 当前数据库版本与系统版本是否同步
	 *
	 * @throws ServiceException
	 */
	public boolean getDataBaseVersionIsSyncVer() throws ServiceException {
		return this.getDataBaseVersion().equals(this.CurrentDataBaseVersion);
	}
}
