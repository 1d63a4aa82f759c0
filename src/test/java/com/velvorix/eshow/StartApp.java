/*
 * Boots the app with AppHost.launch(3), draws the resulting activity's decor view into a bitmap
 * and writes it as target/start/screenshot.png, then writes the activity's class name followed by
 * AppHost's dump of the view tree to views.txt and prints it.
 */
package com.velvorix.eshow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The start (mvn -q -Pstart): boots the app, writes target/start/screenshot.png and views.txt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void start() throws Exception {
		Activity activity = AppHost.launch(3);
		View decor = activity.getWindow().getDecorView();
		File dir = new File("target/start");
		dir.mkdirs();
		// A view not yet laid out can report zero size, and createBitmap rejects a zero width or
		// height, so each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, "screenshot.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder views = new StringBuilder(activity.getClass().getName()).append('\n');
		AppHost.dump(decor, "", views);
		Files.write(new File(dir, "views.txt").toPath(), views.toString().getBytes("UTF-8"));
		System.out.println(views);
	}
}
