/*
 * A Lombok data holder for a single phone-number String, with accessors and constructors.
 */
package cn.tordarex.sc.dwk.info;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PhoneInfo {

    private String phoneNo;
}
