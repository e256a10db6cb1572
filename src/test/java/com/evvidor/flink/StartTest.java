package com.evvidor.flink;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.evvidor.flink.activity.LogonActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.fragment.dialogs.LogonDialogFragment;
import com.evvidor.flink.translations.ServiceMenuTranslations;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, and the README's start runner: FlinkApplication, then the manifest's launcher
 * activity, pointed at the stand-in server. Prints the texts on the screen and saves it as
 * start-screen.png in the build directory.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends FlinkTestCase {

    private String hostAtStart;

    /** Notes what FlinkApplication.onCreate left in ApiConstants.path before the test points the app at the server. */
    @Before
    @Override
    public void startServer() throws Exception {
        hostAtStart = ApiConstants.path.SERVER_HOST_NAME;
        super.startServer();
    }

    @Test
    public void launcherShowsFirstScreen() throws Exception {
        // FlinkApplication.onCreate ran: database helper, defaults from xml/preferences, paths from settings
        assertSame(app, FlinkApplication.getInstance());
        assertTrue(FlinkApplication.getDB().isOpen());
        assertEquals("GOOGLE_NAVIGATION", PreferenceManager.getDefaultSharedPreferences(app).getString("DEFAULT_NAVIGATION", null));
        assertEquals("app.server.example", hostAtStart); // the default of SERVER_HOST_NAME in xml/preferences

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        waitFor(() -> true);

        List<View> windows = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            windows.add(WindowManagerGlobal.getInstance().getRootView(name));
        }
        List<String> texts = new ArrayList<>();
        for (View window : windows) {
            collectTexts(window, texts);
        }
        System.out.println("Screen of " + launcher.getSimpleName() + " (server " + server.getHost() + "):");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File png = savePng(activity.getWindow().getDecorView(), windows);
        System.out.println("Picture: " + png.getAbsolutePath());

        // A fresh install has no device set up: the first screen leads to the service features
        assertSame(LogonActivity.class, launcher);
        assertTrue(texts.contains(ServiceMenuTranslations.serviceFeatures(app).toString()));
        assertNull(((LogonActivity) activity).getSupportFragmentManager().findFragmentByTag(LogonDialogFragment.TAG));
        assertTrue(png.length() > 0);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window and the windows over it (dialogs, centred) into build-dir/start-screen.png. */
    private static File savePng(View screen, List<View> windows) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        for (View window : windows) {
            if (window != screen && window.getWidth() > 0) {
                canvas.drawColor(0x66000000);
                canvas.save();
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File(System.getProperty("flink.build.dir", "target"));
        dir.mkdirs();
        File png = new File(dir, "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
