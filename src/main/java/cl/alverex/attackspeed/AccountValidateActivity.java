/*
 * Verifies a game account. onCreate shows a validation code taken from ConfigDAO, or a fixed
 * fallback when that is empty. onVerifyClick passes the typed summoner name, the selected region
 * value and that code to an AccountValidateAsync task. On a true result, onSuccessValidation
 * creates or updates the local User, sends it through DDBManager, then sends the best Score of
 * stages 01 to 08 and closes the screen. On false, a toast reports the error. The identity id
 * comes from MainActivity.ClientManager, so that static must already be initialised.
 */
package cl.alverex.attackspeed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cl.alverex.attackspeed.aws.DDBManager;
import cl.alverex.attackspeed.database.ConfigDAO;
import cl.alverex.attackspeed.database.Score;
import cl.alverex.attackspeed.database.ScoreDAO;
import cl.alverex.attackspeed.database.User;
import cl.alverex.attackspeed.database.UserDAO;
import cl.alverex.attackspeed.game.Code;
import cl.alverex.attackspeed.utils.AccountValidateAsync;

import java.util.Arrays;

public class AccountValidateActivity extends AppCompatActivity
{
    public static String TAG = "AccountValidateActivity";
    EditText _summonerName;
    Spinner _regions;
    Button _verify;
    TextView _code;
    /**
     * Code shown to the user and sent with each verification request; set once in onCreate and
     * never empty after that.
     */
    String validationCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_validate);

        _summonerName = (EditText) findViewById(R.id._summonerName);
        _regions = (Spinner) findViewById(R.id._regions);
        _code = (TextView) findViewById(R.id._code);
        _verify = (Button) findViewById(R.id._verify);

        //ConfigDAO entrega el código de validación
        ConfigDAO config = new ConfigDAO(this);
        validationCode = config.getValidationCode();

        //Código por defecto si no hay uno guardado
        if(validationCode.isEmpty())
            validationCode = "448800";
        _code.setText(validationCode);

        Log.i(TAG, "validationCode:" + validationCode);
    }

    public void onVerifyClick(View v){
        // Region is resolved when the button is pressed, so the latest spinner selection is used.
        final String region =  calculateRegion(_regions.getSelectedItemPosition());
        // The anonymous subclass reads summonerId, summonerName, summonerLevel, profileIconId and
        // this.region from the task itself; this.region is the task's field, not the local region
        // above.
        new AccountValidateAsync(this, _summonerName.getText().toString(), region, validationCode){
            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(result)
                    onSuccessValidation(summonerId,summonerName,summonerLevel,this.region,profileIconId);
                else
                    onErrorValidation();
            }
        }.execute();
    }

    /**
     * The spinner position indexes array_regions_values directly, so the spinner entries and that
     * values array must keep the same length and order.
     */
    private String calculateRegion(int position){
       return Arrays.asList(getResources().getStringArray(R.array.array_regions_values)).get(position).toLowerCase();
    }

    private void onErrorValidation(){
        Toast.makeText(this,getString(R.string.verification_error),Toast.LENGTH_LONG).show();
    }

    /**
     * Numeric values arrive as strings and go through Integer.parseInt, so a non-numeric id, level
     * or icon id throws before create or update runs. The user id joins the lowercased region and
     * the summoner id, e.g. "LAN" and "123" give "lan_123", while the region itself is stored
     * upper-case.
     */
    private void onSuccessValidation(String summonerId, String summonerName, String summonerLevel, String region, String profileIconId){
        UserDAO userDAO = new UserDAO(this);

        User user = userDAO.getCurrent();
        // With no current user a new record is created; otherwise the existing one is overwritten
        // field by field and updated, keeping a single current record.
        if(user == null)
        {
            user = new User();
            user.setUserId(region.toLowerCase() + "_" + summonerId);
            user.setIdentityId(MainActivity.ClientManager.getCredentials().getIdentityId());
            user.setSummonerId(Integer.parseInt(summonerId));
            user.setSummonerName(summonerName);
            user.setSummonerLevel(Integer.parseInt(summonerLevel));
            user.setProfileIconId(Integer.parseInt(profileIconId));
            user.setRegion(region.toUpperCase());
            user.setTimestamp(System.currentTimeMillis());
            userDAO.create(user);
        }
        else
        {
            user.setUserId(region.toLowerCase() + "_" + summonerId);
            user.setIdentityId(MainActivity.ClientManager.getCredentials().getIdentityId());
            user.setSummonerId(Integer.parseInt(summonerId));
            user.setSummonerName(summonerName);
            user.setSummonerLevel(Integer.parseInt(summonerLevel));
            user.setProfileIconId(Integer.parseInt(profileIconId));
            user.setRegion(region.toUpperCase());
            user.setTimestamp(System.currentTimeMillis());
            userDAO.update(user);
        }

        //Guarda datos de user
        DDBManager ddbManager1 = new DDBManager(this);
        // The remote copy is sent from the same User object saved locally, so both carry the same
        // ids and timestamp.
        ddbManager1.put(user);

        //Guarda scores máximos
        ScoreDAO scoreDAO = new ScoreDAO(this);
        // Each stage 01 to 08 is queried by its code as a string, and its highest local Score is
        // sent with a new DDBManager.
        Score score = scoreDAO.getMax(String.valueOf(Code.ACTIVITY_STAGE_01));
        DDBManager ddbManager = new DDBManager(this); ddbManager.put(score);
        score = scoreDAO.getMax(String.valueOf(Code.ACTIVITY_STAGE_02));
        ddbManager = new DDBManager(this); ddbManager.put(score);
        score = scoreDAO.getMax(String.valueOf(Code.ACTIVITY_STAGE_03));
        ddbManager = new DDBManager(this); ddbManager.put(score);
        score = scoreDAO.getMax(String.valueOf(Code.ACTIVITY_STAGE_04));
        ddbManager = new DDBManager(this); ddbManager.put(score);
        score = scoreDAO.getMax(String.valueOf(Code.ACTIVITY_STAGE_05));
        ddbManager = new DDBManager(this); ddbManager.put(score);
        score = scoreDAO.getMax(String.valueOf(Code.ACTIVITY_STAGE_06));
        ddbManager = new DDBManager(this); ddbManager.put(score);
        score = scoreDAO.getMax(String.valueOf(Code.ACTIVITY_STAGE_07));
        ddbManager = new DDBManager(this); ddbManager.put(score);
        score = scoreDAO.getMax(String.valueOf(Code.ACTIVITY_STAGE_08));
        ddbManager = new DDBManager(this); ddbManager.put(score);

        Toast.makeText(this,getString(R.string.verification_success),Toast.LENGTH_LONG).show();



        // Closing returns to the caller; MainActivity's onActivityResult then rechecks
        // verification for this request code.
        this.finish();
    }
}
