/*
 * Implements DataStore's CorruptionHandler by returning what the supplied function produces from
 * the corruption exception. DataStore uses that value in place of the unreadable data, and any
 * exception the function throws propagates.
 */
package datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler
import functions.ProduceNewDataFunction
import java.io.IOException

class ReplaceFileCorruptionHandler<T>(val produceNewData: ProduceNewDataFunction<CorruptionException, T>) :
    CorruptionHandler<T> {
    @Throws(IOException::class)
    override suspend fun handleCorruption(ex: CorruptionException): T {
        return produceNewData.invoke(ex)
    }
}
