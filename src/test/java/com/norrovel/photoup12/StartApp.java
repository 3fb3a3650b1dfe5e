package com.norrovel.photoup12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norrovel.photoup12.activities.CameraPreviewActivity;
import com.norrovel.photoup12.activities.PhotoProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: launches the app as the launcher would, lets the first launch unpack its content and
 * follows it to the camera screen, saving it under target/screens. With -Dimage=PATH it then sends
 * that photo to the app as another app would and saves the editor's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.CameraShadow.class, qualifiers = Device.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		CameraPreviewActivity camera = Device.launch();
		Device.screen(camera, "camera");
		assertEquals(View.VISIBLE, camera.findViewById(R.id.bt_take_photo).getVisibility());

		// Without -Dimage the test ends after the camera screen.
		String image = System.getProperty("image");
		if (image != null) {
			Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
					.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
			// Photoup takes the share; the editor is reached from it through Device.follow.
			Photoup photoup = Robolectric.buildActivity(Photoup.class, send).setup().get();
			PhotoProcess editor = Device.follow(photoup, PhotoProcess.class);
			ViewPager filters = (ViewPager) editor.findViewById(R.id.pager_filter);
			// The filter adapter may be set later; wait so the screenshot shows the filters.
			Device.waitFor(() -> filters.getAdapter() != null);
			Device.screen(editor, "editor");
			// Checked again in case the wait ended without one.
			assertNotNull(filters.getAdapter());
		}
	}
}
