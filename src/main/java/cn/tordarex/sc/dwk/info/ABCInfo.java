/*
 * A Lombok data holder with three String fields, plus getters, setters, equals, hashCode and both
 * constructors.
 */
package cn.tordarex.sc.dwk.info;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ABCInfo {

    private String TokenID;
    private String STT;
    private String Msg;
}
