package app.recharge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import common.AppConstants;
import server.AppServerStub;

/**
 * Starts the app in its host, Robolectric (run it with the README's start command; the test run
 * does not pick it): the stand-in server, a user signed in as a login would, the launcher, and
 * the service data loaded as after a payment. Prints what the home screen shows and saves a
 * screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartHome {
    @Test
    public void start() throws Exception {
        AppServerStub server = AppServerStub.start(new File("stubs/users.json"));
        // The port is picked afresh on every start, so this must be set before the fragment
        // launches.
        AppConstants.BASE_URL = server.baseUrl();
        RechargeFragmentTest.signIn(RechargeFragmentTest.SIGNED_IN_USER);
        RechargeFragment home = RechargeFragmentTest.launchHome();
        FragmentActivity host = home.requireActivity();
        home.loadServiceData();
        // Reads below use the fragment this returns, not home.
        RechargeFragment shown = RechargeFragmentTest.awaitRefreshedHome(host, home);
        server.stop();

        // A hidden marquee prints (hidden), not its leftover text.
        System.out.println("Marquee: " + (shown.marqueeText.getVisibility() == View.VISIBLE
                ? shown.marqueeText.getText() : "(hidden)"));
        System.out.println("Tiles: " + RechargeFragmentTest.titles(shown.gridView));
        View screen = host.getWindow().getDecorView();
        // A decor view that has not been laid out has zero size, and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory, so target/ must already exist or this throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
