/*
 * Retrofit endpoints resolved against the base URL configured in Http. Each returns an Observable
 * of the HttpEntity envelope, and getBannerList yields a single BannerInfo.
 */
package cn.tordarex.sc.dwk.webapi;

import cn.tordarex.sc.dwk.webapi.info.BannerInfo;
import cn.tordarex.sc.dwk.webapi.info.UpdateInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 一些常用的接口
 */
public interface CommonApi {

    /**
     * 获取最新版本信息
     */
    @POST("operate/app-version/getLastVersion")
    Observable<HttpEntity<UpdateInfo>> getLastVersion(@Body UpdateQuery query);

    /**
     * 获取启动页广告
     */
    @POST("operate/splash-ads/selectOne")
    Observable<HttpEntity<BannerInfo>> getBannerList();

    /**
     * domainId and dir travel as plain parts next to the file part, and the response data is one
     * string.
     */
    @Multipart
    @POST("upload-api/upload")
    Observable<HttpEntity<String>> upload(@Part("domainId") RequestBody domainId, @Part("dir") RequestBody dir,
                                          @Part MultipartBody.Part file);

    /**
     * Relative to the base URL like upload; data holds one string per uploaded part.
     */
    @Multipart
    @POST("upload-api/multiUpload")
    Observable<HttpEntity<List<String>>> multiUpload(@Part("domainId") RequestBody domainId, @Part("dir") RequestBody dir,
                                                     @Part List<MultipartBody.Part> file);
}
