package renrerio.koplo.banget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jombloers.gendangkoplo.R;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Fades the logo in. When the fade-in ends it starts the fade-out and opens HomeActivity right
     * away, without waiting for the fade-out to finish. The splash then finishes, so back from
     * HomeActivity does not return to it.
     */
    private void playSplashAnimation() {
        final ImageView imageView =
                (ImageView) findViewById(R.id.imageView);
        final Animation animFadeIn =
                AnimationUtils.loadAnimation(getBaseContext(),
                        R.anim.alpha);
        final Animation animFadeOut =
                AnimationUtils.loadAnimation(getBaseContext(),
                        R.anim.abc_fade_out);
        imageView.startAnimation(animFadeIn);
        animFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.startAnimation(animFadeOut);
                Intent intent = new Intent(SplashScreenActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    public void onResume() {
        super.onResume();
        playSplashAnimation();
    }
}
