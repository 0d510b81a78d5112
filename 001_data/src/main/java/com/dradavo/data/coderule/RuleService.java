/*
 * Fills an entity's code-rule fields using the table's field metadata. For each field marked with
 * a code rule, getReplaceSpring turns the field's rule expression into a JavaScript script and
 * binds the entity's field values as script variables through a per-thread map. getSpringValue
 * then runs that script to get a rule id. The id is mapped to the rule row's OBJECTID and handed
 * to the prototype "RuleClass" bean, which builds the code when the field is empty, when its rule
 * asks for regeneration, or, in one overload, always. NeedRuleCode applies the same test without
 * writing anything.
 */
package com.dradavo.data.coderule;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.coderule.table.DataRule;
import com.dradavo.data.coderule.table.DataRuleTable;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.entity.DataTableTable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RuleService implements BeanFactoryAware {
    @Autowired
    DataTableTable metadataTable;
    @Autowired
    DataRuleTable ruletable;
    private BeanFactory beanFactory;
    /**
     * Marker in a rule expression that getRuleID replaces with true or false, depending on whether
     * a related entity was supplied. It is bracketed like a field name, but getReplaceSpring
     * leaves it in place unless the entity has a field with that name.
     */
    private static final String HAS_REF_ENTITY = "[$REF_ENTITY$]";
    // getReplaceSpring取出的字段值，由本线程随后的getSpringValue传给脚本引擎
    private static final ThreadLocal<Map<String, Object>> SPRING_VALUES = new ThreadLocal<Map<String, Object>>();

    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    public BeanFactory getBeanFactory() {
        return beanFactory;
    }

    /**
     * 获取JavaScript脚本的结果
     *
     * @param script 脚本
     * @return 脚本执行结果
     */
    public static Object getSpringValue(String script) {
        // getReplaceSpring留下的字段值作为脚本变量传入
        Map<String, Object> springValues = SPRING_VALUES.get();
        // The map is removed before evaluation so it is consumed once; a second call without a new
        // getReplaceSpring runs with no bound variables.
        SPRING_VALUES.remove();
        try {
            // A new manager and engine are created per call, so variables bound here do not carry
            // over into other evaluations.
            ScriptEngineManager mgr = new ScriptEngineManager();
            ScriptEngine engine = mgr.getEngineByName("JavaScript");
            if (springValues != null) {
                for (Map.Entry<String, Object> item : springValues.entrySet()) {
                    engine.put(item.getKey(), item.getValue());
                }
            }
            // The script's value is returned as the engine produces it; getRuleID converts it with
            // toString.
            return engine.eval(script);
        } catch (ScriptException e) {
            e.printStackTrace();
            // A script error is printed and rethrown as an unchecked exception carrying the script
            // text, which holds variable names rather than field values.
            throw new RuntimeException("js脚本错误:" + script);
        }
    }

    /**
     * 通过实体替换spring中的字段值
     *
     * @param entity 实体对象
     * @param spring 规则脚本
     * @return 替换结果
     */
    public static String getReplaceSpring(RowBase entity, String spring) {
        // Clearing first means a blank expression or null entity leaves no stale values for the
        // next getSpringValue on this thread.
        SPRING_VALUES.remove();
        if (entity == null || StringUtils.isSpace(spring)) {
            return "";
        }
        // 当前值覆盖原始值，与实体的取值一致
        Map<String, Object> values = new HashMap<String, Object>();
        // Original values are copied first and current values over them, so a field changed on the
        // entity is seen with its current value.
        if (null != entity.getOriginalObjects()) {
            values.putAll(entity.getOriginalObjects());
        }
        values.putAll(entity.getCurrentObjects());

        Map<String, String> fieldValues = new HashMap<String, String>();
        Set<String> keys = values.keySet();
        for (String key : keys) {
            Object obj = values.get(key);
            // Null values become "" so every field still has a placeholder; keys are upper-cased,
            // so expression tokens must be written in upper case, e.g. [CODE].
            if (null == obj) {
                obj = "";
            }

            String fieldName = "[" + key.toUpperCase() + "]";
            fieldValues.put(fieldName, obj.toString());
        }

        // 字段值不拼入脚本，[字段]换成脚本变量：引号内的拼接该变量的文本，引号外的取数值、布尔值或文本
        Map<String, Object> springValues = new HashMap<String, Object>();
        StringBuilder strSpring = new StringBuilder();
        // quote holds the open quote character, or 0 outside a string literal. quoteStart is the
        // output index of that opening quote, and joined records whether a field was spliced into
        // the current literal.
        char quote = 0;
        int quoteStart = 0;
        boolean joined = false;
        for (int i = 0; i < spring.length(); i++) {
            char c = spring.charAt(i);
            // Only a bracketed token whose exact text is a known field is replaced; anything else,
            // including [$REF_ENTITY$], is copied character by character.
            int end = c == '[' ? spring.indexOf(']', i) : -1;
            String text = end < 0 ? null : fieldValues.get(spring.substring(i, end + 1));
            if (text != null) {
                String name = "$field" + springValues.size();
                Object value = text;
                // Outside quotes a numeric text becomes a Double and "true"/"false" a Boolean, so
                // comparisons work on numbers; an unquoted "007" becomes 7.0. Inside quotes the
                // text stays a string.
                if (quote == 0 && text.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?")) {
                    value = Double.valueOf(text);
                } else if (quote == 0 && ("true".equals(text) || "false".equals(text))) {
                    value = Boolean.valueOf(text);
                }
                springValues.put(name, value);
                // Example with CODE = A1 and LEVEL = 3: [CODE]=='A1' && [LEVEL]>2 becomes
                // $field0=='A1' && $field1>2, with $field0 bound to "A1" and $field1 to 3.0.
                strSpring.append(quote == 0 ? name : quote + "+" + name + "+" + quote);
                // Inside a literal the variable is spliced in by closing and reopening the quote,
                // e.g. 'X-[CODE]' becomes 'X-'+$field0+''.
                joined = joined || quote != 0;
                i = end;
                continue;
            }
            strSpring.append(c);
            // Inside a literal a backslash and the next character are copied together, so an
            // escaped quote does not end the literal.
            if (quote != 0 && c == '\\' && i + 1 < spring.length()) {
                strSpring.append(spring.charAt(++i));
            } else if (quote == 0 && (c == '\'' || c == '"')) {
                quote = c;
                quoteStart = strSpring.length() - 1;
                joined = false;
            } else if (quote != 0 && c == quote) {
                quote = 0;
                if (joined) {
                    // Wrapping a spliced literal in parentheses keeps the concatenation together,
                    // so 'X-'+$field0+'' becomes ('X-'+$field0+'') before any following operator.
                    strSpring.insert(quoteStart, '(').append(')');
                }
            }
        }
        // The bound values are left for the next getSpringValue on this thread, so the returned
        // script must be evaluated there before another getReplaceSpring call replaces them.
        SPRING_VALUES.set(springValues);
        return strSpring.toString();
    }

    /**
     * 填充编码值
     *
     * @param table     表格对象
     * @param entity    实体对象
     * @param refEntity 相关实体对象
     */
    public void fillRuleCode(ITable table, RowBase entity, RowBase refEntity)
            throws ServiceException {

        // 获取表格中的编码字段
        if (table == null || entity == null || table.getMetadataTable() == null) {
            // Nothing is filled without a table, an entity and table metadata.
            return;
        }

        MetadataField[] codeRuleFields = table.getMetadataTable()
                .getCodeRuleFields();
        if (codeRuleFields == null || codeRuleFields.length <= 0) {
            return;
        }

        // 获取编码规则服务
        IRule pCode = (IRule) getBeanFactory().getBean("RuleClass");
        if (pCode == null) {
            return;
        }

        // The field value is read before the rule expression is evaluated; a blank rule id from
        // the expression leaves the field unchanged.
        for (MetadataField field : codeRuleFields) {
            // 判断该字段值是否为空
            Object obj = entity.getValue(GlobalDataType.String,
                    field.getFieldName());

            // 获取规则编号
            String ruleID = getRuleID(entity, field.getCodeRuleExp(), refEntity);
            if (StringUtils.isSpace(ruleID)) {
                continue;
            }

            // The expression yields a rule id, which is replaced by that rule row's OBJECTID;
            // RuleClass looks up its detail rows with this value.
            ruleID = getRuleInfoID(ruleID);

            // An empty field always gets a generated code; a filled field is overwritten only when
            // a detail handler asks for it through needCodeRule.
            if (obj == null || StringUtils.isSpace(obj.toString())) {
                // 获取编码
                String codeRule = pCode.getCodeRule(ruleID, table, entity,
                        refEntity);

                // 为编码字段赋值
                entity.setValue(field.getFieldName(), codeRule);
            } else if (pCode.needCodeRule(ruleID, table, entity, refEntity)) {
                String codeRule = pCode.getCodeRule(ruleID, table, entity,
                        refEntity);
                entity.setValue(field.getFieldName(), codeRule);
            }
        }
    }

    /**
     * 填充编码值
     *
     * @param table     表格对象
     * @param entity    实体对象
     * @param refEntity 相关实体对象
     * @param beFill    是否强制重新填充
     */
    public void fillRuleCode(ITable table, RowBase entity, RowBase refEntity, Boolean beFill) throws ServiceException {

        // 获取表格中的编码字段
        if (table == null || entity == null || table.getMetadataTable() == null) {
            return;
        }

        MetadataField[] codeRuleFields = table.getMetadataTable()
                .getCodeRuleFields();
        if (codeRuleFields == null || codeRuleFields.length <= 0) {
            return;
        }

        // 获取编码规则服务
        IRule pCode = (IRule) getBeanFactory().getBean("RuleClass");
        if (pCode == null) {
            return;
        }

        for (MetadataField field : codeRuleFields) {
            // 判断该字段值是否为空
            Object obj = entity.getValue(GlobalDataType.String,
                    field.getFieldName());

            String ruleID = getRuleID(entity, field.getCodeRuleExp(), refEntity);
            if (StringUtils.isSpace(ruleID)) {
                continue;
            }
            ruleID = getRuleInfoID(ruleID);
            // With beFill true the code is regenerated even over an existing value; with false the
            // behaviour matches the three-argument overload.
            if (beFill) {
                String codeRule = pCode.getCodeRule(ruleID, table, entity,
                        refEntity);
                entity.setValue(field.getFieldName(), codeRule);
            } else {
                if (obj == null || StringUtils.isSpace(obj.toString())) {
                    // 获取编码
                    String codeRule = pCode.getCodeRule(ruleID, table, entity,
                            refEntity);

                    // 为编码字段赋值
                    entity.setValue(field.getFieldName(), codeRule);
                } else if (pCode.needCodeRule(ruleID, table, entity, refEntity)) {
                    String codeRule = pCode.getCodeRule(ruleID, table, entity,
                            refEntity);
                    entity.setValue(field.getFieldName(), codeRule);
                }
            }

        }
    }

    /**
     * 判断是否需要填充编码
     *
     * @param table     表格对象
     * @param entity    实体对象
     * @param refEntity 相关实体对象
     * @return 是否需要填充编码
     */
    public Boolean NeedRuleCode(ITable table, RowBase entity, RowBase refEntity)
            throws ServiceException {
        if (table == null || entity == null || table.getMetadataTable() == null)
            return false;

        // 获取表格中的编码字段
        MetadataField[] codeRuleFields = table.getMetadataTable().getCodeRuleFields();
        if (codeRuleFields == null || codeRuleFields.length <= 0)
            return false;

        // 获取编码规则服务
        IRule pCode = (IRule) getBeanFactory().getBean("RuleClass");
        if (pCode == null)
            return false;

        // Returns true at the first code field that is empty or whose rule asks for regeneration;
        // fields whose expression yields a blank id are ignored.
        for (MetadataField field : codeRuleFields) {
            // 判断该字段值是否为空
            Object obj = entity.getValue(GlobalDataType.String,
                    field.getFieldName());

            String ruleID = getRuleID(entity, field.getCodeRuleExp(), refEntity);
            if (StringUtils.isSpace(ruleID))
                continue;

            ruleID = getRuleInfoID(ruleID);

            if (obj == null || StringUtils.isSpace(obj.toString())) {
                return true;
            }

            if (pCode.needCodeRule(ruleID, table, entity, refEntity)) {
                return true;
            }

        }

        return false;
    }

    /**
     * 计算规则表达式，获取此记录对应字段的规则编号
     *
     * @param entity         实体
     * @param codeRuleSpring 规则表达式
     * @param refEntity      相关实体对象
     * @return 规则编号
     */
    private static String getRuleID(RowBase entity, String codeRuleSpring, RowBase refEntity) {
        // An empty expression or a missing entity gives an empty script and so no rule id.
        String spring = getReplaceSpring(entity, codeRuleSpring);
        if (StringUtils.isSpace(spring)) {
            return "";
        }

        // The reference marker is replaced after field substitution, so an expression such as
        // [$REF_ENTITY$] ? 'R1' : 'R2' gives R1 only when a related entity was passed.
        if (refEntity == null) {
            spring = spring.replace(HAS_REF_ENTITY, "false");
        } else {
            spring = spring.replace(HAS_REF_ENTITY, "true");
        }

        // The script result is converted with toString; a null result gives no rule id.
        Object value = getSpringValue(spring);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    /**
     * 根据RuleID获取规则记录的OBJECTID
     *
     * @param ruleID 规则编号
     * @return 规则记录的OBJECTID，未找到时为空串
     * @throws ServiceException
     */
    private String getRuleInfoID(String ruleID) throws ServiceException {
        String ruleInfoID = "";
        // Without a matching rule row the OBJECTID is empty, and the fill methods still pass that
        // empty value on to RuleClass.
        DataRule row = ruletable.getRowByRuleID(ruleID);
        if (row == null) {
            return ruleInfoID;
        }
        ruleInfoID = (String) row.getValue(GlobalDataType.String, "OBJECTID");
        return ruleInfoID;
    }
}
