package com.quatanex.bestlvs.yyak_lawyer_android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.StartUpActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PrivacyAgreementTextDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app as its host does, against the stand-in server. Launches the launcher,
 * accepts the first-run consent, and on the main screen prints its texts and saves a picture of
 * it to target/start.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The rule supplies app.server, the server whose recorded calls the wait below counts.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void start() throws Exception {
        StartUpActivity start = Drive.launch(StartUpActivity.class);
        PrivacyAgreementTextDialog consent = Drive.dialog(start, PrivacyAgreementTextDialog.class);
        System.out.println("Consent: " + Drive.texts(consent.getView()));
        Drive.click(consent.getView().findViewById(R.id.btn_make_sure));

        Activity main = Drive.next(start);
        // The main screen's requests go out after it opens. More than five answered calls counts
        // as the screen having its first data, so its texts are read only after that.
        Drive.until("the main screen's first answers", () -> app.server.calls.size() > 5);
        View screen = main.getWindow().getDecorView();
        System.out.println(main.getClass().getSimpleName() + ": " + Drive.texts(screen));
        // The decor view has a size only after layout. A zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, which under Maven is the module root.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
