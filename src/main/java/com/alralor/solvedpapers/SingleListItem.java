/*
 * Shows solved-paper pages one image at a time in a WebView, moves through chapters and pages, and
 * offers zoom buttons and an ad banner. The shared 1-based fields chapter and page, together with
 * the pagesPerChapter and chapterNames resource arrays, decide which drawable image is shown.
 * nextPage, previousPage and the picker dialog's Search button each update those fields. Each then
 * rebuilds currentHtml, reloads the WebView, sets the title, resets the zoom counter and replaces
 * the toast. onCreate must run first, since it loads the arrays, reads the starting chapter from
 * the intent and creates the zoom controls, handler and hide task that the other methods use.
 */
package com.alralor.solvedpapers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SingleListItem extends Activity {
    WebView webView;
    /**
     * 1-based chapter index; chapterNames[chapter-1] and pagesPerChapter[chapter-1] describe the
     * chapter on screen.
     */
    int chapter;
    /**
     * 1-based page within the current chapter, from 1 to pagesPerChapter[chapter-1].
     */
    int page;
    int[] pagesPerChapter;
	String[] chapterNames;
    /**
     * Last toast shown, kept so the next page change can cancel it before showing its own.
     */
    Toast toast;
    /**
     * HTML for the page on screen: a single full-width img tag whose src is resolved against the
     * drawable resource folder.
     */
    String currentHtml;
    /**
     * Count of zoom steps taken, kept between 1 and 13 to enable or disable the zoom buttons; the
     * WebView's real zoom is never read back.
     */
    int zoomLevel = 1;
    ZoomControls zoomControls;
    AdView adView;
    /**
     * Timer and task that hide the zoom controls two seconds after the last touch.
     */
    Handler handler;
    Runnable hideZoomControls;
    
    /**
     * Advances one page, rolling over to page 1 of the next chapter after a chapter's last page;
     * it does nothing on the last page of chapter 14, so pagesPerChapter needs at least 14
     * entries.
     */
    public void nextPage()	{
    	if(!(page==pagesPerChapter[13]&&chapter==14))
    	{
    		// On the chapter's last page, move to the next chapter; for example, chapter 3 with 5
    		// pages at page 5 becomes chapter 4 page 1.
    		if(page==pagesPerChapter[chapter-1])
    		{	
    			chapter++;
    			page=1;
                // The chapter name is split on spaces: word 0 is the year and word 2 the paper
                // number, so every name needs at least three words.
                String[] temp = chapterNames[chapter-1].split(" ");
                String year = temp[0]; String solPaper = temp[2];
                // Builds the image file name; for example, year 2005, paper 2, page 3 gives
                // year2005p2p3.png, loaded from android_res/drawable.
                currentHtml = "<img width='100%' src='year"+year+"p"+solPaper+"p"+Integer.toString(page)+".png' />";
    			webView.loadDataWithBaseURL("file:///android_res/drawable/",currentHtml,"text/html","utf-8",null);
    			setTitle("Ch "+chapter+" "+year+" - "+solPaper+" Page "+page);
    	        // A new page starts back at zoom step 1, so zoom out is disabled and zoom in
    	        // enabled again.
    	        zoomLevel = 1;
    	        zoomControls.setIsZoomInEnabled(true);
    	        zoomControls.setIsZoomOutEnabled(false);
    	        // Cancelling the previous toast keeps rapid page turns from stacking messages.
    	        if(toast != null) {
    	          toast.cancel();
    	        }
    	        toast = Toast.makeText(getApplicationContext(), "Chapter "+chapter+" Page "+page, Toast.LENGTH_SHORT);
    	        toast.show();
    		}
    		else
    		{	
    			// Otherwise stay in this chapter and rebuild the same image, title and zoom state
    			// for the next page.
    			page++;
                String[] temp = chapterNames[chapter-1].split(" ");
                String year = temp[0]; String solPaper = temp[2];
    			currentHtml = "<img width='100%' src='year"+year+"p"+solPaper+"p"+Integer.toString(page)+".png' />";
                webView.loadDataWithBaseURL("file:///android_res/drawable/",currentHtml,"text/html","utf-8",null);
                setTitle("Ch "+chapter+" "+year+" - "+solPaper+" Page "+page);
                zoomLevel = 1;
                zoomControls.setIsZoomInEnabled(true);
                zoomControls.setIsZoomOutEnabled(false);
                if(toast != null) {
                  toast.cancel();
                }
    	        toast = Toast.makeText(getApplicationContext(), "Chapter "+chapter+" Page "+page, Toast.LENGTH_SHORT);
    	        toast.show();
    		}
    	}
    }
    
    /**
     * Steps back one page, wrapping to the last page of the previous chapter; it does nothing on
     * chapter 1 page 1.
     */
    public void previousPage()	{
    	if(!(page==1&&chapter==1))
    	{	
    		if(page==1)
    		{	chapter--;
    			// Lands on the previous chapter's last page; for example, from chapter 4 page 1 to
    			// chapter 3 with 5 pages gives page 5.
    			page=pagesPerChapter[chapter-1];
    			String[] temp = chapterNames[chapter-1].split(" ");
                String year = temp[0]; String solPaper = temp[2];
                currentHtml = "<img width='100%' src='year"+year+"p"+solPaper+"p"+Integer.toString(page)+".png' />";
    			webView.loadDataWithBaseURL("file:///android_res/drawable/",currentHtml,"text/html","utf-8",null);
    			setTitle("Ch "+chapter+" "+year+" - "+solPaper+" Page "+page);
    			zoomLevel = 1;
    			zoomControls.setIsZoomInEnabled(true);
    			zoomControls.setIsZoomOutEnabled(false);
    	        if(toast != null) {
    	          toast.cancel();
    	        }
    	        toast = Toast.makeText(getApplicationContext(), "Chapter "+chapter+" Page "+page, Toast.LENGTH_SHORT);
    	        toast.show();
    		}
    		else	{	
    			page--;
                String[] temp = chapterNames[chapter-1].split(" ");
                String year = temp[0]; String solPaper = temp[2];
                currentHtml = "<img width='100%' src='year"+year+"p"+solPaper+"p"+Integer.toString(page)+".png' />";
    			webView.loadDataWithBaseURL("file:///android_res/drawable/",currentHtml,"text/html","utf-8",null);
    			setTitle("Ch "+chapter+" "+year+" - "+solPaper+" Page "+page);
    			zoomLevel = 1;
    			zoomControls.setIsZoomInEnabled(true);
    			zoomControls.setIsZoomOutEnabled(false);
                if(toast != null) {
                  toast.cancel();
                }
    	        toast = Toast.makeText(getApplicationContext(), "Chapter "+chapter+" Page "+page, Toast.LENGTH_SHORT);
    	        toast.show();
    		}
    	}
    }
    /**
     * Opens a title-less dialog with chapter and page wheels preset to the current position;
     * Search jumps there and Cancel only closes it.
     */
    public void showPickerDialog()	{
    	final Dialog dialog = new Dialog(SingleListItem.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.picker_layout);
        
        //FETCHING THE BUTTONS IN DIALOG BOX & INITIALISING LISTENERS
        final Button searchButton = (Button) dialog.findViewById(R.id.btnSearch);
        final Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        
        //FETCHING THE NUMBER PICKERS
        final NumberPicker chapterPicker = (NumberPicker) dialog.findViewById(R.id.chapterPicker);
        final NumberPicker pagesPicker = (NumberPicker) dialog.findViewById(R.id.pagesPicker);
        
        // The chapter range 1 to 14 matches the fixed last chapter that nextPage stops at.
        chapterPicker.setMaxValue(14);
        chapterPicker.setMinValue(1);
        chapterPicker.setValue(chapter);
        chapterPicker.setWrapSelectorWheel(false);
        chapterPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// limit the page picker to the page count of the selected chapter
				pagesPicker.setMaxValue(pagesPerChapter[newVal-1]);
			}
        });
        
        // The maximum is set before the value because NumberPicker clamps setValue to its current
        // range.
        pagesPicker.setMaxValue(pagesPerChapter[chapter-1]);
        pagesPicker.setMinValue(1);
        pagesPicker.setValue(page);
        pagesPicker.setWrapSelectorWheel(false);
        
        // jump to the selected chapter and page
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads both wheels; the page wheel's maximum follows the chosen chapter, so the
                // page lies within that chapter.
                chapter = chapterPicker.getValue();
                page = pagesPicker.getValue();
                String[] temp = chapterNames[chapter-1].split(" ");
                String year = temp[0]; String solPaper = temp[2];
                currentHtml = "<img width='100%' src='year"+year+"p"+solPaper+"p"+Integer.toString(page)+".png' />";
                webView.loadDataWithBaseURL("file:///android_res/drawable/",currentHtml,"text/html","utf-8",null);
                setTitle("Ch "+chapter+" "+year+" Paper "+solPaper+" Page "+page);
                zoomLevel = 1;
                zoomControls.setIsZoomInEnabled(true);
                zoomControls.setIsZoomOutEnabled(false);
                if(toast != null) {
                  toast.cancel();
                }
    	        toast = Toast.makeText(getApplicationContext(), "Chapter "+chapter+" Page "+page, Toast.LENGTH_SHORT);
    	        toast.show();
                dialog.dismiss();
            }
        });
        
        // close the dialog if "Cancel" is pressed
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Every touch shows the zoom controls and restarts the hide timer; removing the pending task
     * first means only the latest touch's two-second delay counts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
      zoomControls.setVisibility(View.VISIBLE);
      handler.removeCallbacks(hideZoomControls);
      handler.postDelayed(hideZoomControls, 2000);
      return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a switch to landscape replaces the ad: the old AdView is destroyed, the view is
        // looked up again and a fresh request is loaded; other changes go straight to the
        // superclass.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            // Clean up the previous ad
            adView.destroy();

            adView = (AdView) findViewById(R.id.adview);

            // This will request test ads on the listed test device.
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice("312DE9D40C1CB820335FBE65F10332DF");
            AdRequest adRequest = adRequestBuilder.build();

            adView.loadAd(adRequest);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window so the page image gets the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
      		  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_list_item);
        
        adView = (AdView) findViewById(R.id.adview);

        // This will request test ads on the listed test device.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("312DE9D40C1CB820335FBE65F10332DF");
        AdRequest adRequest = adRequestBuilder.build();

        adView.loadAd(adRequest);
        
        Resources res = getResources();
        // Both arrays are indexed by chapter minus one and must hold at least 14 entries, the last
        // chapter that navigation allows.
        pagesPerChapter = res.getIntArray(R.array.pages_per_chapter);
        chapterNames = res.getStringArray(R.array.chapter_names);
        
        webView = (WebView) findViewById(R.id.webView);
        Intent i = getIntent();
        // getting attached intent data
        String selectedChapter = i.getStringExtra("selected_chapter");
        // The extra is the list row text, such as Chapter 3 : followed by the name; word 1 is the
        // chapter number, and because that prefix adds three words, the name's words 0 and 2 land
        // at 3 and 5.
        String chapterName[] = selectedChapter.split(" ");
        String chapterNum = chapterName[1]; String year = chapterName[3]; String solPaper = chapterName[5];
        page=1;
        // parseInt throws NumberFormatException if word 1 of the extra is not a number.
        chapter = Integer.parseInt(chapterNum);
        currentHtml = "<img width='100%' src='year"+year+"p"+solPaper+"p1.png' />";
        webView.loadDataWithBaseURL("file:///android_res/drawable/",currentHtml,"text/html","utf-8",null);
        setTitle("Ch "+chapterNum+" "+year+" - "+solPaper+" "+"Page 1");
        zoomLevel = 1;
        // Wide viewport with overview mode fits the full-width image to the screen; pinch zoom
        // stays on while the WebView's own zoom buttons are hidden, and the ZoomControls below
        // supply buttons instead.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        if(toast != null) {
          toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), selectedChapter+" Page 1", Toast.LENGTH_SHORT);
        toast.show();
		
		Button nextButton = (Button) findViewById(R.id.btnNext);
		Button prevButton = (Button) findViewById(R.id.btnPrev);
        
        // The Next and Prev buttons take the same paths as the menu actions.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	nextPage();
            }
        });
        
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	previousPage();
            }
        });
        
        // Zoom out starts disabled because the counter starts at step 1.
        zoomControls = (ZoomControls) findViewById(R.id.zoomControls);
        zoomControls.setIsZoomOutEnabled(false);
        zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
 		  @Override
 		  public void onClick(View v) {
 			  // Each zoom in raises the counter up to 13; leaving step 1 re-enables zoom out, and
 			  // reaching 13 after twelve presses disables zoom in.
 			  webView.zoomIn();
 			     if (zoomLevel == 1) {
 			        zoomControls.setIsZoomOutEnabled(true);
 			     }
 			     if (zoomLevel < 13) {
 			        zoomLevel += 1;
 			     }
 			     if (zoomLevel == 13) {
 			        zoomControls.setIsZoomInEnabled(false);
 			     }
 		    }
        });

        zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	  // Mirror of zoom in: leaving 13 re-enables zoom in and returning to 1 disables zoom
        	  // out.
        	  webView.zoomOut();
 			 	 if (zoomLevel == 13) {
 			        zoomControls.setIsZoomInEnabled(true);
 			     }
 			     if (zoomLevel > 1) {
 			        zoomLevel -= 1;
 			     }
 			     if (zoomLevel == 1) {
 			        zoomControls.setIsZoomOutEnabled(false);
 			     }
 		   }
        });

        // hides the zoom controls again after a touch
        handler = new Handler();
        // INVISIBLE rather than GONE keeps the controls' space in the layout while they are
        // hidden.
        hideZoomControls = new Runnable() {
          public void run() {
        	  zoomControls.setVisibility(View.INVISIBLE);
          }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.single_list_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Open shows the picker and Next and Prev reuse the page methods; any other item falls
        // through to the superclass.
        if (id == R.id.action_open) {
            showPickerDialog();
            return true;
        }
        
        else if (id == R.id.action_next) {
            nextPage();
            return true;
        }
        
        else if (id == R.id.action_prev) {
            previousPage();
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Passes touches on to the default handling; the zoom-control timer lives in
     * dispatchTouchEvent, which sees every touch before the views do.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Be sure to call the superclass implementation
        return super.onTouchEvent(event);
    }
}
