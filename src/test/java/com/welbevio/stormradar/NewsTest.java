/*
 * Robolectric tests of the news dialog. Each writes a news XML file, or none, into the served
 * folder, starts MainActivity through AppRun, opens the dialog from drawer position 7, and reads
 * each row's headline together with the size of the bitmap on its image view.
 */
package com.welbevio.stormradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static ListView openNews() throws Exception {
		// Idling the main looper lets the dialog fragment show before the latest dialog is
		// checked.
		AppRun.drawer().performItemClick(AppRun.drawer().getChildAt(7), 7, 7);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog.findViewById(R.id.newslist);
	}

	static String row(ListView list, int i) {
		View row = list.getChildAt(i);
		Drawable image = ((ImageView) row.findViewById(R.id.newsimage)).getDrawable();
		// Expects the row's image to be a BitmapDrawable.
		Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
		return ((TextView) row.findViewById(R.id.newsheadline)).getText() + " " + bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	@Test
	public void newsRowShowsEachHeadlineWithItsImage() throws Exception {
		File media = folder.newFolder("media");
		// Two bundled images are served under media so that their sizes can be told apart.
		Files.copy(Paths.get("src/main/res/drawable/lightning_scale.png"), new File(media, "tall.png").toPath());
		Files.copy(Paths.get("src/main/res/drawable/storms.png"), new File(media, "small.png").toPath());
		AppRun run = new AppRun(folder.getRoot());
		run.write("newsapp/newsapp.xml", "<news><story><headline>Gales tonight</headline><image>https://static.stormfeed.example/media/tall.png</image><id>1</id></story>"
				+ "<story><headline>Snow at dawn</headline><image>https://static.stormfeed.example/media/small.png</image><id>2</id></story>"
				+ "<story><headline>Fog</headline><image></image><id>3</id></story></news>");
		run.start();
		AppRun.await(() -> MainActivity.newsText != null && MainActivity.newsText.contains("Gales tonight"));

		ListView list = openNews();
		// Waits until rows 0 and 1 no longer report 48x48, so the downloaded bitmaps have been
		// set.
		AppRun.await(() -> list.getChildCount() == 3 && !row(list, 0).endsWith("48x48") && !row(list, 1).endsWith("48x48"));
		assertEquals("Gales tonight 24x120", row(list, 0));
		assertEquals("Snow at dawn 24x24", row(list, 1));
		// a row without an image, bound to a recycled view, shows no earlier picture
		View recycled = list.getAdapter().getView(2, list.getChildAt(0), list);
		assertNull(((ImageView) recycled.findViewById(R.id.newsimage)).getDrawable());
	}

	@Test
	public void withNothingDownloadedNewsOpensEmpty() throws Exception {
		new AppRun(folder.getRoot()).start();
		// With no news file, newsText becomes empty, which parseNews turns into no rows.
		AppRun.await(() -> "".equals(MainActivity.newsText));

		ListView list = openNews();
		// Gives any late work time to arrive before counting.
		AppRun.idle(300);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, list.getChildCount());
	}
}
