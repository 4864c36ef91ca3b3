/*
 * Hosts the home screen: a banner ad fills banner_container as soon as the screen is created, and
 * three buttons lead to the drum screens. Every button shares one interstitial object, and its
 * listener is the only place the interstitial is shown. Clicks can only arrive after onCreate has
 * finished, so the listener is always attached before the first loadAd call. onDestroy tears down
 * both ads, and the back key ends the whole process.
 */
package renrerio.koplo.banget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jombloers.gendangkoplo.R;

/**
 * Entry screen after the splash. Each of the three buttons calls interstitialAd.loadAd() and then
 * opens a drum screen; the second opens MainActivity, the other two open MainActivity2.
 */
public class HomeActivity extends AppCompatActivity {
    private Button nextButton, nextButton2, nextButton3;
    /**
     * A single instance is shared by all three buttons. Each click calls loadAd on it again, and
     * the listener shows it whenever one of those loads completes.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created once in onCreate and destroyed in onDestroy.
     */
    private AdView bannerAd;
    private boolean interstitialShown=false;
    private boolean adsEnabled=true;

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // super.onBackPressed already finishes this screen. The task is then moved to the
        // background, and System.exit ends the process, so the next launch starts a fresh process.
        moveTaskToBack(true);
        finish();
        System.exit(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        bannerAd = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        // The banner must be added to banner_container before bannerAd.loadAd() is called, so that
        // it has a place in the layout.
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
        nextButton=(Button)findViewById(R.id.btn_next);
        nextButton2=(Button)findViewById(R.id.btn_next2);
        nextButton3=(Button)findViewById(R.id.btn_next3);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity runs right after the load request without waiting for it, so
                // onAdLoaded fires later, after the drum screen has been started.
                interstitialAd.loadAd();
                Intent intent=new Intent(HomeActivity.this, MainActivity2.class);
                startActivity(intent);
            }
        });
        nextButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd.loadAd();
                Intent intent=new Intent(HomeActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        nextButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd.loadAd();
                Intent intent=new Intent(HomeActivity.this, MainActivity2.class);
                startActivity(intent);
            }
        });
        // onAdLoaded shows the interstitial once that ad has loaded. The other callbacks are empty,
        // so errors are ignored.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both ad objects are destroyed before super.onDestroy, while the activity is still valid.
        bannerAd.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }
}
