/*
 * Feeds a list view with news rows, each built from a map with "headline", "image" and "id" keys.
 * getView reuses a recycled row or inflates news_list_item, then sets the headline text. For an
 * http image value it either shows a bitmap already in the loader's cache, or submits a load task
 * to the loader's executor and shows a placeholder. A single ImageLoader is created with the
 * adapter and serves every row, so its view-to-url map and its cache are shared by all rows.
 */
package app.news.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.loader.ImageCache;
import app.image.loader.ImageLoader;

import com.welbevio.stormradar.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsAdapter extends BaseAdapter{

    public Context 					context;  
    public ArrayList<HashMap<String, String>> 	items;  
    public ArrayList<NewsAdapter> 		groups;
	public ImageLoader imageLoader; 

    /**
     * items is kept by reference, so getCount and getView see later changes to that list;
     * notifyDataSetChanged is still needed for the list to redraw.
     */
    public NewsAdapter(Context context,ArrayList<HashMap<String, String>> items) {
    	this.context=context;
    	this.imageLoader = new ImageLoader(context);
    	this.items=items;
    	this.groups=this.groups;
    }  
  
    public int getCount() {  
        return items.size();  
    }  
  
    public Object getItem(int position) {  
        return items.get(position);  
    }  
  
    public long getItemId(int position) {  
        // The position doubles as the row id, so ids do not follow an item when items are inserted
        // or removed.
        return position;  
    }  
  
    public View getView(int position, View convertView, ViewGroup parent) {  
	  
	    View vi=convertView;  
	    
        if(convertView==null)    
            vi = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.news_list_item, null);  
        
        HashMap<String, String> 	m		= new HashMap<String, String>();
        
        m= items.get(position);  
       
        String	name 	= m.get("headline");
        String 	url  	= m.get("image");
        
        String 	id  	= m.get("id");
        
        Log.e("na",name);
        Log.e("na",id);
        
        ImageView 	imageView	=vi.findViewById(R.id.newsimage);   
      
        // Do we need to do the network fetch?
        Bitmap bitmap	= null;
		
        // Only values starting with "http" are loaded; for any other value the view is cleared and
        // unregistered, so a recycled row shows no earlier picture and no pending load lands on it.
        if(url!=null&&url.startsWith("http"))
        {
        	imageLoader.imageViews.put(imageView, url);
        	ImageCache imageCache = imageLoader.imageCache;
        	try
        	{
        		// A NullPointerException from this lookup is printed and leaves bitmap null, so
        		// the row falls back to queuing a download.
        		if (imageCache.cache.containsKey(url))
        			bitmap = imageCache.cache.get(url);
        	}
        	catch (NullPointerException e)
        	{
        		e.printStackTrace();
        	}
        	if (bitmap != null)
        	{
        		imageView.setImageBitmap(bitmap);
        	}
        	else
        	{
        		// queue the download and show a placeholder meanwhile
        		ImageLoader.ImageRequest request = imageLoader.new ImageRequest(url, imageView);
        		// ImageRequest and LoadTask are inner classes, so they are created through this
        		// loader instance and the task runs on that loader's executor.
        		imageLoader.executor.submit(imageLoader.new LoadTask(request));
        		imageView.setImageResource(R.drawable.ic_action_remove);
        	}
	        Log.e("loading",url);
        }
        else
        {
        	imageLoader.imageViews.remove(imageView);
        	imageView.setImageDrawable(null);
        }

        // Setting all values in listview
        TextView tv=vi.findViewById(R.id.newsheadline); 
        tv.setText(name);  
        
        return vi;  
    }  
}
