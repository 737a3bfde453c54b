/*
 * Wraps a single auth code; Lombok adds both constructors and accessors.
 */
package cn.tordarex.sc.dwk.webapi.info;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PayInfo {

	private String authCode;

}
