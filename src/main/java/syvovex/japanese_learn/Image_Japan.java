/*
 * Holds one image string, exposed through a getter with no setter.
 */
package syvovex.japanese_learn;

public class Image_Japan {
    private String image;

    public String getImage() { return image; }
}
