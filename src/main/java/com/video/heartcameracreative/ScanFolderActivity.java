/*
 * Lets the user collect a list of image paths, prepares numbered 480x480 copies of them, sends
 * them to an image editor and finally builds a slideshow video with FFmpeg. Browsing starts at
 * external storage. A list shows entries found by ScanDirectionImage, and a directory tap fills a
 * 4-column grid through ScanImage; listCurrentFile keeps the stack of opened folders that both
 * back paths pop. Grid taps and gallery picks append to the static listSelectPaht and to a strip
 * of removable thumbnails. Done runs CopyFile, whose success opens EditImageActivity for index 0.
 * onActivityResult then reopens the editor at the returned index or, on -2, calls createVideo,
 * which chains FFmpeg commands through execFFmpegBinary.
 */
package com.video.heartcameracreative;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.video.heartcameracreative.lib.Util;
import com.video.heartcameracreative.scanfolder.GridAdapter;
import com.video.heartcameracreative.scanfolder.GridViewItem;
import com.video.heartcameracreative.scanfolder.ListAdapter;
import com.video.heartcameracreative.scanfolder.ScanDirectionImage;
import com.video.heartcameracreative.scanfolder.ScanImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ScanFolderActivity extends Activity{
	
	/**
	 * Request code for EditImageActivity; results with this code carry an index under
	 * KEY_INDEX_NAME, which onActivityResult reads.
	 */
	final int SELECT_PHOTO_SAVE = 1;
	/**
	 * Request code for the system gallery picker started from the pick bar.
	 */
	private final int SELECTPHOTO= 342;
	
	/**
	 * Extra key used both to send an index to EditImageActivity and to read the index it returns.
	 */
	final String KEY_INDEX_NAME = "index_name";

	/**
	 * Screen size in pixels, read once in onCreate; every layer, thumbnail and icon size below is
	 * a fraction of these.
	 */
	int width,height;

	/**
	 * Horizontal row inside the bottom bar's HorizontalScrollView; one frame per selected path is
	 * appended here, in selection order.
	 */
	LinearLayout layoutContainImageSelect;
	FrameLayout layoutRoot;
	private FrameLayout layoutTilte,layoutList,layoutGrid,layoutSelect,layoutPick;
	
	TextView titleDirection,textNumberSelect;
	GridView girdView;
	ListView listView;
	
	ScanDirectionImage scanFile;
	ScanImage scanImage;
	
	/**
	 * Public static, and replaced by a new adapter on each onCreate.
	 */
	public static GridAdapter adapterImage;
	ListAdapter adapterDirection;
	
	List<GridViewItem> imageItems = new ArrayList<GridViewItem>();
	List<GridViewItem> directionItems = new ArrayList<GridViewItem>();
	
	/**
	 * Selected source paths in selection order, public static. Cleared on entry and whenever the
	 * user leaves from the top folder; the same path may appear more than once.
	 */
	public static ArrayList<String> listSelectPaht=new ArrayList<String>();
	
	/**
	 * Stack of opened folders. The bottom entry is the external storage root, both back handlers
	 * pop from the end, and the activity closes only when one entry remains.
	 */
	List<File> listCurrentFile = new ArrayList<File>();
	File rootFile;
	
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_scan_folder);
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    height = displaymetrics.heightPixels;
	    width = displaymetrics.widthPixels;
		// Each visit starts with no selected paths and no leftover copies in the input image
		// folder.
		listSelectPaht.clear();
		Util.deleteDir(new File(AppUtil.get_PathInput_Image()));
		
		layoutRoot =(FrameLayout)findViewById(R.id.layoutRoot);
		// Layers are placed by height fraction: title 0-6%, pick bar 6-13%, then list and grid
		// share one 96%-wide box from 13% that is 66% tall; the selection bar is anchored at the
		// bottom with 22%. On a 1920-px-high screen the title is 115 px and the pick bar 134 px.
		layoutTilte =Util.createLayerTop(this, 0, (int)(height*0.0), width, (int)(height*0.06));
		
		layoutPick = Util.createLayerTop(this, 0, (int)(height*0.06), width, (int)(height*0.07));
		
		layoutGrid = Util.createLayerTop(this, 0, (int)(height*0.13), (int)(width*0.96), (int)(height*0.66));
		layoutList =Util.createLayerTop(this, 0, (int)(height*0.13), (int)(width*0.96), (int)(height*0.66));
		
		layoutSelect = Util.createLayerBottom(this, 0, (int)(height*0.0), width, (int)(height*0.22));
		layoutSelect.setBackgroundColor(Color.parseColor("#000000"));
		
		layoutPick.setBackgroundColor(Color.parseColor("#d1d9c4"));
		// Returning true consumes ACTION_DOWN, which is what lets this listener receive the later
		// ACTION_UP that launches the picker.
		layoutPick.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					layoutPick.setBackgroundColor(Color.parseColor("#282828"));
				
				if(event.getAction() == MotionEvent.ACTION_UP){
					layoutPick.setBackgroundColor(Color.parseColor("#d1d9c4"));
					
					// The picked image comes back to onActivityResult under SELECTPHOTO.
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(photoPickerIntent, SELECTPHOTO);
				}
				return true;
			}
		});
		TextView addPick = Util.createTextViewCenter(this, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addPick.setTextColor(Color.parseColor("#282828"));
		addPick.setText("+ Click Here To Pick Gallery");
		layoutPick.addView(addPick);
		
		layoutPick.setBackgroundColor(Color.parseColor("#d1d9c4"));
		
		layoutGrid.setBackgroundColor(Color.parseColor("#282828"));
		layoutGrid.setBackgroundColor(Color.parseColor("#282828"));
		// In a FrameLayout later children draw on top, so the title and pick bar cover list and
		// grid. List and grid occupy the same rectangle and are switched by visibility.
		layoutRoot.addView(layoutList);
		layoutRoot.addView(layoutGrid);
		layoutRoot.addView(layoutSelect);
		layoutRoot.addView(layoutTilte);
		layoutRoot.addView(layoutPick);
		
		layoutTilte.setBackgroundColor(Color.parseColor("#000000"));
		
		// Browsing opens on the folder list; loadListImage and loadDirection swap the two
		// visibilities.
		layoutGrid.setVisibility(View.INVISIBLE);
		File endDirection = Environment.getExternalStorageDirectory();
		// The root pushed here is the bottom of the navigation stack and is never popped.
		listCurrentFile.add(endDirection);
		rootFile =android.os.Environment.getExternalStorageDirectory();
		
		listView = new ListView(this);
		listView.setDivider(new ColorDrawable( getResources().getColor(R.color.sage)));
		listView.setDividerHeight(1);
		FrameLayout.LayoutParams listViewLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		listViewLayout.gravity = Gravity.CENTER;
		listView.setLayoutParams(listViewLayout);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView,int position, long id) {
				
				// Only directories open; a tap on any other entry does nothing. The grid is loaded
				// before the folder is pushed, so the stack top matches the folder last opened.
				if (directionItems.get(position).isDirectory()) {
					File fileCurrent = new File(directionItems.get(position).getPath());
					loadListImage(fileCurrent);
					listCurrentFile.add(fileCurrent);
					titleDirection.setText(fileCurrent.getName());
				}
				
			}
		});
		
		layoutList.addView(listView);
		adapterDirection = new ListAdapter(this, LOADERCACHE.getInstance(this),directionItems,width);
		listView.setAdapter(adapterDirection);
		
		girdView = new GridView(this);
		FrameLayout.LayoutParams girdViewLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		girdViewLayout.gravity = Gravity.TOP;
		girdView.setLayoutParams(girdViewLayout);
		
		// Four columns stretched across the width; the minimum height is one column's width, e.g.
		// 270 px on a 1080-px screen.
		girdView.setNumColumns(4);
		girdView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		girdView.setMinimumHeight((width/4));
		
		adapterImage = new GridAdapter(this, LOADERCACHE.getInstance(this), imageItems,width);
		girdView.setAdapter(adapterImage);
		
		layoutGrid.addView(girdView);
		girdView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view,int position, long id) {
				// The count is checked before adding, so grid taps stop at 30 selected paths.
				// Tapping the same cell twice adds the path twice.
				if(listSelectPaht.size()<30){
					
					girdView.setItemChecked(position, true);
					// The row's parent is the HorizontalScrollView made in initSelectList, so that
					// method must run before any grid tap; scrolling right keeps the new thumbnail
					// visible.
					HorizontalScrollView parent = (HorizontalScrollView) layoutContainImageSelect.getParent();
					
					layoutContainImageSelect.addView(addImageSelect(imageItems.get(position).getPath()));
					parent.fullScroll(View.FOCUS_RIGHT);
					listSelectPaht.add(imageItems.get(position).getPath());
					textNumberSelect.setText(listSelectPaht.size() +" Images");
				}else{
					
					Toast.makeText(ScanFolderActivity.this, "Limit Images", Toast.LENGTH_SHORT).show();
				}
					
			}
		});
		
		// Order matters: initTitle creates titleDirection, which loadDirection writes, and the
		// adapters above must exist before the first scan fills them.
		initSelectList();
		initTitle();
		
		loadDirection(endDirection);
	}

	/**
	 * Builds the title bar's back icon and folder name, and the selection bar's done icon with its
	 * touch handling.
	 */
	public void initTitle() {
		
		ImageView back= Util.createImageViewLeft(this, width/40, 0, width/15, width/15);
		back.setBackgroundResource(R.drawable.icon_back);
		layoutTilte.addView(back);
		back.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View clicked) {
				// Mirrors onBackPressed: inside a subfolder it pops and reloads the parent list;
				// at the root it drops the selection and loader cache and closes.
				if(listCurrentFile.size()>1){
					listCurrentFile.remove(listCurrentFile.size()-1);
					
					File parentEnd = listCurrentFile.get((listCurrentFile.size()-1));
					loadDirection(parentEnd);
				}else{
					if (listSelectPaht!=null) {
						listSelectPaht.clear();
					}
					LOADERCACHE.getInstance(ScanFolderActivity.this).clearCache();
					finish();
				}
			}
		});
		
		/** ADD  DONE SELECT IMAGE **/
		
		
		final ImageView imageDone = Util.createImageViewRightTop(this, width/40, 0, width/5, width/10);
		imageDone.setBackgroundResource(R.drawable.icon_done);
		layoutSelect.addView(imageDone);
		
		
		final ImageView iconEdit = Util.createImageViewRightTop(this, (width/5+width/20), 0, width/5, width/10);
		iconEdit.setBackgroundResource(R.drawable.icon_edit_image);
		
		titleDirection = Util.createTextViewCenter(this, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleDirection.setTextColor(Color.WHITE);
		titleDirection.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layoutTilte.addView(titleDirection);
		
		
		imageDone.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View touched, MotionEvent event) {
				
				// At least two paths are needed; with one or none the toast is shown and the touch
				// is still consumed.
				if(listSelectPaht.size()>1){
					if(event.getAction() == MotionEvent.ACTION_DOWN)
						imageDone.setBackgroundResource(R.drawable.icon_done_press);
					
					if(event.getAction() == MotionEvent.ACTION_UP){
						// Resets the edit cursor and fixes duration_frame from the current count,
						// before CopyFile writes the copies and hands index 0 to the editor.
						currentEditImage = 0;
						imageDone.setBackgroundResource(R.drawable.icon_done);
						calutationDuration();
						new CopyFile(listSelectPaht).execute();
					}
				}else{
					Toast.makeText(ScanFolderActivity.this, "Select more 1 pictures", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		
	}
	/**
	 * Writes a quality-100 JPEG named number plus AppConst.prefixImageJPG into the app's
	 * input_image folder, asks the media scanner to index it and recycles b, so the caller must
	 * not use b afterwards. Returns the file path, or an empty string when writing throws; in that
	 * case b is not recycled.
	 */
	public String savePhoto(Bitmap b,int number){
		  Util.createDirIfNotExistsFullPaht(Environment.getExternalStorageDirectory() + "/" + AppConst.PACKAGE_APP + "/" +"input_image");
		  File dir = new File(Environment.getExternalStorageDirectory(), "/" + AppConst.PACKAGE_APP + "/" +"input_image");
		  File file = new File(dir,number +AppConst.prefixImageJPG );
		  // try-with-resources closes the stream even when compress throws.
		  try (FileOutputStream out = new FileOutputStream(file)) {
		     b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		   out.flush();
		   out.close();
		   scanPhoto(file.toString());
		   Util.recyleBitmap(b);
		   return file.toString();
		  } catch (Exception e) {
		   e.printStackTrace();
		   return "";
		  }
		 }
	
	
	public String fromInt(int value){
		return String.valueOf(value);
	}

	/**
	 * From KitKat on, only the single file is rescanned; older versions get a media-mounted
	 * broadcast for the whole external storage root instead.
	 */
	public void scanPhoto(final String imageFileName) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(imageFileName));
			mediaScanIntent.setData(contentUri);
			ScanFolderActivity.this.sendBroadcast(mediaScanIntent);
		} else {
			Uri contentUri = Uri.parse("file://"+ Environment.getExternalStorageDirectory());
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri));
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches drawables from the whole view tree and empties the shared image loader cache,
		// so bitmaps are not held past this activity.
		super.onDestroy();
		unbindDrawables(layoutRoot);
		LOADERCACHE.getInstance(this).clearCache();
	}
	
	/**
	 * Walks the tree depth-first. It detaches each background's callback, clears ImageView
	 * drawables and recurses into ViewGroups other than AdapterViews, whose children belong to
	 * their adapters. A group's children are removed only after they have been visited.
	 */
	protected void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(null);
			}
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
					((ViewGroup) view).removeAllViews();
				}
			}
		}
	}
	
	float duration_frame=1.0F;
	/**
	 * Picks seconds per image for the FFmpeg framerate: 1.5 for up to 20 paths, 1 otherwise, since
	 * the 50 branch also gives 1. With 12 paths the command gets -framerate 1/1.5.
	 */
	public void calutationDuration(){
		duration_frame =1f;
		
		if (listSelectPaht.size()<=20)
			duration_frame =1.5f;
		else if (listSelectPaht.size()<=50)
			duration_frame =1f;
		
		
	}
	/**
	 * Index of the selected path being edited; set from the editor's result and reset to 0 before
	 * each new pass.
	 */
	int currentEditImage = 0;
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -2 from the editor ends editing and builds the video. Any other index inside the list
		// reopens the editor on that path under the same request code, so the loop runs until -2
		// or an out-of-range index, which does nothing.
		if (requestCode ==SELECT_PHOTO_SAVE) {
			if (resultCode ==RESULT_OK) {
				currentEditImage = data.getIntExtra(KEY_INDEX_NAME, 0);
				
				
				
				if (currentEditImage == -2) {
					createVideo();
				}else{
					if (currentEditImage<listSelectPaht.size()) {
						String link =listSelectPaht.get(currentEditImage);
						
						Intent edit = new Intent(this, EditImageActivity.class);
						edit.putExtra("link", link);
						edit.putExtra(KEY_INDEX_NAME, currentEditImage);
						startActivityForResult(edit, SELECT_PHOTO_SAVE);
					}
				}
				
			}
		}else if (requestCode==SELECTPHOTO) {
			if(resultCode == RESULT_OK){
				// Accepted while 40 or fewer paths are selected, so gallery picks can take the
				// list to 41, beyond the grid's 30.
				if(listSelectPaht.size()<=40){
					
					Uri uri = data.getData();
					String realImageUrl = getRealPathFromURI(uri);
					// A content URI with no DATA value cannot be used as a file path, so it is
					// ignored silently.
					if(realImageUrl == null) return;
					
					// Util.checkExitFile decides whether the resolved path is usable; accepted
					// paths get the same thumbnail, list entry and count update as a grid tap.
					if(Util.checkExitFile(realImageUrl)){
						
						File imgFile = new File(realImageUrl);
						HorizontalScrollView parent = (HorizontalScrollView) layoutContainImageSelect.getParent();
						layoutContainImageSelect.addView(addImageSelect(imgFile.getPath()));
						parent.fullScroll(View.FOCUS_RIGHT);
						listSelectPaht.add(imgFile.getPath());
						textNumberSelect.setText(listSelectPaht.size() +" Images");
					}else{
						Toast.makeText(this, "Can't select this picture", Toast.LENGTH_SHORT).show();
					}
				}else{
					
					Toast.makeText(this, "Limit Images", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
	}
	
	/**
	 * Resolves a gallery URI to a file path by reading MediaStore's DATA column from the first
	 * row; null when the URI gives no such column or no row.
	 */
	private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        // loadInBackground is called directly, so the query runs on the calling thread, here the
        // main thread.
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // The column check comes first, so a provider without DATA gives null instead of failing;
        // an empty cursor also gives null.
        String result = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return result;
    }

	/**
	 * Builds the bottom selection bar: a translucent count label and a horizontal scroll row that
	 * addImageSelect fills. It must run before any selection is added.
	 */
	public void initSelectList(){
		textNumberSelect= Util.createTextView(this, width/50, width/50, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textNumberSelect.setTextColor(Color.WHITE);
		textNumberSelect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		textNumberSelect.setAlpha(0.7f);
		layoutSelect.addView(textNumberSelect);
		HorizontalScrollView layoutScoll =new HorizontalScrollView(this);
		layoutSelect.addView(layoutScoll);
		layoutContainImageSelect = Util.createLayerLineroButton(this, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutScoll.addView(layoutContainImageSelect);
	}
	
	
	/**
	 * Returns a width/5 square frame holding a width/6 thumbnail and a width/25 remove icon at
	 * top-left. On a 1080-px screen that is 216, 180 and 43 px, with the image loaded at 135 px.
	 * The caller adds the frame to the row and the path to listSelectPaht.
	 */
	public FrameLayout addImageSelect(final String paht){
		
		final FrameLayout child = new FrameLayout(this);
		LinearLayout.LayoutParams imageChildlayer = new LinearLayout.LayoutParams(width/5, width/5);
		imageChildlayer.gravity =Gravity.BOTTOM;
		child.setLayoutParams(imageChildlayer);
		
		final ImageView image =new ImageView(this);
		FrameLayout.LayoutParams imageLayer = new FrameLayout.LayoutParams(width/6, width/6);
		imageLayer.gravity =Gravity.BOTTOM;
		image.setPadding(4, 4, 4, 4);
		image.setLayoutParams(imageLayer);
		
		child.addView(image);
		image.setScaleType(ScaleType.CENTER_CROP);
		LOADERCACHE.getInstance(this).DisplayImage(paht, image, width/8);
		
		final ImageView imageExit = new ImageView(this);
		FrameLayout.LayoutParams imageExitParam = new FrameLayout.LayoutParams(width/25, width/25);
		imageExitParam.gravity =Gravity.LEFT|Gravity.TOP;
		imageExitParam.topMargin = width/200;
		imageExitParam.leftMargin = width/200;
		imageExit.setLayoutParams(imageExitParam);
		imageExit.setBackgroundResource(R.drawable.icon_remove);
		
		child.addView(imageExit);
		
		imageExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removing by value drops the first matching entry. For a path selected twice,
				// either thumbnail removes one copy, so thumbnails and the count stay equal.
				image.setBackground(null);
				image.setImageBitmap(null);
				imageExit.setBackgroundResource(0);
				layoutContainImageSelect.removeView(child);
				removeStringArray(listSelectPaht,paht);
				textNumberSelect.setText(listSelectPaht.size() +" Images");
			}
		});
		return child;
	}	
	
	/**
	 * Stops right after the removal, because continuing a for-each over a list changed inside it
	 * would throw ConcurrentModificationException. Only the first equal string goes; no match
	 * leaves the list unchanged.
	 */
	public void removeStringArray(ArrayList<String> imagePaths,String name){
		for (String s : imagePaths)
			if (s.equals(name)) {
				imagePaths.remove(s);
				break;
			} 
	}
	
	/**
	 * Clears and redraws the folder list, then starts a ScanDirectionImage that fills
	 * directionItems and the adapter. A running scan is stopped first, and a new one starts only
	 * if the old one then reports cancelled; otherwise the list stays cleared. Shows the list and
	 * hides the grid.
	 */
	private void loadDirection(final File root) {
		directionItems.clear();
		adapterDirection.notifyDataSetChanged();
		titleDirection.setText("");

		if (scanFile != null) {
			scanFile.stopScan();
			if (scanFile.isCancelled()) {
				scanFile = new ScanDirectionImage(this, root, directionItems,adapterDirection);
				scanFile.execute();
			}
		} else {
			scanFile = new ScanDirectionImage(this, root, directionItems,adapterDirection);
			scanFile.execute();
		}
		
		layoutList.setVisibility(View.VISIBLE);
		layoutGrid.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Same pattern for the grid: clears imageItems, stops any running ScanImage and starts one on
	 * the folder path only when the old one reports cancelled, then shows the grid over the list.
	 */
	public void loadListImage(final File rootImage) {
		imageItems.clear();
		adapterImage.notifyDataSetChanged();
		if (scanImage != null) {
			scanImage.stopScan();
			if (scanImage.isCancelled()) {
				scanImage = new ScanImage(this, rootImage.getPath(), imageItems);
				scanImage.execute();
			}
		} else {
			scanImage = new ScanImage(this, rootImage.getPath(), imageItems);
			scanImage.execute();
		}
		layoutList.setVisibility(View.INVISIBLE);
		layoutGrid.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onBackPressed() {
		
		// Hardware back follows the same rule as the title back icon.
		if(listCurrentFile.size()>1){
			listCurrentFile.remove(listCurrentFile.size()-1);
			loadDirection(listCurrentFile.get(listCurrentFile.size()-1));
		}else{
			if (listSelectPaht!=null) {
				listSelectPaht.clear();
			}
			LOADERCACHE.getInstance(this).clearCache();
			super.onBackPressed();
		}
	}

	//*********************************************CREATE VIDEO *********************************************//
	
	// ProgressDialog for showing the actual status of command execution
	ProgressDialog progressStatus;
	
	/**
	 * Builds the slideshow from the numbered copies. A showing dialog means a copy or build is in
	 * progress, so repeated calls return at once.
	 */
	public void createVideo(){

		if(progressStatus!=null)
			if(progressStatus.isShowing()){
				return;
			}
		
		if (listSelectPaht.size()>1) {
			/** Clear folder **/
			Util.deleteDir(new File(Environment.getExternalStorageDirectory(), AppConst.PACKAGE_APP + "/" + "output_temp"));
			
			Util.createDirIfNotExistsFullPaht(Environment.getExternalStorageDirectory() + "/" + AppConst.PACKAGE_APP + "/" +"output_temp");
			Bitmap bmpEmty;
			// Frame 0 comes from the asset image/0.png. It is written after CopyFile, whose own
			// delete of the input folder would otherwise remove it; the copies use numbers from 1.
			bmpEmty = Util.getBitmapFromAsset(this, "image/0.png");
			savePhoto(bmpEmty, AppUtil.get_PathInput_Image(), "0.jpg");
			
			progressStatus = ProgressDialog.show(this, "Copying files..", "", true);
			progressStatus.show();
			
			String inputImage = AppUtil.getPrefixInputImage();
			String nameOutput = AppUtil.getPath_Out_Temp("temp_basic1.mp4");
			// The command is split on single spaces, so input and output paths must contain none.
			// -framerate 1/duration_frame shows each image that many seconds: 10 copies plus frame
			// 0 at 1.5 s give a 16.5 s video, sampled at 13 fps.
			String command = "-framerate 1/"+duration_frame+" -start_number 0 -i "+ inputImage+ " -vcodec mpeg4 -q:v 1 -r 13 -preset ultrafast -pix_fmt yuv420p -vf scale=480x480 "+nameOutput;
			String[] commandAr = command.split(" ");
			// Commands are kept as a list so execFFmpegBinary can run them in order; here there is
			// one.
			ArrayList<String[]> cmds = new ArrayList<String[]>();
			cmds.add(commandAr);
			
			//METHOD CALL COMMAND EXECUTION
			execFFmpegBinary(0,cmds,nameOutput);
		}else
			Toast.makeText(this, "Select more 1 pictures", Toast.LENGTH_SHORT).show();
		
	}
	/**
	 * Runs command.get(index) with a fresh handler whose failed flag records that one command's
	 * outcome, and onFinish moves to the next index. nameOutput is only passed along to hand to
	 * EditVideoActivity.
	 */
	private void execFFmpegBinary(final int index,final ArrayList<String[]> command,final String nameOutput) {
		try {
			FFMPEG.getInstance(this);
			FFMPEG.ffmpeg.execute(command.get(index), new ExecuteBinaryResponseHandler() {
				boolean failed;
				@Override
				public void onFailure(String s) { failed = true; }
				@Override
				public void onSuccess(String s) {}
				@Override
				public void onProgress(String s) {
					Log.d("TAG","Started command : ffmpeg " + s);
					// Each progress line from FFmpeg replaces the dialog message.
					progressStatus.setMessage("Processing\n" + s);
				}
				@Override
				public void onStart() {
				}
				@Override
				public void onFinish() {
					// Commands run one after another. Each onFinish starts the next index, and
					// only the last one closes the dialog and opens EditVideoActivity. onFinish
					// fires on both success and failure, so a failed command closes the dialog
					// and ends the chain with a toast instead.
					final int nextIndex =index+1;
					if(nextIndex==command.size() || failed){
						try{
							if(progressStatus!=null)
								if(progressStatus.isShowing())
									progressStatus.dismiss();
						}catch(Exception e){}finally{
							progressStatus = null;
						}
						if(failed){
							Toast.makeText(ScanFolderActivity.this, "Can't create video", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent start = new Intent(ScanFolderActivity.this,EditVideoActivity.class);
						start.putExtra("KEY_LINK_VIDEO", nameOutput);
						// duration_frame goes along so the video editor gets the seconds per image
						// used to build this file.
						start.putExtra("KEY_DURATION", duration_frame);
						startActivity(start);
					}else
						execFFmpegBinary(nextIndex, command, nameOutput);
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {}
	}

	/**
	 * Writes b as a quality-100 JPEG to folder/fileName and returns the path, or an empty string
	 * on failure. mkdir creates only the last folder level, so the parent must exist; unlike the
	 * numbered variant it neither recycles b nor triggers a media scan.
	 */
	public String savePhoto(Bitmap b,String folder,String fileName){
		File dir = new File(folder);
		dir.mkdir();
		File file = new File(dir,fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return file.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Background copy of the selection into the numbered 480x480 JPEGs that the FFmpeg input
	 * reads, followed by opening the editor on index 0.
	 */
	public class CopyFile extends AsyncTask<Void, Void, Void>{
		ArrayList<String> listLink ;
		/**
		 * Set only after every path is copied; onPostExecute uses it to choose between the toast
		 * and the editor.
		 */
		boolean flag_sucess = false;
		public CopyFile(ArrayList<String> listLink) {
			this.listLink = listLink;
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			// Input images are written at most 1080 pixels wide before cropping. Each must reach
			// the 480x480 square, because the FFmpeg command also scales to 480x480. If any
			// gallery bitmap fails to decode, crop or resize, the whole copy stops early.
			// onPostExecute then shows a toast and opens no editor.
			int witdhResize = MenuActivity.witdhScreen;
			// Example of the cap: a 1440-px-wide screen decodes at 1080, a 720-px one at 720.
			if(witdhResize>1080)
				witdhResize =1080;
			
			// Old copies are removed first, so a shorter selection leaves no higher-numbered files
			// from an earlier run.
			Util.deleteDir(new File(AppUtil.get_PathInput_Image()));
			if (listLink!=null) {
				
				for (int i = 0; i < listLink.size(); i++) {
					Bitmap bitmapTemp = Util.getBitmapGallery(listLink.get(i), witdhResize);
					if (bitmapTemp==null) 
						return null;
					
					bitmapTemp = Util.cropBitmapCenter(bitmapTemp);
					if (bitmapTemp==null) 
						return null;
					
					bitmapTemp = Util.getResizedBitmap(bitmapTemp, 480, 480);
					if (bitmapTemp==null) 
						return null;
					
					// File numbers start at 1; 0 is kept for the frame createVideo adds.
					savePhoto(bitmapTemp, i+1);
				}
				
			}
			flag_sucess = true;
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still showing is replaced, so progressStatus tracks one dialog at a time.
			if(progressStatus!=null){
				progressStatus.dismiss();
				progressStatus = null;
			}
			progressStatus = ProgressDialog.show(ScanFolderActivity.this, "Copying files..", "", true);
			progressStatus.show();
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				if(progressStatus!=null)
					if(progressStatus.isShowing())
						progressStatus.dismiss();
			}catch(Exception e){}
			finally{
				progressStatus = null;
			}
			if(!flag_sucess){
				Toast.makeText(ScanFolderActivity.this, "Can't select this picture", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Editing starts from the first selected path; onActivityResult continues from the
			// index the editor returns.
			currentEditImage = 0;
			
			// EditImageActivity.editFlag is reset before the first editor opens.
			EditImageActivity.editFlag = false;
			String link =listSelectPaht.get(currentEditImage);
			Intent edit = new Intent(ScanFolderActivity.this, EditImageActivity.class);
			edit.putExtra("link", link);
			edit.putExtra(KEY_INDEX_NAME, currentEditImage);
			startActivityForResult(edit, SELECT_PHOTO_SAVE);
		}
	}
}
