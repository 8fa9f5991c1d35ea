/*
 * Holds one rule as a type, key and value triple, with value-based equality and hashing over all
 * three fields so rules can be compared and stored in hash collections; WILDCARD_VALUE gives a
 * value that may stand in for a concrete one.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A rule made of a rule type, a key and a value.
 */
public class Rule implements Serializable {
    /**
     * Value that can be used in place of a concrete rule value.
     */
    public static final String WILDCARD_VALUE = "*";
    
    public static final String STATUS_ID  = "status";
    public static final String FWVERSION_ID  = "fwVersion";
    public static final String MODEL_ID  = "model";
 
    /**
     * Categorizes the group of keys that this rule operates on.
     */
    public static final String RULE_METADATA = "metadata";
    public static final String RULE_ATTRIBUTE = "attribute";
 
    private String ruleType;
    
    private String key;
    
    private String value;
    
    public Rule() {
    }
    
    /**
     * Copies all three fields from the given rule, so the copy shares the same String objects.
     */
    public Rule(Rule ruleToCopy) {
      this.key = ruleToCopy.key;
      this.value = ruleToCopy.value;    
      this.ruleType = ruleToCopy.ruleType;
    }
    
    public Rule(String ruleType, String key, String value) {
        this.ruleType = ruleType;
       this.key = key;
       this.value = value;
    }

   public String getRuleType() {
       return ruleType;
   }
    
   public void setRuleType(String ruleType) {
       this.ruleType = ruleType;
   }
   
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    public String getKey() {
        return key;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    /**
     * Overload that compares ruleType, key and value with String.equals; it is chosen directly
     * whenever the argument's static type is Rule.
     */
    public boolean equals(Rule obj) {
        return (this.ruleType.equals(obj.getRuleType()) && this.key.equals(obj.getKey()) && this.value.equals(obj.getValue()));
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test makes a null or non-Rule argument return false before the cast.
        return obj instanceof Rule && equals((Rule) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal rules give equal hash codes.
        return Objects.hash(ruleType, key, value);
    }
    
    @Override
    public String toString() {
        return "Rule Type:" + this.getRuleType() + "  Key:" + this.getKey() + "  Value:" + this.getValue();
    }
}
