package com.syledor.tapatalkpro.directory.profile

/** One row of the Me tab. */
class EntryProfileItem(val type: ProfileItemType)
