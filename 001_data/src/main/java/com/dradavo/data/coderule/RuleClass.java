/*
 * Builds a code string from the detail rows of one code rule, and decides whether any of those
 * details wants the code regenerated. Both methods load the details by rule id from
 * DataRuleInfoTable. They then resolve each detail's handler from the Spring bean factory under
 * the name "CodeRule_" plus the detail's TYPE. getCodeRule joins the handlers' outputs in list
 * order, padding each to its configured width, while needCodeRule stops at the first handler that
 * answers yes. The component is prototype-scoped, so each lookup of "RuleClass" yields a new
 * instance.
 */
package com.dradavo.data.coderule;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.coderule.rules.ICodeRule;
import com.dradavo.data.coderule.table.DataRuleInfo;
import com.dradavo.data.coderule.table.DataRuleInfoTable;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 编码规则的实现类
 *
 */
@Component("RuleClass")
@Scope("prototype")
public class RuleClass implements IRule, BeanFactoryAware {
    private Map<RuleType, ICodeRule> fieldConvertCache = new HashMap<RuleType, ICodeRule>(); // 字段编码规则缓存
    @Autowired
    DataRuleInfoTable ruleinfotable;
    private BeanFactory beanFactory;

    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    public BeanFactory getBeanFactory() {
        return beanFactory;
    }

    /**
     * Returns an empty string for a blank rule id or when no details exist; otherwise the result
     * is the join of all non-blank, padded item codes.
     */
    @Override
    public String getCodeRule(String ruleID, ITable table, RowBase entity, RowBase refEntity) throws ServiceException {
        if(StringUtils.isSpace(ruleID)){
            return "";
        }
        List<DataRuleInfo> entityList = ruleinfotable.getRowByRuleID(ruleID);
        // 根据规则ID获取规则明细
        if (entityList != null && entityList.size() > 0) {
            String ruleCode = "";
            for (DataRuleInfo ruleEntity : entityList) {
                // The handler bean is chosen by the detail's TYPE, so each rule kind needs a bean
                // named "CodeRule_" plus that TYPE; a null result skips this detail.
                ICodeRule codeRule = (ICodeRule) getBeanFactory()
                        .getBean("CodeRule_" + ruleEntity.getTYPE());
                if (codeRule == null)
                    continue;

                String infoId = (String) ruleEntity.getValue(
                        GlobalDataType.String, "OBJECTID");
                // 用单引号包裹明细ID
                infoId = "'" + infoId + "'";

                // The code assembled from the earlier items is passed in as ruleCode, so each
                // handler sees the items before it and the result depends on the order of the
                // details.
                String codeRuleItem = codeRule.getCodeRule(table, entity,
                        ruleEntity.getPARAS(), refEntity, ruleCode, infoId
                );
                // A blank item adds nothing and is not padded, so a detail with a width still
                // contributes no characters when its handler returns blank.
                if (StringUtils.isSpace(codeRuleItem)) {
                    continue;
                }

                // Padding applies only when LENGHT is positive; the fill character is the first
                // character of FILLCHAR, defaulting to '0'. Example: item "7", LENGHT 4, no
                // FILLCHAR, PadLeft gives "0007".
                if (ruleEntity.getLENGHT() > 0) {
                    char fillchar = '0';

                    if (!StringUtils.isSpace(ruleEntity.getFILLCHAR())) {
                        fillchar = ruleEntity.getFILLCHAR().charAt(0);
                    }

                    // Any fill type other than PadLeft, including a missing one, takes the
                    // right-padding branch.
                    if (ruleEntity.getFILLTYPE() == FillType.PadLeft)
                        codeRuleItem = StringUtils.padLeft(codeRuleItem,
                                ruleEntity.getLENGHT(), fillchar);
                    else
                        codeRuleItem = StringUtils.padRight(codeRuleItem,
                                ruleEntity.getLENGHT(), fillchar);
                }

                ruleCode += codeRuleItem;
            }

            return ruleCode;
        }
        return "";
    }

    /**
     * Returns false for a blank id or no details, and true as soon as one detail's handler reports
     * a need, given that detail's PARAS and NEEDFIELDS; later details are then not asked.
     */
    @Override
    public Boolean needCodeRule(String ruleID, ITable table, RowBase entity, RowBase refEntity)
            throws ServiceException {
        if(StringUtils.isSpace(ruleID)){
            return false;
        }
        List<DataRuleInfo> entityList = ruleinfotable.getRowByRuleID(ruleID);
        // 根据规则ID获取规则明细
        if (entityList != null && entityList.size() > 0) {
            for (DataRuleInfo ruleEntity : entityList) {
                ICodeRule codeRule = (ICodeRule) getBeanFactory().getBean("CodeRule_" + ruleEntity.getTYPE());
                if (codeRule == null)
                    continue;

                if (codeRule.needCodeRule(table, entity, ruleEntity.getPARAS(),
                        refEntity, ruleEntity.getNEEDFIELDS())) {
                    return true;
                }
            }

            return false;
        }
        return false;
    }
}
