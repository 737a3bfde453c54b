/*
 * Models a response carrying a code, time, message and data that nests a user's nickname and id.
 */
package cn.tordarex.sc.dwk.webapi.info;

import lombok.Data;
import lombok.Getter;
import lombok.ToString;

@Data
public class UserInfo {

	/**
	 * Inner rather than static, so each instance needs an enclosing UserInfo to be created.
	 */
	@Data
	public class UserDataSub {
		@ToString.Include
		private String nickName;
		@ToString.Include
		private String userId;
	}

	@Data
	public class UserData {
		@ToString.Include
		private UserDataSub user;
	}

	@ToString.Include
	@Getter
	private String code;
	@ToString.Include
	@Getter
	private UserData data;
	@ToString.Include
	@Getter
	private String time;
	@Getter
	private String message;
}
