/*
 * Retrofit endpoint declarations. Each relative path is resolved against the base URL of
 * ServiceGenerator or ServiceGeneratorFast. Because the paths have no leading slash, they are
 * appended to that URL's path rather than replacing it. Responses are parsed by Gson into the POJO
 * types.
 */
package me.app.ozon.global_helpers.network;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EndPointInteface {

    /**
     * Sends the four values as form-encoded fields. The reply is parsed into NoviClan's integer
     * response.
     */
    @FormUrlEncoded
    @POST("android_app/v1/clan/1")
    Call<NoviClan> insert_clan(@Field("ime") String ime,
                               @Field("prezime") String prezime,
                               @Field("email") String email,
                               @Field("br_tel") String br_tel);

    @FormUrlEncoded
    @POST("android_app/v1/volonter/1")
    Call<NoviClan> insert_volonter(@Field("ime") String ime,
                               @Field("prezime") String prezime,
                               @Field("email") String email,
                               @Field("br_tel") String br_tel,
                               @Field("unique_id") String unique_id);

    @GET("android_app/v1/vrste_problema")
    Call<List<VrstaProblemaPojo>> get_vrste_problema();

    /**
     * The segment user_email is literal text in the path. The email itself travels as the val
     * query parameter.
     */
    @GET("android_app/v1/moji_problemi/user_email")
    Call<List<MojiProblemiPojo>> get_my_problems(@Query("val") String user_email);

    @GET("android_app/v1/status_volontera")
    Call<Status_volontera_pojo> get_status_volontera(@Query("unique_id") String unique_id);

    /**
     * The chosen city goes out as query parameter val.
     */
    @GET("android_app/v1/temperatura/val")
    Call<TemperaturaPojo> get_temp(@Query("val") String grad);

    @GET("android_app/v1/eko_kalendar/date")
    Call<List<KalendarPojo>> get_kalendar_by_date(@Query("mjesec") int mjesec,
                               @Query("godina") int godina);

    /**
     * page is sent as a plain int, so callers choose the numbering that the server expects.
     */
    @GET("wp/v2/posts")
    Call<List<NewsPojo>> get_posts(@Query("category_name") String category_name,
                               @Query("page") int page);
}
