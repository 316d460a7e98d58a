package unnamed;

public class AppSettings {
    /** The album page addresses, separated by "&&". */
    private final String pageLinks;

    public AppSettings(String pageLinks) {
        this.pageLinks = pageLinks;
    }

    public String getPageLinks() {
        return pageLinks;
    }
}
