/*
 * Drives MainActivity under Robolectric: each test builds a resumed activity, clicks its buttons
 * and reads back what lands in content_frame or in the install status views. The helpers share one
 * path: tap clicks a button and advances the main looper one second so the fade and screen swap
 * can run, screen takes the frame's first child, and items turns a ListView's adapter into
 * strings. The install test instead polls the looper until the folder view turns visible, then
 * checks the unpacked files under external storage.
 */
package pavel.dev.twilightforest_mcpemapwithanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeScreenAndAsksForStorage() {
        // setupActivity runs create, start and resume, so the home screen and the permission
        // request have both happened before the asserts.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof PackFunctions.HomeFragment);
        TextView home = (TextView) screen(activity);
        assertEquals(activity.getString(R.string.lipitskiyhome), home.getText().toString());
        // Only the most recent permission request is read, and its array must include write access
        // to external storage.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /** The view now in content_frame. */
    private View screen(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
    }

    /** The folder that the install writes, as the app shows it. */
    private String installFolder(MainActivity activity) {
        return "/" + Environment.DIRECTORY_DOWNLOADS + "/Minecraft PE packs/"
                + activity.getString(R.string.app_name);
    }

    /** Taps the button, lets its fade run out and returns the view now in content_frame. */
    private View tap(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Robolectric's main looper runs posted work only when advanced; one second is the time
        // allowed for the fade before the frame is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen(activity);
    }

    private List<String> items(View list) {
        ListAdapter adapter = ((ListView) list).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is cast to String, so the adapter must hold strings; any other item type
            // throws ClassCastException.
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    @Test
    public void eachButtonShowsItsScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String installFolder = installFolder(activity);

        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.lipitskiyf)),
                items(tap(activity, R.id.lipitskiydesc)));
        assertEquals(activity.getString(R.string.lipitskiyinfo),
                ((TextView) tap(activity, R.id.lipitskiyin)).getText().toString());
        assertNotNull(((ImageView) tap(activity, R.id.lipitskiyscr)).getDrawable());
        String steps = items(tap(activity, R.id.lipitskiyins)).toString();
        // The step list must name the real install folder and keep no unreplaced {lipitskiyap_n}
        // placeholder; the joined text doubles as the failure message.
        assertTrue(steps, steps.contains(installFolder) && !steps.contains("{lipitskiyap_n}"));

        // With no interstitial ready, the screen swaps as soon as the fade ends.
        activity.interstitialAd = new InterstitialAd(activity);
        assertEquals(activity.getString(R.string.lipitskiyhome),
                ((TextView) tap(activity, R.id.lipitskiygh)).getText().toString());
    }

    @Test
    public void installUnpacksThePackIntoDownload() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView folderView = (TextView) activity.findViewById(R.id.lipitskiyp_r_p);
        String folder = installFolder(activity);

        activity.findViewById(R.id.lipitskiyinst).performClick();
        // The install ticks in real time on its own thread (about 20 s) and posts each step here.
        long end = System.currentTimeMillis() + 60000;
        // The deadline bounds the wait in wall-clock time, so a stalled install ends the loop and
        // fails the asserts below instead of hanging; each pass advances the looper 100 ms so the
        // posted steps run.
        while (folderView.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, folder + "/levelname.txt").isFile());
        assertTrue(new File(root, folder + "/world/about.txt").isFile());
        // The archive sits one level up, beside the install folder, and must be removed once
        // unpacking is done.
        assertFalse(new File(root, folder + "/../" + activity.getString(R.string.lipitskiyar_n)).exists());
        assertEquals(activity.getString(R.string.lipitskiyinscom),
                ((TextView) activity.findViewById(R.id.lipitskiyp_t)).getText().toString());
        assertEquals(folder, folderView.getText().toString());
        // The progress bar must be hidden again at the end.
        assertEquals(View.GONE, activity.findViewById(R.id.lipitskiybar).getVisibility());
    }
}
