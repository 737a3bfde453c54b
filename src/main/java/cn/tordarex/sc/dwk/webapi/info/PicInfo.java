/*
 * Wraps an image count, which an empty-constructed instance leaves at zero.
 */
package cn.tordarex.sc.dwk.webapi.info;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PicInfo {
	private int imgCount;

}
