/*
 * Checks that the main menu's torch button turns on the camera flash in torch mode with a running
 * preview, and that a second tap releases the camera, clears the private camera field and switches
 * the button image back.
 */
package com.norvetra.flashalert;

import android.hardware.Camera;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTorchTest {
    @Test
    public void torchButtonTurnsTheFlashOnThenReleasesTheCamera() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ImageView torch = menu.findViewById(R.id.startStopFlashTest);

        torch.performClick();
        // Read right after the first tap, since the field is set to null once the torch goes off.
        Camera camera = ReflectionHelpers.getField(menu, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.btn_flight_light_on, shadowOf(torch.getDrawable()).getCreatedFromResId());

        torch.performClick();
        // Checks the same Camera object read earlier, as the field no longer holds it.
        assertTrue(shadowOf(camera).isReleased());
        assertNull(ReflectionHelpers.getField(menu, "camera"));
        assertEquals(R.drawable.btn_flight_light_off, shadowOf(torch.getDrawable()).getCreatedFromResId());
    }
}
