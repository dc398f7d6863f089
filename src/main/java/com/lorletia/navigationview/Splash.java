/*
 * Shows the splash icon with a bounce animation and, when it ends, opens the next screen based on
 * a stored policy flag, then closes itself.
 */
package com.lorletia.navigationview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pridazo.applnhr.R;

public class Splash extends Activity
{
    private ImageView splashIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashIcon = (ImageView) findViewById(R.id.splashIcon);

        // Posting to the view delays the animation start until the view is attached and laid out.
        splashIcon.post(new Runnable()
        {
            @Override
            public void run()
            {
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                splashIcon.startAnimation(anim);
                // The listener is attached just after startAnimation and still fires, because the
                // animation ends on a later frame.
                anim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation){}

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // A missing flag reads as empty, which leads to the agreement branch.
                        String m_POLICY = getSharedPreferences("com.lorletia.navigationview.policy", MODE_PRIVATE).getString("policy", "");
                        /* Runs once the bounce animation has finished; opens the next screen. */
                        try
                        {
                            // Only the exact value "1" counts as agreed and opens CPermissions
                            // with no transition animation; any other value opens CAgreement.
                            if(m_POLICY.equals("1"))
                            {
                                // Agreed Policy.
                                Intent i = new Intent(Splash.this, CPermissions.class);
                                startActivity(i);
                                overridePendingTransition(0, 0);
                            }
                            else
                            {
                                Intent i = new Intent(Splash.this, CAgreement.class);
                                startActivity(i);
                            }
                        }
                        catch(Throwable t){System.out.println(t);}
                        // finish runs even if starting the next activity throws, since the catch
                        // only prints, so the splash never stays in the back stack.
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation){}
                });
            }
        });
    }
}
