/*
 * A Lombok data holder for one String content field, with accessors and constructors.
 */
package cn.tordarex.sc.dwk.info;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class NetInfo {

    private String content;
}
