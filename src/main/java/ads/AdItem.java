package ads;

/** An ad's row in a list of posts. */
public class AdItem {
}
