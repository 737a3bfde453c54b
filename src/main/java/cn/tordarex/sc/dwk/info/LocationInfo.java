package cn.tordarex.sc.dwk.info;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The place that the page's callMap names.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class LocationInfo {

    private double latitude;
    private double longitude;
    private String name;
}
