/*
 * Backs the navigation drawer's list and handles every row's toggle through one object. getView
 * fills each row from its DrawerItem. It shows the arrow, toggle and postcode field by position
 * and flags, and tags each toggle with its row position. onCheckedChanged reads that tag back to
 * pick what to do: animation, social markers, geozoom, postcode zoom, sferics or terrain. Most
 * cases work through static state on MainActivity: the map, marker lists, flags and background
 * tasks. Most also save the choice to default SharedPreferences.
 */
package app.drawer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.model.DrawerItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welbevio.stormradar.MainActivity;
import com.welbevio.stormradar.R;

import java.util.ArrayList;

/**
 * One instance is both the adapter and the checked-change listener for every row's toggle, so the
 * row position in the tag is the only way onCheckedChanged can tell the rows apart.
 */
public class DrawerAdapter extends BaseAdapter implements ToggleButton.OnCheckedChangeListener {
    public Context context;
    public ArrayList<DrawerItem> items;

    public DrawerAdapter(Context context,
                         ArrayList<DrawerItem> navDrawerItems) {
        this.context = context;
        // The list is kept by reference, so the adapter shows whatever the caller later puts in it
        // once the list view is refreshed.
        this.items = navDrawerItems;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, matching the position tag used on the toggles.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old states. The arrow, toggle and postcode visibility are set
        // again below for each position.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means layout parameters on the row's root element are
            // not applied.
            convertView = mInflater.inflate(R.layout.drawer_list_item, null);
        }


        ImageView imgIcon = convertView.findViewById(R.id.icon);
        TextView txtTitle = convertView.findViewById(R.id.title);

        imgIcon.setImageResource(items.get(position).icon);

        ImageView iv = convertView.findViewById(R.id.arrow);

        txtTitle.setText(items.get(position).label);
        // tb and switchSociet look up the same id, so both are the row's toggle; likewise pc and
        // postcodeEditText are the same postcode field.
        ToggleButton tb = convertView.findViewById(R.id.counter);

        TextView pc = convertView.findViewById(R.id.postcodein);

