/*
 * Runs the app under Robolectric with native graphics, prints every text found under the home
 * screen's decor view, then draws that view into an ARGB bitmap saved as a PNG.
 */
package com.callarix.travelapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: `mvn test -Dtest=RunApp` launches the app at Splash, prints the home screen's texts and writes target/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		Activity home = AppDriver.startApp();
		View screen = home.getWindow().getDecorView();
		for (String text : AppDriver.shownTexts(screen)) System.out.println(text);
		// The bitmap takes the decor view's laid-out size; a view not yet laid out would report
		// zero width or height, which createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
