/*
 * Lists the twelve code-rule kinds, each stored as an integer id from 1 to 12.
 */
package com.dradavo.data.coderule;

/**
 * 编码规则类型
 *
 */
public enum RuleType {
    /**
     * 最大值
     */
	MaxValue(1),
    /**
     * 最小值
     */
	MinValue(2),
    /**
     * 最小未使用值
     */
	MinUnusedValue(3),
    /**
     * 最大未使用值
     */
	MaxUnusedValue(4),
    /**
     * 相同前缀后最大值
     */
	LikeMaxValue(5),
    /**
     * 相同前缀后最小值
     */
	LikeMinValue(6),
    /**
     * 相同前缀后最小未使用值
     */
	LikeMinUnusedValue(7),
    /**
     * 相同前缀后最大未使用值
     */
	LikeMaxUnusedValue(8),
    /**
     * 顺序码
     */
	SequenceValue(9),
    /**
     * 字段值
     */
	FieldValue(10),
    /**
     * 自由值
     */
	FlexValue(11),
	
    /**
     * 日期值
     */
	DateValue(12);

    private final int ruleType;

    public int getRuleType() {
        return ruleType;
    }

    RuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    /**
     * Scans every constant for the given id and returns null when none has it, e.g. 0 or 13, so
     * callers must check for null.
     */
    public static RuleType getRuleTypeById(int ruleTypeId) {
        for (RuleType ruleType : RuleType.values()) {
            if (ruleType.getRuleType() == ruleTypeId) {
                return ruleType;
            }
        }
        return null;
    }
}
