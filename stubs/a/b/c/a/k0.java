// Stand-in for the support library's NotificationCompat.Builder (obfuscated as a.b.c.a.k0), handing on
// to the framework's Notification.Builder.
package a.b.c.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class k0 {
	public Notification N = new Notification();
	public int l;
	public PendingIntent f;
	public String I;
	private final Context context;
	private CharSequence title;
	private CharSequence text;
	private boolean autoCancel;
	private int defaults;
	private Uri sound;

	public k0(Context context) {
		this.context = context;
	}

	public static CharSequence c(CharSequence value) {
		return value != null && value.length() > 5120 ? value.subSequence(0, 5120) : value;
	}

	public k0 b(CharSequence value) {
		title = c(value);
		return this;
	}

	public k0 a(CharSequence value) {
		text = c(value);
		return this;
	}

	public k0 a(boolean value) {
		autoCancel = value;
		return this;
	}

	public k0 a(int value) {
		defaults = value;
		return this;
	}

	public k0 a(Uri value) {
		sound = value;
		return this;
	}

	@SuppressWarnings("deprecation")
	public Notification a() {
		Notification.Builder builder = I == null ? new Notification.Builder(context) : new Notification.Builder(context, I);
		return builder.setSmallIcon(N.icon).setTicker(N.tickerText).setContentTitle(title).setContentText(text)
				.setAutoCancel(autoCancel).setDefaults(defaults).setSound(sound).setPriority(l).setContentIntent(f).build();
	}
}
