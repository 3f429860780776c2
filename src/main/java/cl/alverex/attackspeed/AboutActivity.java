package cl.alverex.attackspeed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's name and what it is about.
 */
public class AboutActivity extends AppCompatActivity
{
    /**
     * Inflates activity_about. MenuTest expects exactly one view on this screen to show
     * about_text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
