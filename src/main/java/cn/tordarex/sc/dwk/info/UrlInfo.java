/*
 * Holds one URL as a Lombok data bean with getters, setters and both constructors.
 */
package cn.tordarex.sc.dwk.info;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class UrlInfo {

    private String url;
}
