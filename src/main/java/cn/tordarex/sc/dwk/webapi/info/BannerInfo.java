/*
 * Data holder for a banner: image URL plus its source's id and type.
 */
package cn.tordarex.sc.dwk.webapi.info;

import lombok.Data;

@Data
public class BannerInfo {
	public String imgUrl;
	private String sourceId;
	private String sourceType;
}
