package welneren.videostatus.punjabivideostatus;

/**
 * One video of the list: its title and the full URL of its file.
 */
public class VideoItem {

    private String title;
    private String path;

    /**
     * path is the absolute URL already resolved by the list task, not the relative path from the
     * JSON.
     */
    public VideoItem(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
