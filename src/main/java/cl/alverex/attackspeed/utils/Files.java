/*
 * Reads and writes text and unpacks zip archives in the app's private file storage, using a stored
 * context. Each method catches its own I/O errors, logs them and signals failure with null or
 * false instead of throwing.
 */
package cl.alverex.attackspeed.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Files {
    Context context;

    public Files(Context context){
        this.context = context;
    }

    /**
     * Reads a private file as UTF-8 and joins its lines without separators, so "a\nb" comes back
     * as "ab". Returns null if the file is missing or cannot be read.
     */
    public String readAllText(String fileName){
        try {
            String content = "";
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(context.getApplicationContext().openFileInput(fileName),"UTF8"));

            String line;
            while ((line = in.readLine()) != null)
                content += line;

            in.close();
            return content;
        } catch (FileNotFoundException e) {
            Log.e("readAllText", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e("readAllText", e.getMessage());
        } catch (IOException e) {
            Log.e("readAllText", e.getMessage());
        }
        return null;
    }

    /**
     * Same as readAllText, but the source is a raw resource id rather than a private file name.
     */
    public String readRawAllText(int fileId){
        try {
            String content = "";
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(context.getApplicationContext().getResources().openRawResource(fileId),"UTF8"));

            String line;
            while ((line = in.readLine()) != null)
                content += line;

            in.close();
            return content;
        } catch (FileNotFoundException e) {
            Log.e("readAllText", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e("readAllText", e.getMessage());
        } catch (IOException e) {
            Log.e("readAllText", e.getMessage());
        }
        return null;
    }

    /**
     * Extracts every entry of a zipped raw resource into private storage. Each entry is saved
     * under its own entry name in private mode, which replaces any existing file of that name.
     * Returns false on the first IOException, and entries already written before it stay in place.
     */
    public boolean unzipToLocalData(int fileId){
        try {
            InputStream fin = context.getApplicationContext().getResources().openRawResource(fileId);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fin));
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[1024];
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                Log.i("UNZIP", filename);

                FileOutputStream fout = context.openFileOutput(filename, context.MODE_PRIVATE);

                // Read returns -1 at the end of the current entry, not the whole archive. That is
                // why each file is copied in 1024-byte chunks until the entry is used up.
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
            return true;
        } catch (IOException e) {
            Log.e("unzipToLocalData", e.getMessage());
        }
        return false;
    }

    /**
     * Replaces the file's contents using the platform's default charset. Any exception, including
     * one from null content, is printed and yields false.
     */
    public boolean writeText(String fileName, String content){
        try {
            FileOutputStream outputStream;
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
