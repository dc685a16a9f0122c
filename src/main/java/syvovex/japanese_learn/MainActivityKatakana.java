/*
 * Shows a swipeable set of cards read from the local database for the type held in the Global
 * application object, playing each card's audio and caching its picture and audio on external
 * storage. onCreate loads the rows into tam, builds one slider page and one list-dialog row per
 * entry, then shows the entry at the position stored in Global. Page changes, slider clicks and
 * the next/prev buttons repeat the same steps: set the shared filename field, play the audio,
 * fetch the image through Picasso into target, and display the getDraw image of the first
 * getFromId row. filename is the handoff between these steps, so it must be set before playAudio,
 * target or DownloadFileFromURL read it. Picking a list item stores its index in Global and
 * restarts the activity, while banner and interstitial ads are set up alongside.
 */
package syvovex.japanese_learn;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MainActivityKatakana extends AppCompatActivity implements
		MediaPlayer.OnPreparedListener, BaseSliderView.OnSliderClickListener,
		CircleDisplay.SelectionListener {
	private MediaPlayer mediaPlayer;
	private SliderLayout mDemoSlider;
	private CircleDisplay mCircleDisplay;
	/**
	 * Declared but not assigned anywhere in this class.
	 */
	private ArrayList<Image_Japan> image_japan;
	private DatabaseHandler content;
	/**
	 * All rows for the current Global type, in slider order, so a slider position is also an index
	 * into this list.
	 */
	private ArrayList<Content> tam;
	/**
	 * Rows returned by getFromId for the current entry; only element 0 is used, for the image
	 * shown in the katakana view.
	 */
	private ArrayList<Content> tam1;
	private ImageView katakana;
	/**
	 * filename is the cache path for the current entry without extension: the image is stored at
	 * filename + ".png" and the audio at filename itself.
	 */
	private String base_filename, filename;
	static final int CUSTOM_DIALOG_ID = 0;
	ListView dialog_ListView;
	/**
	 * pos tracks the page last reported by onPageSelected and is what onSliderClick plays.
	 */
	private int pos, pos_list, size;
	private Global global;
	static final int CUSTOM_SETTING_ID = 1;
	private ArrayList<NavDrawerItemList> navDrawerItems;
	private Boolean CheckDown = true;
	private InterstitialAd adInterstitial;
	private com.facebook.ads.InterstitialAd interstitialAd;
	private String ADMOD_FULLSCREEN, AD_UNIT_ID_BANNER;
	LinearLayout layout_ad;
	private AdView adView;
	/**
	 * Static, so both flags are shared by every instance and survive the restart done by
	 * reloadPage; flag_tai_quangcao becomes 1 once an interstitial has loaded, flag_quangcao
	 * becomes 1 once one has been shown.
	 */
	private static int flag_quangcao = 0, flag_tai_quangcao = 0;
	private int pos_load = -1;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Thread thread;
	String[] listContent;

	/**
	 * Receives the Picasso load and writes the bitmap to disk on a worker thread so file I/O stays
	 * off the main thread.
	 */
	private Target target = new Target() {
		@Override
		public void onBitmapLoaded(final Bitmap bitmap,
				Picasso.LoadedFrom loadedFrom) {
			// Copies the field when the bitmap arrives, so the worker thread keeps this path even
			// if a later page change reassigns filename.
			final String filename = MainActivityKatakana.this.filename;
			new Thread(new Runnable() {
				@Override
				public void run() {
					File file = new File(filename + ".png");
					// An existing file is never overwritten, so each entry's image is written only
					// once.
					if (!file.exists()) {
						try {
							file.createNewFile();
							FileOutputStream ostream = new FileOutputStream(
									file);
							// Writes JPEG data at quality 75 into the file named with ".png".
							bitmap.compress(Bitmap.CompressFormat.JPEG, 75, ostream);
							ostream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_katakana);

		// Global holds the state shared across activities: type, position, slide settings, ad unit
		// ids and dialog titles.
		global = (Global) this.getApplicationContext();

		AD_UNIT_ID_BANNER = global.getBanner_ad();

		ADMOD_FULLSCREEN = global.getFull_ad();

		// The banner unit id is read just above, because intAdd passes it to the AdView.
		intAdd();

		mDemoSlider = (SliderLayout) findViewById(R.id.slider);
		mCircleDisplay = (CircleDisplay) findViewById(R.id.circleDisplay);

		katakana = (ImageView) findViewById(R.id.katakana);
		mediaPlayer = new MediaPlayer();

		navDrawerItems = new ArrayList<NavDrawerItemList>();

		interstitialAd = new com.facebook.ads.InterstitialAd(this,
				"YOUR_FACEBOOK_PLACEMENT_ID");

		imageLoader = ImageLoader.getInstance();

		// Folder that DownloadFileFromURL creates with mkdirs before writing into it.
		base_filename = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name) + "/"
				+ "image" + "/";

		tam = new ArrayList<Content>();
		content = new DatabaseHandler(this);

		// The database must be created and opened before getAll and getFromId are called; a create
		// failure is turned into an Error that ends startup.
		try {
			content.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		try {
			content.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		tam = content.getAll(global.getType());

		size = tam.size();

		// Each entry gets a slider page showing its bundled asset image named <id>.png and a
		// matching list row, so list index and slider position match.
		for (int i = 0; i < tam.size(); i++) {
			TextSliderView textSliderView = new TextSliderView(this);
			textSliderView
					.description(tam.get(i).getName())
					.image("file:///android_asset/" + tam.get(i).getId() + ".png")
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(this);
			textSliderView.bundle(new Bundle());
			textSliderView.getBundle().putString("extra", tam.get(i).getName());

			mDemoSlider.addSlider(textSliderView);
			NavDrawerItemList nav = new NavDrawerItemList();
			nav.setName(tam.get(i).getName());
			nav.setImg_nho(tam.get(i).getImage());
			navDrawerItems.add(nav);

		}

		// Hidden until a download starts; DownloadFileFromURL shows it and hides it again.
		mCircleDisplay.setVisibility(View.GONE);

		if (global.getSlide_auto())
			mDemoSlider.startAutoCycle();
		else {
			mDemoSlider.stopAutoCycle();
		}

		mDemoSlider.setPresetTransformer(global.getSlide_type());

		// A stored position of -1 or less means none has been chosen yet, so 0 is stored; e.g. -1
		// becomes 0 and the first entry is shown.
		if (global.get_position() > -1) {
			mDemoSlider.setCurrentPosition(global.get_position());
		} else
			global.set_position(0);
		pos = global.get_position();

		// Must be set before playAudio, which checks this path for a cached audio file.
		filename = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name) + "/"
				+ "image" + "/"
				+ tam.get(global.get_position()).getId();

		playAudio(tam.get(global.get_position()).getAudio());

		// Only fetches the image when filename + ".png" is not cached yet.
		if (!checkFile(filename + ".png"))
			Picasso.with(this).load(tam.get(global.get_position()).getImage())
					.into(target);

		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getApplicationContext()));

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.disc).cacheInMemory().cacheOnDisc()
				.build();

		// getFromId must return at least one row, since get(0) is read straight away.
		tam1 = content.getFromId(tam.get(global.get_position()).getId());

		imageLoader.displayImage(tam1.get(0).getDraw(), katakana, options);

		// Runs the per-entry steps whenever the slider settles on a new page, whether swiped,
		// auto-cycled or moved by next/prev.
		mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				Log.d("Slider Demo", "onPageSelected: " + position);

				// Reassigned before playAudio and the Picasso load, since both read the new path.
				filename = Environment.getExternalStorageDirectory() + "/"
						+ getResources().getString(R.string.app_name) + "/" + "image" + "/"
						+ tam.get(position).getId();

				playAudio(tam.get(position).getAudio());

				Picasso.with(getApplicationContext()).load(tam.get(position).getImage())
						.into(target);

				// Kept so onSliderClick replays the page now on screen.
				pos = position;

				tam1 = content.getFromId(tam.get(position).getId());

				imageLoader.displayImage(tam1.get(0).getDraw(), katakana,
						options);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			showDialog(CUSTOM_SETTING_ID);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Replays the audio of the current page and requests its image again; the image is not redrawn
	 * in the katakana view here.
	 */
	@Override
	public void onSliderClick(BaseSliderView slider) {

		filename = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name) + "/" + "image" + "/"
				+ tam.get(pos).getId();

		playAudio(tam.get(pos).getAudio());

		Picasso.with(this).load(tam.get(pos).getImage()).into(target);

	}

	/**
	 * Moves the slider first, then reads getCurrentPosition so every step uses the new page's
	 * index.
	 */
	public void next(View v) {
		mDemoSlider.moveNextPosition();

		filename = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name) + "/" + "image" + "/"
				+ tam.get(mDemoSlider.getCurrentPosition()).getId();

		Picasso.with(this).load(tam.get(mDemoSlider.getCurrentPosition()).getImage())
				.into(target);

		playAudio(tam.get(mDemoSlider.getCurrentPosition()).getAudio());

		tam1 = content.getFromId(tam.get(mDemoSlider.getCurrentPosition()).getId());

		imageLoader.displayImage(tam1.get(0).getDraw(), katakana,
				options);

	}

	/**
	 * Same steps as next, after moving one page back.
	 */
	public void prev(View v) {
		mDemoSlider.movePrevPosition();

		filename = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name) + "/" + "image" + "/"
				+ tam.get(mDemoSlider.getCurrentPosition()).getId();

		Picasso.with(this).load(tam.get(mDemoSlider.getCurrentPosition()).getImage())
				.into(target);

		playAudio(tam.get(mDemoSlider.getCurrentPosition()).getAudio());

		tam1 = content.getFromId(tam.get(mDemoSlider.getCurrentPosition()).getId());

		imageLoader.displayImage(tam1.get(0).getDraw(), katakana,
				options);

	}

	public void showList(View v) {
		showDialog(CUSTOM_DIALOG_ID);
	}

	/**
	 * Copies the current type into the test type so WordCheckActivity works on the same set of
	 * entries.
	 */
	public void go_check(View v) {
		Intent myIntent = new Intent(MainActivityKatakana.this,
				WordCheckActivity.class);
		global.setType_test(global.getType());
		startActivity(myIntent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Plays the cached file at filename if one exists; otherwise streams from the URL and starts a
	 * background download to filename for later plays.
	 */
	public void playAudio(String url) {
		try {
			if (checkFile(filename)) {
				ini(filename);
			} else {
				ini(url);
				new DownloadFileFromURL().execute(url);
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * reset returns the shared player to its idle state whatever it was doing, which setDataSource
	 * needs; prepareAsync prepares off the main thread and onPrepared starts playback.
	 */
	public void ini(String urlAudio) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		try {

			mediaPlayer.reset();
			mediaPlayer.setDataSource(urlAudio);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called once preparation started in ini has finished.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer.start();
	}

	/**
	 * With showDialog the system builds each dialog once per id and reuses it, so this setup and
	 * its listeners run only the first time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case CUSTOM_DIALOG_ID:
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.popup_list);
			dialog.setTitle(global.getTitle());
			dialog.setCancelable(true);

			dialog.setCanceledOnTouchOutside(true);

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {

				}
			});

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {

				}
			});

			dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
			NavDrawerListAdapter bindingData = new NavDrawerListAdapter(this,
					navDrawerItems);
			dialog_ListView.setAdapter(bindingData);

			dialog_ListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// Storing the index in Global before reloadPage lets the restarted
							// onCreate open at this entry.
							pos_list = position;

							dismissDialog(CUSTOM_DIALOG_ID);

							global.set_position(position);

							reloadPage();

						}
					});
			break;

		// Settings dialog: each choice applies straight to the slider and closes the dialog;
		// nothing is stored in Global here.
		case CUSTOM_SETTING_ID:
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.setting);
			final RadioGroup radioGroup = (RadioGroup) dialog
					.findViewById(R.id.radioGroup);
			final Switch auto = (Switch) dialog.findViewById(R.id.auto);
			dialog.setTitle(global.getSeting());
			dialog.setCancelable(true);

			dialog.setCanceledOnTouchOutside(true);

			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						// Maps each radio button id to the preset transformer name of the same
						// spelling.
						public void onCheckedChanged(RadioGroup radioGroup,
								int i) {
							int checked_id = radioGroup
									.getCheckedRadioButtonId();
							switch (checked_id) {
							case R.id.Accordion:
								mDemoSlider.setPresetTransformer("Accordion");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.Background2Foreground:
								mDemoSlider
										.setPresetTransformer("Background2Foreground");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.CubeIn:
								mDemoSlider.setPresetTransformer("CubeIn");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.Default:
								mDemoSlider.setPresetTransformer("Default");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.DepthPage:
								mDemoSlider.setPresetTransformer("DepthPage");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.Fade:
								mDemoSlider.setPresetTransformer("Fade");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.FlipHorizontal:
								mDemoSlider.setPresetTransformer("FlipHorizontal");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.FlipPage:
								mDemoSlider.setPresetTransformer("FlipPage");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.Foreground2Background:
								mDemoSlider
										.setPresetTransformer("Foreground2Background");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.RotateDown:
								mDemoSlider.setPresetTransformer("RotateDown");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.RotateUp:
								mDemoSlider.setPresetTransformer("RotateUp");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.Stack:
								mDemoSlider.setPresetTransformer("Stack");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.Tablet:
								mDemoSlider.setPresetTransformer("Tablet");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.ZoomIn:
								mDemoSlider.setPresetTransformer("ZoomIn");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.ZoomOut:
								mDemoSlider.setPresetTransformer("ZoomOut");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							case R.id.ZoomOutSlide:
								mDemoSlider.setPresetTransformer("ZoomOutSlide");
								dismissDialog(CUSTOM_SETTING_ID);
								break;
							}
						}
					});

			// Turns auto-cycling on or off for this slider only, then closes the dialog.
			auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						mDemoSlider.startAutoCycle();
						dismissDialog(CUSTOM_SETTING_ID);
					} else {
						mDemoSlider.stopAutoCycle();
						dismissDialog(CUSTOM_SETTING_ID);
					}

				}
			});

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {

				}
			});

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {

				}
			});
			break;

		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		switch (id) {
		case CUSTOM_DIALOG_ID:
			break;
		}

	}

	/**
	 * Progress ring callbacks, used only for logging.
	 */
	@Override
	public void onSelectionUpdate(float val, float maxval) {
		Log.i("Main", "Selection update: " + val + ", max: " + maxval);
	}

	@Override
	public void onValueSelected(float val, float maxval) {
		Log.i("Main", "Selection complete: " + val + ", max: " + maxval);
	}

	/**
	 * Downloads the audio at the given URL into filename, showing progress in mCircleDisplay.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		/**
		 * Captured when the task is created, so later changes to the activity's filename don't
		 * redirect this download.
		 */
		private final String filename = MainActivityKatakana.this.filename;

		@Override
		protected void onPreExecute() {
			mCircleDisplay.setVisibility(View.VISIBLE);

			mCircleDisplay.setAnimDuration(8000);
			mCircleDisplay.setValueWidthPercent(15f);
			mCircleDisplay.setFormatDigits(0);
			mCircleDisplay.setDimAlpha(80);
			mCircleDisplay.setSelectionListener(MainActivityKatakana.this);
			mCircleDisplay.setTouchEnabled(true);
			mCircleDisplay.setUnit("%");
			mCircleDisplay.setStepSize(0.5f);
			mCircleDisplay.showValue(0, 100f, true);
			mCircleDisplay.setTextSize(10f);

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;

			String v = new String();

			String st = f_url[0];

			File file = new File(filename);

			// Skips work when the file exists, or when the URL is null or empty.
			if (!file.exists()) {

				if (st != null && !st.isEmpty()) {
					InputStream input = null;
					OutputStream output = null;
					try {

						URL url = new URL(f_url[0]);
						System.out.println(url.toString());
						URLConnection conection = url.openConnection();
						conection.connect();

						// getContentLength returns -1 when the server sends no length; progress is
						// then not published.
						int lenghtOfFile = conection.getContentLength();

						input = new BufferedInputStream(
								url.openStream(), 8192);


						File folder = new File(base_filename);
						folder.mkdirs();
						System.out.println(folder.toString());

						output = new FileOutputStream(filename);
						System.out.println(filename);


						byte data[] = new byte[1024];

						long total = 0;

						while ((count = input.read(data)) != -1) {
							total += count;
							if (lenghtOfFile > 0)
								publishProgress(""
										+ (int) ((total * 100) / lenghtOfFile));
							output.write(data, 0, count);
						}


						output.flush();

						output.close();
						input.close();
					} catch (Exception e) {
						// On any failure both streams are closed and the partial file deleted, so
						// checkFile won't treat it as a finished cache entry.
						Log.e("Error: ", String.valueOf(e.getMessage()));
						try {
							if (output != null)
								output.close();
							if (input != null)
								input.close();
						} catch (IOException ignored) {
						}
						file.delete();
						CheckDown = true;
					}
				}

			}
			return v;
		}

		/**
		 * Runs on the main thread with the percent string from doInBackground.
		 */
		protected void onProgressUpdate(String... progress) {
			mCircleDisplay
					.showValue(Float.parseFloat(progress[0]), 100f, false);
		}

		@Override
		protected void onPostExecute(String file_url) {
			mCircleDisplay.setVisibility(View.GONE);

		}
	}

	/**
	 * Returns true only when a file or folder exists at the path.
	 */
	public Boolean checkFile(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Reports a connection whenever any active network is known, without checking if it is
	 * connected.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		} else
			return true;
	}

	/**
	 * Restarts the activity with its own intent and no animation, so onCreate runs again and picks
	 * up the position just stored in Global.
	 */
	protected void reloadPage() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/**
	 * Marks the interstitial as loaded once the SDK reports it is ready.
	 */
	class StartAdFullscreenListener extends AdListener {
		@Override
		public void onAdLoaded() {

			super.onAdLoaded();
			if (adInterstitial != null && adInterstitial.isLoaded()) {
				flag_tai_quangcao = 1;
			}
		}
	}

	/**
	 * Needs setContentView to have run, for admodLayout, and AD_UNIT_ID_BANNER to be set.
	 */
	private void intAdd() {
		layout_ad = (LinearLayout) findViewById(R.id.admodLayout);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID_BANNER);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// adView's parent is layout_ad once added, so clearing the parent before addView keeps one
		// attached copy; a failed load clears it and requests again at once.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
				if (parentViewGroup != null) {
					parentViewGroup.removeAllViews();
				}
				layout_ad.addView(adView);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
				if (parentViewGroup != null) {
					parentViewGroup.removeAllViews();
				}
				adView.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	/**
	 * Creates and loads the interstitial; StartAdFullscreenListener sets flag_tai_quangcao when it
	 * is ready.
	 */
	public void initAdFullscreen() {
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
		adInterstitial.loadAd(new AdRequest.Builder().build());
		adInterstitial.setAdListener(new StartAdFullscreenListener());
	}

	/**
	 * Shows the interstitial if loaded, otherwise starts polling until it is.
	 */
	public void display_quangcao() {
		if (flag_tai_quangcao == 1) {

			adInterstitial.show();
			flag_quangcao = 1;
		} else
			check_quangcao();
	}

	/**
	 * Does nothing once an interstitial has been shown, since flag_quangcao is then 1.
	 */
	public void display_money() {
		Log.d("E GIA TRI CUA CHU MI LA", String.valueOf(flag_quangcao));
		if (flag_quangcao == 0) {
			display_quangcao();
		}
	}

	// Polls once a second until the interstitial has been loaded and shown
	private void check_quangcao() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop ends when display_quangcao sets flag_quangcao to 1; each check is
				// posted to the main thread through the Handler.
				while (flag_quangcao == 0) {
					try {
						Thread.sleep(1000);

						check_hien_quangcao.post(new Runnable() {

							@Override
							public void run() {
								if (flag_tai_quangcao == 1) {
									display_quangcao();
								}

							}
						});
					} catch (Exception e) {

					}

				}
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so posted runnables run there.
	 */
	private Handler check_hien_quangcao = new Handler();

	/**
	 * Sets a listener on the second interstitial that shows it as soon as it loads; loading itself
	 * is not started here.
	 */
	public void loadAds() {
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {

				// Show the ad when it's loaded
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
	}

	/**
	 * Back pauses the player in either state, then runs the normal back behavior; the key is
	 * reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.pause();
			else
				mediaPlayer.pause();
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The player is released here and must not be used after this call.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}
}
