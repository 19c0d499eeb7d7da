// Stand-in for the support library's DrawerLayout: the content fills it and a start drawer lies over
// it when open. A closed drawer is invisible but keeps its rows laid out.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 1; i < getChildCount(); i++)
			getChildAt(i).setVisibility(INVISIBLE);
	}

	public void setDrawerListener(DrawerListener drawerListener) {
		listener = drawerListener;
	}

	private View findDrawerWithGravity(int gravity) {
		int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
			if ((Gravity.getAbsoluteGravity(childGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == side)
				return child;
		}
		return null;
	}

	private View drawerWithGravity(int gravity) {
		View drawer = findDrawerWithGravity(gravity);
		if (drawer == null)
			throw new IllegalArgumentException("No drawer view found with gravity " + Integer.toHexString(gravity));
		return drawer;
	}

	public boolean isDrawerOpen(View drawer) {
		return drawer.getVisibility() == VISIBLE;
	}

	public boolean isDrawerVisible(int gravity) {
		View drawer = findDrawerWithGravity(gravity);
		return drawer != null && isDrawerOpen(drawer);
	}

	public void closeDrawers() {
		for (int i = 1; i < getChildCount(); i++)
			closeDrawer(getChildAt(i));
	}

	public void closeDrawer(int gravity) {
		closeDrawer(drawerWithGravity(gravity));
	}

	private void closeDrawer(View drawer) {
		if (!isDrawerOpen(drawer))
			return;
		drawer.setVisibility(INVISIBLE);
		if (listener != null)
			listener.onDrawerClosed(drawer);
	}

	public void openDrawer(int gravity) {
		View drawer = drawerWithGravity(gravity);
		if (isDrawerOpen(drawer))
			return;
		drawer.setVisibility(VISIBLE);
		if (listener != null)
			listener.onDrawerOpened(drawer);
	}
}
