package app.ui;

/**
 * Where the app-update flow stands, shared by the update check, its dialog and the download.
 * status: 1 idle, 2 checking, 3 a newer version offered, 4 downloading, 5 downloaded.
 */
public final class UpdateState {
    public int status;
    public long lastTime;
    public int progress;
    public int total;
    public int pendingCode;
    public int latestCode;
    public int skippedCode;
    public int downloadedCode;
}
