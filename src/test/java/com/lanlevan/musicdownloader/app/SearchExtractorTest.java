/*
 * Runs SearchExtractor against the test server. It checks that every continuation page is
 * gathered, and that an unreachable site or a page without data ends in an empty list, not the
 * error callback.
 */
package com.lanlevan.musicdownloader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.search.SearchExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchExtractorTest extends ServerTest {

    /**
     * search runs asynchronously. The listener collects its single result, and waitFor idles the
     * main looper until that result arrives. onExtractionGoesWrong fails the test, so every path
     * tested here must end in onExtractionDone. The one-element holders let the anonymous listener
     * store values the method reads afterwards.
     */
    private static List<MediaItemModel> search(String query) throws InterruptedException {
        List<List<MediaItemModel>> done = new ArrayList<>();
        boolean[] started = {false};
        new SearchExtractor(RuntimeEnvironment.getApplication(), new SearchExtractor.SearchListener() {
            @Override
            public void onStart(boolean isStarted) {
                started[0] = isStarted;
            }

            @Override
            public void onExtractionDone(List<MediaItemModel> mediaItems) {
                done.add(mediaItems);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                fail(e.getMessage());
            }
        }).search(query);
        waitFor(() -> !done.isEmpty());
        assertTrue(started[0]);
        return done.get(0);
    }

    @Test
    public void searchFollowsTheContinuationPages() throws Exception {
        // 44 catalogue tracks hold an "a": pages of 20, 20 and 4.
        List<MediaItemModel> items = search("a");
        assertEquals(44, items.size());
        assertEquals("trk01", items.get(0).getMediaId());
        assertEquals("Rain on Dong Khoi", items.get(0).getTitle());
        // Index 21 is the 22nd item, the second on page two: trk22.
        assertEquals("trk22", items.get(21).getMediaId());
        assertEquals("trk48", items.get(43).getMediaId());
    }

    @Test
    public void unreachableSiteOrPageWithoutDataEndsInAnEmptyList() throws Exception {
        try {
            // Nothing is expected to listen on port 1, so the search cannot reach the site.
            System.setProperty("base.url", "http://localhost:1/");
            assertEquals(List.of(), search("a"));
            // The song page is HTML without ytInitialData.
            System.setProperty("base.url", base + "song/3112425527-rain/");
            assertEquals(List.of(), search("a"));
        } finally {
            // finally restores base, so later tests in the class still reach the server even when
            // an assertion fails.
            System.setProperty("base.url", base);
        }
    }
}
