/*
 * A mutable bean for one menu entry, filled through setters. Only its name and web link can be
 * read back. Being Serializable lets it travel as an Intent extra.
 */
package unnamed;

import java.io.Serializable;

/**
 * One entry of the settings document. It travels to WebViewActivity as an Intent extra.
 */
public class AlbumInfo implements Serializable {
    /**
     * Every field stays null until its setter is called, so getName and getLinkWeb return null for
     * an entry whose name or link was never set.
     */
    private String name;
    private String avatar;
    private String linkWeb;
    private String linkGoApp;
    private String linkFull;
    private String typeDisplay;
    private String typeId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLinkWeb() {
        return linkWeb;
    }

    public void setLinkWeb(String linkWeb) {
        this.linkWeb = linkWeb;
    }

    public void setLinkGoApp(String linkGoApp) {
        this.linkGoApp = linkGoApp;
    }

    public void setLinkFull(String linkFull) {
        this.linkFull = linkFull;
    }

    public void setTypeDisplay(String typeDisplay) {
        this.typeDisplay = typeDisplay;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
