package cn.tordarex.sc.dwk.common;

public class Constants {
    //测试服务器地址
    public static final String TEST_HOST = "https://test.vendor.example/app-api/";
    //生产服务器地址
    public static final String PRODUCT_HOST = "https://project.vendor.example/app-api/";
    //开发服务器地址
    public static final String DEV_HOST = "https://dev.vendor.example/app-api/";
    //h5地址
    public static final String H5_HOST = "https://test.vendor.example/app/#/";
    //h5地址 消息详情
    public static final String H5_MESSAGE_DETAIL = "https://test.vendor.example/app/#/pages/h5PKG/h5Generator/main?id=";
    //demo演示服务器地址
    public static final String DEMO_HOST = "https://demo.vendor.example/";
    //我的界面地址
    public static final String H5_HOST_ME = "https://project.vendor.example/app/#/pages/my/main";
    //商城界面地址
    public static final String H5_HOST_SHOP = "https://project.vendor.example/app/#/pages/vip/main";

    public static String APP_ID="YOUR_WECHAT_APP_ID";

    public static String SEND_APP_ID="YOUR_WECHAT_SEND_APP_ID";

    /**
     * WXCancel is an int, while WXSuccess and WXFailure are strings, so each must be compared
     * against a value of the matching type.
     */
    public static final int WXCancel = -2;
    public static final String WXSuccess = "20";
    public static final String WXFailure = "30";

    /**
     * Every base URL lookup goes through getHost(), so the chosen host is set in one place: the
     * system property "dwk.host" when it is set, TEST_HOST otherwise.
     */
    public static String getBaseUrl() {
        return getHost();
    }

    public static String getHost() {
             return System.getProperty("dwk.host", TEST_HOST);
    }
}
