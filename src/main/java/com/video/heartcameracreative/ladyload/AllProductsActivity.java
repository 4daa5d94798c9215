/*
 * Shows a full-screen, three-column grid of items read from a server JSON list, each cell an icon
 * over a name, and a tap opens the item's link through an ACTION_VIEW intent. onCreate sizes every
 * view from the display size, hides the grid behind a spinning loading frame, attaches the adapter
 * and then starts LoadAllProducts. The task parses the reply into its own adsList off the main
 * thread. On the main thread it then copies that list into productsList, which the adapter and the
 * click listener both read, and swaps the loading frame for the grid.
 */
package com.video.heartcameracreative.ladyload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.heartcameracreative.AppUtil;
import com.video.heartcameracreative.LOADERCACHE;
import com.video.heartcameracreative.R;
import com.video.heartcameracreative.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened by Back on the menu: a grid of products from the server (get_all_ads.php), each an icon
 * and a name; a tap opens the product's page. Back here closes the app.
 */
public class AllProductsActivity extends Activity {
	GridView lv;
	FrameLayout layoutLoad;
	ImageLoader imageLoader;
	ProductAdapter adapter;
	/**
	 * Each map holds the name, icon and link keys; the list starts empty, so getCount is 0 until
	 * the load ends.
	 */
	ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();
	/**
	 * Display size in pixels; every size below is a fraction of it, e.g. a height of 1920 gives a
	 * 134 px title bar and a 1785 px grid.
	 */
	int witdhScreen, heightScreen;

