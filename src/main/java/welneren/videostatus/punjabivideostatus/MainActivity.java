/*
 * Main screen of the app: it loads three ad lists from a remote server and wires up the home
 * buttons. onCreate decrypts the server base URL, resets the ad flags kept by AdsApi, and, when a
 * network is available, starts EnterAdsTask, ExitAdsTask and TopTrendingTask. Each task fetches in
 * the background and stores its parsed list in a shared field. The enter list is drawn as a
 * horizontal row, the exit list appears in the exit dialog, and the top trending list appears in a
 * dialog on demand. The shown and pending flags in AdsApi tell button taps and the back key
 * whether a result has arrived yet.
 */
package welneren.videostatus.punjabivideostatus;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    AesEncryptor crypter;
    /**
     * Set in onCreate by decrypting encryptedBaseUrl. Every ad request is baseUrl + path + "str="
     * + encoded query, so this must be set before any task executes.
     */
    String baseUrl;
    String encryptedBaseUrl = "AguCkqVQ0PB61IoyuydwinvaULEst8xR0tJeCotPGk5E/F/olEQ3LYAI8Fqe/m1kdkaK1BUQnGV5nYmAGV0rcQ==";
    /**
     * Endpoint names appended to baseUrl. Each ends in "?" so the str= parameter can follow it
     * directly.
     */
    String enterAdsPath = "0_enter.php?";
    String exitAdsPath = "0_exit.php?";
    String topTrendingPath = "0_toptrendingapps.php?";
    /**
     * Query sent by TopTrendingTask. The enter and exit tasks send the app's package name instead.
     */
    String defaultCategory = "1";

    /**
     * Shared between the tasks that fill these lists and the dialogs and click listeners that read
     * them. A null value makes the dialogs hide their list.
     */
    ArrayList<AdItem> enterAds;
    ArrayList<AdItem> exitAds;
    ArrayList<AdItem> topTrendingAds;

    /**
     * Holds the shown and pending flags that link task results to button taps and the back key.
     */
    AdsApi adsPrefs;

    /**
     * An AsyncTask instance can be executed only once, so the top trending button checks this
     * task's status before calling execute.
     */
    EnterAdsTask enterAdsTask;
    ExitAdsTask exitAdsTask;
    TopTrendingTask topTrendingTask;
    /**
     * Replaced by ProgressDialog.show when a tap waits on the top trending result. The instance
     * made in onCreate gives the result handler a non-null dialog to call isShowing on.
     */
    ProgressDialog progressDialog;

    /**
     * Stays null unless the network check in onCreate passes, which is also the only case in which
     * the enter ads handler runs and uses it.
     */
    private LayoutInflater inflater = null;

    Button allCategoriesButton;
    Button rateUsButton;
    Button moreAppsButton;
    Button topTrendingButton;
    LinearLayout rootLayout;

    /**
     * PermissionHelper decides which callback runs. Only onGranted goes on to the song collection
     * screen, so the all categories button opens that screen only while write permission is held.
     */
    private void requestStoragePermission() {

        PermissionHelper.requestPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onRequest() {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

            @Override
            public void onShowRationale() {
                // Asks again at once rather than showing an explanation first.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }

            @Override
            public void onPermanentlyDenied() {
                // Shown when the permission can no longer be requested from the app. Its action
                // opens the app's system settings page so the user can grant it there.
                Snackbar snackbar = Snackbar
                        .make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar),
                                Snackbar.LENGTH_LONG)
                        .setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Open the settings page
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // Gives a "package:<name>" URI, which the details settings action
                                // needs in order to open this app's page.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });

                snackbar.show();
            }

            @Override
            public void onGranted() {
                // Both extras are passed exactly as stored in the fields at the end of the class.
                Intent intent = new Intent(MainActivity.this, SongCollectionActivity.class);
                intent.putExtra("url1", songListUrl);
                intent.putExtra("url2", videoJsonPath);
                startActivity(intent);
            }
        });
    }

    /**
     * Plays the bounce animation on any view. It is also called when an enter ad banner finishes
     * loading, so each icon bounces in.
     */
    public void DidTapButton(View view) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Use custom animation interpolator to achieve the bounce effect
        DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        view.startAnimation(myAnim);
    }

    /**
     * Maps animation progress t in 0..1 to 1 - e^(-t/damping)·cos(frequency·t). The curve starts
     * at 0, swings above and below 1, and settles near 1 as the exponential decays.
     */
    class DampedCosineInterpolator implements Interpolator {

        private double damping = 1;
        private double frequency = 10;

        DampedCosineInterpolator(double damping, double frequency) {
            this.damping = damping;
            this.frequency = frequency;
        }

        @Override
        public float getInterpolation(float input) {
            // With damping 0.2 and frequency 20: t=0 gives 1-1·1=0; t≈0.157, where cos is -1,
            // gives 1+e^-0.785≈1.46, an overshoot; t=1 gives 1-e^-5·cos 20≈0.997.
            return (float) (-1 * Math.pow(Math.E, -input / damping) *
                    Math.cos(frequency * input) + 1);
        }
    }

    /**
     * Builds the exit confirmation dialog. The exitAds list is shown only when that field is
     * non-null, and onBackPressed decides that before calling here.
     */
    public void showExitDialog(String title) {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = getLayoutInflater().inflate(R.layout.exit_ads_layout, null);
        dialog.setContentView(view);
        // Copying the current window attributes first keeps the other settings. Only the width is
        // changed, to full screen width, and the height is set to fit the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // The back key and outside touches are ignored, so the dialog closes only through its
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ListView lvStore = (ListView) view.findViewById(R.id.lvExitAds);
        TextView tvHeading = (TextView) view.findViewById(R.id.tvHeading);
        TextView tvNo = (TextView) view.findViewById(R.id.tvNoLater);
        TextView rateUs = (TextView) view.findViewById(R.id.tvRateUs);
        TextView tvYes = (TextView) view.findViewById(R.id.tvYes);
        tvHeading.setText(title);


        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rateAppIntent);
                } catch (ActivityNotFoundException e) {

                    // Reached when no installed app handles market: URIs.
                    Toast.makeText(MainActivity.this, "you don't have Google play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before leaving so its window is not still attached when
                // the activity finishes.
                dialog.dismiss();
                // Passing true sends the whole task to the background even though this activity
                // may not be the task root.
                moveTaskToBack(true);
                final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                final List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                // Each process in the list ActivityManager returns is killed before this activity
                // finishes.
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
                    Process.killProcess(runningAppProcessInfo.pid);
                }
                finish();
            }
        });

        // Null here means onBackPressed found no handled exit ad result, so the dialog is only the
        // confirmation.
        if (exitAds == null) {
            lvStore.setVisibility(View.GONE);
        } else {
            lvStore.setVisibility(View.VISIBLE);
            AdsListAdapter adsAdapter = new AdsListAdapter(MainActivity.this, exitAds);
            lvStore.setAdapter(adsAdapter);
            lvStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes exitAds directly because the adapter was built from the
                    // same list. The package name is trimmed so stray whitespace does not enter
                    // the URI.
                    final Uri uri = Uri.parse("market://details?id=" + exitAds.get(position).getPackageName().trim());

                    final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        startActivity(rateAppIntent);
                    } catch (ActivityNotFoundException e) {

                        Toast.makeText(MainActivity.this, "you don't have Google play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        dialog.show();

    }

    /**
     * Same window setup as the exit dialog. Callers pass either AdsApi.message or a connection
     * message as subHeading, shown only when there is no list.
     */
    public void showTopTrendingDialog(String heading, String subHeading) {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = getLayoutInflater().inflate(R.layout.toptrending_ads_layout, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvHeading = (TextView) view.findViewById(R.id.tvHeading);
        TextView tvBack = (TextView) view.findViewById(R.id.tvBack);
        ListView lvstore = (ListView) view.findViewById(R.id.lvTopTrendingAppAds);
        TextView tvSubHeading = (TextView) view.findViewById(R.id.tvSubHeading);
        tvHeading.setText(heading);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // With no list to show, the subheading text takes the list's place.
        if (topTrendingAds == null) {
            lvstore.setVisibility(View.GONE);
            tvSubHeading.setVisibility(View.VISIBLE);
            tvSubHeading.setText(subHeading);
        } else {
            lvstore.setVisibility(View.VISIBLE);
            tvSubHeading.setVisibility(View.GONE);
            AdsListAdapter adsAdapter = new AdsListAdapter(MainActivity.this, topTrendingAds);
            lvstore.setAdapter(adsAdapter);
            lvstore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Reads topTrendingAds at click time, so the index matches the list the
                    // adapter was built from.
                    final Uri uri = Uri.parse("market://details?id=" + topTrendingAds.get(position).getPackageName().trim());

                    final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        startActivity(rateAppIntent);
                    } catch (ActivityNotFoundException e) {

                        Toast.makeText(MainActivity.this, "you don't have Google play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * exitAdsShown becomes true only after ExitAdsTask has handled a usable response. Before that,
     * for example while the request is still running or after it failed, exitAds is nulled so the
     * dialog shows no list.
     */
    @Override
    public void onBackPressed() {
        if (adsPrefs.isExitAdsShown()) {
            showExitDialog("Are you sure to Exit!!!");
        } else {
            exitAds = null;
            showExitDialog("Are you sure to Exit!!!");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);


        // The lists start empty. The tasks later replace them with whatever the parsers return.
        enterAds = new ArrayList<AdItem>();
        exitAds = new ArrayList<AdItem>();
        topTrendingAds = new ArrayList<AdItem>();
        String packageName = getPackageName();
        enterAdsTask = new EnterAdsTask(packageName);
        exitAdsTask = new ExitAdsTask(packageName);
        // The top trending query is the fixed category, not the package name.
        topTrendingTask = new TopTrendingTask(defaultCategory);
        progressDialog = new ProgressDialog(MainActivity.this);
        // Base URL of the ad requests is stored encrypted
        crypter = AesEncryptor.createEncryptor("YOUR_PASSPHRASE", "YOUR_SALT", new byte[16]);
        // All three tasks build their URLs from baseUrl, so it is decrypted before they execute
        // below.
        baseUrl = crypter.decryptSafely(encryptedBaseUrl);
        adsPrefs = new AdsApi(getBaseContext());
        // Flags stored by an earlier launch are cleared so they don't carry over. The tasks set
        // them again once results arrive.
        adsPrefs.setTopTrendingShown(false);
        adsPrefs.setTopTrendingPending(false);
        adsPrefs.setExitAdsShown(false);

        // Without a network none of the tasks run. The top trending button then finds its task
        // PENDING and can start it later, while enter and exit ads are not fetched again in this
        // activity.
        if (AdsApi.isNetworkAvailable(MainActivity.this)) {
            inflater = LayoutInflater.from(MainActivity.this);
            // By default, AsyncTask.execute runs tasks one after another on a single background
            // thread, so top trending starts only after the enter and exit fetches finish.
            enterAdsTask.execute();
            exitAdsTask.execute();
            topTrendingTask.execute();
        }
        rootLayout = (LinearLayout) findViewById(R.id.root);
        allCategoriesButton = (Button) findViewById(R.id.btnallcat);
        rateUsButton = (Button) findViewById(R.id.rateus);
        moreAppsButton = (Button) findViewById(R.id.moreapp);
        topTrendingButton = (Button) findViewById(R.id.toptrending);

        allCategoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's own store page. The toast covers devices where nothing handles
                // market: URIs.
                final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rateAppIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, R.string.you_don_t_have_google_play_installed, Toast.LENGTH_LONG).show();
                }
            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An https link, so a browser can open it as well. The toast appears only when no
                // app handles the view intent.
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                try {
                    startActivity(goToMarket);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, R.string.you_don_t_have_google_play_installed_or_internet_connection, Toast.LENGTH_LONG).show();
                }
            }
        });

        topTrendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown flag is true once the task handled a usable response, so the dialog
                // opens at once with the stored list or message.
                if (adsPrefs.isTopTrendingShown()) {
                    showTopTrendingDialog("Top Trending Apps", AdsApi.message);
                } else {
                    if (!adsPrefs.isTopTrendingShown()) {
                        if (AdsApi.isNetworkAvailable(MainActivity.this)) {
                            // PENDING means onCreate skipped the task for lack of network. Running
                            // it now and setting pending makes the result handler open the dialog
                            // once the data arrives.
                            if (topTrendingTask.getStatus() == AsyncTask.Status.PENDING) {
                                progressDialog = ProgressDialog.show(MainActivity.this, "", "Please wait...");
                                progressDialog.show();
                                topTrendingTask.execute();
                                adsPrefs.setTopTrendingPending(true);
                            } else if (topTrendingTask.getStatus() == AsyncTask.Status.RUNNING) {
                                progressDialog = ProgressDialog.show(MainActivity.this, "", "Please wait...");
                                progressDialog.show();
                                adsPrefs.setTopTrendingPending(true);
                            } else {
                                showTopTrendingDialog("Top Trending Apps", AdsApi.message);
                            }
                        } else {
                            // Null makes the dialog show the connection message instead of a list.
                            topTrendingAds = null;
                            showTopTrendingDialog("Top Trending Apps", "Please Check your Internet Connection and try again.!!");
                        }
                    }
                }
            }
        });


    }

    /**
     * Queries the enter ads endpoint with the package name. It fetches in the background and then
     * builds the horizontal ad row on the UI thread.
     */
    public class EnterAdsTask extends AsyncTask<String, Object, String> {
        private String query;

        public EnterAdsTask(String query) {
            this.query = query;
        }

        /**
         * The path arguments are not used; the URL is built from query and the fields alone.
         */
        protected String fetchEnterAds(String... path) {
            String enterAdsResponse;
            String str = AdsApi.encryptEnterQuery(query);
            try {
                // The encrypted query is URL-encoded so characters such as +, / and = survive as a
                // parameter; for example "a+b/c=" becomes "a%2Bb%2Fc%3D".
                String output = URLEncoder.encode(str, "utf-8");
                enterAdsResponse = AdsApi.fetch(baseUrl + enterAdsPath + "str=" + output);
            } catch (IOException e) {
                e.printStackTrace();
                // "-1" is the failure value that the result handler checks for.
                enterAdsResponse = "-1";
            }
            AdsApi.logDebug("@ Response enterAdsRequest :: " + enterAdsResponse);
            return enterAdsResponse;
        }

        /**
         * Runs on the UI thread after the fetch, so it can touch views. It rebuilds the enter ad
         * row from the parsed list.
         */
        protected void handleEnterAdsResult(String result) {
            super.onPostExecute(result);
            // A response counts as usable only if it is not "-1" and is not blank; for example "
            // " fails the trim length check.
            if (!(result.equals("-1")) && result != "" && (result.trim().length() > 0)) {
                enterAds = AdsApi.parseEnterAdsResponse(result);
                // AdsApi.status is read after parsing. A value of "0" leaves the ad row hidden
                // even if the list is non-null.
                if (enterAds != null && !AdsApi.status.equals("0")) {
                    HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollForAds);
                    hsv.setVisibility(View.VISIBLE);
                    LinearLayout enterAdsLayout = (LinearLayout) findViewById(R.id.llEnterAds);
                    for (int i = 0; i < enterAds.size(); i++) {
                        // The parser gives null for a bad entry, which gets no row.
                        if (enterAds.get(i) == null) {
                            continue;
                        }
                        // attachToRoot is false so enterAdsLayout supplies the layout params while
                        // addView below does the actual adding.
                        View enterview = inflater.inflate(R.layout.enter_ads_list_item, enterAdsLayout, false);
                        final ImageView ivIcon = (ImageView) enterview.findViewById(R.id.ivIcon);
                        ImageView ivRating = (ImageView) enterview.findViewById(R.id.ivAppRating);
                        TextView tvName = (TextView) enterview.findViewById(R.id.tvAppName);
                        tvName.setText(enterAds.get(i).getName().trim());
                        tvName.setSelected(true);
                        // The banner URL loads into ivIcon, with the placeholder shown while
                        // loading and on error.
                        Glide.with(MainActivity.this).load(enterAds.get(i).getBannerUrl().trim())
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isMemoryCache) {
                                        DidTapButton(ivIcon);
                                        // Returning false lets Glide still put the image into the
                                        // view after the bounce starts.
                                        return false;
                                    }

                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .placeholder(R.drawable.temp_ad_icon)
                                .error(R.drawable.temp_ad_icon)
                                .crossFade()
                                .into(ivIcon);

                        // The icon URL loads into the rating image view, with its own placeholder.
                        Glide.with(MainActivity.this).load(enterAds.get(i).getIconUrl().trim())
                                .placeholder(R.drawable.s1)
                                .error(R.drawable.s1)
                                .crossFade()
                                .into(ivRating);

                        enterAdsLayout.addView(enterview);
                        // The anonymous listener needs a final copy of i. It reads enterAds when
                        // clicked rather than when built.
                        final int index = i;
                        enterview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Uri uri = Uri.parse("market://details?id=" + enterAds.get(index).getPackageName().trim());
                                final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(rateAppIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(MainActivity.this, "you don't have Google play installed", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the background thread and passes its arguments on unused.
            return fetchEnterAds(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleEnterAdsResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Queries the exit ads endpoint with the package name. Its only effect on the screen is
     * through exitAds and the exit flag read by onBackPressed.
     */
    public class ExitAdsTask extends AsyncTask<String, Object, String> {
        private String query;

        public ExitAdsTask(String query) {
            this.query = query;
        }

        protected String fetchExitAds(String... path) {
            String exitAdsResponse;
            String str = AdsApi.encryptExitQuery(query);
            try {
                String output = URLEncoder.encode(str, "utf-8");
                exitAdsResponse = AdsApi.fetch(baseUrl + exitAdsPath + "str=" + output);
            } catch (IOException e) {
                e.printStackTrace();
                exitAdsResponse = "-1";
            }
            AdsApi.logDebug("@ Response exitAdsRequest :: " + exitAdsResponse);
            return exitAdsResponse;
        }

        /**
         * Any usable response sets the exit flag to true, whether the parse gave a list, null or a
         * status of "0". A failed or blank response leaves the flag false, so onBackPressed hides
         * the list.
         */
        protected void handleExitAdsResult(String result) {
            super.onPostExecute(result);
            if (!(result.equals("-1")) && result != "" && (result.trim().length() > 0)) {
                exitAds = AdsApi.parseExitAdsResponse(result);
                if (exitAds == null) {
                    adsPrefs.setExitAdsShown(true);
                } else {
                    if (AdsApi.status.equals("0")) {
                        adsPrefs.setExitAdsShown(true);
                    } else {
                        adsPrefs.setExitAdsShown(true);
                    }
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchExitAds(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleExitAdsResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Queries the top trending endpoint with the category. It is started from onCreate or from the
     * button, and can run only once.
     */
    public class TopTrendingTask extends AsyncTask<String, Object, String> {
        private String query;

        public TopTrendingTask(String query) {
            this.query = query;
        }

        protected String fetchTopTrending(String... path) {
            String topTrendingResponse;
            String str = AdsApi.encryptTopTrendingQuery(query);
            try {
                String output = URLEncoder.encode(str, "utf-8");
                topTrendingResponse = AdsApi.fetch(baseUrl + topTrendingPath + "str=" + output);
            } catch (IOException e) {
                e.printStackTrace();
                topTrendingResponse = "-1";
            }
            AdsApi.logDebug("@ Response TopTrendingApp :: " + topTrendingResponse);
            return topTrendingResponse;
        }

        /**
         * Closes any wait dialog and, when a tap is waiting, opens the top trending dialog with
         * the stored list or message.
         */
        protected void handleTopTrendingResult(String result) {
            super.onPostExecute(result);
            if (!(result.equals("-1")) && result != "" && (result.trim().length() > 0)) {
                topTrendingAds = AdsApi.parseTopTrendingResponse(result);
                // Whatever the parse gives, the same steps follow: dismiss the wait dialog, mark
                // the result shown, and open the dialog if a tap is waiting.
                if (topTrendingAds == null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    adsPrefs.setTopTrendingShown(true);
                    // The pending flag is set only by a tap that found the task PENDING or
                    // RUNNING, so the dialog opens by itself only for a user who is waiting.
                    if (adsPrefs.isTopTrendingPending()) {
                        showTopTrendingDialog("Top Trending Apps", AdsApi.message);
                        adsPrefs.setTopTrendingPending(false);
                    }
                } else {
                    if (AdsApi.status.equals("0")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        adsPrefs.setTopTrendingShown(true);
                        if (adsPrefs.isTopTrendingPending()) {
                            showTopTrendingDialog("Top Trending Apps", AdsApi.message);
                            adsPrefs.setTopTrendingPending(false);
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        adsPrefs.setTopTrendingShown(true);
                        if (adsPrefs.isTopTrendingPending()) {
                            showTopTrendingDialog("Top Trending Apps", AdsApi.message);
                            adsPrefs.setTopTrendingPending(false);
                        }
                    }
                }
            } else {
                // No usable response: null makes a later tap show the message, not an empty list.
                topTrendingAds = null;
                // Only the wait dialog closes here. The shown flag stays false, so the user taps
                // again and reaches the FINISHED branch.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The result is delivered to onPostExecute on the UI thread.
            return fetchTopTrending(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleTopTrendingResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

    }

    /**
     * Passed unchanged to SongCollectionActivity as the url1 extra once storage permission is
     * granted.
     */
    String songListUrl = "bWGfYHr0MoHlAHUurHO42V06Zj5IFhhvZhM0NYn/162aCaKksaA/QUAkOfys17paiSLmBtJ5UQhXFAKF0+6cix+qAAoA+cgNdKbnpXqMMaQ=";
    /**
     * Passed unchanged as the url2 extra alongside songListUrl.
     */
    String videoJsonPath = "Punjabi_Video_Status/video.json";
}
