/*
 * Generic envelope that Gson fills from every response. The code may arrive under "code" or
 * "errorCode", and Lombok's @Data supplies the getters, such as getCode, used by HttpTip.
 */
package cn.tordarex.sc.dwk.webapi;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 请求网络返回的数据实体
 */
@Data
public class HttpEntity<T> {

    /**
     * 返回结果码
     */
    @SerializedName(value = "code", alternate = "errorCode")
    public String code;

    /**
     * 返回的结果信息
     */
    public String message;

    /**
     * 返回的数据
     */
    public T data;

    /**
     * 接口返回时间
     */
    public String time;

    /**
     * A null or any other code, including "401", counts as failure.
     */
    public boolean success() {
        return "00000".equals(code);
    }
}
