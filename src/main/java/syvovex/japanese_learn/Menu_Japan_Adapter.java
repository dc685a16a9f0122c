/*
 * RecyclerView adapter that shows the content text of each Content in a list as one menu_japan
 * row.
 */
package syvovex.japanese_learn;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Menu_Japan_Adapter extends RecyclerView.Adapter<Menu_Japan_Adapter.MyViewHolder> {
    private Context context;
    /**
     * Caches the title TextView lookup so binding does not search the view tree each time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title_menu;

        public MyViewHolder(View view) {
            super(view);
            title_menu = (TextView) view.findViewById(R.id.title_menu);
        }
    }

    /**
     * Held by reference, not copied, so changes to the caller's list appear only after the adapter
     * is notified.
     */
    private List<Content> menuList;

    public Menu_Japan_Adapter(Context context, List<Content> menuList) {
        this.menuList = menuList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the view itself while the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_japan, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title_menu.setText(menuList.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }
}
