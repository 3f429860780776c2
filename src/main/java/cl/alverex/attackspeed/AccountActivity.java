/*
 * Shows the account's summoner name, region and user id when the local user record is verified,
 * and a dash in each of the three fields otherwise.
 */
package cl.alverex.attackspeed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import cl.alverex.attackspeed.database.User;
import cl.alverex.attackspeed.database.UserDAO;

public class AccountActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        UserDAO userDAO = new UserDAO(this);

        TextView _summonerName = (TextView)this.findViewById(R.id._summonerName);
        TextView _region = (TextView)this.findViewById(R.id._region);
        TextView _userId = (TextView)this.findViewById(R.id._userId);

        // The record is read only after isVerified succeeds, so getCurrent is never called for an
        // unverified account.
        if (userDAO.isVerified()) {
            User current = userDAO.getCurrent();
            _summonerName.setText(current.getSummonerName());
            _region.setText(current.getRegion());
            _userId.setText(current.getUserId());
        }else{
            _summonerName.setText("-");
            _region.setText("-");
            _userId.setText("-");
        }
    }
}
