/*
 * Holds one relation to another table: a field-name map for the link, the relation kind such as
 * parent-child tree or code table, its strength and the related table's alias.
 */
package com.dradavo.data.metadata;

import java.util.HashMap;

public class RelationInfo {

     /**
      * The fields are public and also wrapped by getters and setters, so both access paths change
      * the same values.
      */
     public HashMap<String,String> Foreignkey;//关联表字段
     public RelationType RelationType;//关联关系，如父子树、代码表
     public RelationStrength RelationStrength;//关联强度
     public String metadataTableAliasName;

    public HashMap<String, String> getForeignkey() {
        return Foreignkey;
    }

    public void setForeignkey(HashMap<String, String> foreignkey) {
        Foreignkey = foreignkey;
    }

    public RelationType getRelationType() {
        return RelationType;
    }

    public void setRelationType(RelationType relationType) {
        RelationType = relationType;
    }

    public RelationStrength getRelationStrength() {
        return RelationStrength;
    }

    public void setRelationStrength(RelationStrength relationStrength) {
        RelationStrength = relationStrength;
    }

    public String getMetadataTableAliasName() {
        return metadataTableAliasName;
    }

    public void setMetadataTableAliasName(String metadataTableAliasName) {
        this.metadataTableAliasName = metadataTableAliasName;
    }
}
