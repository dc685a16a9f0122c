/*
 * List adapter that renders each NavDrawerItemList from the word_list layout, filling four
 * TextViews with its equ, jp, ro and en strings.
 */
package syvovex.japanese_learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class WordListAdapter extends NavDrawerListAdapter {

	public WordListAdapter(Context context, ArrayList<NavDrawerItemList> navDrawerItems) {
		super(context, navDrawerItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a view only when no recycled one is passed in; all four fields are set on every
		// call so reused rows never show stale text.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.word_list, null);
		}
		NavDrawerItemList item = (NavDrawerItemList) getItem(position);
		((TextView) convertView.findViewById(R.id.equ)).setText(item.getEqu());
		((TextView) convertView.findViewById(R.id.jp)).setText(item.getJp());
		((TextView) convertView.findViewById(R.id.ro)).setText(item.getRo());
		((TextView) convertView.findViewById(R.id.en)).setText(item.getEn());
		return convertView;
	}
}
