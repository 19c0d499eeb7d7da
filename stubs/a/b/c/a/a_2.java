// Stand-in for the support library's ActionBarDrawerToggle (obfuscated as a.b.c.a.a): the drawer listener
// that keeps the action bar's home indicator (the drawer image) in step with the drawer.
package a.b.c.a;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class a_2 implements DrawerLayout.c {
	public Activity a_5;
	public DrawerLayout c;
	public boolean d = true;
	public Drawable e;
	public int g;

	public a_2(Activity activity, DrawerLayout drawerLayout, int drawerImage, int openDescription, int closeDescription) {
		a_5 = activity;
		c = drawerLayout;
		g = drawerImage;
		e = activity.getDrawable(drawerImage);
	}

	public void a(View drawerView) {
	}

	public void b(View drawerView) {
	}

	public void a() {
		a_5.getActionBar().setHomeAsUpIndicator(null);
	}

	public void b() {
		a_5.getActionBar().setHomeAsUpIndicator(e);
	}
}
