/*
 * List adapter that shows each NavDrawerItemList as a row with its name and an image. The image is
 * loaded asynchronously by Universal Image Loader from the item's getImg_nho value. Positions
 * double as item ids.
 */
package syvovex.japanese_learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NavDrawerItemList> navDrawerItems;
	/**
	 * Process-wide singleton, so this loader's configuration and caches are shared with every
	 * other user of ImageLoader in the app.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	ImageView like;
	DisplayImageOptions options;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItemList> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only a missing convertView is inflated, so each row's text
        // and image must be reset below on every call.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.show_list, null);
        }
        // Runs on every row; the library applies only the first configuration and ignores later
        // init calls, but it must be configured before displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Shows the disc drawable while loading and caches results in memory and on disk; the
        // options are rebuilt for every row.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.disc)
                .cacheInMemory().cacheOnDisc().build();

		/**
		 * khai bao bien
		 * */
		TextView text = (TextView)convertView.findViewById(R.id.text_adapter);
		ImageView image=(ImageView)convertView.findViewById(R.id.image_adapter);

        text.setText(navDrawerItems.get(position).getName());

        imageLoader.displayImage(navDrawerItems.get(position).getImg_nho(), image, options);

        return convertView;
	}
}
