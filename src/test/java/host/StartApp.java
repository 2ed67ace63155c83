/*
 * Launches an app activity under Robolectric, chosen by a system property, and dumps what ends up
 * on screen. startIntent turns -Dstart into an intent, launch builds and resumes the activity, and
 * up to five further activity starts are followed in turn. If the last screen holds a WebView with
 * a URL, its client is told the page has finished, and an optional -Dpage.call is run through the
 * named bridge. The visible view tree, any showing dialog and the latest toast are then printed,
 * and screenshot draws the same decor view into a PNG.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.webview.bridge2.WebBridge;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric (its host here) and shows what is on screen. Not a test (its name
 * does not end in Test); run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart=...]
 * where start is empty (the manifest's launcher activity), an activity class name (".scan.X" is
 * under the app package) or a deep-link URI, and page.call is a bridge call a loaded page makes
 * (binder.method(params)). The manifest's Application is used. It prints the
 * activity, its title and the visible views (class, id, text), and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Trimming makes a blank -Dstart behave as empty, which selects the launcher intent.
        Intent intent = startIntent(app, System.getProperty("start", "").trim());
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Start: " + intent);

        Activity activity = launch(intent);
        // Follow activities started on the way (a deep link hands on and finishes).
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("Started: " + next);
            activity = launch(next);
        }

        View root = activity.getWindow().getDecorView();
        WebView web = webView(root);
        if (web != null && web.getUrl() != null) {
            // Robolectric's WebView loads nothing: the host says the page has loaded, then makes the
            // page's bridge call given as -Dpage.call=binder.method(params), if any.
            shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
            // The pattern reads page.call as word.word(rest). For wanxiao_title.setTitle(Grades)
            // it gives binder wanxiao_title, method setTitle and params Grades; the greedy last
            // group keeps any inner parentheses. When the property is absent or does not match, no
            // call is made.
            Matcher call = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)").matcher(System.getProperty("page.call", ""));
            if (call.matches()) {
                WebBridge bridge = (WebBridge) shadowOf(web).getJavascriptInterface(call.group(1));
                System.out.println("Page call: " + bridge.executeBindMethod(call.group(2), call.group(3)));
            }
            // Idling lets view changes posted by onPageFinished or by the bridge call settle
            // before anything is printed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("Title: " + activity.getTitle());
        print(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        screenshot(root, new File("target/screen.png"));
    }

    private static Intent startIntent(Application app, String start) {
        if (start.isEmpty()) {
            // Used when -Dstart is empty; it stops at once if the manifest declares no launcher
            // activity.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launcher == null) {
                throw new IllegalStateException("The manifest has no MAIN/LAUNCHER activity");
            }
            return launcher;
        }
        // A colon marks a URI such as a deep link. It is resolved against the manifest, and the
        // intent is then pinned to the matched class so launch can load that class by name.
        if (start.contains(":")) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(start));
            ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
            if (info == null || info.activityInfo == null) {
                throw new IllegalStateException("No activity of the manifest takes " + start);
            }
            view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            return view;
        }
        // Otherwise the value is a class name: .scan.X gets the app package prepended, and a full
        // name is used as is.
        String className = start.startsWith(".") ? app.getPackageName() + start : start;
        return new Intent().setClassName(app, className);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // This needs an explicit component; the class is loaded by name, and the unchecked cast
        // expects it to be an Activity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search that returns the first WebView found, or null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        // Hidden views are skipped together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids that are not resource ids, such as generated
            // ones; the raw number is printed instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are printed as \n so each view stays on one output line.
            line.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        if (view instanceof WebView) {
            line.append(" url=").append(((WebView) view).getUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        int width = root.getWidth();
        int height = root.getHeight();
        // A view that was never laid out has zero size. It is then measured and laid out at the
        // display's pixel size, so a display 480 wide and 800 high gives a 480x800 image.
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = root.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates the target folder when it is missing. The quality of 100 has no effect on
        // PNG, which is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath() + " (" + width + "x" + height + ")");
    }
}
