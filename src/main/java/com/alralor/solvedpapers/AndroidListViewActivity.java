package com.alralor.solvedpapers;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the chapters and opens SingleListItem for the tapped one.
 */
public class AndroidListViewActivity extends ListActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_list_view);

		setTitle("2005-2011 Solved Papers - Physics");

        //it returns the string ARRAY, HENCE THE RETURN TYPE IS STRING[]
		String[] chapterNames = getResources().getStringArray(R.array.chapter_names);
		// Assumes chapter_names holds at least 14 entries. The "Chapter N : " prefix puts the
		// name's own words at indexes 3 and 5 when split on spaces. SingleListItem reads the
		// chapter number, year and paper from those positions. "Chapter 3 : Y x P" splits to
		// [Chapter, 3, :, Y, x, P].
		for (int i=0;i<14;i++)		{	chapterNames[i] = "Chapter "+(i+1)+" : "+chapterNames[i]; }

		setListAdapter(new ArrayAdapter<String>(this, R.layout.list_row, R.id.textView, chapterNames));

		ListView listView = getListView();

		// listening to single list item on click
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// selected item
				String chapterName = ((TextView) view).getText().toString();
				
				// Launching new Activity on selecting single List Item 
				Intent i = new Intent(getApplicationContext(), SingleListItem.class);
				
				// sending data to new activity to indicate selected chapter name
				i.putExtra("selected_chapter", chapterName);
				
				startActivity(i);
			}
		});
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.android_list_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
