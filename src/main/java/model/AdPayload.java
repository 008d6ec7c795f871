package model;

/** An ad loaded to show before a message goes out. */
public class AdPayload {
}
