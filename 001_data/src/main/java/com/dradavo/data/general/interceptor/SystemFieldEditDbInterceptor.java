/*
 * Stamps audit fields on a row just before it is inserted or updated: the version, the creating
 * and updating user ids, the timestamps, and user display names stored in the row's current
 * objects. The user comes from the CurrentUserID and CurrentUserName attributes of the current
 * HTTP session. A blank id falls back to the super administrator's id. Deletes and other edit
 * types pass through unchanged.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.core.SuperAdmin;
import com.dradavo.core.session.CurrentSessionHelper;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.interceptor.DbEditType;

import java.sql.Timestamp;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

/**
 * 处理系统字段的拦截器
 */
public class SystemFieldEditDbInterceptor extends AbstractDbEditInterceptor {

	public SystemFieldEditDbInterceptor() {
		super.setIndex(-80);
	}

	protected final void FillSystemFieldValue(ITable table, IRow entity, boolean isNew) {
		if(entity==null)
			return;
	
        HttpServletRequest request = CurrentSessionHelper.getCurrentRequest();
        // A single timestamp is used for both dates, so a new row's create and update dates are
        // identical.
        Timestamp timestamp = new Timestamp(new Date().getTime());
		// With no request or no session, both values stay empty strings, so the super-admin
		// fallback below only applies when a session exists.
		String userId="";
		String userName="";

		if(null!=request)
		{
	        HttpSession httpSession = request.getSession();
	        if(null!=httpSession) {
	       	 	userId = (String)httpSession.getAttribute("CurrentUserID");
		        userName = (String)httpSession.getAttribute("CurrentUserName");
	
		        if(StringUtils.isBlank(userId) || StringUtils.isEmpty(userId))
		        	userId=SuperAdmin.getUserid();
	        }
		}

		if (isNew) {
			entity.setVersion(1);
			entity.setCreateUserID( userId);
			entity.setUpdataUserID( userId);
			entity.setCreateDate(timestamp);
			entity.setUpdataDate(timestamp);
			entity.getCurrentObjects().put("CREATE_USERID_DESC", userName);
			entity.getCurrentObjects().put("UPDATE_USERID_DESC", userName);
		} else {
			// On update the version goes up by one, for example 3 becomes 4. The create user and
			// create date are left as they were.
			entity.setVersion(entity.getVersion() + 1);
			entity.setUpdataUserID(userId);
			entity.setUpdataDate(timestamp);
			entity.getCurrentObjects().put("CREATEUSERID_DESC", userName);
			entity.getCurrentObjects().put("UPDATEUSERID_DESC", userName);
		}
	}
	
	@Override
	public void beforeDbEditOption(ITable table, IRow editEntity,DbEditType editType,IQueryFilter queryFilter,IUpdateFilter updateFilter) {
      switch (editType) 
        {
            case Insert:
            	FillSystemFieldValue(table,editEntity, true);
                break;
            case Update:
            	FillSystemFieldValue(table,editEntity, false);
                break;
            default:
                break;
        }
	}

	@Override
	public void afterDbEditOption(ITable table, IRow editEntity,DbEditType editType,IQueryFilter queryFilter,IUpdateFilter updateFilter) {
		
	}

	@Override
	public String getInterceptorName() {
		return "填充系统字段拦截器";
	}

}
