/*
 * A read-only view of one choice offered in a list, giving its text and numeric attributes.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

public interface SelectableItem {
    String getValue();

    int getId();

    String getLabel();

    int getCount();

    int getOrder();

    int getFlags();
}
