/*
 * main starts stub.StubServer and then hands this class to JUnitCore, so start runs under the
 * Robolectric runner with its Android environment while the server is already up. The process exit
 * code is 0 only when that run had no failures. In start, the manifest's content providers are
 * created, the intent is chosen and given extras, and the activity is set up and idled. The two
 * printTexts overloads then walk the view tree and the Compose semantics tree of the decor view,
 * and the same view is drawn into a PNG.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (mvn -q test-compile exec:exec@run-app): the host's part, Robolectric standing in for
 * the device. Starts the stand-in server, lets Robolectric create the manifest's Application and its launcher
 * activity (or -Dapp.activity=<class> with -Dapp.extras=key=value,...), idles, prints the texts on the screen and
 * writes target/app-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public final class RunApp {
  /**
   * The server is started here, outside the test, so it is listening before the activity is
   * created.
   */
  public static void main(String[] args) throws Exception {
    stub.StubServer.start();
    // runClasses blocks until start has finished. Each failure's trace goes to stderr, and exit
    // status 1 lets the calling build step see the failed run.
    Result result = JUnitCore.runClasses(RunApp.class);
    for (Failure f : result.getFailures()) System.err.println(f.getTrace());
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    // This is the Application that Robolectric created from the manifest.
    Application app = RuntimeEnvironment.getApplication();
    // The manifest's providers, which a device starts with the process (androidx.startup: process lifecycle, WorkManager).
    for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
      Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
    // The empty default selects the package's launcher intent. A named class is targeted directly
    // with setClassName.
    String name = System.getProperty("app.activity", "");
    Intent intent = name.isEmpty()
        ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
        : new Intent().setClassName(app, name);
    // An empty or unset property splits into one empty string, which has no '=' and is skipped.
    // The key runs up to the first '=' and the value is the rest, so "url=a=b" gives key url and
    // value "a=b". Values typed as true or false become booleans, and digits with an optional
    // minus become ints, so "n=-3" puts int -3. Everything else stays a string; too many digits
    // for an int make parseInt throw and fail the run.
    for (String pair : System.getProperty("app.extras", "").split(",")) {
      int eq = pair.indexOf('=');
      if (eq < 0) continue;
      String key = pair.substring(0, eq), value = pair.substring(eq + 1);
      if (value.matches("true|false")) intent.putExtra(key, Boolean.parseBoolean(value));
      else if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
      else intent.putExtra(key, value);
    }
    // The component's class must extend Activity, or asSubclass throws ClassCastException.
    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup drives the activity through create, start, resume and making it visible.
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    // Running the main looper's queued tasks lets posted work and the first composition settle
    // before the texts are read.
    ShadowLooper.idleMainLooper();
    System.out.println("application " + app.getClass().getName() + ", screen " + type.getName());
    printTexts(activity.getWindow().getDecorView());
    View view = activity.getWindow().getDecorView();
    // The bitmap takes the decor view's laid-out size. With w360dp-h640dp at xhdpi (2 px per dp),
    // that is 720 by 1280 pixels, and NATIVE graphics mode makes draw paint real pixels.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    File out = new File("target/app-screenshot.png");
    try (FileOutputStream stream = new FileOutputStream(out)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream); }
    System.out.println("screenshot: " + out.getAbsolutePath());
  }

  private static void printTexts(View view) {
    // isShown is false when this view or any ancestor is not visible, so hidden text is skipped.
    if (view instanceof TextView && view.isShown()) System.out.println("  " + ((TextView) view).getText());
    // Compose content has no child TextViews; its texts are reached through the semantics tree
    // instead.
    if (view instanceof ViewRootForTest) printTexts(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode());
    if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
  }

  private static void printTexts(SemanticsNode node) {
    // getOrElseNullable yields null for a node without a Text property. The unmerged tree prints
    // each text node separately, parents before children.
    List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
    if (texts != null) for (AnnotatedString text : texts) System.out.println("  " + text.getText());
    for (SemanticsNode child : node.getChildren()) printTexts(child);
  }
}
