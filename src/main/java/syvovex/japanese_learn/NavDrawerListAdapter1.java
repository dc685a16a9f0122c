/*
 * List adapter that renders each NavDrawerItemList from the lession_list layout, showing its equ
 * and name texts.
 */
package syvovex.japanese_learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class NavDrawerListAdapter1 extends NavDrawerListAdapter {

	public NavDrawerListAdapter1(Context context, ArrayList<NavDrawerItemList> navDrawerItems) {
		super(context, navDrawerItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lession_list, null);
		}
		// The cast requires every item the adapter returns to be a NavDrawerItemList; any other
		// type throws ClassCastException.
		NavDrawerItemList item = (NavDrawerItemList) getItem(position);
		((TextView) convertView.findViewById(R.id.equ)).setText(item.getEqu());
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		return convertView;
	}
}
