// Stand-in for the support library's ActionBarDrawerToggle: the drawer listener that keeps the action
// bar's home indicator (the drawer image) in step with the drawer, and opens or closes the drawer from
// the home button.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final int drawerImageResource;
	private Drawable drawerImage;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes,
			int closeDrawerContentDescRes) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		drawerImageResource = drawerImageRes;
		drawerImage = activity.getDrawable(drawerImageRes);
	}

	public void onDrawerOpened(View drawerView) {
	}

	public void onDrawerClosed(View drawerView) {
	}

	public void syncState() {
		activity.getActionBar().setHomeAsUpIndicator(drawerImage);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		drawerImage = activity.getDrawable(drawerImageResource);
		syncState();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null || item.getItemId() != android.R.id.home)
			return false;
		if (drawerLayout.isDrawerVisible(GravityCompat.START))
			drawerLayout.closeDrawer(GravityCompat.START);
		else
			drawerLayout.openDrawer(GravityCompat.START);
		return true;
	}
}
