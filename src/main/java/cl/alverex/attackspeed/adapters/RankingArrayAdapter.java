/*
 * Shows a list of Score records as ranked rows, each with its one-based place, summoner name,
 * score with grouping separators, and region. A row reuses the recycled view when the list passes
 * one and otherwise inflates ranking_list_item. The place shown comes from the item's position in
 * the list given to the constructor, not from its score, so the list order is the ranking order.
 */
package cl.alverex.attackspeed.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cl.alverex.attackspeed.R;
import cl.alverex.attackspeed.database.Score;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class RankingArrayAdapter extends ArrayAdapter<Score> {

    /**
     * A locale number format, cast to DecimalFormat so the constructor can set a grouping pattern
     * on it; every row shares it.
     */
    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();

    public RankingArrayAdapter(Context context, List<Score> objects) {
        // The resource id 0 is never used for rows, because getView inflates its own layout.
        super(context, 0, objects);
        // With this pattern whole numbers are grouped by thousands with no decimals, e.g. 1234567
        // is shown as 1,234,567, using the locale's separator.
        df.applyPattern("###,###");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View listItemView = convertView;
        if (convertView == null) {
            listItemView = inflater.inflate(
                    R.layout.ranking_list_item, parent, false);
        }

        TextView _position = listItemView.findViewById(R.id._position);
        TextView _summonerName = listItemView.findViewById(R.id._summonerName);
        TextView _score = listItemView.findViewById(R.id._score);
        TextView _region = listItemView.findViewById(R.id._region);

        Score score = this.getItem(position);

        // Positions start at zero, so the first item shows as place 1.
        _position.setText(String.valueOf(position+1));
        _summonerName.setText(score.getSummonerName());
        _score.setText(df.format(score.getScore()));
        _region.setText(score.getRegion());

        return listItemView;
    }
}
