/*
 * Runs the SDK end to end in Robolectric against a local StubServer. The game activity is built
 * first, so SYSDK.init has a context when the config map is read. Both the SDK config map and the
 * channel session are then pointed at the server's URL. After login, the main looper is drained
 * and the latest dialog is taken as the login window. Its visible text is printed and it is drawn
 * over the game screen into a PNG. The form is then filled and submitted, and the test polls until
 * a token reaches the SDK's preferences.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.open.SYSDK;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start: boots the example game under Robolectric with the stand-in server, calls login, prints
 * what is on screen and saves it to target/example.png, then logs in as the stand-in's player1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StubServer stub = StubServer.get();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The config map is mutable, and SDKConfing builds its addresses from it when that class
        // is first loaded, so this put only reaches those addresses if it runs before that load.
        ConfigInfo.getInstance().getConfigInfo().put("server", stub.url());
        // ValnonorSDKManager.getInstance writes serverUrl only when it first creates its instance,
        // so a value set here after setup is not overwritten by a later getInstance call.
        ValnonorSDKAppService.serverUrl = stub.url();
        SYSDK.getInstance().login();
        // Runs every task queued on the main looper, so the login window that login() posts or
        // shows is on screen before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = ShadowDialog.getLatestDialog();
        View window = login.getWindow().getDecorView();
        System.out.println("on screen:");
        print(window);

        View screen = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays out the game screen at exactly 720x1280 so that it fills the bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        screen.draw(canvas);
        // AT_MOST lets the dialog take its own size within 660x1200 rather than being stretched to
        // the bitmap.
        window.measure(View.MeasureSpec.makeMeasureSpec(660, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        // Centres the dialog: a dialog measured at 600x400 is drawn from (60, 440), since
        // (720-600)/2 = 60 and (1280-400)/2 = 440.
        canvas.translate((720 - window.getMeasuredWidth()) / 2f, (1280 - window.getMeasuredHeight()) / 2f);
        window.draw(canvas);
        // The target directory must already exist relative to the working directory, or
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/example.png");

        ((EditText) window.findViewById(MResource.getIdByName(game, "id", "account"))).setText("player1");
        ((EditText) window.findViewById(MResource.getIdByName(game, "id", "password"))).setText("123456");
        window.findViewById(MResource.getIdByName(game, "id", "login")).performClick();
        // Polls up to 500 times with a 20 ms sleep, about 10 seconds, for the "token" key in the
        // "sy_sdk" store. That is the file SPManage opens and UserInfoManage.setToken writes.
        // Idling on each pass delivers the AsyncTask results posted back to the main looper.
        for (int i = 0; i < 500 && game.getSharedPreferences("sy_sdk", Context.MODE_PRIVATE).getString("token", null) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last drain delivers callbacks queued after the token was written.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button extend TextView, so form fields and buttons print too. An empty
        // field prints its hint in parentheses, and prints "(null)" if it has no hint.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  [" + view.getClass().getSimpleName() + "] "
                    + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
