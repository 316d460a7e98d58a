/*
 * An immutable value for one album: its name, its avatar image address and the address of its
 * image-list document, as the store returns them and the grid shows them.
 */
package unnamed;

public class Album {
    private final String name;
    private final String avatar;
    private final String imageList;

    public Album(String name, String avatar, String imageList) {
        this.name = name;
        this.avatar = avatar;
        this.imageList = imageList;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getImageList() {
        return imageList;
    }
}
