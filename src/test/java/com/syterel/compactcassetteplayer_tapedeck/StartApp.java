package com.syterel.compactcassetteplayer_tapedeck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The start command, not one of the tests (the pom leaves it out of the default run):
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dsteps=...]
 * It loads the sample library into the media stand-in, launches the launcher activity of the
 * manifest, lets the main looper run, writes target/start.png and prints the texts on screen.
 * Steps, comma-separated: click:ID (a view's id name), wait:MS (let the looper run) and
 * shot:NAME (write target/NAME.png and print the texts), e.g.
 * -Dsteps=click:key_play,wait:2000,shot:after-play
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.SampleApp.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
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
			super.onCreate();
		}
	}

	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private Activity activity;

	@Test
	public void start() throws Exception
	{
		App app = App.getInstance();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, launcher.activityInfo.name);
		activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
				.create().start().resume().visible().get();
		run(0);
		shot("start");
		for (String step : System.getProperty("steps", "").split(","))
		{
			String[] part = step.trim().split(":", 2);
			if (part[0].equals("click"))
				activity.findViewById(app.getResources().getIdentifier(part[1], "id", app.getPackageName())).performClick();
			else if (part[0].equals("shot"))
				shot(part[1]);
			if (part[0].equals("click") || part[0].equals("wait"))
				run(part[0].equals("wait") ? Long.parseLong(part[1]) : 0);
		}
	}

	/**
	 * Lets the main looper run for ms, in slices of 100 ms, passing the service commands the app
	 * started, which Robolectric only records, to the service as they come.
	 */
	private void run(long ms) throws Exception
	{
		for (long left = ms; ; left -= 100)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, Math.min(100, left))));
			Intent command;
			while ((command = shadowOf(App.getInstance()).getNextStartedService()) != null)
			{
				String name = command.getComponent().getClassName();
				if (!services.containsKey(name))
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), command).create());
				services.get(name).withIntent(command).startCommand(0, 0);
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (left <= 100)
				return;
		}
	}

	/** Writes the window to target/name.png and prints the texts shown in it. */
	private void shot(String name) throws IOException
	{
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		OutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + name + " (target/" + name + ".png)");
		printTexts(window);
	}

	private static void printTexts(View view)
	{
		// Views scrolled or paged out of the window are left out.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
