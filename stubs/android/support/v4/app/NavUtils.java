// Stand-in for the support library's NavUtils: the parent activity that the manifest declares.
package android.support.v4.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class NavUtils {
	public static Intent getParentActivityIntent(Context context, ComponentName component)
			throws PackageManager.NameNotFoundException {
		String parent = context.getPackageManager().getActivityInfo(component, 0).parentActivityName;
		return parent == null ? null : new Intent().setComponent(new ComponentName(component.getPackageName(), parent));
	}
}
