/*
 * Host.firstStart supplies the player. Its list adapter is asked for a fresh view per row so that
 * each row's number, English name and info text can be read. The decor view is then measured and
 * laid out at 480 by 800 and drawn into a bitmap; native graphics mode is what makes real pixels
 * appear in that bitmap.
 */
package com.JaldaTix.AlQuranMp3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, against the local server: a fresh install's first start, then
 * prints the player's surah rows and writes the screen to target/player.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        ListView list = player.findViewById(R.id.surahindex_listview);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Passing null as the convertView makes the adapter inflate a new row each time, so
            // rows are read even when they are not on screen.
            View row = rows.getView(i, null, list);
            System.out.println(text(row, R.id.surah_no) + " | " + text(row, R.id.row_surahnameeng) + " | " + text(row, R.id.row_surahinfo));
        }
        View screen = player.getWindow().getDecorView();
        // Measure and layout are called explicitly so that the view has this size before draw.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/player.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
