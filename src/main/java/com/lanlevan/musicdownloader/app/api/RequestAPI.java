/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. A Retrofit instance turns
 * each abstract method into a request: the path comes from @GET or @POST and the query string from
 * the @Query parameters. Each method returns a Call that sends nothing until it is executed or
 * enqueued, and a Call runs only once, so a retry needs clone(). Parsed results come from the
 * converter the Retrofit instance was built with. ResponseBody results hand back the raw body,
 * which the caller must read and close.
 */
package com.lanlevan.musicdownloader.app.api;

import com.lanlevan.musicdownloader.app.model.AlbumsResponse;
import com.lanlevan.musicdownloader.app.model.ExploreResponse;
import com.lanlevan.musicdownloader.app.model.LyricResponse;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.model.SongResponse;
import com.lanlevan.musicdownloader.app.model.SongsResponse;
import com.lanlevan.musicdownloader.app.model.VersionResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PartMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Relative paths such as "api/yandi/search" resolve against the base URL and keep its path. Paths
 * starting with "/" keep only the base URL's scheme and host, so this interface can be bound to
 * different hosts through separate Retrofit instances.
 */
public interface RequestAPI {

    @GET("api/yandi/search")
    Call<SearchResponse> getSearchFile(@Query("q") String query, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion);

    /**
     * Same parameters and response type as getSearchFile; only the path differs, so a caller can
     * switch between numbered search paths without changing how SearchResponse is read.
     */
    @GET("api/yandi/search2")
    Call<SearchResponse> getSearchFile2(@Query("q") String query, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion);

    @GET("api/yandi/search3")
    Call<SearchResponse> getSearchFile3(@Query("q") String query, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion);


    @GET("api/yandi/search4")
    Call<SearchResponse> getSearchFile4(@Query("q") String query, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion);

    @GET("api/yandi/search5")
    Call<SearchResponse> getSearchFile5(@Query("q") String query, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion);

    @GET("api/yandi/search6")
    Call<SearchResponse> getSearchFile6(@Query("q") String query, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion);

    @GET("api/yandi/search7")
    Call<SearchResponse> getSearchFile7(@Query("q") String query, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion);

    @GET("api/yandi/search8")
    Call<SearchResponse> getSearchFile8(@Query("q") String query, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion);

    @GET("api/yandi/search9")
    Call<SearchResponse> getSearchFile9(@Query("q") String query, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion);