	static final String TAG_SUCCESS = "success";
	static final String TAG_TABLE_ADS = "table_ads";
	static final String TAG_NAME = "name";
	static final String TAG_ICON = "icon";
	static final String TAG_LINK = "link";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.all_products);

		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();

		FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.frameRoot);
		layoutRoot.getLayoutParams().height = heightScreen;
		layoutRoot.getLayoutParams().width = witdhScreen;
		layoutRoot.setBackgroundColor(Color.WHITE);

		FrameLayout layoutTitle = Util.createLayerTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.07));
		layoutTitle.setBackgroundColor(Color.parseColor("#f9265e"));
		layoutRoot.addView(layoutTitle);
		TextView textTitle = Util.createTextViewCenter(this, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textTitle.setText("More Apps");
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		textTitle.setTextColor(Color.WHITE);
		layoutTitle.addView(textTitle);

		// Three columns of square-ish cells under the title bar.
		lv = (GridView) findViewById(R.id.grid);
		// The 93% height and 7% top margin make the grid start where the title bar ends.
		LayoutParams layPa = new LayoutParams(witdhScreen, (int) (heightScreen * 0.93));
		layPa.gravity = Gravity.TOP;
		layPa.topMargin = (int) (heightScreen * 0.07);
		lv.setLayoutParams(layPa);
		lv.setNumColumns(3);
		lv.setVerticalSpacing((int) (heightScreen * 0.01));
		lv.setVisibility(View.INVISIBLE);

		// The loading frame covers the grid's place until the list is in.
		layoutLoad = (FrameLayout) findViewById(R.id.frame_loading);
		// This is the grid's own LayoutParams object, so the frame covers exactly the grid's area.
		layoutLoad.setLayoutParams(lv.getLayoutParams());
		ImageView imageLoadIcon = (ImageView) findViewById(R.id.load_icon);
		imageLoadIcon.getLayoutParams().width = (int) (witdhScreen * 0.3);
		imageLoadIcon.getLayoutParams().height = (int) (witdhScreen * 0.3);
		// Two full turns around the icon's centre every 4000 ms, repeated until the frame is
		// hidden.
		Animation rotate = new RotateAnimation(0f, 360f * 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(4000);
		rotate.setRepeatCount(Animation.INFINITE);
		imageLoadIcon.setAnimation(rotate);

		imageLoader = LOADERCACHE.getInstance(this);
		// A cell is a third of the width and 1.25 times that in height: 1080 px gives 360 by 450.
		adapter = new ProductAdapter(this, witdhScreen / 3, (int) (witdhScreen / 3 * 1.25));
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// position indexes productsList directly, and the link string from the server is
				// parsed as it is.
				i.setData(Uri.parse(productsList.get(position).get(TAG_LINK)));
				startActivity(i);
			}
		});

		// Started after the adapter is set, so onPostExecute always has an adapter to notify.
		new LoadAllProducts().execute();
	}

	@Override
	public void onBackPressed() {
		// The menu never finishes on Back and opens this screen instead, so this ends the task.
		finishAffinity();
	}

	/**
	 * Reads {"success":1, "table_ads":[{"name","icon","link"},...]} from get_all_ads.php.
	 */
	class LoadAllProducts extends AsyncTask<String, String, String> {
		JSONParser jParser = new JSONParser();
		ArrayList<HashMap<String, String>> adsList = new ArrayList<HashMap<String, String>>();

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject json = jParser.makeHttpRequest(AppUtil.getURL_SEVER_ADS_ICON_PHP(), "GET", params);
			// JSONParser returns null on any network or parse failure, so adsList stays empty;
			// onPostExecute still runs and shows an empty grid.
			if (json == null) {
				return null;
			}
			Log.d("All Products: ", json.toString());
			try {
				int success = json.getInt(TAG_SUCCESS);
				// Any other value, or a missing key that makes getInt throw, also leaves the list
				// empty.
				if (success == 1) {
					JSONArray table_ads = json.getJSONArray(TAG_TABLE_ADS);
					for (int i = 0; i < table_ads.length(); i++) {
						JSONObject c = table_ads.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put(TAG_NAME, c.getString(TAG_NAME));
						map.put(TAG_ICON, c.getString(TAG_ICON));
						// getString throws on a missing key, and the catch ends the loop, keeping
						// the rows added before the bad one.
						map.put(TAG_LINK, c.getString(TAG_LINK));
						adsList.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so the list is filled and the adapter
			// notified before the grid asks for any views.
			layoutLoad.setVisibility(View.GONE);
			productsList.addAll(adsList);
			adapter.notifyDataSetChanged();
			lv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One cell per product: the icon (loaded by ImageLoader from image/icon/ on the server) over
	 * its name.
	 */
	class ProductAdapter extends BaseAdapter {
		Context context;
		int sizex, sizey;

		ProductAdapter(Context context, int sizex, int sizey) {
			this.context = context;
			this.sizex = sizex;
			this.sizey = sizey;
		}

		@Override
		public int getCount() {
			return productsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the product map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so a fresh cell is built for every call; only ImageLoader's
			// memory cache spares the icons from being decoded again.
			FrameLayout cell = new FrameLayout(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(sizex, sizey));
			// Icon side is 70% of the cell width; for a 360 by 450 cell it is 252, and the centred
			// icon is moved up by (450 − 252) / 4 = 49 px.
			int sizeIcon = (int) (sizex * 0.7);
			// The icon sits in the upper part of the cell, the name at its bottom.
			ImageView icon = Util.createImageView(context, 0, -(sizey - sizeIcon) / 4, sizeIcon, sizeIcon);
			cell.addView(icon);
			// The bottom margin is 3% of the cell height, 13 px for a 450 px cell.
			TextView name = Util.createTextViewBottom(context, 0, (int) (sizey * 0.03), sizex, LayoutParams.WRAP_CONTENT);
			name.setGravity(Gravity.CENTER);
			name.setSingleLine(true);
			name.setTextColor(Color.parseColor("#3b393a"));
			name.setText(productsList.get(position).get(TAG_NAME));
			cell.addView(name);
			// DisplayImage records this source for the view, then sets a cached bitmap at once or
			// clears the view and decodes in the pool, halving the sample while both sides stay at
			// least sizeIcon.
			imageLoader.DisplayImage(AppUtil.getURL_SEVER_ADS_ICON_DATA(productsList.get(position).get(TAG_ICON)), icon, sizeIcon);
			return cell;
		}
	}
}
