/*
 * Calls every RequestAPI endpoint through a real Retrofit client with the Gson converter, against
 * the server started by ServerTest, and checks the decoded answers. For logging calls it also
 * checks the exact request the server kept. Calls run synchronously with execute, so no looper or
 * waiting is needed and the class runs without Robolectric. The server's kept list records
 * requests in order, and lastKept reads the newest one's path and query, or its JSON body for the
 * posted lyric. The constants are the device, package, version and key values passed to each call.
 */
package com.lanlevan.musicdownloader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.model.SearchResponse;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestAPITest extends ServerTest {
    static final String IP = "192.0.2.10", UID = "device-1", PKG = "com.lanlevan.mp3downloader.mp3skulls", VER = "1.4.0", KEY = "k14-7Fq2";
    private RequestAPI api;

    @Before
    public void createApi() {
        // base ends in a slash, which Retrofit requires of a base URL.
        api = new Retrofit.Builder().baseUrl(base).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);
    }

    private static <T> T answer(Call<T> call) throws IOException {
        // body() is null for a non-2xx answer, so a failing endpoint shows up as a
        // NullPointerException in the caller.
        return call.execute().body();
    }

    private static List<String> ids(Call<? extends SearchResponse> call) throws IOException {
        // Reduces a list answer to its ids in order, so tests compare the exact sequence.
        return answer(call).items.stream().map(MediaItemModel::getMediaId).collect(Collectors.toList());
    }

    private String lastKept() {
        // Throws IndexOutOfBoundsException if the server has kept nothing yet.
        return server.kept.get(server.kept.size() - 1);
    }

    /**
     * All nine search variants must give the same three ids for "rain", each with its track URL
     * under base.
     */
    @Test
    public void searchesAndRawPages() throws IOException {
        for (Call<SearchResponse> call : List.of(api.getSearchFile("rain", UID, PKG, VER), api.getSearchFile2("rain", UID, PKG, VER),
                api.getSearchFile3("rain", UID, PKG, VER), api.getSearchFile4("rain", UID, PKG, VER), api.getSearchFile5("rain", UID, PKG, VER),
                api.getSearchFile6("rain", UID, PKG, VER), api.getSearchFile7("rain", UID, PKG, VER), api.getSearchFile8("rain", UID, PKG, VER),
                api.getSearchFile9("rain", UID, PKG, VER))) {
            SearchResponse found = answer(call);
            assertEquals(List.of("trk01", "trk27", "trk46"), found.items.stream().map(MediaItemModel::getMediaId).collect(Collectors.toList()));
            assertEquals(base + "track/trk01.mp3", found.items.get(0).getTrackUrl());
        }
        // Requests page 3 of the raw search for "a". With pages of 20 over 44 hits, that is the
        // last page: it holds trk48, not trk01, and no continuation marker.
        String third = answer(api.getTub("a", 3, "EgIQAQ%3D%3D")).string();
        assertTrue(third.contains("\"videoId\":\"trk48\"") && !third.contains("\"trk01\"") && !third.contains("continuationItemRenderer"));
        // getRidl answers raw text that contains the "title - artist" label.
        assertTrue(answer(api.getRidl("lotus")).string().contains("Lotus Blue - Mai Lan Trio"));
    }

    /**
     * Recommendations for a track leave out the track itself, which leaves eleven others.
     */
    @Test
    public void recommendationTrendingAndRadio() throws IOException {
        List<String> related = ids(api.getRecommendation("trk09"));
        assertEquals(11, related.size());
        assertFalse(related.contains("trk09"));
        // Only the first four trending ids are compared.
        assertEquals(List.of("trk09", "trk10", "trk11", "trk12"), ids(api.getTrending("198.51.100.20")).subList(0, 4));
        assertEquals(8, ids(api.getTrendingByCountry("VN")).size());
        // Radio stations come back as genre names in the id field.
        assertEquals(List.of("Jazz", "Rock", "Pop", "Folk", "Electronic", "Hip Hop"), ids(api.getRadioStation(PKG, VER, KEY)));
    }

    /**
     * Song and lyric answers are single objects, each read through its one field.
     */
    @Test
    public void songAndLyric() throws IOException {
        assertEquals(base + "track/trk02.mp3", answer(api.getSong("trk02", IP, UID, PKG, VER, "VN", KEY)).url);
        assertEquals("Lotus Blue, lotus blue, I hear Mai Lan Trio all night", answer(api.getLyric("Lotus", IP, UID, PKG, VER, "VN", KEY)).lyric);
    }

    /**
     * Walks each explore tree from category list to playlists to songs; the SP, JX and AZ variants
     * of a step must agree.
     */
    @Test
    public void exploreFromCategoriesDownToSongs() throws IOException {
        assertTrue(ids(api.getGenresSP(IP, UID, PKG, VER, "VN", KEY)).contains("Pop"));
        assertTrue(ids(api.getGenresJX(IP, UID, PKG, VER, "VN", KEY)).contains("Jazz"));
        assertTrue(ids(api.getGenresAZ(IP, UID, PKG, VER, "VN", KEY)).contains("Folk"));
        List<String> popAlbums = List.of("Glass Heart", "Northern Star", "Carnaval", "Tropical", "Sakura Days", "Summer Yukata");
        // All three playlist variants give the same six Pop albums in the same order.
        assertEquals(popAlbums, ids(api.getGenrePlaylistsSP("Pop", "Pop", IP, UID, PKG, VER, "VN", KEY)));
        assertEquals(popAlbums, ids(api.getGenrePlaylistsJX("Pop", "Pop", IP, UID, PKG, VER, "VN", KEY)));
        assertEquals(popAlbums, ids(api.getGenrePlaylistsAZ("Pop", "Pop", IP, UID, PKG, VER, "VN", KEY)));
        assertEquals(List.of("trk09", "trk10"), ids(api.getPlaylistSongsSP("Glass Heart", "Glass Heart", IP, UID, PKG, VER, "VN", KEY)));
        assertEquals(List.of("trk21", "trk22"), ids(api.getPlaylistSongsJx("Carnaval", "Carnaval", IP, UID, PKG, VER, "VN", KEY)));
        assertEquals(List.of("trk47", "trk48"), ids(api.getPlaylistSongsAZ("Summer Yukata", "Summer Yukata", IP, UID, PKG, VER, "VN", KEY)));

        assertTrue(ids(api.getChartsCategoryJx(IP, UID, PKG, VER, "VN", KEY)).contains("JP"));
        assertEquals(List.of("trk17", "trk18", "trk19", "trk20", "trk45", "trk46", "trk47", "trk48"),
                ids(api.getChartSongsJx("JP", "JP", IP, UID, PKG, VER, "VN", KEY)));

        assertTrue(ids(api.getArtistsCategoryJX(IP, UID, PKG, VER, "VN", KEY)).contains("Kenji Sato"));
        assertEquals(List.of("Neon Tokyo", "Circuit Garden"), ids(api.getArtistJX("Kenji Sato", "Kenji Sato", IP, UID, PKG, VER, "VN", KEY)));
        assertEquals(4, ids(api.getArtistAllSongsJX("Kenji Sato", "Kenji Sato", IP, UID, PKG, VER, "VN", KEY)).size());
        assertEquals(List.of("trk17", "trk18", "trk19"), ids(api.getArtistTopSongsJX("Kenji Sato", "Kenji Sato", IP, UID, PKG, VER, "VN", KEY)));

        assertEquals(List.of("Saigon Nights", "River Hours"), ids(api.getAlbumPlaylistsJX("Jazz", "Jazz", IP, UID, PKG, VER, "VN", KEY)));
        assertEquals(List.of("trk03", "trk04"), ids(api.getAlbumSongsJX("River Hours", "River Hours", IP, UID, PKG, VER, "VN", KEY)));
    }

    /**
     * Checks each logging endpoint by the request the server kept, plus the feedback status and
     * the bot message echo.
     */
    @Test
    public void logsFeedbackAndBotMessage() throws IOException {
        // The status grows with each getLogs call: 1, then 2.
        assertEquals(1, answer(api.getLogs(UID, "open", PKG, VER, "started")).status);
        assertEquals(2, answer(api.getLogs(UID, "open", PKG, VER, "again")).status);
        assertTrue(lastKept().startsWith("logs?") && lastKept().contains("message=again"));
        answer(api.getLogsDownload("id=trk02&q=lotus blue"));
        // The params string travels as one percent-encoded query value: "=" becomes %3D, "&"
        // becomes %26 and the space becomes %20.
        assertEquals("logsDownload?params=id%3Dtrk02%26q%3Dlotus%20blue", lastKept());
        answer(api.getLogsPlay("id=trk02"));
        assertEquals("logsPlay?params=id%3Dtrk02", lastKept());
        HashMap<String, Object> lyric = new HashMap<>(Map.of("mediaId", "trk02"));
        assertEquals(1, answer(api.postLyric(lyric)).status);
        // postLyric sends the map as a JSON body, which the server keeps after the path.
        assertEquals("logsLyric?{\"mediaId\":\"trk02\"}", lastKept());
        answer(api.getLogsSearch("lotus", UID, PKG, VER));
        assertTrue(lastKept().startsWith("logsSearch?q=lotus"));
        // Retrofit drops a null query value, so the null last argument leaves getSignature out of
        // the query.
        answer(api.getLogsPremium(UID, "buy", PKG, VER, "paid", "premium", true, "order-1", 1700000000000L, "tok", 0, null));
        assertTrue(lastKept().contains("isAcknowledged=true&getOrderId=order-1&getPurchaseTime=1700000000000&getPurchaseToken=tok&getPurchaseState=0"));
        assertFalse(lastKept().contains("getSignature"));
        assertEquals(1, answer(api.getFeedback(UID, "Lan", "lan@example.org", PKG, VER, "nice")).status);

        // sendMessage posts multipart parts with a token; the server echoes each one as a
        // name=value line, token first.
        Map<String, RequestBody> parts = new HashMap<>();
        parts.put("chat_id", RequestBody.create(MediaType.parse("text/plain"), "42"));
        parts.put("text", RequestBody.create(MediaType.parse("text/plain"), "hello"));
        String sent = answer(api.sendMessage(parts, "123:abc")).string();
        assertTrue(sent.startsWith("token=123:abc\n") && sent.contains("\nchat_id=42\n") && sent.contains("\ntext=hello\n"));
    }

    @Test
    public void ipVersionAndConfig() throws IOException {
        // The server sees the client at the loopback address because both run on this machine.
        assertEquals("127.0.0.1", answer(api.getPublicIp()).string());
        IpResponse detail = answer(api.getIpDetail(IP, UID, PKG, VER));
        assertEquals(IP, detail.ip);
        // The server answers US for this address.
        assertEquals("US", detail.country);
        assertEquals("1.4.0", answer(api.getVersionPs(PKG)).versionName);
        // getConfApp returns the same key that the other calls pass as KEY.
        assertEquals(KEY, answer(api.getConfApp("1.4.0")).key);
    }
}
