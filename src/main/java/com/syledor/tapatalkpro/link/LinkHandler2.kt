package com.syledor.tapatalkpro.link

import model.DeepLinkTarget

/** A parsed link that fills in the target it leads to. */
interface LinkHandler2 {
    fun applyTo(target: DeepLinkTarget)
}
