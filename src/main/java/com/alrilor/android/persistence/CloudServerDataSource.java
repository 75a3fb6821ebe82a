/*
 * Singleton data source for cloud servers that adds type-aware conversion to the base data source.
 * On load, toDto picks a DTO subclass from the entity's stored server-type string, then restores
 * the sync state and type-specific settings from their string columns. On save, toEntity writes
 * those same two columns back. serverTypes is filled in the static block before the singleton is
 * created, and the singleton is declared after dao and the class fields, so the constructor sees
 * all of them set.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.MkProtoServerDto;
import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.model.base.BaseDto;
import com.alrilor.android.persistence.base.BaseApiDataSource;
import com.alrilor.android.persistence.base.BaseEntity;
import com.alrilor.android.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class CloudServerDataSource extends BaseApiDataSource<CloudServerDao, CloudServerDto, CloudServerEntity> {

	private static Logger logger = Logger
			.getLogger(CloudServerDataSource.class);
	private static Map<String, Class<? extends CloudServerDto>> serverTypes = new HashMap<String, Class<? extends CloudServerDto>>();
	static {
		// "mkproto" is the only registered type. Any other type string, or a null one, finds no
		// entry, and the DTO is built as the dtoClass passed in.
		serverTypes.put("mkproto", MkProtoServerDto.class);
	}
	private static CloudServerDao dao = new CloudServerDao();
	private static Class<? extends BaseApiDto> dtoClazz = CloudServerDto.class;
	private static Class<? extends BaseEntity> entityClazz = CloudServerEntity.class;
	private static CloudServerDataSource _cloudServerDataSource = new CloudServerDataSource();

	private CloudServerDataSource() {
		this.setDao(dao);
		this.setEntityClazz(entityClazz);
		this.setDtoClazz(dtoClazz);
	}

	public static CloudServerDataSource getInstance(){
		return _cloudServerDataSource;
	}

	@Override
	protected CloudServerDto toDto(BaseEntity entity,
			Class<? extends BaseDto> dtoClass) {
		boolean isCloudServer = entity instanceof CloudServerEntity;
		Class<? extends BaseDto> dto1 = dtoClass;
		if  (isCloudServer) {
				String server_type = ((CloudServerEntity) entity).getServerType(); 
				Class<? extends BaseDto> serverType = serverTypes.get(server_type);
				if (serverType != null) {
					dto1 = serverType;
				}
			}
		CloudServerDto cloudServer = (CloudServerDto)CloudServerDto.create(entity, dto1);
		if (isCloudServer && cloudServer instanceof CloudServerDto){
			if (((CloudServerEntity)entity).getSyncStateStr() != null) {
				// Enum.valueOf needs the exact constant name and throws IllegalArgumentException
				// for any other string. It reads back the value that toEntity stored using
				// toString.
				cloudServer.setSyncState(BaseApiDto.SyncState.valueOf(((CloudServerEntity)entity).getSyncStateStr()));
			}
			String settingString = ((CloudServerEntity)entity).getSettingString();
			if (settingString != null) {
				cloudServer.fromSettingString(settingString);
			}
			// A stored server runs only once the engine has started it (add-out-proto).
			cloudServer.setStarted(false);
			
			return cloudServer;
		}else {
			return super.toDto(entity, dto1);
		}
	}

	@Override
	protected CloudServerEntity toEntity(CloudServerDto dto,
			Class<? extends BaseEntity> entityClass) {
		CloudServerEntity entity = (CloudServerEntity) dto.toEntity(entityClass);
		if (entity instanceof CloudServerEntity &&
				dto instanceof CloudServerDto) {
			
			if (dto.getSyncState() != null) {
				entity.setSyncStateStr(dto.getSyncState().toString());
			}
			// The setting string is written only when the DTO has a server type. Otherwise the
			// entity keeps whatever dto.toEntity produced.
			if (dto.getServer_type() != null){
				entity.setSettingString(dto.genSettingString());
			}
			return entity;
		}else {
			return super.toEntity(dto, entityClass);
		}
	}

}
