package cl.alverex.attackspeed.utils;

/**
 * One file for DownloadAsync: where it comes from, what the progress dialog says, and the name it
 * is saved under in the app's files.
 */
public class Download {
    String url;
    String title;
    String description;
    String fileName;

    /**
     * fileName is the name under the app's private files, not a path; it must be unique per
     * download.
     */
    public Download(String url, String title, String description, String fileName) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.fileName = fileName;
    }

    public String getUrl() { return url; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getFileName() { return fileName; }
}
