/*
 * Runs a single screen that swaps fragments in one content frame, shows a banner ad and an
 * interstitial ad, and installs a bundled map pack. The install copies an archive from the app's
 * assets to the external Downloads "Minecraft PE packs" folder, unzips it into a folder named
 * after the app label, and then deletes the archive. A background thread paces these steps over
 * 100 ticks of 200 ms each, and each tick posts its work to the UI thread. The shared `fragment`
 * field carries the chosen screen from a click to the swap. That swap runs either when the click
 * animation ends or, if an interstitial was shown, when the ad closes.
 */
package pavel.dev.twilightforest_mcpemapwithanimals;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity {
    /**
     * The next screen to show. onClick sets it, and both the animation-end handler and the
     * interstitial's close handler read it, so a click still lands on its chosen screen even when
     * an ad is shown in between.
     */
    Fragment fragment = null;
    /**
     * Passed along with the write-storage permission request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int BUFFER_SIZE = 8192;
    AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Asks for write access early, because the install step writes under external storage.
        checkStoragePermission();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.lipitskiya_p_b));
        // The first interstitial load is started before the listener below is attached.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        checkStoragePermission();

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The home screen is the starting content, and `fragment` holds it until the first
        // navigation click.
        fragment = new PackFunctions.HomeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragment).commit();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is retried at once, so `isLoaded()` can become true before the
                // next click.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // The screen swap that a shown interstitial deferred happens here, after which a
                // fresh ad is loaded for the next click.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Both branches make the same single-permission request, so the rationale check does not
     * change what happens.
     */
    private void requestStoragePermission(final int requestCode,
                                          final String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
        }

    }

    /**
     * Every tapped view plays the fade animation, and most buttons only pick the next fragment.
     * The install button starts the install thread instead and leaves `fragment` unchanged, so the
     * swap after its animation commits the current screen again.
     */
    public void onClick (final View v){
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.lipitskiys);
        v.startAnimation(fadeOutAnimation);


        switch (v.getId()) {
            case R.id.lipitskiydesc:
                fragment = new PackFunctions.DescriptionFragment();
                break;
            case R.id.lipitskiyin:
                fragment = new PackFunctions.InfoFragment();
                break;
            case R.id.lipitskiyscr:
                fragment = new PackFunctions.ScreenshotFragment();
                break;
            case R.id.lipitskiygh:
                fragment = new PackFunctions.HomeFragment();
                break;
            case R.id.lipitskiyins:
                fragment = new InstallFragment();
                break;
            case R.id.lipitskiyinst:
                // The bar is looked up among the activity's current views, so the screen that
                // contains it must be showing when install is tapped.
                final ProgressBar progressBar = (ProgressBar) findViewById(R.id.lipitskiybar);
                progressBar.setVisibility(View.VISIBLE);

                final String archiveName = getResources().getString(R.string.lipitskiyar_n);
                // The path is <external storage>/Download/Minecraft PE packs/<archive name>, which
                // matches the path built at the unzip step from `downloadDir`.
                final File archiveFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/Minecraft PE packs/" + archiveName);

                // Progress runs in 100 timed ticks; the install steps fire at fixed ticks on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The app's visible label names the unpack folder.
                        String appName = getApplicationContext().getApplicationInfo().loadLabel(getApplicationContext().getPackageManager()).toString();
                        final File unpackDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/Minecraft PE packs/" + appName);
                        // This is the same folder without the storage root, kept only as the path
                        // shown to the user.
                        final File packPath = new File("/" + Environment.DIRECTORY_DOWNLOADS + "/Minecraft PE packs/" + appName);
                        final File downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/Minecraft PE packs");
                        int i = 0;
                        // 100 ticks at 200 ms each means the whole sequence takes about 20
                        // seconds, no matter how fast the file work finishes.
                        while (i < 100) {
                            try {
                                Thread.sleep(200);
                                i += 1;
                                // The anonymous Runnable needs a final value, and `i` keeps
                                // changing.
                                final int tick = i;
                                progressBar.setProgress(i);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextView packTextView = (TextView) findViewById(R.id.lipitskiyp_r_p);
                                        TextView packTitle = (TextView) findViewById(R.id.lipitskiyp_t);
                                        // Only ticks 1, 9, 21, 42, 86 and 100 do work, and every
                                        // other tick just advances the bar. The runnables run in
                                        // the order they were posted, so the folder exists before
                                        // the copy, the copy finishes before the unzip, and the
                                        // unzip finishes before the delete.
                                        switch (tick) {

                                            case 1:
                                                packTitle.setVisibility(View.VISIBLE);
                                                packTitle.setText(getResources().getString(R.string.lipitskiysinst));
                                                break;

                                            case 9:
                                                packTitle.setText(getResources().getString(R.string.lipitskiycatcre));
                                                // `mkdirs` also creates the parent "Minecraft PE
                                                // packs" folder, which is the folder the archive is
                                                // copied into at tick 21.
                                                if (!unpackDir.exists()) {
                                                    unpackDir.mkdirs();
                                                }
                                                break;

                                            case 21:
                                                packTitle.setText(getResources().getString(R.string.lipitskiyextar));
                                                AssetManager am = getApplicationContext().getAssets();
                                                InputStream is = null;
                                                try {
                                                    is = am.open(archiveName);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }


                                                // The asset name and the target file name are the
                                                // same string, so the archive lands in the Downloads
                                                // pack folder.
                                                PackFunctions.copyFile(is, archiveFile.toString());
                                                break;

                                            case 42:
                                                packTitle.setText(getResources().getString(R.string.lipitskiyunparh));
                                                PackFunctions.unzip(downloadDir.toString() + "/" + archiveName, unpackDir.toString());
                                                break;

                                            case 86:
                                                packTitle.setText(getResources().getString(R.string.lipitskiydel));
                                                // Only the copied archive is removed; the unpacked
                                                // folder stays.
                                                archiveFile.delete();
                                                break;

                                            case 100:
                                                progressBar.setVisibility(View.GONE);
                                                packTitle.setText(getResources().getString(R.string.lipitskiyinscom));
                                                packTextView.setText(packPath.toString());
                                                packTextView.setVisibility(View.VISIBLE);
                                                break;

                                        }

                                    }

                                });
                            } catch (InterruptedException e) {
                                // An interrupt during the sleep skips that tick's increment, so
                                // the loop repeats the same tick instead of stopping.
                                e.printStackTrace();
                            }


                        }

                    }

                }).start();
                break;
        }

        // The listener is attached after `startAnimation`, which still works because the end
        // callback cannot fire until this click handler has returned.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Every button goes through the same ad-or-swap choice below.

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();

                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragment).commit();
                    }

            }
        });

    }

    /**
     * Requests permission only when it is not already granted, so calling this again after a grant
     * does nothing.
     */
    public void checkStoragePermission() {
        if (ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission(PERMISSION_REQUEST_CODE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);


        }
    }

    /**
     * Lists the install instructions, with every `{lipitskiyap_n}` placeholder in the string array
     * replaced by the pack's display path.
     */
    public static class InstallFragment extends Fragment {
        ListView mListView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.lipitskiyd_l, container, false);
            mListView = rootView.findViewById(R.id.lipitskiyapf);

            String[] items = getResources().getStringArray(R.array.lipitskiyins);
            final String appName = getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString();
            final String folderName = "Minecraft PE packs";
            // The path is built the same way as the one shown when the install completes, so the
            // instructions and the final message name the same folder.
            final File packPath = new File("/" + Environment.DIRECTORY_DOWNLOADS + "/" + folderName + "/" + appName);

            for (int i = 0; i < items.length; i++) {
                items[i] = items[i].replace("{lipitskiyap_n}", packPath.toString());
            }

            mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.lipitskiya_it, R.id.lipitskiyitn, items));
            mListView.setFocusable(false);

            return rootView;
        }
    }
}
