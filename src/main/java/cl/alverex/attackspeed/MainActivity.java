/*
 * Main menu and entry point. onCreate creates the shared static Sounds and AWSManager, fills the
 * account summary, enables stage buttons up to the level stored in ConfigDAO, and starts
 * DDBManager.sync and a FileManageAsync task. Each button opens another activity with
 * startActivityForResult under a Code request code. onActivityResult refreshes the account summary
 * after a validation request that left the user verified, and recomputes the unlocked stages after
 * any child returns. onDestroy disposes the shared Sounds.
 */
package cl.alverex.attackspeed;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cl.alverex.attackspeed.aws.AWSManager;
import cl.alverex.attackspeed.aws.DDBManager;
import cl.alverex.attackspeed.data.FileManageAsync;
import cl.alverex.attackspeed.database.ConfigDAO;
import cl.alverex.attackspeed.database.User;
import cl.alverex.attackspeed.database.UserDAO;
import cl.alverex.attackspeed.game.Code;
import cl.alverex.attackspeed.game.Sounds;

public class MainActivity extends AppCompatActivity
{
    /**
     * Public static, so other screens reach this sound player through MainActivity; replaced on
     * every onCreate.
     */
    public static Sounds Sounds;
    public static String TAG = "MainActivity";
    /**
     * Null until onCreate runs; AccountValidateActivity reads credentials from it, so that screen
     * depends on this one having been created first.
     */
    public static AWSManager ClientManager = null;

    TextView _stage1;
    TextView _stage2;
    TextView _stage3;
    TextView _stage4;
    TextView _stage5;
    TextView _stage6;
    TextView _stage7;
    TextView _stage8;

    /**
     * When true, every stage button starts enabled whatever level is stored.
     */
    public boolean DEBUG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Sounds = new Sounds(this);

        // Created and initialised before DDBManager.sync runs further down.
        ClientManager = new AWSManager(this);
        ClientManager.init();

        setContentView(R.layout.activity_main);
        this._stage1 = (TextView)findViewById(R.id._stage1);
        this._stage2 = (TextView)findViewById(R.id._stage2);
        this._stage3 = (TextView)findViewById(R.id._stage3);
        this._stage4 = (TextView)findViewById(R.id._stage4);
        this._stage5 = (TextView)findViewById(R.id._stage5);
        this._stage6 = (TextView)findViewById(R.id._stage6);
        this._stage7 = (TextView)findViewById(R.id._stage7);
        this._stage8 = (TextView)findViewById(R.id._stage8);

        TextView _title = (TextView)this.findViewById(R.id._title);
        Typeface face = Typeface.createFromAsset(getAssets(), "lecker.ttf");
        _title.setTypeface(face);

        // Both refreshes need the views, so they follow setContentView.
        refreshAccountInfo();
        refreshCurrentLevel();

