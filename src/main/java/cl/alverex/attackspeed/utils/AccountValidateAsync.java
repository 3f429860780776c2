package cl.alverex.attackspeed.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import cl.alverex.attackspeed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks account ownership: the user renames a rune page to the given code, and the task polls the
 * runes endpoint until a page name matches. Returns true only on a match.
 */
public class AccountValidateAsync extends AsyncTask<Void,Void,Boolean> {
    /** The publisher's API host, the region filling %s; the system property attackspeed.api.base replaces it. */
    static final String API_BASE = System.getProperty("attackspeed.api.base", "https://%s.api.pvp.net");
    Activity activity = null;
    protected String summonerName;
    protected String code;
    protected String region;

    protected String summonerId;
    protected String summonerLevel;
    protected String profileIconId;

    ProgressDialog progress;

    public AccountValidateAsync(Activity activity, String summonerName, String region, String code) {
        this.activity = activity;
        // Lowercased because the by-name response is keyed by the lowercased name without spaces,
        // which is looked up below.
        this.summonerName = summonerName.toLowerCase();
        this.code = code;
        this.region = region;
        progress = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        progress.setTitle(activity.getApplicationContext().getString(R.string.validating_account));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (activity == null || summonerName == null || code == null) {
            Log.e("DownloadAsync", "doInBackground error");
            return false;
        }

        try {
            String message;

            //1. Consulta al API REST de Riot Games, para obtener los datos del usuario.
            try {
                message = activity.getApplicationContext().getString(R.string.checking_account);
                showMessage(message);
            } catch (Exception ex){

            }

            String url = String.format(API_BASE + "/api/lol/%s/v1.4/summoner/by-name/%s?api_key=%s", region, region, Uri.encode(summonerName), "YOUR_API_KEY");
            String jsonSource = Downloader.getSource(url);
            if (jsonSource == null)
                return false;

            JSONObject jsonObjectRoot = new JSONObject(jsonSource);
            JSONObject jsonObjectItem = jsonObjectRoot.optJSONObject(summonerName.replace(" ", ""));

            //id, name, profileIconId, summonerLevel
            summonerId = jsonObjectItem.get("id").toString();
            // Replaces the lowercased input with the name as the server returns it.
            summonerName = jsonObjectItem.get("name").toString();
            profileIconId = jsonObjectItem.get("profileIconId").toString();
            summonerLevel = jsonObjectItem.get("summonerLevel").toString();

            // Five attempts, each waiting 5 s before and 6 s after the check, so about 55 s in all
            // before giving up with false.
            for (int i=1;i<=5;i++){
                //2. Se espera que el usuario cambie sus runas en el juego.

                try {
                    message = activity.getApplicationContext().getString(R.string.checking_runes) + String.format(" (%s)", i);
                    showMessage(message);
                } catch (Exception ex){

                }

                Thread.currentThread().sleep(1000 * 5);

                //3. despues de unos segundos se procede a consultar el API REST nuevamente, para obtener un resumen del jugador en formato JSON, y se extraen las runas del usuario.
                url = String.format(API_BASE + "/api/lol/%s/v1.4/summoner/%s/runes?api_key=%s", region, region, summonerId, "YOUR_API_KEY");
                jsonSource = Downloader.getSource(url);
                if (jsonSource == null)
                    return false;

                jsonObjectRoot = new JSONObject(jsonSource);
                jsonObjectItem = jsonObjectRoot.optJSONObject(summonerId);
                JSONArray jsonArrayItem = jsonObjectItem.optJSONArray("pages");

                //4. Luego se comparan las runas con el código de validación existente.
                for (int index = 0; index < jsonArrayItem.length(); index++){
                    JSONObject jsonObjectAux = jsonArrayItem.getJSONObject(index);

                    //5. Si coincide, la validación es exitosa. Si no, se vuelve al paso 2.
                    String name = jsonObjectAux.get("name").toString();
                    // Exact, case-sensitive comparison of the page name with the code.
                    if (name.equals(code)){
                        return true;
                    }
                }

                try {
                    message = activity.getApplicationContext().getString(R.string.checking_runes_wait) + String.format(" (%s)", i);
                    showMessage(message);
                } catch (Exception ex){

                }

                Thread.currentThread().sleep(1000 * 6);
            }

        } catch (JSONException je) {
            je.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /** The dialog's views belong to the UI thread, so its message is set there. */
    private void showMessage(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setMessage(message);
            }
        });
    }

    @Override
    public void onPostExecute(Boolean result) {
        Log.i("onPostExecute", result.toString());
        if(progress.isShowing())
            progress.dismiss();
    }
}