    /**
     * Song and lyric calls add ip, country and key to the search parameters. appVersionCode is
     * sent under the query name appVersion, and arguments must be passed in this declared order.
     */
    @GET("api/yandi/song")
    Call<SongResponse> getSong(@Query("q") String query, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersionCode, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/lyric")
    Call<LyricResponse> getLyric(@Query("q") String query, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersionCode, @Query("country") String country, @Query("key") String key);

    /**
     * With "/" the request goes to the host root of whichever base URL this interface is bound to,
     * and the body comes back unparsed.
     */
    @GET("/")
    Call<ResponseBody> getPublicIp();

    @GET("api/yandi/recommendation")
    Call<SearchResponse> getRecommendation(@Query("mediaId") String mediaId);

    @GET("api/yandi/trending")
    Call<SearchResponse> getTrending(@Query("ip") String ip);

    /**
     * The argument is named ip but is sent as the id query parameter, giving
     * trendingRegion?id=<value>.
     */
    @GET("api/yandi/trendingRegion")
    Call<SearchResponse> getTrendingByCountry(@Query("id") String ip);

    @GET("api/yandi/getIp")
    Call<IpResponse> getIpDetail(@Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion);

    @GET("api/yandi/station")
    Call<SongsResponse> getRadioStation(@Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("key") String key);

    @Multipart
    @POST("/bot{token}/sendMessage")
    Call<ResponseBody> sendMessage(@PartMap Map<String, RequestBody> params, @Path(value = "token", encoded = true) String token);

    /**
     * A GET, so name and message travel percent-encoded in the URL rather than in a body.
     */
    @GET("api/yandi/logs")
    Call<ResponseLogs> getLogs(@Query("uniqueId") String uniqueId, @Query("name") String name, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("message") String message);

    /**
     * encoded = false makes Retrofit encode the whole string as one value. A caller passing
     * a=1&b=2 sends params=a%3D1%26b%3D2, not two separate parameters.
     */
    @GET("api/yandi/logsDownload")
    Call<ResponseLogs> getLogsDownload(
            @Query(value = "params", encoded = false) String query
    );

    @GET("api/yandi/logsPlay")
    Call<ResponseLogs> getLogsPlay(
            @Query(value = "params", encoded = false) String query
    );

    /**
     * The map is written as the request body by the configured converter, so each value must be a
     * type that converter can serialize.
     */
    @POST("api/yandi/logsLyric")
    Call<ResponseLogs> postLyric(
            @Body HashMap<String, Object> body
    );

    @GET("api/yandi/logsSearch")
    Call<ResponseLogs> getLogsSearch(@Query("q") String query, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion);

    /**
     * The boolean, long and int arguments can never be null, so they are always sent in string
     * form, such as false, 42 and 1. The String arguments are dropped when null.
     */
    @GET("api/yandi/logsPremium")
    Call<ResponseLogs> getLogsPremium(@Query("uniqueId") String uniqueId,
                                      @Query("name") String name, @Query("packageName") String packageName,
                                      @Query("appVersion") String appVersion, @Query("message") String message, @Query("getSku") String getSku,
                                      @Query("isAcknowledged") boolean isAcknowledged, @Query("getOrderId") String getOrderId,
                                      @Query("getPurchaseTime") long getPurchaseTime, @Query("getPurchaseToken") String getPurchaseToken, @Query("getPurchaseState") int getPurchaseState, @Query("getSignature") String getSignature);

    @GET("api/yandi/feedback")
    Call<ResponseLogs> getFeedback(@Query("uniqueId") String uniqueId,
                                   @Query("name") String name, @Query("email") String email, @Query("packageName") String packageName,
                                   @Query("appVersion") String appVersion, @Query("message") String message);

    /**
     * The listing calls below take the same six parameters in the same order and return
     * ExploreResponse; each sends to its own path suffix unchanged.
     */
    @GET("api/yandi/genressp")
    Call<ExploreResponse> getGenresSP(@Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/genresjx")
    Call<ExploreResponse> getGenresJX(@Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/genresaz")
    Call<ExploreResponse> getGenresAZ(@Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/chartsjx")
    Call<ExploreResponse> getChartsCategoryJx(@Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/artistsjx")
    Call<ExploreResponse> getArtistsCategoryJX(@Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    /**
     * Drill-down calls put title and id before the six shared parameters. Their return types
     * differ per path (ExploreResponse, SongsResponse or AlbumsResponse), so a caller must pick
     * the method that matches the response it parses.
     */
    @GET("api/yandi/genresp")
    Call<ExploreResponse> getGenrePlaylistsSP(@Query("title") String title, @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/genrejx")
    Call<ExploreResponse> getGenrePlaylistsJX(@Query("title") String title, @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/genreaz")
    Call<ExploreResponse> getGenrePlaylistsAZ(@Query("title") String title, @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/chartjx")
    Call<SongsResponse> getChartSongsJx(@Query("title") String title, @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/artistjx")
    Call<ExploreResponse> getArtistJX(@Query("title") String title, @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/artistallsongsjx")
    Call<SongsResponse> getArtistAllSongsJX(@Query("title") String title, @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/artisttopsongsjx")
    Call<SongsResponse> getArtistTopSongsJX(@Query("title") String title, @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/playlistsp")
    Call<SongsResponse> getPlaylistSongsSP(@Query("title") String title, @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/playlistjx")
    Call<SongsResponse> getPlaylistSongsJx(@Query("title") String title, @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/playlistaz")
    Call<SongsResponse> getPlaylistSongsAZ(@Query("title") String title, @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    /**
     * The only call here that returns AlbumsResponse.
     */
    @GET("api/yandi/albumsjx")
    Call<AlbumsResponse> getAlbumPlaylistsJX(@Query("title") String title, @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    @GET("api/yandi/albumjx")
    Call<SongsResponse> getAlbumSongsJX(@Query("title") String title, @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId, @Query("packageName") String packageName, @Query("appVersion") String appVersion, @Query("country") String country, @Query("key") String key);

    /**
     * The query is spliced after a fixed path prefix with encoded = true, so spaces or slashes are
     * not escaped. For example, abc yields song/3112425527-abc/ with the trailing slash kept.
     */
    @GET("song/3112425527-{query}/")
    Call<ResponseBody> getRidl(@Path(value = "query", encoded = true) String query);

    /**
     * search_query is encoded by Retrofit. sp uses encoded = true, so a value already containing
     * %3D is not encoded a second time. page is an int and is always sent.
     */
    @GET("results")
    Call<ResponseBody> getTub(@Query("search_query") String query, @Query("page") int page, @Query(value = "sp", encoded = true) String sp);


    /**
     * Both calls take a single lookup value and return parsed models rather than raw bodies.
     */
    @GET("api/yandi/versionPs")
    Call<VersionResponse> getVersionPs(@Query("packageName") String packageName);

    @GET("api/yandi/confAppYul")
    Call<ConfApp> getConfApp(@Query("versionName") String versionName);

}