        // Neither the sync nor the file task is waited on; the menu is already filled when they
        // start.
        DDBManager ddbManager = new DDBManager(this); ddbManager.sync();
        FileManageAsync fileManageAsync = new FileManageAsync(this);
        fileManageAsync.execute();
    }

    /**
     * Actualiza ui según nivel del usuario.
     */
    private void refreshCurrentLevel(){
        ConfigDAO configDAO = new ConfigDAO(this);
        // All eight buttons are first reset to DEBUG, so a lower stored level also disables
        // buttons that an earlier call enabled.
        this._stage1.setEnabled(DEBUG);this._stage2.setEnabled(DEBUG);this._stage3.setEnabled(DEBUG);this._stage4.setEnabled(DEBUG);
        this._stage5.setEnabled(DEBUG);this._stage6.setEnabled(DEBUG);this._stage7.setEnabled(DEBUG);this._stage8.setEnabled(DEBUG);

        // No case breaks before stage 01, so a match enables that stage and every lower one: e.g.
        // ACTIVITY_STAGE_03 enables stages 3, 2 and 1, and STAGE_09 enables all eight. A value
        // matching no case leaves only the DEBUG state.
        switch (configDAO.getCurrentLevel()){
            case Code.ACTIVITY_STAGE_09:
            case Code.ACTIVITY_STAGE_08:
                this._stage8.setEnabled(true);
            case Code.ACTIVITY_STAGE_07:
                this._stage7.setEnabled(true);
            case Code.ACTIVITY_STAGE_06:
                this._stage6.setEnabled(true);
            case Code.ACTIVITY_STAGE_05:
                this._stage5.setEnabled(true);
            case Code.ACTIVITY_STAGE_04:
                this._stage4.setEnabled(true);
            case Code.ACTIVITY_STAGE_03:
                this._stage3.setEnabled(true);
            case Code.ACTIVITY_STAGE_02:
                this._stage2.setEnabled(true);
            case Code.ACTIVITY_STAGE_01:
                this._stage1.setEnabled(true);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ActivityResult", String.format("requestCode: %s", requestCode));

        // The account summary is refreshed only after a validation request whose user is now
        // verified; otherwise the labels keep their earlier text.
        if(requestCode == Code.ACTIVITY_ACCOUNT_VALIDATE)
        {
            UserDAO userDAO = new UserDAO(this);
            if(userDAO.isVerified())
            {
                refreshAccountInfo();
            }
        }

        // Runs after every child returns, since a stage screen may have raised the stored level
        // through evalUnlockNextLevel.
        refreshCurrentLevel();
    }


    /**
     * Carga los datos de la cuenta en la ui.
     */
    private void refreshAccountInfo() {
        UserDAO userDAO = new UserDAO(this);

        TextView _summonerName = (TextView)findViewById(R.id._summonerName);
        TextView _region = (TextView)findViewById(R.id._region);
        // isVerified decides whether getCurrent is read; an unverified account shows dashes.
        if(userDAO.isVerified())
        {
            User current = userDAO.getCurrent();
            _summonerName.setText(current.getSummonerName());
            _region.setText(current.getRegion());
        }
        else
        {
            _summonerName.setText("-");
            _region.setText("-");
        }
    }

    /**
     * Each stage passes its own stage code as the request code; onActivityResult recomputes levels
     * for any code.
     */
    public void onStage01Click(View v) {
        Intent i = new Intent(getApplicationContext(), Stage01Activity.class);
        startActivityForResult(i, Code.ACTIVITY_STAGE_01);
    }

    public void onStage02Click(View v) {
        Intent i = new Intent(getApplicationContext(), Stage02Activity.class);
        startActivityForResult(i, Code.ACTIVITY_STAGE_02);
    }

    public void onStage03Click(View v) {
        Intent i = new Intent(getApplicationContext(), Stage03Activity.class);
        startActivityForResult(i, Code.ACTIVITY_STAGE_03);
    }

    public void onStage04Click(View v) {
        Intent i = new Intent(getApplicationContext(), Stage04Activity.class);
        startActivityForResult(i, Code.ACTIVITY_STAGE_04);
    }

    public void onStage05Click(View v) {
        Intent i = new Intent(getApplicationContext(), Stage05Activity.class);
        startActivityForResult(i, Code.ACTIVITY_STAGE_05);
    }

    public void onStage06Click(View v) {
        Intent i = new Intent(getApplicationContext(), Stage06Activity.class);
        startActivityForResult(i, Code.ACTIVITY_STAGE_06);
    }

    public void onStage07Click(View v){
        Intent i = new Intent(getApplicationContext(), Stage07Activity.class);
        startActivityForResult(i, Code.ACTIVITY_STAGE_07);
    }

    public void onStage08Click(View v){
        Intent i = new Intent(getApplicationContext(), Stage08Activity.class);
        startActivityForResult(i, Code.ACTIVITY_STAGE_08);
    }

    public void onRankingClick(View view)
    {
        Intent i = new Intent(getApplicationContext(), RankingActivity.class);
        startActivityForResult(i, Code.ACTIVITY_RANKING_TOP100);
    }

    /**
     * Verified users open the account screen; others open validation, whose request code makes
     * onActivityResult refresh the summary.
     */
    public void onAccountClick(View view)
    {
        UserDAO userDAO = new UserDAO(this);
        if(userDAO.isVerified())
        {
            Intent i = new Intent(getApplicationContext(), AccountActivity.class);
            startActivityForResult(i, Code.ACTIVITY_ACCOUNT_MAIN);
        }else{
            Intent i = new Intent(getApplicationContext(), AccountValidateActivity.class);
            startActivityForResult(i, Code.ACTIVITY_ACCOUNT_VALIDATE);
        }
    }

    public void onAboutClick(View v){
        Intent i = new Intent(getApplicationContext(), AboutActivity.class);
        startActivityForResult(i, Code.ACTIVITY_ABOUT_MAIN);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Disposes the static Sounds created in onCreate.
        Sounds.dispose();
    }
}
