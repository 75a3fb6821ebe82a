/*
 * Singleton data source for rules that converts between RuleEntity rows and RuleDto objects and
 * keeps sync state as an enum name string on the entity side. updateOrInsertRules takes a list of
 * rule names and matches them against known DTOs by name. It updates the matches, inserts the rest
 * with identical settings, and returns display entries. The query methods select a user's rules by
 * the domain_rule flag (1 for domain, 0 for IP), and some also filter on _dirty or _deleted.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.dto.RuleDisplayDto;
import com.alrilor.android.model.DnsResolvType;
import com.alrilor.android.model.RuleDto;
import com.alrilor.android.model.RuleType;
import com.alrilor.android.model.TargetType;
import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.model.base.BaseDto;
import com.alrilor.android.persistence.base.BaseApiDataSource;
import com.alrilor.android.persistence.base.BaseApiEntity;
import com.alrilor.android.persistence.base.BaseEntity;
import com.alrilor.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RuleDataSource extends BaseApiDataSource<RuleDao, RuleDto, RuleEntity> {

    private static Logger logger = Logger.getLogger(RuleDataSource.class);

    private static RuleDao dao = new RuleDao();
    private static Class<? extends BaseApiDto> dtoClazz = RuleDto.class;
    private static Class<? extends BaseEntity> entityClazz = RuleEntity.class;
    /**
     * Must stay after the three fields above, because the constructor reads them and static fields
     * start up in textual order.
     */
    private static RuleDataSource _ruleDataSource = new RuleDataSource();

    private RuleDataSource() {
        super();
        this.setDao(dao);
        this.setEntityClazz(entityClazz);
        this.setDtoClazz(dtoClazz);
    }

    public static RuleDataSource getInstance() {
        return _ruleDataSource;
    }

    /**
     * Updates the rules whose names already exist and inserts the others, all marked as not dirty.
     *
     * @return display entries for all updated and inserted rules.
     */
    public List<RuleDisplayDto> updateOrInsertRules(
            List<RuleDto> ruleDtos, RuleType ruleType, TargetType target
            , DnsResolvType dnsResolvType, List<String> names, String user_id, long mtime) {

        List<RuleDisplayDto> ret = new LinkedList<RuleDisplayDto>();

        // A null names list does no work and returns an empty list; ruleDtos, however, is iterated
        // unconditionally.
        if (names == null) return ret;

        // If two DTOs share a name, the later one replaces the earlier in the map and only it can
        // be updated.
        Map<String, RuleDto> nameMap = new HashMap<String, RuleDto>();
        for (RuleDto ruleDto : ruleDtos) {
            nameMap.put(ruleDto.getName(), ruleDto);
        }

        List<RuleDto> updatedRuleDtos = new LinkedList<RuleDto>();
        List<RuleDto> insertedRuleDtos = new LinkedList<RuleDto>();
        RuleDto ruleDto;
        for (String name : names) {
            if (nameMap.containsKey(name)) {
                // has already existed.
                ruleDto = nameMap.get(name);
                // Existing rules keep their own user_id and id; only the flags, mtime and the
                // three type settings are overwritten.
                ruleDto.set_deleted(false);
                ruleDto.set_dirty(false);
                ruleDto.set_mtime(mtime);
                ruleDto.setRule_type(ruleType);
                // domain_rule is derived from the rule type, so this rule shows up in the domain
                // or IP queries below according to ruleType.
                ruleDto.setDomain_rule(ruleType.isDomainRule());
                ruleDto.setTarget(target);
                ruleDto.setDns_resolv(dnsResolvType);

                updatedRuleDtos.add(ruleDto);
            } else {
                // a new rule
                ruleDto = new RuleDto();
                ruleDto.setUser_id(user_id);
                ruleDto.setName(name);
                ruleDto.set_deleted(false);
                ruleDto.set_dirty(false);
                ruleDto.set_mtime(mtime);
                ruleDto.setRule_type(ruleType);
                ruleDto.setDomain_rule(ruleType.isDomainRule());
                ruleDto.setTarget(target);
                ruleDto.setDns_resolv(dnsResolvType);

                insertedRuleDtos.add(ruleDto);
            }
        }

        // Updates are written before inserts, so the result lists all updated rules in names
        // order, then all inserted ones; e.g. names [a, b, c] with only b known gives [b, a, c].
        if (updatedRuleDtos.size() > 0) {
            for (RuleDto dto : updatedRuleDtos) {
                this.update(dto);

                ret.add(RuleDisplayDto.create(dto));
            }
        }

        if (insertedRuleDtos.size() > 0) {
            for (RuleDto dto : insertedRuleDtos) {
                // The value returned by save is stored as the DTO id before the display entry is
                // built, so entries for inserted rules carry it.
                dto.setId(this.save(dto));

                ret.add(RuleDisplayDto.create(dto));
            }
        }

        return ret;
    }

    public List<RuleDto> getAllUserRules(String user_id) {
        List<RuleEntity> entities = new ArrayList<RuleEntity>();
        // A null user yields an empty list without touching the DAO.
        if (user_id == null) return new ArrayList<RuleDto>();
        RuleDao dao = this.getDao();

        try {
            // A failing query is swallowed without logging, leaving entities empty, so the caller
            // gets an empty list.
            entities = dao.getAllUserRules(user_id);
        } catch (Exception e) {
        }

        List<RuleDto> ruleDtos = new LinkedList<>();
        for (RuleEntity ruleEntity : entities)
            ruleDtos.add(this.toDto(ruleEntity, RuleDataSource.dtoClazz));

        return ruleDtos;
    }

    public List<RuleDto> getAllUserDomainRules(String user_id) {
        List<RuleEntity> entities = new ArrayList<RuleEntity>();
        RuleDao dao = this.getDao();

        try {
            // On failure the error is logged and an empty list is returned.
            entities = dao.getAllUserDomainRules(user_id);
        } catch (Exception e) {
            logger.e(e);
        }

        List<RuleDto> ruleDtos = new LinkedList<>();
        for (RuleEntity ruleEntity : entities) {
            ruleDtos.add(this.toDto(ruleEntity, this.dtoClazz));
        }

        return ruleDtos;
    }

    public List<RuleDto> getAllUserIpRules(String user_id) {
        RuleDao dao = this.getDao();
        // Unlike the two methods above, this one neither catches exceptions from the DAO nor
        // checks user_id for null.
        List<RuleEntity> entities = dao.getAllUserIpRules(user_id);
        List<RuleDto> ruleDtos = new LinkedList<RuleDto>();

        for (RuleEntity ruleEntity : entities)
            ruleDtos.add(this.toDto(ruleEntity, this.dtoClazz));

        return ruleDtos;
    }

    public List<RuleDto> getAllDirtyDomainRules(String user_id) {
        // Flags are passed as "1"/"0" strings: this selects the user's domain rules that are still
        // marked dirty.
        return this.getByColumn("user_id", user_id, "_dirty", String.valueOf(1), "domain_rule", String.valueOf(1));
    }

    public long getAllDomainRulesCount(String user_id) {
        return this.getCountByColumn("user_id", user_id, "domain_rule", String.valueOf(1));
    }

    public long getAllUndeletedDomainRulesCount(String user_id) {
        // Counts domain rules whose _deleted flag is 0.
        return this.getCountByColumn("user_id", user_id, "_deleted", String.valueOf(0), "domain_rule", String.valueOf(1));
    }

    public List<RuleDto> getAllIpRules(String user_id) {
        return this.getByColumn("user_id", user_id, "domain_rule", String.valueOf(0));
    }

    public long getAllIpRulesCount(String user_id) {
        return this.getCountByColumn("user_id", user_id, "domain_rule", String.valueOf(0));
    }

    public long getAllUserIpCount(String user_id) {
        // Goes straight to the static dao, which the constructor also installed, and counts the
        // same rows as getAllIpRulesCount.
        return dao.getAllUserIpRulesCount(user_id);
    }

    public long getAllUndeletedIpRulesCount(String user_id) {
        return this.getCountByColumn("user_id", user_id, "_deleted", String.valueOf(0), "domain_rule", String.valueOf(0));
    }

    public List<RuleDto> getAllDirtyIpRules(String user_id) {
        // Selects the user's IP rules (domain_rule 0) that are still marked dirty.
        return this.getByColumn("user_id", user_id, "_dirty", String.valueOf(1), "domain_rule", String.valueOf(0));
    }

    /**
     * Builds a fresh DTO by reflection and fills it only when both sides are rule types. It
     * returns null for null input, on reflection failure, or when the class made is not a RuleDto.
     * The sync state is restored by enum valueOf, so a stored name outside the enum makes this
     * throw.
     */
    @Override
    protected RuleDto toDto(BaseEntity entity, Class<? extends BaseDto> dtoClazz) {
        if (entity == null) return null;

        if (dtoClazz == null) return null;

        BaseDto baseDto = null;
        RuleDto dto = null;

        try {
            baseDto = dtoClazz.newInstance();
            if ((baseDto instanceof RuleDto) && (entity instanceof RuleEntity)) {
                dto = (RuleDto) baseDto;
                dto.update((RuleEntity) entity);
            }
        } catch (InstantiationException e) {
            logger.e(e);
        } catch (IllegalAccessException e) {
            logger.e(e);
        }

        if (baseDto != null) {
            // handle the syncState
            if (entity instanceof BaseApiEntity) {
                if ((baseDto instanceof BaseApiDto)) {
                    BaseApiDto ritem = (BaseApiDto)baseDto;
                    BaseApiEntity itemEntity = (BaseApiEntity)entity;
                    // A null sync state string leaves the DTO's sync state as the new instance set
                    // it.
                    if (itemEntity.getSyncStateStr() != null) {
                        ritem.setSyncState(BaseApiDto.SyncState.valueOf(itemEntity.getSyncStateStr()));
                    }
                }
            }
        }

        return dto;
    }

    /**
     * Mirror of toDto: creates the entity by reflection, copies the DTO in, then writes the sync
     * state as its enum string. It returns null for null input, on reflection failure, or when the
     * class made is not a RuleEntity.
     */
    @Override
    protected RuleEntity toEntity(RuleDto dto, Class<? extends BaseEntity> entityClazz) {
        if (dto == null) return null;

        if (entityClazz == null) return null;

        BaseEntity baseEntity = null;
        RuleEntity entity = null;

        try {
            baseEntity = entityClazz.newInstance();
            if ((baseEntity instanceof RuleEntity)) {
                entity = (RuleEntity) baseEntity;
                entity.update(dto);
            }
        } catch (InstantiationException e) {
            logger.e(e);
        } catch (IllegalAccessException e) {
            logger.e(e);
        }

        if (baseEntity != null) {
            // handle the syncState
            if (baseEntity instanceof BaseApiEntity) {
                if ((dto instanceof BaseApiDto)) {
                    BaseApiEntity itemEntity = (BaseApiEntity)baseEntity;
                    // With no sync state on the DTO, the entity's string stays as construction
                    // left it.
                    if (dto.getSyncState() != null) {
                        itemEntity.setSyncStateStr(dto.getSyncState().toString());
                    }
                }
            }
        }

        return entity;
    }
}
