/*
 * Singleton data source for domain-name records tied to a user id. Its methods reconcile incoming
 * names with stored rows. The bulk methods query the name column for all given names at once.
 * Among the rows that count as matches, the first per name is kept and any further ones are
 * deleted; then names are updated or inserted as needed. updateOrInsertDomainNames takes full DTOs
 * and refreshes matched rows from them. updateOrInsertDomainSuffixNames takes bare names and only
 * inserts the missing ones, stamped with the given mtime.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.DomainNameDto;
import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.persistence.base.BaseApiDataSource;
import com.alrilor.android.persistence.base.BaseEntity;
import com.alrilor.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainNameDataSource extends BaseApiDataSource<DomainNameDao, DomainNameDto, DomainNameEntity> {

	private static Logger logger = Logger
			.getLogger(DomainNameDataSource.class);
	private static Map<String, Class<? extends CloudServerDto>> serverTypes = new HashMap<String, Class<? extends CloudServerDto>>();
	private static DomainNameDao dao = new DomainNameDao();
	private static Class<? extends BaseApiDto> dtoClazz = DomainNameDto.class;
	private static Class<? extends BaseEntity> entityClazz = DomainNameEntity.class;
	private static DomainNameDataSource _domainNameDataSource = new DomainNameDataSource();

	private DomainNameDataSource() {
		this.setDao(dao);
		this.setEntityClazz(entityClazz);
		this.setDtoClazz(dtoClazz);
	}

	public static DomainNameDataSource getInstance(){
		return _domainNameDataSource;
	}
	
	/**
	 * Looks up rows that match both userId and name. If any exist, the first is updated from dto1
	 * and saved, and the other matches are deleted. Otherwise dto1 is saved under userId.
	 */
	public void updateOrInsertDomainName(String userId, String name, DomainNameDto dto1) {
		DomainNameDto dtoExampe = new DomainNameDto();
		dtoExampe.setUser_id(userId);
		dtoExampe.setName(name);
		List<DomainNameDto> domains = getByExample(dtoExampe);
		if (domains != null && domains.size() > 0) {
			domains.get(0).update(dto1);
			saveOrUpdate(domains.get(0));
			if (domains.size() > 1) {
				for (int i = 1; i< domains.size(); i++) {
					this.delete(domains.get(i));
				}
			}
		}else {
			dto1.setUser_id(userId);
			this.save(dto1);
		}
	}
	
	/**
	 * If several DTOs share a name, the later one replaces the earlier in map, so only the last
	 * DTO per name is applied. nameList still keeps every copy.
	 */
	public void updateOrInsertDomainNames(List<DomainNameDto> names, String userId) {
		if (names == null || names.size() == 0){
			return;
		}
		List<String> nameList = new ArrayList<String>();
		Map<String, DomainNameDto> map  = new HashMap<String, DomainNameDto>();
		for (DomainNameDto dto : names) {
			String name = dto.getName();
			map.put(name, dto);
			nameList.add(name);
		}
		
			// Queries by name alone across all users; the loop below decides which rows count as
			// matches.
			List<DomainNameDto> dtoList = getByColumnStrings("name", nameList);
			logger.i("updateOrInsertDomainNames:"+dtoList.size());
			List<DomainNameDto> duplicates = new ArrayList<DomainNameDto>();//duplicates, further delete them.
			List<DomainNameDto> toUpdate = new ArrayList<DomainNameDto>();//further update them.
			List<DomainNameDto> toInsert = new ArrayList<DomainNameDto>();//further insert them.
			Map<String, DomainNameDto> storedByName  = new HashMap<String, DomainNameDto>();
			for (DomainNameDto dto : dtoList) {
				// With a userId, only that user's rows count; with a null userId, a row of any
				// user can match and be updated. Example: names a,b, userId u1, stored a(u1),
				// a(u1), a(u2). The first a(u1) is kept and updated, the second is deleted, a(u2)
				// is ignored, and b is inserted under u1.
				if (userId != null) {
					if (userId.equals(dto.getUser_id())) {
						String name = dto.getName();
						if (!storedByName.containsKey(name)) {
							storedByName.put(name, dto);
						}else {
							duplicates.add(dto);
						}
					}
				} else {
					String name = dto.getName();
					if (!storedByName.containsKey(name)) {
						storedByName.put(name, dto);
					}else {
						duplicates.add(dto);
					}
				}
				
			}
			
			// HashMap key order is unspecified, so the order in which updates and inserts are
			// queued is unspecified too.
			for (String name : map.keySet()) {
				DomainNameDto dto1 = map.get(name);
				
				if (storedByName.containsKey(name)) {
					DomainNameDto dto = storedByName.get(name);
					dto.update(dto1);
					toUpdate.add(dto);
				}else {
					// New rows take the caller's userId, which is null when userId is null.
					dto1.setUser_id(userId);
					toInsert.add(dto1);
				}
			}
			
			if (duplicates.size() > 0) {
				for (DomainNameDto dto : duplicates) {
					this.delete(dto);
				}
			}
			
			if (toUpdate.size() > 0) {
				for (DomainNameDto dto : toUpdate) {
					this.update(dto);
				}
			}
			
			if (toInsert.size() > 0){
				for (DomainNameDto dto : toInsert) {
					this.save(dto);
				}
			}

	}
	
	/**
	 * Existing rows are left unchanged, so a matched name keeps its old mtime. Only names with no
	 * row for userId are saved, each with the given mtime. Example: names x,y, userId u1, stored
	 * x(u1): only y is inserted.
	 */
	public void updateOrInsertDomainSuffixNames(List<String> names, String userId, long mtime) {
		if (names == null || names.size() == 0){
			return;
		}

			List<DomainNameDto> dtoList = getByColumnStrings("name", names);
			List<DomainNameDto> duplicates = new ArrayList<DomainNameDto>();//duplicates, further delete them.
			List<String> namesToInsert = new ArrayList<String>();//further insert them.
			Map<String, DomainNameDto> storedByName  = new HashMap<String, DomainNameDto>();
			for (DomainNameDto dto : dtoList) {
				// A null userId matches no row, so every name is inserted with a null user id and
				// nothing is deleted.
				if (userId != null && userId.equals(dto.getUser_id())) {
					String name = dto.getName();
					if (!storedByName.containsKey(name)) {
						storedByName.put(name, dto);
					}else {
						duplicates.add(dto);
					}
				} 
				
			}
			
			for (String name : names) {
				if (!storedByName.containsKey(name)) {
					namesToInsert.add(name);
				}
			}
			
			if (duplicates.size() > 0) {
				for (DomainNameDto dto : duplicates) {
					this.delete(dto);
				}
			}
			
			

			if (namesToInsert.size() > 0){
				for (String name : namesToInsert) {
					DomainNameDto dto = new DomainNameDto();
					dto.setUser_id(userId);
					dto.set_mtime(mtime);
					dto.setName(name);
					this.save(dto);
				}
			}

	}

	/**
	 * Passes user_id and _dirty=true as column/value pairs to getByColumn, which performs the
	 * lookup.
	 */
	public List<DomainNameDto> getAllDirtyDomains(String userId) {
		return getByColumn("user_id",userId,"_dirty",true);
	}
}
