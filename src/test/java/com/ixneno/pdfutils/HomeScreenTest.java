/*
 * Starts the app and reads the eight tool names from the home grid, then prints them. It then
 * draws the window's decor view into a bitmap and writes it as target/home.png. Finally it opens
 * the tool at position 7. Native graphics mode is set so that drawing produces real pixels in the
 * saved picture.
 */
package com.ixneno.pdfutils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdfutils.activities.PdfUtilMainActivity;
import com.ixneno.pdfutils.activities.WatermarkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start: the launcher leads to the home screen with its eight tools, and a tool opens
 * its screen. Run alone, it prints the tools and writes target/home.png (the README's start
 * command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    @Test
    public void launcherShowsEightToolsAndOpensOne() throws Exception {
        PdfUtilMainActivity home = AppTest.startApp();
        RecyclerView grid = home.findViewById(R.id.home_list);
        List<String> tools = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            tools.add(((TextView) AppTest.row(grid, i).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(Arrays.asList("Merge PDF", "Split PDF", "Delete Page", "Extract Page", "Lock PDF",
                "Unlock PDF", "Rotate Page", "Add Watermark"), tools);
        System.out.println("Home screen tools: " + String.join(", ", tools));

        // Scrolling to the top and idling makes the picture show the start of the grid.
        grid.scrollToPosition(0);
        AppTest.idle();
        View screen = home.getWindow().getDecorView();
        // The bitmap matches the decor view's measured size, using 32-bit ARGB.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: target/home.png");

        // Position 7 is the last of the eight tools, Add Watermark.
        WatermarkActivity watermark = AppTest.openTool(home, 7, WatermarkActivity.class);
        assertEquals("Add Watermark", ((TextView) watermark.findViewById(R.id.title_text)).getText().toString());
    }
}
