package com.syledor.tapatalkpro.directory.search

/** The explore screen's model; the search screen makes one when its groups page starts. */
class ExploreModel
