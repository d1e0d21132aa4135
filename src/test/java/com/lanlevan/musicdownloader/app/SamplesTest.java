/*
 * Checks that a built-in sample and a MediaItem made from its fields give the same media
 * description. That means the same id and title, a "title - artist" description, and the default
 * icon both as the icon bitmap and as album art in the extras. The two builders must stay in step,
 * or one path would show tracks differently.
 */
package com.lanlevan.musicdownloader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.Samples;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SamplesTest {

    @Test
    public void samplesAndMediaItemsGiveDescriptionsWithTheIconBitmap() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap icon = Samples.getDefaultBitmap(app);
        // The loop below asserts this sample's id, title and artist.
        Samples.Sample sample = Samples.SAMPLES[0];
        MediaItem item = new MediaItem(sample.artist, sample.imageUrl, sample.mediaId, sample.title, sample.trackUrl);

        for (MediaDescriptionCompat description : new MediaDescriptionCompat[]{
                Samples.getMediaDescription(app, sample), Samples.getMediaDescriptionFromMediaItem(app, item)}) {
            assertEquals("ocean-version", description.getMediaId());
            assertEquals("Ocean", description.getTitle());
            assertEquals("Ocean - BEARDMAN", description.getDescription());
            // sameAs compares pixels, so the bitmaps need not be the same object.
            assertTrue(icon.sameAs(description.getIconBitmap()));
            assertTrue(icon.sameAs(description.getExtras().getParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)));
        }
    }
}
