// Stand-in for the support library's DrawerLayout: the content fills it and a start drawer lies over
// it when open. A closed drawer is invisible but keeps its rows laid out.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	public interface c {
		void a(View drawerView);

		void b(View drawerView);
	}

	private c listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 1; i < getChildCount(); i++)
			getChildAt(i).setVisibility(INVISIBLE);
	}

	public static String b(int gravity) {
		if ((gravity & Gravity.LEFT) == Gravity.LEFT)
			return "LEFT";
		if ((gravity & Gravity.RIGHT) == Gravity.RIGHT)
			return "RIGHT";
		return Integer.toHexString(gravity);
	}

	public void setDrawerListener(c drawerListener) {
		listener = drawerListener;
	}

	public View a(int gravity) {
		int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
			if ((Gravity.getAbsoluteGravity(childGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == side)
				return child;
		}
		return null;
	}

	public boolean d(View drawer) {
		return drawer.getVisibility() == VISIBLE;
	}

	public boolean f(View drawer) {
		return d(drawer);
	}

	public void a(boolean animate) {
		for (int i = 1; i < getChildCount(); i++)
			a(getChildAt(i), animate);
	}

	public void a(View drawer, boolean animate) {
		if (!d(drawer))
			return;
		drawer.setVisibility(INVISIBLE);
		if (listener != null)
			listener.b(drawer);
	}

	public void b(View drawer, boolean animate) {
		if (d(drawer))
			return;
		drawer.setVisibility(VISIBLE);
		if (listener != null)
			listener.a(drawer);
	}
}
