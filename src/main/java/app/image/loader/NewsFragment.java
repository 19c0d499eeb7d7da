/*
 * Shows the downloaded news in a dialog: onCreateView inflates the list layout and fills it
 * through NewsAdapter with the rows that parseNews builds from MainActivity.newsText. parseNews
 * walks the XML with a pull parser, starting a row at each element two levels deep and filling it
 * from the elements directly inside that one.
 */
package app.image.loader;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.news.ui.NewsAdapter;

import com.welbevio.stormradar.MainActivity;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog fragment that lists the downloaded news. MainActivity.newsText holds one element a story,
 * whose headline, image and id elements become the keys of its row.
 */
public class NewsFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.welbevio.stormradar.R.layout.news_list, container, false);
        ListView list = rootView.findViewById(com.welbevio.stormradar.R.id.newslist);
        list.setAdapter(new NewsAdapter(inflater.getContext(), parseNews(MainActivity.newsText)));
        return rootView;
    }

    /**
     * Null input gives an empty list. A parse error is logged and the rows read before it are
     * returned, so empty or malformed text yields fewer rows rather than an exception.
     */
    public static ArrayList<HashMap<String, String>> parseNews(String xml) {
        ArrayList<HashMap<String, String>> stories = new ArrayList<HashMap<String, String>>();
        if (xml == null)
            return stories;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            HashMap<String, String> story = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                // Depth 1 is the root element. For example, <news><story><headline> Fog
                // </headline></story></news> gives one row with headline Fog and empty image and
                // id.
                if (parser.getDepth() == 2) {
                    story = new HashMap<String, String>();
                    // These defaults mean a story missing any of the three children still has each
                    // key, mapped to an empty string.
                    story.put("headline", "");
                    story.put("image", "");
                    story.put("id", "");
                    stories.add(story);
                } else if (parser.getDepth() == 3) {
                    // Any child name becomes a key, so unknown children add entries and a repeated
                    // child keeps its last text. nextText fails on a child that holds elements,
                    // which ends parsing through the catch.
                    story.put(parser.getName(), parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            Log.d("news", e.toString());
        }
        return stories;
    }
}
