// Stand-in for the support library's NotificationCompat.Builder, handing on to the framework's
// Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {
	public static class Builder {
		private final Context context;
		private int icon;
		private CharSequence ticker;
		private CharSequence title;
		private CharSequence text;
		private boolean autoCancel;
		private int defaults;
		private Uri sound;
		private int priority;
		private PendingIntent contentIntent;
		private String channelId;

		public Builder(Context context) {
			this.context = context;
		}

		private static CharSequence limitCharSequenceLength(CharSequence value) {
			return value != null && value.length() > 5120 ? value.subSequence(0, 5120) : value;
		}

		public Builder setSmallIcon(int value) {
			icon = value;
			return this;
		}

		public Builder setTicker(CharSequence value) {
			ticker = limitCharSequenceLength(value);
			return this;
		}

		public Builder setContentTitle(CharSequence value) {
			title = limitCharSequenceLength(value);
			return this;
		}

		public Builder setContentText(CharSequence value) {
			text = limitCharSequenceLength(value);
			return this;
		}

		public Builder setAutoCancel(boolean value) {
			autoCancel = value;
			return this;
		}

		public Builder setDefaults(int value) {
			defaults = value;
			return this;
		}

		public Builder setSound(Uri value) {
			sound = value;
			return this;
		}

		public Builder setPriority(int value) {
			priority = value;
			return this;
		}

		public Builder setContentIntent(PendingIntent value) {
			contentIntent = value;
			return this;
		}

		public Builder setChannelId(String value) {
			channelId = value;
			return this;
		}

		@SuppressWarnings("deprecation")
		public Notification build() {
			Notification.Builder builder = channelId == null ? new Notification.Builder(context) : new Notification.Builder(context, channelId);
			return builder.setSmallIcon(icon).setTicker(ticker).setContentTitle(title).setContentText(text)
					.setAutoCancel(autoCancel).setDefaults(defaults).setSound(sound).setPriority(priority).setContentIntent(contentIntent).build();
		}
	}
}
