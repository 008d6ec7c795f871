/*
 * Orders Sytaria entries by name, ignoring case, so "apple" comes before "Banana". Elements of any
 * other type fail the cast, and a null first name throws.
 */
package app.settings;

import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.Comparator;

public final class SytariaNameComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        Sytaria firstSytaria = (Sytaria) first;
        Sytaria secondSytaria = (Sytaria) second;
        String firstName = firstSytaria.getName();
        String secondName = secondSytaria.getName();
        return firstName.compareToIgnoreCase(secondName);
    }
}
