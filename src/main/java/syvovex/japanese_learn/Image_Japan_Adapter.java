/*
 * A RecyclerView adapter that shows each Image_Japan in the given list as one image_japan row.
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its ImageView, then
 * onBindViewHolder to load that item's image URI into it through the shared Universal Image
 * Loader. The disc drawable is shown while an image loads.
 */
package syvovex.japanese_learn;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class Image_Japan_Adapter extends RecyclerView.Adapter<Image_Japan_Adapter.MyViewHolder> {
    private Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_v;

        public MyViewHolder(View view) {
            super(view);
            img_v = (ImageView) view.findViewById(R.id.img);
        }
    }

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Held by reference, not copied, so changes the caller makes to the list show up in
     * getItemCount and in later binds.
     */
    private List<Image_Japan> imageList;
    DisplayImageOptions options;

    public Image_Japan_Adapter(Context context, List<Image_Japan> imageList) {
        this.imageList = imageList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_japan, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Image_Japan image = imageList.get(position);
        // The loader must be initialised before displayImage runs, so this init call comes first
        // on every bind.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Caches each image in memory and on disk, so a scrolled-back row reloads without fetching
        // again.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.disc).cacheInMemory().cacheOnDisc().build();
        imageLoader.displayImage(image.getImage(), holder.img_v,options);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }
}
