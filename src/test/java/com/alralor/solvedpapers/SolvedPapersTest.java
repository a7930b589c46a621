/*
 * Robolectric tests that drive the app's chapter list and its page reader on the JVM, checking
 * each screen through Robolectric shadows. Every reader is reached the way a user reaches it: open
 * builds the list, clicks a row and starts the reader from the intent that the list fired. The
 * reader's controller is kept in reader so that a test can later apply configuration changes to
 * that same activity. A page is checked by the HTML last loaded into the reader's web view, and
 * the toast count shows whether a click did anything.
 */
package com.alralor.solvedpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.ZoomControls;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SolvedPapersTest {
    /**
     * Set by open and replaced on each call, so it always holds the last reader opened.
     */
    private ActivityController<SingleListItem> reader;

    /** Starts the launcher's list, taps the row at position and opens the reader that it asks for. */
    private SingleListItem open(int position) {
        AndroidListViewActivity list = Robolectric.setupActivity(AndroidListViewActivity.class);
        // Creates the row views from the adapter, without which performItemClick finds no row to
        // click.
        shadowOf(list.getListView()).populateItems();
        assertTrue(shadowOf(list.getListView()).performItemClick(position));
        // Reusing the started intent hands the reader the same extras, such as selected_chapter,
        // that a real tap would.
        Intent intent = shadowOf(list).getNextStartedActivity();
        reader = Robolectric.buildActivity(SingleListItem.class, intent).setup();
        return reader.get();
    }

    private static void assertPage(SingleListItem r, String image, String title) {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(r.webView).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_res/drawable/", load.baseUrl);
        // The image name is resolved against the drawable base URL, so year2005p1p2 loads
        // year2005p1p2.png from res/drawable.
        assertEquals("<img width='100%' src='" + image + ".png' />", load.data);
        // A missing image would not make the web view load fail here, so the drawable is looked up
        // by name as well.
        assertTrue(r.getResources().getIdentifier(image, "drawable", r.getPackageName()) != 0);
        assertEquals(title, r.getTitle().toString());
    }

    private static void menu(SingleListItem r, int id) {
        // A fresh menu is built for each call, as it would be each time the reader creates its
        // options menu.
        Menu menu = new RoboMenu(r);
        assertTrue(r.onCreateOptionsMenu(menu));
        assertTrue(r.onOptionsItemSelected(menu.findItem(id)));
    }

    private static void click(SingleListItem r, int id) {
        assertTrue(r.findViewById(id).performClick());
    }

    /** Clicks id at an end of the book: the page, the title and the toasts stay as they are. */
    private static void assertStaysAtTheEnd(SingleListItem r, int id, String image, String title) {
        // Toasts are counted before the click, so an equal count afterwards proves the click
        // showed no toast.
        int toasts = ShadowToast.shownToastCount();
        click(r, id);
        assertPage(r, image, title);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void startListsTheChapters() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alralor.solvedpapers");
        assertEquals(AndroidListViewActivity.class.getName(), launch.getComponent().getClassName());
        AndroidListViewActivity list = Robolectric.buildActivity(AndroidListViewActivity.class, launch).setup().get();
        assertEquals("2005-2011 Solved Papers - Physics", list.getTitle().toString());
        ListAdapter adapter = list.getListAdapter();
        // Two papers a year from 2005 to 2011 give 14 chapters.
        assertEquals(14, adapter.getCount());
        assertEquals("Chapter 1 : 2005 Paper 1", adapter.getItem(0));
        assertEquals("Chapter 14 : 2011 Paper 2", adapter.getItem(13));
        assertTrue(list.onCreateOptionsMenu(new RoboMenu(list)));
    }

    @Test
    public void tappingARowOpensItsChapter() {
        SingleListItem r = open(5);
        // Position 5 is the sixth row, so the reader is asked for Chapter 6.
        assertEquals("Chapter 6 : 2007 Paper 2", r.getIntent().getStringExtra("selected_chapter"));
        assertPage(r, "year2007p2p1", "Ch 6 2007 - 2 Page 1");
        assertEquals("Chapter 6 : 2007 Paper 2 Page 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextTurnsToTheNextPageAndChapterAndStopsAtTheEnd() {
        SingleListItem r = open(0);
        click(r, R.id.btnNext);
        assertPage(r, "year2005p1p2", "Ch 1 2005 - 1 Page 2");
        assertEquals("Chapter 1 Page 2", ShadowToast.getTextOfLatestToast());
        // Chapter 1 has three pages: this click reaches page 3, and the menu's next then crosses
        // into chapter 2.
        click(r, R.id.btnNext);
        menu(r, R.id.action_next);
        assertPage(r, "year2005p2p1", "Ch 2 2005 - 2 Page 1");
        assertEquals("Chapter 2 Page 1", ShadowToast.getTextOfLatestToast());

        // Chapter 14 has two pages, so one click reaches the last page and the next one must stay
        // there.
        r = open(13);
        click(r, R.id.btnNext);
        assertStaysAtTheEnd(r, R.id.btnNext, "year2011p2p2", "Ch 14 2011 - 2 Page 2");
    }

    @Test
    public void previousTurnsBackAcrossChaptersAndStopsAtTheStart() {
        SingleListItem r = open(1);
        // From chapter 2 page 1, previous crosses back to the last page of chapter 1, which is
        // page 3.
        click(r, R.id.btnPrev);
        assertPage(r, "year2005p1p3", "Ch 1 2005 - 1 Page 3");
        assertEquals("Chapter 1 Page 3", ShadowToast.getTextOfLatestToast());
        menu(r, R.id.action_prev);
        assertPage(r, "year2005p1p2", "Ch 1 2005 - 1 Page 2");
        click(r, R.id.btnPrev);
        assertStaysAtTheEnd(r, R.id.btnPrev, "year2005p1p1", "Ch 1 2005 - 1 Page 1");
    }

    @Test
    public void goToPageSearchesTheChosenPageAndCancelChangesNothing() {
        SingleListItem r = open(5);
        click(r, R.id.btnNext);
        menu(r, R.id.action_open);
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker chapters = dialog.findViewById(R.id.chapterPicker);
        NumberPicker pages = dialog.findViewById(R.id.pagesPicker);
        // Both pickers count from 1: chapter 6, page 2, and chapter 6 has two pages.
        assertEquals(6, chapters.getValue());
        assertEquals(14, chapters.getMaxValue());
        assertEquals(2, pages.getValue());
        assertEquals(2, pages.getMaxValue());
        chapters.setValue(7);
        // NumberPicker.setValue does not notify its listener, so the test calls it itself to let
        // the dialog widen the page range to chapter 7's three pages.
        shadowOf(chapters).getOnValueChangeListener().onValueChange(chapters, 6, 7);
        assertEquals(3, pages.getMaxValue());
        pages.setValue(3);
        assertTrue(dialog.findViewById(R.id.btnSearch).performClick());
        assertPage(r, "year2008p1p3", "Ch 7 2008 Paper 1 Page 3");
        assertFalse(dialog.isShowing());

        menu(r, R.id.action_open);
        dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.chapterPicker)).setValue(1);
        assertTrue(dialog.findViewById(R.id.btnCancel).performClick());
        assertFalse(dialog.isShowing());
        assertPage(r, "year2008p1p3", "Ch 7 2008 Paper 1 Page 3");
    }

    @Test
    public void zoomStepsBetweenOneAndThirteenAndStartsAgainOnANewPage() {
        SingleListItem r = open(0);
        ZoomControls zoom = r.findViewById(R.id.zoomControls);
        View out = zoom.getChildAt(0);
        View in = zoom.getChildAt(1);
        // Zoom starts at level 1, the lowest, so zoom out begins disabled.
        assertFalse(out.isEnabled());
        in.performClick();
        assertTrue(out.isEnabled());
        // One click already gave level 2; these eleven more reach level 13, where zoom in is
        // disabled.
        for (int level = 2; level < 13; level++) {
            assertTrue(in.isEnabled());
            in.performClick();
        }
        assertFalse(in.isEnabled());
        out.performClick();
        assertTrue(in.isEnabled());
        for (int level = 12; level > 1; level--) {
            assertTrue(out.isEnabled());
            out.performClick();
        }
        assertFalse(out.isEnabled());
        // Twelve clicks from level 1 reach 13 again, so the check after turning the page proves
        // the level was reset to 1.
        for (int level = 1; level < 13; level++) {
            in.performClick();
        }
        click(r, R.id.btnNext);
        assertTrue(in.isEnabled());
        assertFalse(out.isEnabled());
    }

    @Test
    public void aTouchShowsTheZoomControlsUntilTwoSecondsAfterTheLastTouch() {
        SingleListItem r = open(0);
        View zoom = r.findViewById(R.id.zoomControls);
        // The same down event, with down and event times of 0, is dispatched for every touch.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        r.dispatchTouchEvent(touch);
        // After the first touch, 2000 ms is enough for the controls to hide again.
        looper.idleFor(Duration.ofMillis(2000));
        assertEquals(View.INVISIBLE, zoom.getVisibility());
        r.dispatchTouchEvent(touch);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // A touch at 1500 ms restarts the two-second timer, so 1500 ms later they still show and
        // 500 ms after that, 2000 ms past the last touch, they hide.
        looper.idleFor(Duration.ofMillis(1500));
        r.dispatchTouchEvent(touch);
        looper.idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, zoom.getVisibility());
        looper.idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, zoom.getVisibility());
    }

    @Test
    public void theBannerLoadsATestAdAndReloadsOnlyInLandscape() {
        SingleListItem r = open(0);
        AdView ad = r.findViewById(R.id.adview);
        AdRequest first = ad.getAdRequest();
        // The reader's request names exactly one test device.
        assertEquals(Collections.singletonList("312DE9D40C1CB820335FBE65F10332DF"), first.getTestDevices());
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric recreates the activity unless it handles this change itself, so assertSame
        // checks the reader was kept and only notified.
        reader.configurationChange();
        assertSame(r, reader.get());
        AdRequest reloaded = ad.getAdRequest();
        assertNotNull(reloaded);
        // A different request object shows that loadAd was called again after turning to
        // landscape.
        assertNotSame(first, reloaded);
        RuntimeEnvironment.setQualifiers("+port");
        reader.configurationChange();
        assertSame(r, reader.get());
        // Turning back to portrait does not call loadAd, so the landscape request stays.
        assertSame(reloaded, ad.getAdRequest());
    }
}
