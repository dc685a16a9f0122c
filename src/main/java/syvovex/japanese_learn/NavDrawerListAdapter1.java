package syvovex.japanese_learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class NavDrawerListAdapter1 extends BaseAdapter {

	private Context context;
	private ArrayList<NavDrawerItemList> navDrawerItems;

	public NavDrawerListAdapter1(Context context, ArrayList<NavDrawerItemList> navDrawerItems) {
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
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.lession_list, null);
		}
		TextView equ = (TextView) convertView.findViewById(R.id.equ);
		TextView name = (TextView) convertView.findViewById(R.id.name);

		equ.setText(navDrawerItems.get(position).getEqu());
		name.setText(navDrawerItems.get(position).getName());

		return convertView;
	}
}
