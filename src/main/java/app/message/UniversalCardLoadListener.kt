/*
 * Merges link-analysis results into a PrivateMessageFragment and redraws it. Results are added to
 * the fragment's cardInfoMap, which is created on first use. They are then either attached to the
 * existing UniversalCard views by link or copied into universalCardsMap for the links still
 * waiting to be parsed.
 */
package app.message

import app.links.LinkAnalyser
import app.post.content.UniversalCardInfo
import app.post.content.UniversalCard
import kotlin.jvm.internal.r_2
import java.util.HashMap

class UniversalCardLoadListener(self: PrivateMessageFragment) : LinkAnalyser.AnalyseCallback
{
    val owner = self

    override fun onResult(map: HashMap<String, UniversalCardInfo>?) {
        if (map != null) {
            val po = owner
            val map2 = po.cardInfoMap
            if (map2 == null) {
                po.cardInfoMap = HashMap()
            }

            po.cardInfoMap!!.putAll(map)

            if (!r_2.U(owner.messageContent.universalCardViews)) {
                var cardView: UniversalCard
                val it = owner.messageContent.universalCardViews.iterator()
                while (it.hasNext()) {
                    cardView = it.next()
                    // A view whose link has no entry receives null.
                    cardView.attachCard(
                        owner.cardInfoMap!![cardView.link]
                    )
                }
            } else if (!r_2.U(owner.messageContent.needParsingLinkList)) {
                for (str in owner.messageContent.needParsingLinkList) {
                    if (map.containsKey(str)) {
                        owner.messageContent.universalCardsMap.put(str, map[str])
                    }
                }
            }
        }

        // Runs even when map is null, so the fragment redraws either way.
        owner.refreshView()
    }
}
