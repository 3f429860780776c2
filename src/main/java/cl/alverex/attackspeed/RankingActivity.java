/*
 * Shows the ranking for one stage. onCreate fills a spinner from array_stages and loads stage 01
 * at once. Each selection maps spinner positions 0 to 7 onto stages 01 to 08 and reloads the list.
 * searchRanking takes the QueryResult from DDBManager.getRanking for the stage code and turns each
 * item map holding all six needed attributes into a Score. It then sets a new RankingArrayAdapter
 * on the list, in the order the items were returned.
 */
package cl.alverex.attackspeed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import cl.alverex.attackspeed.adapters.RankingArrayAdapter;
import cl.alverex.attackspeed.aws.DDBManager;
import cl.alverex.attackspeed.database.Score;
import cl.alverex.attackspeed.game.Code;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;

import java.util.ArrayList;
import java.util.Map;

public class RankingActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{
    public static String TAG = "RankingActivity";
    ListView _listView;
    /**
     * Replaced by a new adapter on every search.
     */
    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        Spinner spinner = (Spinner)findViewById(R.id._spinner);
        ArrayAdapter<CharSequence> adapterSpinner = ArrayAdapter.createFromResource(this, R.array.array_stages, android.R.layout.simple_spinner_item);

        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapterSpinner);
        spinner.setOnItemSelectedListener(this);

        // Stage 01 is loaded right away so the list is filled before any spinner event arrives.
        searchRanking(String.valueOf(Code.ACTIVITY_STAGE_01));
    }

    /**
     * Obtiene el ranking de una etapa y lo muestra en la lista.
     * @param stage_code
     */
    private void searchRanking(String stage_code){

        // The list view is looked up again on each search and kept in _listView.
        _listView = (ListView)findViewById(R.id._listView);

        ArrayList<Score> scores = new ArrayList<Score>();

        DDBManager ddbManager = new DDBManager(this);
        QueryResult result = ddbManager.getRanking(stage_code);
        // A null result reaches the else branch, and a zero count skips the loop; either way the
        // adapter receives an empty list.
        if(result != null){
            if(result.getCount() > 0){
                for (Map<String, AttributeValue> item : result.getItems()){
                    AttributeValue _summonerName = item.get("summonerName");
                    AttributeValue _region = item.get("region");
                    AttributeValue _score = item.get("score");
                    AttributeValue _combo = item.get("combo");
                    AttributeValue _duration = item.get("duration");
                    AttributeValue _hits = item.get("hits");
                    // Rows missing any of these six values are skipped.
                    if(_summonerName != null && _score != null && _region != null && _combo != null && _duration != null && _hits != null){
                        Score score = new Score();
                        // Text attributes are read with getS and numbers with getN. Numbers come
                        // back as strings and are parsed, e.g. "1500" becomes 1500; a non-integer
                        // value such as "12.5" would throw NumberFormatException.
                        score.setSummonerName(_summonerName.getS());
                        score.setRegion(_region.getS());
                        score.setScore(Integer.parseInt(_score.getN()));
                        score.setCombo(Integer.parseInt(_combo.getN()));
                        score.setDuration(Integer.parseInt(_duration.getN()));
                        score.setHits(Integer.parseInt(_hits.getN()));
                        scores.add(score);
                    }
                }
            }
        }else{
            scores.clear();
        }
        this.adapter = new RankingArrayAdapter(this, scores);
        _listView.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions must follow the order of array_stages; a position above 7 loads nothing and
        // leaves the current list.
        if(position == 0){
            Log.i(TAG, "ACTIVITY_STAGE_01");
            searchRanking(String.valueOf(Code.ACTIVITY_STAGE_01));
        }
        else if(position == 1){
            Log.i(TAG, "ACTIVITY_STAGE_02");
            searchRanking(String.valueOf(Code.ACTIVITY_STAGE_02));
        }
        else if(position == 2){
            Log.i(TAG, "ACTIVITY_STAGE_03");
            searchRanking(String.valueOf(Code.ACTIVITY_STAGE_03));
        }
        else if(position == 3){
            Log.i(TAG, "ACTIVITY_STAGE_04");
            searchRanking(String.valueOf(Code.ACTIVITY_STAGE_04));
        }
        else if(position == 4){
            Log.i(TAG, "ACTIVITY_STAGE_05");
            searchRanking(String.valueOf(Code.ACTIVITY_STAGE_05));
        }
        else if(position == 5){
            Log.i(TAG, "ACTIVITY_STAGE_06");
            searchRanking(String.valueOf(Code.ACTIVITY_STAGE_06));
        }
        else if(position == 6){
            Log.i(TAG, "ACTIVITY_STAGE_07");
            searchRanking(String.valueOf(Code.ACTIVITY_STAGE_07));
        }
        else if(position == 7){
            Log.i(TAG, "ACTIVITY_STAGE_08");
            searchRanking(String.valueOf(Code.ACTIVITY_STAGE_08));
        }
    }

    /**
     * Leaves the current list as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }
}
