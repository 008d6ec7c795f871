package gallery;

/** A gallery page that lets go of its image when the page is put away. */
public interface Recyclable {
    void recycle();
}
