/*
 * Smoke tests that every layout file in the app's resources inflates, and that the image viewer
 * and the input screen start. Each file name is turned into an R.layout field by reflection and
 * inflated into a throwaway FrameLayout under a Holo Light theme. A runtime failure is rethrown
 * naming the layout.
 */
package com.dalrivel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.ImageViewActivity;
import com.dalrivel.activities.InputActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class LayoutsTest extends AppTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		context.setTheme(android.R.style.Theme_Holo_Light);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The path is relative to the working directory. If it names no folder, list() returns
		// null and the test fails on length.
		String[] own = new File("src/main/res/layout").list();
		assertTrue(own.length > 50);
		for (String file : own) {
			String name = file.replace(".xml", "");
			try {
				// A file with no matching R.layout field makes getField throw its checked
				// NoSuchFieldException, which is not caught here and fails the test directly.
				assertNotNull(inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), false));
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + name, e);
			}
		}
	}

	@Test
	public void theImageViewerAndTheInputScreenStart() {
		ImageViewActivity image = Robolectric.buildActivity(ImageViewActivity.class,
				new Intent().putExtra("url", Backend.ROOT + "/parse/files/dalrivel/none.png")).setup().get();
		assertNotNull(image.findViewById(R.id.image_full));
		assertFalse(Robolectric.buildActivity(InputActivity.class).setup().get().isFinishing());
	}
}
