/*
 * Checks the save sheet shown on a long press of a chat picture, using Robolectric. showSheet
 * builds the fragment for a bitmap, attaches a recording Host as its callback and shows it under
 * the tag "save". The test clicks save and expects exactly one bitmap handed to the host, with the
 * fragment gone. It then reopens a sheet with the same host and clicks cancel, expecting the count
 * to stay at one and the tag to be empty again.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.baijiayun.groupclassui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saving a chat picture: the sheet offered on a long press hands the picture to the host and
 * closes; cancelling just closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPictureSaveTest {

    /**
     * Only saveImage records anything, so a click routed to displayImage or showSaveImageDialog
     * leaves the saved list untouched and fails the size checks.
     */
    private static class Host implements IChatMessageCallback {
        final List<Bitmap> saved = new ArrayList<>();

        @Override
        public void displayImage(String url) {
        }

        @Override
        public void showSaveImageDialog(Bitmap bitmap) {
        }

        @Override
        public void saveImage(Bitmap bitmap) {
            saved.add(bitmap);
        }
    }

    private static ChatSavePicDialogFragment showSheet(AppCompatActivity activity, Bitmap bitmap, Host host) {
        ChatSavePicDialogFragment sheet = ChatSavePicDialogFragment.newInstance(bitmap);
        sheet.setChatMsgCallback(host);
        sheet.show(activity.getSupportFragmentManager(), "save");
        // show() only schedules a transaction; committing it here and idling the main looper makes
        // getDialog() return a created dialog whose views can be found and clicked.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    @Test
    public void savingHandsThePictureToTheHostAndCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        Host host = new Host();

        ChatSavePicDialogFragment sheet = showSheet(activity, bitmap, host);
        sheet.getDialog().findViewById(R.id.dialog_save_pic).performClick();
        // Idling lets the dismissal posted by the click run before the fragment manager is queried
        // for the tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.saved.size());
        // Width 8 matches the 8x6 bitmap made above, which ties the saved picture to the one the
        // sheet was given.
        assertEquals(8, host.saved.get(0).getWidth());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("save"));

        ChatSavePicDialogFragment again = showSheet(activity, bitmap, host);
        // The second sheet must be the one registered under the tag, so the cancel click below
        // reaches the live sheet rather than the dismissed one.
        assertSame(again, activity.getSupportFragmentManager().findFragmentByTag("save"));
        again.getDialog().findViewById(R.id.dialog_save_pic_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.saved.size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("save"));
    }
}
