/*
 * Fragment whose newInstance factory stores a page number and a title in its arguments Bundle
 * under the keys "page" and "title".
 */
package syvovex.japanese_learn;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class GreetingFragment extends Fragment {

    public static GreetingFragment newInstance(int page, String title) {
        GreetingFragment fragment = new GreetingFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }
}
