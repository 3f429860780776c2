/*
 * Manages the app's private file storage from three button handlers. onClickUnzip extracts a
 * bundled raw archive through the Files helper. onClickListFiles shows the stored file names in
 * the list view. onClickDelete removes every stored file.
 */
package cl.alverex.attackspeed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cl.alverex.attackspeed.utils.Files;

import java.util.ArrayList;

public class ZipActivity extends AppCompatActivity {
    TextView _unzip, _listFiles;
    ListView _listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip);

        _listView = (ListView) findViewById(R.id._listView);
    }

    /**
     * Extracts into the app's local data, where fileList() will then see the files.
     */
    public void onClickUnzip(View v) {
        Files files = new Files(getApplicationContext());
        files.unzipToLocalData(R.raw.lol_data_6_4_1);
    }

    public void onClickListFiles(View v) {
        ArrayList<String> stringArr = new ArrayList<>();
        for (String fileName : this.fileList()) {
            stringArr.add(fileName);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1,android.R.id.text1, stringArr);
        _listView.setAdapter(adapter);
    }

    /**
     * The list passed to the adapter is never filled, so after deleting the list view shows no
     * entries.
     */
    public void onClickDelete(View v) {
        ArrayList<String> stringArr = new ArrayList<>();
        for (String fileName : this.fileList()) {
            this.deleteFile(fileName);
            Log.i("DEL", fileName);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1,android.R.id.text1, stringArr);
        _listView.setAdapter(adapter);
    }
}
