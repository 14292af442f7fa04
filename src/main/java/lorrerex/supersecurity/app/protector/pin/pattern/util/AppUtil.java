/*
 * Static helpers shared across screens. Two mutable static fields hold process-wide state, and the
 * methods turn the chosen theme number into a sorted list of asset paths and load one asset as a
 * bitmap. The static fields are not persisted, so they reset whenever the process restarts.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtil {

    /**
     * 10 while the first setup runs (set by SplashActivity), 0 otherwise.
     */
    public static int Identify = 0;

    /**
     * The theme position picked on the Themes page and not yet saved; 100 means none is held.
     */
    public static int GRID_POSITION = 100;

    /**
     * Asset paths ("folder/name") of the current theme folder, sorted by name: the held
     * GRID_POSITION, else the stored gridPosition (default "0"). Index 0 is the background; a PIN
     * theme then has each key's normal and pressed image, keys 0 to 9.
     */
    public static List<String> getData(Context context) {
        int pos = GRID_POSITION;
        if (pos == 100)
            pos = Integer.parseInt(new PINPreferences(context).getPreference("gridPosition", "0"));
        try {
            return listFiles("theme" + (pos + 1), context);
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<String>();
        }
    }

    public static List<String> listFiles(String folder, Context context) throws IOException {
        String[] names = context.getAssets().list(folder);
        // Sorting fixes the positions. The sort compares text, so "10.png" comes before "2.png".
        Arrays.sort(names);
        List<String> files = new ArrayList<String>();
        for (String name : names)
            files.add(folder + "/" + name);
        return files;
    }

    public static Bitmap getImageFromAssest(String path, Context context) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Returns null when the asset cannot be opened; decodeStream also returns null for
            // data it cannot decode.
            e.printStackTrace();
            return null;
        }
    }
}
