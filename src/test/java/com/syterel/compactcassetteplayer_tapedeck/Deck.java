package com.syterel.compactcassetteplayer_tapedeck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.MediaPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app under Robolectric as a phone would: the sample library in the media stand-in,
 * the manifest's launcher activity, time passing on the main looper, and the commands the app
 * sends its service (which Robolectric only records) handed on to the service as they come,
 * and the service destroyed once it stops itself.
 */
public class Deck
{
	/** The app, with the sample library in place before the app first reads it in onCreate. */
	public static class SampleApp extends App
	{
		@Override
		public void onCreate()
		{
			try
			{
				SampleLibrary.load(this);
			}
			catch (IOException ex)
			{
				throw new RuntimeException(ex);
			}
			// Background work runs at once, so letting the main looper run delivers its result.
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			// super.onCreate runs last because the library and the executor override must be in
			// place before the app first reads the library.
			super.onCreate();
		}
	}

	/** The running services: one set for the process, whichever activity started them. */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	public ActivityController<? extends Activity> controller;
	public Activity activity;
	/** The screen that started this one (see next), and the request it started it with. */
	private Deck parent;
	private ShadowActivity.IntentForResult request;

	/** Starts the launcher activity through create, start and resume. */
	public Deck launch() throws Exception
	{
		App app = App.getInstance();
		// Resolves the launcher the manifest declares instead of naming a class, so the tests
		// follow the manifest.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, launcher.activityInfo.name);
		controller = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
				.create().start().resume().visible();
		activity = controller.get();
		run(0);
		return this;
	}

