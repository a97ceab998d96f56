/*
 * Starts ClipImageActivity with a picture Uri as its data, the way a caller does, and checks both
 * outcomes. An unreadable Uri finishes the screen with RESULT_CANCELED. A real PNG written to the
 * cache directory is cropped when OK is pressed and comes back as a file Uri. The crop finishes
 * asynchronously, so the test waits for RESULT_OK before reading the result.
 */
package com.qx1024.userofeasyhousing.util.croppicutil.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The crop screen as a caller starts it: a picture it can't read closes it with no result, a
 * readable one is cropped into a new file that comes back as the result.
 */
public class ClipImageJobsTest extends AppTestBase {

    private static ClipImageActivity crop(Uri picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class).setData(picture);
        // setup() runs create, start and resume, so an unreadable picture has already finished the
        // screen by the time this returns.
        return Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
    }

    @Test
    public void anUnknownPictureClosesTheScreenAndAReadableOneIsCropped() throws Exception {
        ClipImageActivity unknown = crop(Uri.parse("content://media/external/images/media/404"));
        assertTrue(unknown.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 400×300 PNG is enough, because only the existence of a decodable result file
            // is checked.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ClipImageActivity screen = crop(Uri.fromFile(picture));
        screen.findViewById(R.id.bt_ok).performClick();
        ShadowActivity shadow = shadowOf(screen);
        waitFor("the cropped picture", () -> shadow.getResultCode() == Activity.RESULT_OK);
        Uri result = shadow.getResultIntent().getData();
        // Both checks are needed: existence alone would pass for an empty or broken file, and the
        // decode must also succeed.
        assertTrue(new File(result.getPath()).exists());
        assertNotNull(BitmapFactory.decodeFile(result.getPath()));
        assertTrue(screen.isFinishing());
    }
}
