// Stand-in for the support library's ContextCompat (obfuscated as a.b.c.b.a).
package a.b.c.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

public class a_2 {
	public static int a(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	public static Drawable c(Context context, int id) {
		return context.getDrawable(id);
	}
}
