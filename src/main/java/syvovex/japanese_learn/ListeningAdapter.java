/*
 * List adapter that renders each NavDrawerItemList row from the listening_list layout, showing
 * only its jp text.
 */
package syvovex.japanese_learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class ListeningAdapter extends NavDrawerListAdapter {

	public ListeningAdapter(Context context, ArrayList<NavDrawerItemList> navDrawerItems) {
		super(context, navDrawerItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused and only a missing one is inflated, so every call must reset
		// the text, as below.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listening_list, null);
		}
		NavDrawerItemList item = (NavDrawerItemList) getItem(position);
		((TextView) convertView.findViewById(R.id.jp)).setText(item.getJp());
		return convertView;
	}
}
