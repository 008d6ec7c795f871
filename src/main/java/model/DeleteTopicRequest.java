package model;

/**
 * A moderator's choice in the delete-topic dialog: the type (1 soft delete, 2 hard delete) and the
 * reason given, if any.
 */
public final class DeleteTopicRequest {
    public final int type;
    public final String reason;

    public DeleteTopicRequest(int type, String reason) {
        this.type = type;
        this.reason = reason;
    }
}
