/*
 * Describes an app version release, including its APK, issuer and issue time, and also inherits
 * every paging field of PageQuery.
 */
package cn.tordarex.sc.dwk.webapi.info;

import cn.tordarex.sc.dwk.webapi.query.PageQuery;

import java.util.Date;

import lombok.Data;
import lombok.Getter;
import lombok.ToString;

/**
 * Lombok's generated equals, hashCode and toString use only the fields declared here, leaving out
 * those inherited from PageQuery.
 */
@Data
public class UpdateInfo extends PageQuery {

	@ToString.Include
	@Getter
	private String versionNum;
	@ToString.Include
	@Getter
	private String appPort;
	@ToString.Include
	@Getter
	private String updatedVersion;
	/**
	 * Boxed, so it stays null when unset rather than defaulting to zero.
	 */
	@ToString.Include
	@Getter
	private Byte compulsionUpdate;
	@ToString.Include
	@Getter
	private String uploadApk;
	@ToString.Include
	@Getter
	private Long issuePersonId;
	@ToString.Include
	@Getter
	private Date issueTime;
	@ToString.Include
	@Getter
	private String remark;
	
}
