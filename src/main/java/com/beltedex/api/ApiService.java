/*
 * Declares the backend's endpoints as Retrofit methods, each returning an RxJava Observable of a
 * RestResult envelope around the bean that the call answers with. Paths are relative, so they
 * resolve against the base address plus slash that ApiClient builds. Reads pass their arguments as
 * query parameters, and writes use form fields or field maps. The avatar upload sends a multipart
 * part made by ApiClient.createMultipartBody. Calls that need the user carry the token as an
 * access_token query or field.
 */
package com.beltedex.api;

import com.beltedex.api.bean.RestResult;
import com.beltedex.bean.Company;
import com.beltedex.bean.Home;
import com.beltedex.bean.ImageUrl;
import com.beltedex.bean.Information;
import com.beltedex.bean.Knowledge;
import com.beltedex.bean.Login;
import com.beltedex.bean.Message;
import com.beltedex.bean.Product;
import com.beltedex.bean.SearchResult;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

/**
 * The backend's calls. A null token is left out of the request.
 */
public interface ApiService {

    @GET("api/home")
    Observable<RestResult<Home>> getHome();

    /**
     * Same path as the next overload, which differs only in also sending access_token.
     */
    @GET("api/information/list")
    Observable<RestResult<List<Information>>> getInfomationList(@Query("label") String label, @Query("page") int page);

    @GET("api/information/list")
    Observable<RestResult<List<Information>>> getInfomationList(@Query("label") String label, @Query("page") int page, @Query("access_token") String token);

    /**
     * Each map key becomes a form field name as given and each value is form-encoded. Retrofit
     * rejects a null key or a null value in the map.
     */
    @FormUrlEncoded
    @POST("api/user/register")
    Observable<RestResult<Login>> register(@FieldMap Map<String, String> registerInfo);

    @FormUrlEncoded
    @POST("api/user/login")
    Observable<RestResult<Login>> loginByPassword(@FieldMap Map<String, String> loginInfo);

    @FormUrlEncoded
    @POST("api/user/info")
    Observable<RestResult<String>> changeUserInfo(@FieldMap Map<String, String> userInfo);

    /**
     * The token goes in the query string, while the image goes as the multipart part, whose form
     * name createMultipartBody sets to file.
     */
    @Multipart
    @POST("api/user/avatar")
    Observable<RestResult<ImageUrl>> uploadAvatar(@Query("access_token") String token, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("api/feedback")
    Observable<RestResult<String>> feedback(@Field("content") String content);

    @GET("api/message/list")
    Observable<RestResult<List<Message>>> getMessageList();

    /**
     * The id is sent as a String here but as an int in collectionContent; both end up as form
     * text.
     */
    @FormUrlEncoded
    @POST("api/content/zan")
    Observable<RestResult<String>> zanContent(@Field("type") String type, @Field("access_token") String token, @Field("id") String id);

    @FormUrlEncoded
    @POST("api/content/collect")
    Observable<RestResult<String>> collectionContent(@Field("type") String type, @Field("access_token") String token, @Field("id") int id);

    /**
     * Paged by number, and the page is sent as its decimal text, e.g. page=2.
     */
    @GET("api/collection/company")
    Observable<RestResult<List<Company>>> getCollectionCompany(@Query("access_token") String token, @Query("page") int page);

    @GET("api/collection/product")
    Observable<RestResult<List<Product>>> getCollectionProduct(@Query("access_token") String token, @Query("page") int page);

    @GET("api/collection/information")
    Observable<RestResult<List<Information>>> getCollectionInformation(@Query("access_token") String token, @Query("page") int page);

    @GET("api/company/all")
    Observable<RestResult<List<Company>>> getCompanyAllList();

    @GET("api/company/ranking")
    Observable<RestResult<List<Company>>> getCompanyRankingList();

    @GET("api/product/ranking")
    Observable<RestResult<List<Product>>> getProductRankList();

    @GET("api/product/detail")
    Observable<RestResult<Product>> getProductDetail(@Query("id") int id, @Query("access_token") String token);

    @GET("api/term/list")
    Observable<RestResult<List<Knowledge>>> getInsuranceTremList(@Query("type") String type);

    /**
     * The labels arrive as one String inside the envelope, not as a list.
     */
    @GET("api/search/labels")
    Observable<RestResult<String>> getSearchLabels();

    /**
     * One tag returns hits of three kinds, split into the lists of SearchResult.
     */
    @GET("api/search")
    Observable<RestResult<SearchResult>> getSearchResult(@Query("tag") String tag);
}
