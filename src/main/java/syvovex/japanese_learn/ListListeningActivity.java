/*
 * Shows a paged list of listening exercises for one level (fixed to "N5"), fetched as JSON arrays
 * from a web endpoint with Volley. fill_data requests a page and appends each parsed item to two
 * lists: navDrawerItems feeds the on-screen labels and tam keeps the full content. It then hands
 * tam and the min and max ids to the shared Global application object. The first load,
 * swipe-to-refresh and scrolling to the bottom all call fill_data, and their mode codes 1, 3 and 2
 * pick the progress indicator. Tapping a row stores its id in Global and opens ListeningActivity.
 */
package syvovex.japanese_learn;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListListeningActivity extends AppCompatActivity{
    private ProgressDialog pDialog;
    private ListView listView;
    /**
     * Set once a page comes back empty, which stops scroll loading until a refresh clears it.
     */
    private Boolean end = false;
    /**
     * Number of the last page requested; it goes up on each bottom-scroll and down again when a
     * request fails.
     */
    private Integer limit = 1;
    /**
     * Running counter for the row labels ("Listening 1", "Listening 2", ...), which carries on
     * across pages and restarts at 1 on refresh.
     */
    private Integer dem = 1;
    private String type;
    private Global global;
    private ProgressBar progressBar;
    private ArrayList<NavDrawerItemList> navDrawerItems;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Both lists get an item only after all of its fields parse, so the two stay index-aligned.
     */
    private ArrayList<Content> tam;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_listening);
        global = (Global)getApplicationContext();
        navDrawerItems = new ArrayList<>();
        listView = (ListView)findViewById(android.R.id.list);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe);
        tam = new ArrayList<Content>();
        type = "N5";
        fill_data(getUrl(type,1),1);
        mSwipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener(){
                @Override
                public void onRefresh() {
                    dem=1;
                    limit = 1;
                    // Clearing both lists and setting an empty adapter blanks the screen before
                    // page 1 reloads; mode 3 shows no dialog or bar because the swipe spinner is
                    // already showing.
                    navDrawerItems.clear();
                    tam.clear();
                    listView.setAdapter(new ListeningAdapter(ListListeningActivity.this, navDrawerItems));
                    fill_data(getUrl(type,1),3);
                    end = false;
                }
            });
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){
                // Loads more only once scrolling stops with the last row visible, e.g. count 10
                // and last visible position 9 gives 9 >= 9.
                final int lastItem = 1;
                int count = listView.getCount(); // total item in list
                if(scrollState == SCROLL_STATE_IDLE){
                    if(listView.getLastVisiblePosition()>=count-lastItem){
                        limit++;
                        if(!end){
                            fill_data(getUrl(type,limit),2);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                // The position indexes navDrawerItems because the adapter is built from that same
                // list.
                call(navDrawerItems.get(position).getRow_id());
            }
        });
    }

    /**
     * time 1 shows a blocking dialog, time 2 shows the progress bar, and any other value shows
     * neither.
     */
    public void fill_data(String url,Integer time){
        // show pDialog
        if(time==1){
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading...");
            pDialog.show();
        }
        else if (time ==2){
            progressBar.setVisibility(View.VISIBLE);
        }
        Log.d("-------->",url);
        JsonArrayRequest listeningReq = new JsonArrayRequest(url,
            new Response.Listener<JSONArray>(){
                @Override
                public void onResponse(JSONArray response){
                    hidePDialog();       // hide pDialog
                    // on list null
                    Log.d("---->",response.toString());
                    if(response.length()==0){
                        end = true;
                    }
                    for(int i=0;i<response.length();i++){
                        try{
                            JSONObject obj = response.getJSONObject(i);
                            NavDrawerItemList nav = new NavDrawerItemList();
                            Content tmp1 = new Content();
                            // QUESTION arrives as a string holding a JSON object; it is parsed and
                            // then stored back as text.
                            JSONObject question_json = new JSONObject(obj.getString("QUESTION"));
                            nav.setJp(" Listening "+String.valueOf(dem));
                            nav.setRow_id(obj.getString("ID"));
                            tmp1.setAudio(obj.getString("AUDIO"));
                            tmp1.setContent(obj.getString("CONTENT"));
                            tmp1.setQuestion(question_json.toString());
                            tmp1.setId(obj.getString("ID"));
                            tmp1.setImage(obj.getString("IMAGE"));
                            tmp1.setAnswer(obj.getString("ANSWER"));
                            int id = Integer.parseInt(obj.getString("ID"));
                            // The isEmpty check lets the first item seed both bounds, so after a
                            // refresh the old min and max are thrown away.
                            if (tam.isEmpty() || id < global.getMin()) global.setMin(id);
                            if (tam.isEmpty() || id > global.getMax()) global.setMax(id);
                            tam.add(tmp1);
                            navDrawerItems.add(nav);
                        }
                        catch(JSONException e){
                            e.printStackTrace();
                        }
                        // This runs even when an item fails to parse, so the labels skip a number
                        // for each bad item.
                        dem++;
                    }
                    global.setRow_all(tam);
                    // Setting a new adapter scrolls the list back to the top, so the last visible
                    // position is saved here and restored below to keep the user near where they
                    // stopped.
                    int position = listView.getLastVisiblePosition();
                    // binding to array data
                    ListeningAdapter bindingData = new ListeningAdapter(ListListeningActivity.this,navDrawerItems);
                    listView.setAdapter(bindingData);
                    bindingData.notifyDataSetChanged();
                    listView.setSelectionFromTop(position,0);
                    progressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error){
                    hidePDialog();
                    // Undoes the increment so the next bottom-scroll asks for the same page again;
                    // after a failed first load, limit goes 1 → 0 → 1.
                    limit--;
                    progressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        Global.getInstance().addToRequestQueue(listeningReq);
    }
    public String getUrl(String type,Integer page){
        String url = "http://app.example/json-data/api/get_jp_listening.php?type="+type+"&page="+page.toString();
        return url;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive the activity.
        hidePDialog();
    }

    private void hidePDialog(){
        // pDialog exists only in mode 1 and is set to null after it is dismissed, so calling this
        // again does nothing.
        if(pDialog != null){
            pDialog.dismiss();
            pDialog = null;
        }
    }
    public void call(String id){
        Intent myIntent = new Intent(ListListeningActivity.this, ListeningActivity.class);
        startActivity(myIntent);
        // startActivity returns before the new activity is created, so the id is already set when
        // ListeningActivity starts.
        global.setRow_listening(String.valueOf(id));
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
}
