package com.welbevio.stormradar;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startsWithTenDrawerRowsAndTheMapAtTheDefaultView() throws Exception {
		MainActivity activity = new AppRun(folder.getRoot()).start();
		String[] labels = activity.getResources().getStringArray(R.array.nav_drawer_items);
		// Child 1 of each drawer row is its label TextView.
		assertEquals(10, labels.length);
		for (int i = 0; i < 10; i++)
			assertEquals(labels[i], ((TextView) ((RelativeLayout) AppRun.drawer().getChildAt(i)).getChildAt(1)).getText().toString());
		assertEquals(54.5, MainActivity.thismap.cameraTarget.latitude, 0);
		assertEquals(-2, MainActivity.thismap.cameraTarget.longitude, 0);
		assertEquals(6, MainActivity.thismap.cameraZoom, 0);
	}
}
