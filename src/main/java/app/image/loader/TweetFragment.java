/*
 * Shows one tweet in a dialog. onCreate copies the tweet's image URL, text, handle, id, time and
 * display name from the argument bundle. onCreateView then turns the text into HTML with links for
 * URLs, @handles and #hashtags, and fills in the labels. It also wires the buttons to Twitter
 * intent URLs and starts ImageLoadTask to load the avatar in the background. Each click handler
 * uses the static appContext to look for an installed app whose package starts with "com.twitter",
 * so appContext must be set before any button is pressed. When no such app is found, the intent
 * stays open to any handler.
 */
package app.image.loader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Dialog fragment that shows one tweet. Its fields are filled from the argument bundle in
 * onCreate(Bundle) before the view is built, and the buttons hand off to Twitter intent URLs.
 */
public class TweetFragment extends DialogFragment {
    public String imageUrl;
    public String reportText;
    public String screenName;
    public static Context appContext;
    public String tweetId;
    public String userName;
    public String tweetTime;

    /**
     * Strips one matching pair of outer double or single quotes. For example, "\"abc\"" gives
     * "abc", and "'abc\"" is returned unchanged because its ends differ.
     */
    public static String unquote(String v) {
        if (v == null)
            return null;
        if ((v.startsWith("\"") && v.endsWith("\"")) || (v.startsWith("'") && v.endsWith("'")))
            v = v.substring(1, v.length() - 1);
        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.welbevio.stormradar.R.layout.tweetlayout, container, false);
        TextView textView = rootView.findViewById(com.welbevio.stormradar.R.id.report);
        String parsedReport = "";
        // Splitting on a single space means runs of spaces give empty parts, which come out as
        // plain spaces.
        String[] parts = reportText.split(" ");
        for (int i = 0; i < parts.length; i++) {
            // Each word is HTML-encoded before wrapping, so markup typed in the tweet shows as
            // text instead of being parsed.
            String encodedPart = TextUtils.htmlEncode(parts[i]);
            // URLs need more than four characters starting with "http", so "http" alone stays
            // plain text.
            if (parts[i].length() > 4 && parts[i].substring(0, 4).equals("http")) {
                parsedReport = parsedReport + "<a href='" + encodedPart + "' target='_blank'>" + encodedPart + "</a> ";
                continue;
            }
            // Handles and hashtags need more than two characters: "@a" stays plain while "@ab" is
            // linked.
            if (parts[i].length() > 2 && parts[i].substring(0, 1).equals("@")) {
                // The handle in the href drops the leading "@" and one trailing non-word character.
                // For example "@abc:" and "@abc" both link to "abc".
                parsedReport = parsedReport + "<a rel='nofollow' href='https://twitter.com/" + TextUtils.htmlEncode(parts[i].substring(1).replaceAll("\\W$", "")) + "' target='_blank'>" + encodedPart + "</a> ";
                continue;
            }
            if (parts[i].length() > 2 && parts[i].substring(0, 1).equals("#")) {
                // Hashtags are linked the same way, with "%23" standing for the encoded "#". A
                // trailing non-word character is dropped here too, so "#rain," searches for "rain".
                parsedReport = parsedReport + "<a rel='nofollow' href='http://twitter.com/search?q=%23" + TextUtils.htmlEncode(parts[i].substring(1).replaceAll("\\W$", "")) + "' target='_blank'>" + encodedPart + "</a> ";
                continue;
            }
            parsedReport = parsedReport + encodedPart + " ";
        }
        // reportText now holds the built HTML, with a trailing space, instead of the bundle's
        // plain text.
        reportText = parsedReport;
        textView.setText(Html.fromHtml(reportText));

        // LinkMovementMethod makes the anchors from Html.fromHtml respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        Log.d("username", userName);

        TextView username = rootView.findViewById(com.welbevio.stormradar.R.id.username);
        TextView userid = rootView.findViewById(com.welbevio.stormradar.R.id.userid);
        TextView time = rootView.findViewById(com.welbevio.stormradar.R.id.time);
        username.setText(userName);
        // The handle label is the "user" argument with "@" added; the display name comes from
        // "username".
        userid.setText("@" + screenName);
        time.setText(tweetTime);

