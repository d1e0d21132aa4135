/*
 * Runs a video search on a background thread and reports the results to a SearchListener. search()
 * starts the AsyncTask, and onPreExecute resets state and calls onStart. doInBackground fetches
 * the first page, then onPostExecute or onCancelled reports back on the main thread. Each page's
 * embedded ytInitialData JSON is cut out and queried with JsonPath, and video ids and titles
 * become MediaItemModel entries. Paging is recursive: each parse reads a continuation token and
 * fetches the next page while a token exists and fewer than 60 items are held.
 */
package com.lanlevan.musicdownloader.app.ext.search;

import android.content.Context;
import android.os.AsyncTask;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.jayway.jsonpath.JsonPath;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchExtractor extends AsyncTask<String, Void, Void> {
    /**
     * Shared by every page of one search; cleared in onPreExecute and handed as is to
     * onExtractionDone.
     */
    public List<MediaItemModel> mediaItems = new ArrayList<>();
    public SearchListener listener;
    /**
     * Set only in doInBackground's catch; whether it is null decides between the error and success
     * callbacks.
     */
    public ExtractorException Ex;
    public Context mContext;
    public boolean isStarted = false;
    /**
     * Last continuation token read; a null token ends paging.
     */
    public String cToken = null;
    public String mQuery = null;

    public SearchExtractor(Context context, SearchListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * Returns the text after the first "v=", up to any later "v=". For watch?v=abc&t=5 that is
     * abc&t=5, and a URL without "v=" throws ArrayIndexOutOfBoundsException.
     */
    private String getMediaIdFromURL(String url) {
        return url.split("v=")[1];
    }

    private void getMediaItemFromSource(String pageSource) {
        // Both [*] paths skip entries without a videoRenderer. The loop pairs the two lists by
        // index, which holds only while each entry yields both an id and a title.
        List<String> videoIds = JsonPath.read(pageSource, "$.contents.twoColumnSearchResultsRenderer.primaryContents.sectionListRenderer.contents[0].itemSectionRenderer.contents[*].videoRenderer.videoId");
        List<String> titles = JsonPath.read(pageSource, "$.contents.twoColumnSearchResultsRenderer.primaryContents.sectionListRenderer.contents[0].itemSectionRenderer.contents[*].videoRenderer.title.runs[0].text");
        for (int index = 0; index < videoIds.size(); index++) {
            String videoId = videoIds.get(index);
            String title = titles.get(index);
            MediaItemModel mediaItem = new MediaItemModel("Music MP3", "https://images.unsplash.com/photo-1465225314224-587cd83d322b?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", videoId, title, "");
            mediaItem.setFastDl(true);
            // contains uses MediaItemModel.equals, so an item already found on an earlier page is
            // not added twice.
            if (!mediaItems.contains(mediaItem)) {
                mediaItems.add(mediaItem);
            }
        }
        // A definite path: without a continuation in contents[1], JsonPath throws, and
        // getSearchResultsPage's catch ends paging.
        cToken = JsonPath.read(pageSource, "$.contents.twoColumnSearchResultsRenderer.primaryContents.sectionListRenderer.contents[1].continuationItemRenderer.continuationEndpoint.continuationCommand.token");
        LogUtils.log("Token: " + cToken);
        // Checked after a whole page is added, so the list can pass 60: at 25 items per page it
        // grows to 25, 50, 75, then stops.
        if (cToken != null && mediaItems.size() < 60) {
            getSearchResultsPage(cToken, mQuery);
        }
    }

    /**
     * Continuation responses put results under onResponseReceivedCommands rather than contents, so
     * they need their own paths. Errors here are logged locally.
     */
    private void getMediaItemFromSourceReceiveCommands(String pageSource) {
        try {
            List<String> videoIds = JsonPath.read(pageSource, "$.onResponseReceivedCommands[0].appendContinuationItemsAction.continuationItems[0].itemSectionRenderer.contents[*].videoRenderer.videoId");
            List<String> titles = JsonPath.read(pageSource, "$.onResponseReceivedCommands[0].appendContinuationItemsAction.continuationItems[0].itemSectionRenderer.contents[*].videoRenderer.title.runs[0].text");
            for (int index = 0; index < videoIds.size(); index++) {
                String videoId = videoIds.get(index);
                String title = titles.get(index);
                MediaItemModel mediaItem = new MediaItemModel("Music MP3", "https://images.unsplash.com/photo-1465225314224-587cd83d322b?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", videoId, title, "");
                mediaItem.setFastDl(true);
                if (!mediaItems.contains(mediaItem)) {
                    mediaItems.add(mediaItem);
                }
            }
            cToken = JsonPath.read(pageSource, "$.onResponseReceivedCommands[0].appendContinuationItemsAction.continuationItems[1].continuationItemRenderer.continuationEndpoint.continuationCommand.token");
            LogUtils.log("Token: " + cToken);
            if (cToken != null && mediaItems.size() < 60) {
                getSearchResultsPage(cToken, mQuery);
            }
        } catch (Exception e) {
            LogUtils.log("Error: " + e.getLocalizedMessage());
        }

    }

    private void getSearchResultsPage(String cToken, String query) {
        try {
            String url;
            // URLEncoder turns "lo fi" into lo+fi. A continuation repeats the query and sends the
            // token, unencoded, as both ctoken and continuation.
            if (cToken != null) {
                url = JdkmdenJav.getBaseUrl() + "results?search_query=" + URLEncoder.encode(query, "UTF-8") + "&ctoken=" + cToken + "&continuation=" + cToken + "&sp=EgIQAQ%3D%3D";
            } else {
                url = JdkmdenJav.getBaseUrl() + "results?search_query=" + URLEncoder.encode(query, "UTF-8") + "&sp=EgIQAQ%3D%3D";
            }
            LogUtils.log("Url: " + url);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Accept-Language", "en");
            headers.put("x-youtube-client-name", "1");
            headers.put("x-youtube-client-version", "2.20201020.05.00");
            String source = HTTPUtility.downloadPageSource(url, headers);
            // Takes the text after the ytInitialData marker up to the first "};" and re-adds the
            // brace the split removed: {"a":{}}; yields {"a":{}}. A missing marker makes [1]
            // throw.
            String jsonSource = source.split("var ytInitialData = ")[1].split("\\};")[0] + "}";
            if (cToken != null) {
                getMediaItemFromSourceReceiveCommands(jsonSource);
            } else {
                getMediaItemFromSource(jsonSource);
            }
        } catch (Exception e) {
            LogUtils.log("Error: " + e.getLocalizedMessage());
        }
    }

    private void writeToFile(String data, Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("jsonResponse.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            LogUtils.log("Exception: File write failed: " + e.toString());
        }
    }

    @Override
    public void onCancelled() {
        if (Ex != null) {
            listener.onExtractionGoesWrong(Ex);
        }
    }

    @Override
    public void onPreExecute() {
        isStarted = true;
        listener.onStart(true);
        Ex = null;
        mediaItems.clear();
    }

    public void search(String query) {
        // An AsyncTask runs only once, so a second search on the same instance throws
        // IllegalStateException; each search needs a new extractor.
        execute(query);
    }

    @Override
    public Void doInBackground(String[] querys) {
        try {
            // Only the first argument is used as the query.
            mQuery = querys[0];
            LogUtils.log("Trying to search: " + mQuery);
            getSearchResultsPage(null, mQuery);
        } catch (Exception e) {
            e.printStackTrace();
            Ex = new ExtractorException("Error While getting Youtube Data:" + e.getMessage());
            cancel(true);
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        if (Ex != null) {
            listener.onExtractionGoesWrong(Ex);
        } else {
            listener.onExtractionDone(mediaItems);
        }
    }

    public interface SearchListener {
        void onStart(boolean isStarted);

        void onExtractionDone(List<MediaItemModel> mediaItems);

        void onExtractionGoesWrong(ExtractorException e);
    }
}
