/*
 * Robolectric tests for the start screen. Its buttons, icons and policy text open the costume
 * grid, the saved pictures, the store pages and the policy address. It asks only for those of the
 * storage and camera permissions not yet granted, and back leads to an exit screen.
 */
package com.evlerel;

import static com.evlerel.Flow.assertOpens;
import static com.evlerel.Flow.assertViews;
import static com.evlerel.Flow.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.melbevio.costume.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a newly set up start screen
     * whose permission request has already been made.
     */
    private final Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();

    @Test
    public void selectImageOpensTheCostumesFromTheStart() {
        Intent intent = click(start, R.id.btnSelectImage);
        assertOpens(MainActivity.class, intent);
        // Opened from the start, the grid gets pos -1, the value the erase tests pass to
        // Flow.openErase.
        assertEquals(-1, intent.getIntExtra("pos", 0));
    }

    @Test
    public void viewOpensTheSavedPictures() {
        assertOpens(View_Activity.class, click(start, R.id.btnViewImage));
    }

    @Test
    public void appIconsMoreAndPrivacyOpenTheirAddresses() {
        assertViews("market://details?id=com.example.app1", click(start, R.id.imgApp1));
        assertViews("market://details?id=com.example.app4", click(start, R.id.imgApp4));
        // More searches the store by the developer account name.
        assertViews("market://search?q=pub:" + Utility.DEV_ACC_NAME, click(start, R.id.imgExtra));
        assertViews(Utility.Privacy_policy, click(start, R.id.tvPolicy));
    }

    @Test
    public void onlyThePermissionsNotGrantedAreAskedFor() {
        PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(PermissionModelUtil.REQUEST_PERMISSIONS, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, request.requestedPermissions);

        // With camera granted, a new screen asks only for the two storage permissions; once all
        // three are granted, it asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Start_Activity again = Robolectric.buildActivity(Start_Activity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(again).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Start_Activity granted = Robolectric.buildActivity(Start_Activity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void backOpensTheExitScreenWhoseButtonsRateAndExit() {
        // Back finishes the start screen and opens GetMoreActivity, whose Rate button opens the
        // app's store page.
        start.onBackPressed();
        assertTrue(start.isFinishing());
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertOpens(GetMoreActivity.class, intent);

        GetMoreActivity exit = Robolectric.buildActivity(GetMoreActivity.class, intent).setup().get();
        assertViews("market://details?id=com.melbevio.costume", click(exit, R.id.btn_RateUs));
        // Exit closes the exit screen.
        exit.findViewById(R.id.btn_Exit).performClick();
        assertTrue(exit.isFinishing());
    }
}