        ImageButton closeButton = rootView.findViewById(com.welbevio.stormradar.R.id.button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageButton retweetButton = rootView.findViewById(com.welbevio.stormradar.R.id.retweet);
        retweetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("dialog", "retweet");
                String tweetUrl = "https://twitter.com/intent/retweet?tweet_id=" + tweetId;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));

                // If several installed apps match, the last one in the list is chosen. If none
                // match, no package is set and the system picks any handler for the URL.
                List<ResolveInfo> matches = appContext.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                        intent.setPackage(info.activityInfo.packageName);
                    }
                }


                startActivity(intent);
            }
        });

        ImageButton replyButton = rootView.findViewById(com.welbevio.stormradar.R.id.reply);
        replyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String tweetUrl = "https://twitter.com/intent/tweet?in_reply_to=" + tweetId;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));

                Log.d("context", appContext.toString());
                List<ResolveInfo> matches = appContext.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                        intent.setPackage(info.activityInfo.packageName);
                    }
                }

                startActivity(intent);
                Log.d("dialog", "reply");
            }
        });

        // The avatar opens the user's profile; the same view, found again by id below, later gets
        // the downloaded bitmap.
        ImageView img = rootView.findViewById(com.welbevio.stormradar.R.id.imagex);
        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String tweetUrl = "https://twitter.com/intent/user?screen_name=" + screenName;
                Log.d("twitter", tweetUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
                Log.d("twitter", appContext.toString());


                List<ResolveInfo> matches = appContext.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                        intent.setPackage(info.activityInfo.packageName);
                    }
                }

                startActivity(intent);


            }
        });


        // Tapping the display name or the handle opens the same profile URL as the avatar.
        username.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String tweetUrl = "https://twitter.com/intent/user?screen_name=" + screenName;
                Log.d("twitter", tweetUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));

                List<ResolveInfo> matches = appContext.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                        intent.setPackage(info.activityInfo.packageName);
                    }
                }

                startActivity(intent);


            }
        });

        userid.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String tweetUrl = "https://twitter.com/intent/user?screen_name=" + screenName;
                Log.d("twitter", tweetUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));

                List<ResolveInfo> matches = appContext.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                        intent.setPackage(info.activityInfo.packageName);
                    }
                }

                startActivity(intent);


            }
        });

        ImageButton favouriteButton = rootView.findViewById(com.welbevio.stormradar.R.id.favourite);
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("dialog", "favourite");

                // The favourite action uses the tweet id from the "id" argument, as retweet and
                // reply do.
                String tweetUrl = "https://twitter.com/intent/favorite?tweet_id=" + tweetId;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));

                List<ResolveInfo> matches = appContext.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                        intent.setPackage(info.activityInfo.packageName);
                    }
                }

                startActivity(intent);
            }
        });


        ImageView imageView = rootView.findViewById(com.welbevio.stormradar.R.id.imagex);
        // Only URLs starting with "http" are fetched; otherwise the layout's own image stays.
        if (imageUrl != null && imageUrl.startsWith("http")) {
            new ImageLoadTask(imageView).execute(imageUrl);
            Log.d("loading", imageUrl);
        }
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the dialog frame, with the Holo light dialog theme applied to the
        // content.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
        // The argument bundle must carry these keys. A missing "report" leaves reportText null,
        // and the split in onCreateView(...) then throws.
        imageUrl = getArguments().getString("image");
        reportText = getArguments().getString("report");
        screenName = getArguments().getString("user");
        tweetId = getArguments().getString("id");
        tweetTime = getArguments().getString("time");
        userName = getArguments().getString("username");
    }

    /**
     * An inner, non-static task, so its error path can call the fragment's getResources() for the
     * fallback image.
     */
    public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {


        public ImageView imageView;

        public ImageLoadTask(ImageView imageView) {

            this.imageView = imageView;
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            // doInBackground runs off the main thread, so the network read does not block the UI.
            Bitmap bitmap = null;
            String url = urls[0];
            try {
                URL urlConnection = new URL(url);
                // try-with-resources closes the stream whether decoding succeeds or throws.
                try (InputStream input = urlConnection.openStream()) {
                    // decodeStream returns null, with no exception, for data it cannot decode. In
                    // that case the fallback below is skipped and null is passed on.
                    bitmap = BitmapFactory.decodeStream(input);
                }

            } catch (Exception e) {
                Log.d("Error", e.toString());
                // Fall back to the bundled bird image when the avatar cannot be loaded
                bitmap = BitmapFactory.decodeResource(getResources(), com.welbevio.stormradar.R.drawable.bird_blue);

            }

            return bitmap;
        }


        @Override
        public void onPostExecute(Bitmap result) {

            // onPostExecute runs on the main thread, so the view can be updated here; a null
            // result clears the image.
            imageView.setImageBitmap(result);
        }
    }


}