	/**
	 * Lets the main looper run for ms, in slices of 100 ms, passing the service commands on.
	 */
	public void run(long ms) throws Exception
	{
		// Runs at least one slice, even for 0 ms, and then takes whole 100 ms slices plus the
		// rest. For example, 250 ms runs as 100, 100, then 50.
		for (long left = ms; ; left -= 100)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, Math.min(100, left))));
			// A service that stopped itself is destroyed before new commands are read, so a later
			// command builds a fresh one.
			destroySelfStopped();
			Intent command;
			while ((command = shadowOf(App.getInstance()).getNextStartedService()) != null)
			{
				String name = command.getComponent().getClassName();
				if (!services.containsKey(name))
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), command).create());
				services.get(name).withIntent(command).startCommand(0, 0);
				// Runs the work the command posted. That work may send further commands, which
				// this same loop hands on.
				shadowOf(Looper.getMainLooper()).idle();
				destroySelfStopped();
			}
			// An activity recreated (a new theme) takes the place of the old one.
			if (controller != null)
			{
				activity = controller.get();
				settle(activity.getWindow().getDecorView());
			}
			if (left <= 100)
				return;
		}
	}

	/**
	 * A service that stopped itself, after a command or on its own at a song's end, is destroyed,
	 * as the system does.
	 */
	private static void destroySelfStopped()
	{
		for (String name : new ArrayList<>(services.keySet()))
			if (shadowOf(services.get(name).get()).isStoppedBySelf())
				services.remove(name).destroy();
	}

	/**
	 * Moves the pagers' scrolls on as the frames drawn on a phone would (Robolectric draws none),
	 * so a pager switched to a page comes to rest on it.
	 */
	private static void settle(View view)
	{
		if (view instanceof android.support.v4.view.ViewPager)
			view.computeScroll();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				settle(((ViewGroup) view).getChildAt(i));
	}

	/** How many times the view is redrawn in the next second. */
	public static int redrawsPerSecond(View view)
	{
		int frames = 0;
		// Steps 1 ms at a time, so several invalidates within one millisecond count once. The
		// result is at most 1000.
		for (int ms = 0; ms < 1000; ms++)
		{
			shadowOf(view).clearWasInvalidated();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			frames += shadowOf(view).wasInvalidated() ? 1 : 0;
		}
		return frames;
	}

	/** Clicks the view with this id in the activity, then lets the app answer. */
	public void click(int id) throws Exception
	{
		view(id).performClick();
		run(0);
	}

	/** Sends a touch (MotionEvent.ACTION_DOWN, _UP...) to the middle of the view, or at x along it. */
	public void touch(int id, int action, float x) throws Exception
	{
		View view = view(id);
		long now = SystemClock.uptimeMillis();
		// An x below 0 means the middle. The y is always the vertical middle, and the down time
		// and event time are both now.
		MotionEvent event = MotionEvent.obtain(now, now, action, x < 0 ? view.getWidth() / 2f : x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		run(0);
	}

	/** A quick tap: pressed, then released 100 ms later. */
	public void tap(int id) throws Exception
	{
		touch(id, MotionEvent.ACTION_DOWN, -1);
		run(100);
		touch(id, MotionEvent.ACTION_UP, -1);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id)
	{
		return (T) activity.findViewById(id);
	}

	/** The playback service, once a command has started it. */
	public MediaPlayerService service()
	{
		ServiceController<? extends Service> service = services.get(MediaPlayerService.class.getName());
		return service == null ? null : (MediaPlayerService) service.get();
	}

	/**
	 * The view with this id shown on screen: in the dialog on top if one shows, else in the window.
	 * Pagers scroll on as far as the time passed allows first, as a drawn frame would make them.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T shown(int id)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that is not showing is skipped. If nothing in the dialog matches, the window is
		// searched.
		View found = dialog != null && dialog.isShowing() ? shown(dialog.getWindow().getDecorView(), id) : null;
		return (T) (found != null ? found : shown(activity.getWindow().getDecorView(), id));
	}

	private static View shown(View view, int id)
	{
		if (view instanceof android.support.v4.view.ViewPager)
			for (int i = 0; i < 2; i++)
				view.computeScroll();
		// A hidden view, or one with no part on screen such as a pager page scrolled away, ends
		// the search of its whole subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return null;
		if (view.getId() == id)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Clicks the shown view with this id (see shown), then lets the app answer. */
	public void press(int id) throws Exception
	{
		((View) shown(id)).performClick();
		run(0);
	}

	/**
	 * Taps the tab at this index in the tab strip shown (the playlist's or the settings'), and lets
	 * the pager scroll to it.
	 */
	public void tab(int index) throws Exception
	{
		ViewGroup strip = shown(R.id.sliding_tabs);
		// Tries the playlist page's strip first, then the settings'.
		strip = strip != null ? strip : (ViewGroup) shown(R.id.settings_sliding_tabs);
		((ViewGroup) strip.getChildAt(0)).getChildAt(index).performClick();
		// A second lets the pager's scroll to the tab finish.
		run(1000);
	}

	/** The list shown; row(n) taps its row n, rowButton(n) that row's own button. */
	public ListView list()
	{
		return shown(R.id.list);
	}

	public void row(int position) throws Exception
	{
		ListView list = list();
		list.performItemClick(rowView(list, position), position, list.getItemIdAtPosition(position));
		run(0);
	}

	public void rowButton(int position) throws Exception
	{
		rowView(list(), position).findViewById(R.id.btn).performClick();
		run(0);
	}

	/** The text of the label with this id in each row of the list shown. */
	public List<String> rows(int labelId)
	{
		ListView list = list();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) rowView(list, i).findViewById(labelId)).getText().toString());
		return texts;
	}

	/** The row as laid out, or as the adapter makes it when it is scrolled out of the list. */
	public static View rowView(ListView list, int position)
	{
		// Child indexes count from the first visible row: position 5 with row 3 first is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// A row off screen is built fresh by the adapter, with no convert view, and is not
		// attached to the list.
		return row != null ? row : list.getAdapter().getView(position, null, list);
	}

	/** Taps item n of the shown list or grid with this id. */
	public void item(int id, int position) throws Exception
	{
		android.widget.AbsListView grid = shown(id);
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		grid.performItemClick(cell != null ? cell : grid.getAdapter().getView(position, null, grid), position,
				grid.getItemIdAtPosition(position));
		run(0);
	}

	/** Taps the row of the preference with this key in the settings list shown. */
	public void pref(String key) throws Exception
	{
		ListView list = shown(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof android.preference.Preference
					&& key.equals(((android.preference.Preference) list.getItemAtPosition(i)).getKey()))
			{
				list.performItemClick(rowView(list, i), i, list.getItemIdAtPosition(i));
				run(0);
				return;
			}
		// A key that is not in the shown list throws at once.
		throw new IllegalArgumentException(key);
	}

	/** The screen this one started last, built as Android would; back() returns from it. */
	public Deck next() throws Exception
	{
		Deck child = new Deck();
		child.parent = this;
		// Robolectric only records the start, so the child activity is built here from the
		// recorded intent.
		child.request = shadowOf(activity).getNextStartedActivityForResult();
		Intent intent = child.request.intent;
		child.controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).create().start().resume().visible();
		child.activity = child.controller.get();
		run(0);
		return child;
	}

	/** Leaves this screen (by back unless it has finished) and hands its result to the one that started it. */
	public Deck back() throws Exception
	{
		// An activity that already finished, for example through play all, is not sent back again.
		if (!activity.isFinishing())
			activity.onBackPressed();
		controller.pause().stop().destroy();
		// A negative request code asks for no result, so nothing is handed back.
		if (request.requestCode >= 0)
			shadowOf(parent.activity).receiveResult(request.intent, shadowOf(activity).getResultCode(),
					shadowOf(activity).getResultIntent());
		run(0);
		return parent;
	}
}
