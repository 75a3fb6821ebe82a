/*
 * Queries the stored rules of one user by user_id, either all of them or filtered on the
 * domain_rule flag. List lookups pass that flag as a boolean, while counts pass it as the string
 * "1" for domain rules or "0" for IP rules.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.persistence.base.BaseApiDataDao;

import java.util.List;

public class RuleDao extends BaseApiDataDao<RuleEntity> {

    public RuleDao() {
        super(RuleEntity.class);
    }

    public List<RuleEntity> getAllUserRules(String user_id) {
        String columnName = "user_id";

        // Returns every rule row for the user, whatever its domain_rule value.
        return this.getByColumn(columnName, user_id);
    }

    public List<RuleEntity> getAllUserDomainRules(String user_id) {
        return this.getByColumn("user_id", user_id, "domain_rule", true);
    }

    public long getAllUserDomainRulesCount(String user_id) {
        // Counts the same rows that getAllUserDomainRules lists.
        return this.getCountByColumn("user_id", user_id, "domain_rule", String.valueOf(1));
    }

    public List<RuleEntity> getAllUserIpRules(String user_id) {
        return this.getByColumn("user_id", user_id, "domain_rule", false);
    }

    public long getAllUserIpRulesCount(String user_id) {
        // Counts the same rows that getAllUserIpRules lists.
        return this.getCountByColumn("user_id", user_id, "domain_rule", String.valueOf(0));
    }

}
