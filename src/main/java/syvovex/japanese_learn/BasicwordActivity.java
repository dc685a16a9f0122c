/*
 * Shows Japanese words by category, plays each word's audio from a saved file or streams it while
 * saving a copy, and runs banner and fullscreen ads. onCreate opens the database through
 * DatabaseHandler and fills a ListView with the "greeting" words. A horizontal RecyclerView of six
 * categories reloads that list when one is tapped. Tapping a word looks for a file named after its
 * id in the word folder: if it exists ini plays it, otherwise ini streams the remote audio and
 * DownloadFileFromURL saves it, gated by the shared CheckDown flag. Pressing back pauses playback,
 * shows the fullscreen ad once it has loaded, then leaves the screen.
 */
package syvovex.japanese_learn;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class BasicwordActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
	/**
	 * Folder ending in "/word/" that holds saved audio; the download task creates it with mkdirs
	 * before writing.
	 */
	private String base_filename;
	/**
	 * Local path for the most recently tapped word; each DownloadFileFromURL copies it when
	 * constructed.
	 */
	private String filename;
	/**
	 * One player reused for every word through ini, and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Rows currently shown; the click handlers index it by list position, so it must match the
	 * adapter's data.
	 */
	private ArrayList<NavDrawerItemList> navDrawerItems;
	private ArrayList<Content> tam;
	private TextView title_word;
	
	private Global global;
	private String AD_UNIT_ID_BANNER; 
	private AdView adView;
	/**
	 * Static, so shared by every instance, and reset to 0 in onCreate; flag_tai_quangcao becomes 1
	 * when the fullscreen ad has loaded and flag_quangcao becomes 1 once it has been shown.
	 */
	private static int flag_quangcao, flag_tai_quangcao;
	private com.facebook.ads.InterstitialAd interstitialAd;
	/**
	 * onPrepared starts playback only while this is true; nothing in this class sets it to false.
	 */
	private Boolean isruning=true;
	/**
	 * Volatile because the download's background thread writes it while the UI thread reads it;
	 * false means a download is in progress and new downloads are refused.
	 */
	private volatile Boolean CheckDown=true;
	private String ADMOD_FULLSCREEN;
	private InterstitialAd adInterstitial;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * polling thread run on the UI thread.
	 */
	private Handler check_hien_quangcao=new Handler();
	private ArrayList<Content> menu;
	private RecyclerView recyclerView;
	private FragmentPagerAdapter adapterViewPager;
	LinearLayout layout_ad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basicword);
		
		global = ((Global) getApplicationContext());	
		AD_UNIT_ID_BANNER = global.getBanner_ad();
		ADMOD_FULLSCREEN = global.getFull_ad();
		// Clears the static flags so the fullscreen ad flow starts over for each new screen.
		flag_quangcao=0;
		flag_tai_quangcao=0;
		// Both setups read the ad unit ids, so they must run after those ids are read from Global.
		intAdd();
		initAdFullscreen();
		interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_PLACEMENT_ID");
		mediaPlayer=new MediaPlayer();
		navDrawerItems = new ArrayList<NavDrawerItemList>();
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		title_word=(TextView) findViewById(R.id.title_word);
		
		tam=new ArrayList<Content>();
		final ListView list_word = (ListView) findViewById( android.R.id.list );
		
		final DatabaseHandler content = new DatabaseHandler( this );
		// Folder where downloaded word audio is stored
		base_filename=Environment.getExternalStorageDirectory() + "/"+ getResources().getString(R.string.app_name) + "/word/";
		 
		// The database is created before it is opened; either failure ends the activity, with
		// IOException rethrown as Error and SQLException rethrown as is.
		try {
			content.createDataBase();
 	 
		} catch (IOException e1) {
 	 
			throw new Error("Unable to create database");
 	 
		}
 		try {
 	  		content.openDataBase();
 	 
		}catch(SQLException sqle){
 	 
			throw sqle;
 	 
		}
		// Greeting is loaded first to match category 0, whose label is set as the title further
		// down.
		tam=content.getAllWordFrom("greeting");
		int k=0;
		for(int i=0;i<tam.size(); i++){
			NavDrawerItemList nav=new NavDrawerItemList();			
			// k tracks i, so rows are numbered from 1: the third word shows "3".
			nav.setEqu(String.valueOf(k+1));	
			nav.setid(tam.get(i).getId());
			nav.setJp(tam.get(i).getJp());
			nav.setRo(tam.get(i).getRo());
			nav.setEn(tam.get(i).getEn());
			// The audio URL is stored as img_nho; the click handlers later use it as both the
			// stream source and the download URL.
			nav.setImg_nho(tam.get(i).getAudio());
			navDrawerItems.add(nav);
			k++;
		}
		
		menu=new ArrayList<Content>();		
		
		// Parallel arrays indexed by the tapped category position: menu_tmp holds the database
		// key, menu_tmp_upcase holds the label, so a new category needs an entry in both.
		final String[] menu_tmp={"greeting","food","adj","verb","number","day"};
		final String[] menu_tmp_upcase={"Greeting","Food","Adj","Verb","Number","Day"}; 
		for(int i=0; i<menu_tmp.length; i++){
			Content img=new Content();
			img.setContent(menu_tmp_upcase[i]);			
			menu.add(img);
		}
		
		Menu_Japan_Adapter mAdapter = new Menu_Japan_Adapter(getApplicationContext(), menu);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BasicwordActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        
        // On a category tap the title, word rows and adapter are all rebuilt, and the word click
        // listener is installed again with the same behaviour as the initial one.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position){
            	title_word.setText(menu_tmp_upcase[position]);
            	tam=content.getAllWordFrom(menu_tmp[position]);
            	int k=0;
            	// A fresh list rather than clearing the old one, so the previous adapter never
            	// sees its data change underneath it.
            	navDrawerItems = new ArrayList<NavDrawerItemList>();
            	for(int i=0;i<tam.size(); i++){
        			NavDrawerItemList nav=new NavDrawerItemList();			
        			nav.setEqu(String.valueOf(k+1));	
        			nav.setid(tam.get(i).getId());
        			nav.setJp(tam.get(i).getJp());
        			nav.setRo(tam.get(i).getRo());
        			nav.setEn(tam.get(i).getEn());
        			nav.setImg_nho(tam.get(i).getAudio());
        			navDrawerItems.add(nav);
        			k++;
        		}
            	 WordListAdapter bindingData = new WordListAdapter(BasicwordActivity.this,navDrawerItems);
                 list_word.setAdapter(bindingData );
                 
                 list_word.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                  	 
          			@Override
          			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
          				
          				try {
          					// Local name is the folder plus the word id with no extension; for id
          					// 12 that gives ".../word/12".
          					filename=Environment.getExternalStorageDirectory() + "/"+ getResources().getString(R.string.app_name) + "/word/"+ navDrawerItems.get(position).getid();
          					if( checkFile(filename))
              					{
              					ini(filename);
              					CheckDown=true;
              					}else {
              						// With no network, or while another download runs, a tap on an
              						// unsaved word does nothing.
              						if(isNetworkConnected()&&CheckDown){
              							CheckDown=false;
              							Toast.makeText(BasicwordActivity.this, "Downloading", Toast.LENGTH_LONG).show();
              							
              							// Playback streams straight from the URL while the same
              							// URL is downloaded in parallel for next time.
              							ini(navDrawerItems.get(position).getImg_nho());
              							new DownloadFileFromURL().execute(navDrawerItems.get(position).getImg_nho());
              						}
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
          	  	 });
            }
        })
    );

		
		title_word.setText(menu_tmp_upcase[0]);
        WordListAdapter bindingData = new WordListAdapter(this,navDrawerItems);
        list_word.setAdapter(bindingData );
		 
        list_word.setOnItemClickListener( new AdapterView.OnItemClickListener() {
         	 
   			@Override
   			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
   				
   				try {
   					// Same path rule as the category handler: folder plus word id.
   					filename=Environment.getExternalStorageDirectory() + "/"+ getResources().getString(R.string.app_name) + "/word/"+ navDrawerItems.get(position).getid();
   					if( checkFile(filename))
       					{
       					ini(filename);
       					CheckDown=true;
       					}else {
       						if(isNetworkConnected()&&CheckDown){
       							CheckDown=false;
       							Toast.makeText(BasicwordActivity.this, "Downloading", Toast.LENGTH_LONG).show();
       							
       							// Streams the audio now and saves a copy through the task started
       							// on the next line.
       							ini(navDrawerItems.get(position).getImg_nho());
       							new DownloadFileFromURL().execute(navDrawerItems.get(position).getImg_nho());
       						}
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
   	  	 });
        
    } 
	 
	
	@Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
 
    }
 
    @Override
    public void onCompletion(MediaPlayer mp) {
       
     }
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		if(isruning){
			mediaPlayer.start();
		}
	}
	 
	/**
	 * Accepts a local path or a remote URL; reset returns the player to idle so setDataSource is
	 * allowed, and prepareAsync returns at once, with onPrepared starting playback later.
	 */
	public void ini(String urlAudio) throws IllegalArgumentException,
	         SecurityException, IllegalStateException, IOException
	 {
	   
		try{
			mediaPlayer.reset();
		    mediaPlayer.setDataSource(urlAudio);
		    mediaPlayer.setOnPreparedListener(this);
		    mediaPlayer.prepareAsync();
		}catch (IllegalArgumentException e) {
		     e.printStackTrace();
		 } catch (IllegalStateException e) {
		     e.printStackTrace();
		 } catch (IOException e) {
		     e.printStackTrace();
		 }
	 };
	
	 
	 
	 class DownloadFileFromURL extends AsyncTask<String, String, String> {
	     /**
	      * Snapshot taken at construction, so a later tap that changes the activity's filename
	      * doesn't redirect this download.
	      */
	     private final String filename = BasicwordActivity.this.filename;
	      @Override
	     protected void onPreExecute() {
	         super.onPreExecute();
	     }
	     @Override
	     protected String doInBackground(String... f_url) {

	         int count;
	         // The returned result is always this empty string; onPostExecute ignores it.
	         String result = new String();
	         String get=f_url[0];	         
	         File file = new File(filename);
	         // Skips the download when the file already exists.
	         if (!file.exists()) {
	        		String checkUrl = get;
	        		// A null or empty URL downloads nothing, but onPostExecute still sets
	        		// CheckDown back to true.
	        		if (checkUrl != null&&!checkUrl.isEmpty()) {
	        		InputStream input = null;
	        		OutputStream output = null;
	        		try {
	                 URL url = new URL(get);
	                 System.out.println(url.toString());		         
	                 URLConnection conection = url.openConnection();
	                 conection.connect();
	                 // Used only for progress as total*100/length: 50000 of 200000 bytes gives
	                 // "25"; a length of 0 makes the division throw, which lands in the catch
	                 // below.
	                 int lenghtOfFile = conection.getContentLength();
	                 // The data is read from a second stream opened on the URL; the connection
	                 // above only supplies the length.
	                 input = new BufferedInputStream(url.openStream(),8192);			 
	                 File folder = new File(base_filename);
	                 folder.mkdirs();  	            
	                 System.out.println(folder.toString());  
	                 output = new FileOutputStream(filename);  			 
	                 System.out.println(filename);
	                 byte data[] = new byte[1024];
	                 long total = 0;			 
	                 while ((count = input.read(data)) != -1) {
	                      total += count;
	                      publishProgress(""+(int)((total*100)/lenghtOfFile));
	                      output.write(data, 0, count);
	                 }
	                 output.flush();
	                 output.close();
	                 input.close();
	              }
	              catch (Exception e) {
	            	  Log.d("loi ", "loi chi roi");
	                 Log.e("Error: ", String.valueOf(e.getMessage()));
	                 try {
	                     if (output != null) output.close();
	                     if (input != null) input.close();
	                 } catch (IOException ignored) {
	                 }
	                 file.delete();
	                 CheckDown=true;
	              }
	        		}
	         } 
	         return result;
	     }
	     /**
	      * Runs on the UI thread for each chunk and keeps CheckDown false, undoing any reset
	      * checkFile makes while the download is running.
	      */
	     protected void onProgressUpdate(String... progress) {
	     	CheckDown=false;
	     }
	     @Override
	    protected void onPostExecute(String file_url) {
	      // Runs on the UI thread once doInBackground returns, which includes the paths where
	      // nothing was downloaded.
	      CheckDown=true;
	     }
	 }

	 /**
	  * Besides reporting whether the file exists, an existing file also sets CheckDown to true.
	  */
	 public Boolean checkFile(String filename) 
	 {
	  Boolean result=false;
	  File file = new File(filename);
	 if (file.exists()) { result=true;CheckDown=true;}
	   return result;
	 }

	 private boolean isNetworkConnected() {
	  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	  // A null active network means offline; any non-null network counts as connected without
	  // checking its state.
	  NetworkInfo ni = cm.getActiveNetworkInfo();
	     if (ni == null) {
	   // There are no active networks.
	   return false;
	    } else
	     return true;
	    }
	 
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
		    
		   // Back pauses playback, tries the fullscreen ad, then leaves through onBackPressed;
		   // returning true stops the default key handling from running a second time.
		   if (keyCode == KeyEvent.KEYCODE_BACK) {			
		        if (mediaPlayer.isPlaying()) {
		          mediaPlayer.pause();
		        } else {
		          mediaPlayer.pause();
		        }		        
		        display_money();
		        onBackPressed();
		        return true;
		    }
		   return super.onKeyDown(keyCode, event);
		}
	public void onBackPressed() {
		super.onBackPressed();
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After release the player can't be used again, so this must stay the last use of it.
		mediaPlayer.release();
	}
	
	
	/**
	 * The banner is created in code and only added to the layout after an ad loads.
	 */
	private void intAdd() {
		//admob
		layout_ad=(LinearLayout)findViewById(R.id.admodLayout);		
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID_BANNER);
		adView.loadAd(new AdRequest.Builder().build());
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Empties whatever parent holds the banner so addView doesn't fail when the banner
				// already has a parent after a reload.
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
				// Retry Admob banner ad.
				adView.loadAd(new AdRequest.Builder().build());
			}
		});
	}
	//facebook
		public void loadAds() {

			// Only installs a listener that shows the ad as soon as it loads; this method doesn't
			// request an ad.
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
					// Ad loaded callback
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
		//ADMOD FULL SCREEN
		public void initAdFullscreen() {

			// Requests the ad when the screen is created so it has time to load before the user
			// presses back.
			adInterstitial = new InterstitialAd(this);
			adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
			adInterstitial.loadAd(new AdRequest.Builder().build());
			adInterstitial.setAdListener(new StartAdFullscreenListener());
		}
		class StartAdFullscreenListener extends AdListener {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Marks the ad as ready only when the ad object reports it has loaded.
				if (adInterstitial != null && adInterstitial.isLoaded()) {

					flag_tai_quangcao=1;
				}

			}
		}
		 /**
		  * Shows the ad if it has loaded and records that it was shown; otherwise starts polling
		  * until it loads.
		  */
		 public void display_quangcao()
		 {
				if ( flag_tai_quangcao==1)
				{
					adInterstitial.show();		
					flag_quangcao=1;
				}else
				{
					check_quangcao();
				}
			
		 }
		 public void display_money()
		 {
			 Log.d("E GIA TRI CUA CHU MI LA", String.valueOf(flag_quangcao));
			 // A zero flag means the ad hasn't been shown yet, so each screen shows it at most
			 // once.
			 if(flag_quangcao==0){			
				 display_quangcao();
				}
		 }
		 // Polls every second until the fullscreen ad has been shown or the screen finishes
		 private void check_quangcao()
		    {
		        // Sleeps before each check and posts it to the UI handler, so at least one check
		        // runs even if the activity is finishing by then; the loop stops once the ad is
		        // shown or the activity finishes.
		        Thread th=new Thread(new Runnable() {
		            @Override
		            public void run() {
		                while(flag_quangcao==0 && !isFinishing())
		                {
		                    try
		                    {
		                        Thread.sleep(1000);
		                        check_hien_quangcao.post(new Runnable() {
		                            @Override
		                            public void run() {
		                                if (flag_tai_quangcao==1) {
		                                    display_quangcao();

		                                }
		                            }
		                        });
		                    }catch(Exception e){
		                    }

		                }
		            }
		        });
		        th.start();
		    }
		/**
		 * Fixed three-page adapter whose pages are all GreetingFragment instances, each given its
		 * zero-based position.
		 */
		public static class MyPagerAdapter extends FragmentPagerAdapter {
		    private static int NUM_ITEMS = 3;

		    public MyPagerAdapter(FragmentManager fragmentManager) {
		        super(fragmentManager);
		    }

		    // Returns total number of pages
		    @Override
		    public int getCount() {
		        return NUM_ITEMS;
		    }

		    // Returns the fragment to display for that page
		    @Override
		    public Fragment getItem(int position) {
		        switch (position) {
		            case 0:
		                return GreetingFragment.newInstance(0, "Page # 1");
		            case 1:
		                return GreetingFragment.newInstance(1, "Page # 2");
		            case 2:
		                return GreetingFragment.newInstance(2, "Page # 3");
		            default:
		                // Positions outside 0 to 2 return null; getCount keeps the pager from
		                // asking for them.
		                return null;
		        }
		    }

		    // Returns the page title for the top indicator
		    @Override
		    public CharSequence getPageTitle(int position) {
		        // Titles count from zero ("Page 0"), while the fragment labels above count from
		        // one.
		        return "Page " + position;
		    }

		}
}