        ToggleButton switchSociet = convertView.findViewById(R.id.counter);
        // The tag is rewritten on every bind, so a recycled row's toggle reports its new position
        // rather than the one it was first inflated for.
        switchSociet.setTag(position);
        EditText postcodeEditText = convertView.findViewById(R.id.postcodein);
        postcodeEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);

        switchSociet.setOnCheckedChangeListener(this);


            // Only row 8 shows its arrow; every other row hides it.
            switch (position) {
                case 8:
                    iv.setVisibility(View.VISIBLE);
                    break;
                default:
                    iv.setVisibility(View.GONE);
            }

        // The toggle is shown only for items whose hasToggle flag is set.
        if (!this.items.get(position).hasToggle)
            tb.setVisibility(View.GONE);
        else
            tb.setVisibility(View.VISIBLE);

        // The postcode field is shown only for items whose hasPostcode flag is set.
        if (this.items.get(position).hasPostcode) {
            pc.setVisibility(View.VISIBLE);

        }
        else
            pc.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The tag is the Integer set in getView and is unboxed here; it is the row position, not
        // an item id.
        int selected = (int) buttonView.getTag();

        // The drawer closes on every change, including changes made from code through setChecked.
        MainActivity.drawerLayout.closeDrawers();

        // Positions with no case here, such as 3, 7 or 8, only close the drawer.
        switch (selected) {

            case 2: // Geozoom
                // Geozoom acts only when no postcode zoom is pending and location access is
                // permitted.
                if (!MainActivity.pendingPostcodeZoom && MainActivity.locationPermitted) {
                    String key = "geozoom";
                    if (isChecked) {
                        // Turning geozoom on unchecks the postcode-zoom toggle in row 4, the
                        // toggle being the row's fourth child. getChildAt counts visible children,
                        // so the first visible position is taken off; a row scrolled out is skipped.
                        RelativeLayout pcRow = (RelativeLayout) MainActivity.drawerList.getChildAt(4 - MainActivity.drawerList.getFirstVisiblePosition());
                        // If that toggle was checked, setChecked(false) calls this listener at
                        // once with tag 4, so the postcode case runs before the camera moves here.
                        if (pcRow != null)
                            ((ToggleButton) pcRow.getChildAt(3)).setChecked(false);
                        MainActivity.thismap.setMyLocationEnabled(true);
                        // The camera centres on MainActivity's stored latitude and longitude at
                        // zoom level 9.
                        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(MainActivity.latitude, MainActivity.longitude), 9);
                        MainActivity.thismap.moveCamera(update);
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext);
                        // commit writes synchronously and returns only once the value is stored;
                        // each key gets its own editor and commit.
                        settings.edit().putBoolean(key, true).commit();
                        key = "pczoom";
                        // Geozoom and postcode zoom exclude each other
                        settings.edit().putBoolean(key, false).commit();

                    } else {
                        MainActivity.thismap.setMyLocationEnabled(false);
                        // Turning geozoom off returns the camera to the default position and zoom
                        // kept on MainActivity.
                        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(MainActivity.defaultLatitude, MainActivity.defaultLongitude), MainActivity.defaultZoom);
                        MainActivity.thismap.moveCamera(update);
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext);

                        // Save the geozoom setting as a preference
                        settings.edit().putBoolean(key, false).commit();
                    }

                    // The forecast is fetched after either branch, so it follows the new camera
                    // position.
                    MainActivity.fetchForecast();
                } else {
                    // When the guard fails, nothing moves and no forecast is fetched; only the
                    // pending flag is cleared.
                    MainActivity.pendingPostcodeZoom = false;
                }
                break;
            case 4: // Postcode zoom
                Log.d("zooming", "here");
                // isChecked is ignored here. MainActivity.postcodeZoom alone decides whether this
                // change starts a lookup or cancels one.
                if (!MainActivity.postcodeZoom) {
                    MainActivity.postcodeZoom = true;
                    Log.d("HERHEREH", "HUHUU");

                    InputMethodManager inputManager = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden using the window token of the row's postcode
                    // EditText, found as child index 2 of the toggle's parent row.
                    inputManager.hideSoftInputFromWindow(
                            ((EditText) ((RelativeLayout) buttonView.getParent()).getChildAt(2)).getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    MainActivity.postcodeZoom = true;
                    Log.d("pczzzzz", "zzzzz");
                    RelativeLayout vv = (RelativeLayout) buttonView.getParent();

                    if (vv != null) {
                        EditText et = (EditText) vv.getChildAt(2);
                        String pc = et.getText().toString();
                        MainActivity.postcodeZoom = true;

                        // The length test counts spaces, since spaces are removed only after it.
                        if (pc.length() < 2) {
                            MainActivity.postcodeZoom = false;
                            MainActivity.onBadPostcode();

                        } else {

                            MainActivity.PostcodeTask postcodeTask = new MainActivity.PostcodeTask();
                            pc = pc.replaceAll(" ", "");
                            // Check value sent with the postcode: last character minus 7, in hex
                            String cs = pc.substring(pc.length() - 1, pc.length());
                            // For example, "AB1 2CD" becomes "AB12CD". Its last character 'D' has
                            // code 68, and 68 - 7 = 61 gives hex "3d". Math.abs keeps the result
                            // positive for characters with codes below 7.
                            int c = Integer.valueOf(cs.charAt(0)) - 7;
                            c = Math.abs(c);
                            String hex = Integer.toHexString(c);
                            // The lookup runs in the background as a PostcodeTask; its result
                            // handling lives in that task.
                            postcodeTask.execute(new String[]{"https://static.provider.example/radar/pcz.pl?pc=" + pc + ";c=" + hex});
                        }
                    }
                } else {
                    // A change while postcodeZoom is already set clears it and reports through
                    // onBadPostcode.
                    MainActivity.postcodeZoom = false;
                    MainActivity.onBadPostcode();
                }

                break;

            case 5: // Sferics

                // Sferics on: set the flag, save the preference, clear old markers from the map,
                // show the scale, then start a fresh download.
                if (isChecked) {
                    MainActivity.sfericsEnabled = true;
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext);
                    settings.edit().putBoolean("sferics", true).commit();

                    if (MainActivity.sfericsMarkers.size() > 0) {
                        // Old markers are taken off the map first so they do not sit beside the
                        // newly loaded ones.
                        for (Marker m : MainActivity.sfericsMarkers)
                            m.remove();
                    }
                    // The scale view may not exist yet, so it is shown only when present.
                    if (MainActivity.sfericsScale != null)
                        MainActivity.sfericsScale.setVisibility(View.VISIBLE);
                    new MainActivity.SfericsTask().execute(new String[]{"https://static.provider.example/radar/atdm.dat"});
                } else {
                    MainActivity.sfericsEnabled = false;
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext);
                    settings.edit().putBoolean("sferics", false).commit();
                    if (MainActivity.sfericsMarkers.size() > 0) {
                        for (Marker m : MainActivity.sfericsMarkers)
                            m.remove();
                    }

                    // INVISIBLE hides the scale but keeps its space in the layout, unlike GONE.
                    if (MainActivity.sfericsScale != null)
                        MainActivity.sfericsScale.setVisibility(View.INVISIBLE);
                }

                break;

            case 6: // Terrain


                if (isChecked) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext);
                    settings.edit().putBoolean("terrain", true).commit();
                    // The map may not be ready yet.
                    if (MainActivity.thismap != null) {
                        // The hybrid map type is used for terrain on and the normal type for
                        // terrain off. With no map yet, only the preference is saved.
                        MainActivity.thismap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
                } else {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext);
                    settings.edit().putBoolean("terrain", false).commit();
                    if (MainActivity.thismap != null) {
                        MainActivity.thismap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }


                break;

            case 1: // Social

                // Social on saves the preference and starts a TweetTask to load storm reports.
                if (isChecked) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext);
                    settings.edit().putBoolean("social", true).commit();
                    MainActivity.TweetTask task = new MainActivity.TweetTask();
                    task.execute(new String[]{"https://static.provider.example/radar/tweetm.txt"});
                } else {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext);
                    settings.edit().putBoolean("social", false).commit();
                    // Turning social off takes every storm marker off the map, then empties the
                    // marker list, the storm list and, if present, the marker-to-info map.
                    if (MainActivity.stormMarkers.size() > 0) {
                        for (Marker m : MainActivity.stormMarkers)
                            m.remove();
                    }

                    MainActivity.stormMarkers.clear();
                    MainActivity.storms.clear();
                    if (MainActivity.stormInfoByMarker != null)
                        MainActivity.stormInfoByMarker.clear();

                }

                break;

            case 0:
                // Row 0 starts or stops the radar animation; the flag is set before either call so
                // they see the new state.
                MainActivity.animating = isChecked;

                if (isChecked)
                    MainActivity.advanceFrame();
                else {
                    // Stopping resets the frame offset and shows frame 0, so the map no longer
                    // shows a mid-animation frame.
                    MainActivity.frameOffset = 0;
                    MainActivity.showFrame(0);
                }
                break;


        }


    }


}
